package com.cyritix.healthyrecipes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html16309 extends AndromoActivity {
	WebView webView;
	MenuItem refreshItem;
	int themeId = -1;

	private int unusedLevel = -1;
	private boolean handleExternally = false;
	private String currentUrl; // Holds the URL of the current top-level page
								// (to distinguish from iframes)
	private boolean loading = false;

	private boolean geolocationEnabled = false;

	private boolean zoomEnabled = true;

	private static String[] locationPermissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;
	private boolean isResumed;

	private static ActivityHelper activityHelper = new ActivityHelper();

	/**
	 * Calls a no-argument WebView method by name. If lookup or invocation fails, the failure is
	 * swallowed, so the call is simply a no-op.
	 */
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				final Method method = WebView.class.getMethod(methodName);
				method.invoke(webView);
			} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {}
		}
	}

	/**
	 * Convenience method to animate the refresh menu - if required
	 */
	protected final void startRefreshAnimation() {
		// Only called when we have the refreshItem
		if (refreshItem != null) {
			android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
		}
	}

	/**
	 * Return an Activity title value which can be used for Analytics tracking
	 */
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Html16309_activity_title);
	}

	/**
	 * Return the "type" value which will be assigned to all Analytics activity tracking
	 */
	@Override
	protected String getActivityTypeForAnalytics() {
		return "HTML Archive";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Return the array of parent class names from the resources
	 */
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Returns true if this activity should be considered a "detail" activity.
	 */
	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	/**
	 * Indicate whether the parent activity is reachable with the "material" theme.
	 */
	@Override
	protected boolean isParentReachable() {
		return activityHelper.isParentReachable(this, "material");
	}

	/**
	 * Returns true if this activity uses the toolbar in its layout
	 */
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Handle creating the webview and loading the initial page.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// -1 marks the theme as not yet resolved.
		if (themeId == -1) {
			themeId = ThemeResolver.resolveThemeId(this);
		}

		// Deal with the toolbar
		setToolbarTitle(R.string.Html16309_activity_title);

		// Create the cookie sync manger
		CookieSyncManager.createInstance(this);

		webView = (WebView) findViewById(R.id.webView1); // webview
		
		// Set WebViewClient to handle link clicks and set WebChromeClient for geolocation
		webView.setWebChromeClient(new ChromeClient());		
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new ExternalLinkWebViewClient());

		// Basic settings
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Keeps web databases under this app's own data folder.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().setAcceptFileSchemeCookies(true);

		// Fix compatibility for LOLLIPOP and above
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			// From Lollipop the WebView blocks mixed content and third-party cookies by default.
			// These calls allow both again.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		// Configure page zoom
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled); // Enables/disables zoom
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// First offers the download to an app that handles the URL with its MIME type. If none
		// exists, it opens the URL without a type, and only then shows a toast.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(url), mimeType);
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					// Fallback if we don't have a handler for this mime type
					try {
						IntentUtils.openUrl(webView.getContext(), url);
					} catch (ActivityNotFoundException e2) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// Check for a specified page name
		String pageName = "";
		// Any failed check falls back to the default URL resource.
		Intent intent = getIntent();
		if (intent != null) {
			pageName = intent.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");
		}

		// A page name from the intent takes precedence over saved state. restoreState is only used
		// when no page name was passed.
		if (pageName == null || pageName.equals("")) {
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			} else {
				// Load page from the default URL
				webView.loadUrl(getString(R.string.Html16309_webview_content));
			}
		} else {
			// Load specified page
			String parentPath = "file:///android_asset/Html16309";
			String url = parentPath + pageName;
			if (staysInAssetFolder(url)) {
				webView.loadUrl(url);
			} else {
				// Load page from the default URL
				webView.loadUrl(getString(R.string.Html16309_webview_content));
			}
		}
		
		// Load an ad if necessary
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
	}

	/**
	 * Returns true if the path of the given asset URL has no parent folder references.
	 */
	private static boolean staysInAssetFolder(String url) {
		// Guards against pageName escaping the asset folder. For example, pageName "/../x" gives
		// the path "/android_asset/Html16309/../x", which is rejected. A null path also counts as
		// escaping.
		final String path = Uri.parse(url).getPath();
		if (path == null) {
			return false;
		}
		// Backslashes are turned into slashes and segments are trimmed, so "..\x" and " .. " are
		// caught as well.
		for (String segment : path.replace('\\', '/').split("/")) {
			if (segment.trim().equals("..")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Handle the initial creation of the menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		
		// Save a reference to the refresh item
		refreshItem = menu.findItem(R.id.refresh);

		// If we are loading the page, start the refresh
		if (loading) {
			// A page can start loading before the menu exists, while refreshItem is still null.
			// The animation is started here for that case.
			this.startRefreshAnimation();
		}

		// Handle other menu items that may have been added to the menu
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Reload the content ad on delayed ad load
	 */
	@Override
	public void onDelayedAdLoad() {
		
		super.onDelayedAdLoad();
		
		// Re-load our ad
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
	}

	/**
	 * Destroy the activity
	 */
	@Override
	public void onDestroy() {
		// The WebView is destroyed before the superclass is torn down. It is null here if its
		// renderer has already gone.
		if (webView != null) {
			webView.destroy();
		}

		// Must call super method
		super.onDestroy();
	}

	/**
	 * Handle key input overrides
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// handle back key when we can go back
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			// Back walks the WebView history first, and only leaves the activity when there is
			// nothing to go back to.
			webView.goBack();
			return true;
		}

		// Handle all other keys from superclass
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handle menu item selection events
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();
		if (itemId == R.id.refresh) {
			if (webView != null) {
				// Loads currentUrl rather than calling reload. After a load error the view holds
				// "about:blank", and reload would only reload that.
				if (currentUrl != null) {
					webView.loadUrl(currentUrl);
				} else {
					webView.reload();
				}
			}
			return true;
		}

		// Handle options selected by superclass
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Handle runtime permission request callback
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request code 1 matches the requestPermissions calls made from the geolocation prompt.
		if (requestCode == 1 && pendingGeoCallback != null && pendingGeoOrigin != null) {
			boolean allowed = false;
			// An empty grantResults array is treated as denied. Otherwise every requested
			// permission must be granted.
			if (grantResults.length > 0) {
				allowed = true;
				for (int result : grantResults) {
					if (result != PackageManager.PERMISSION_GRANTED) {
						allowed = false;
						break;
					}
				}
			}

			// Send the result to the callback
			pendingGeoCallback.invoke(pendingGeoOrigin, allowed, false);
			// The pending callback is cleared so a later result with code 1 goes to the superclass
			// instead.
			pendingGeoCallback = null;
			pendingGeoOrigin = null;
		} else {
			// Let superclass handle
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * App gone into the background
	 */
	@Override
	public void onPause() {

		// Must pass to super
		super.onPause();

		// Pause the webview
		invokeWebViewMethod("onPause");

		// Turn off synchronisation of cookies while paused
		CookieSyncManager.getInstance().stopSync();

		// Remember that we are no longer in the foreground
		isResumed = false;
	}

	/**
	 * App returned to the foreground.
	 */
	@Override
	public void onResume() {

		// Must pass to super
		super.onResume();

		// Resume the webview
		invokeWebViewMethod("onResume");

		CookieSyncManager.getInstance().startSync();

		// Remember that we are in the foreground
		isResumed = true;
	}

	/**
	 * Handle saving the instance state. Must save the web view state.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Pairs with restoreState in onCreate when the activity is recreated without a page name.
		if (webView != null) {
			webView.saveState(outState);
		}
		
	}

	/**
	 * Start of activity
	 */
	@Override
	public void onStart() {

		// Must pass to super
		super.onStart();

	}

	/**
	 * Stop of activity
	 */
	@Override
	public void onStop() {

		// Must pass to super
		super.onStop();
	}

	/**
	 * Override the call of setContentView so we can link to the xml layout file.
	 */
	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}

	/**
	 * Chrome client which handles geolocation prompts and database quota
	 */
	final class ChromeClient extends WebChromeClient {
		/**
		 * Handle geolocation prompt - allow it if geolocation is enabled and permission is granted
		 */
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			if (!geolocationEnabled) {
				callback.invoke(origin, false, false);
			} else {
				// If we already have permission allow automatically
				final int fineLocation = android.support.v4.content.ContextCompat.checkSelfPermission(Html16309.this, Manifest.permission.ACCESS_FINE_LOCATION);
				final int coarseLocation = android.support.v4.content.ContextCompat.checkSelfPermission(Html16309.this, Manifest.permission.ACCESS_COARSE_LOCATION);
				// Automatic approval needs both fine and coarse location. If only one is granted,
				// the user is asked again.
				if (fineLocation == PackageManager.PERMISSION_GRANTED && coarseLocation == PackageManager.PERMISSION_GRANTED) {
					// The last argument false means the WebView does not remember the decision, so
					// each later request comes back here.
					callback.invoke(origin, true, false);
				} else {
					// Ask for permission
					// Save the callback and origin
					pendingGeoCallback = callback;
					// Only one prompt is held at a time. A second origin asking before the result
					// arrives replaces this callback and origin.
					pendingGeoOrigin = origin;

					// Show a rationale first if we should
					if (ActivityCompat.shouldShowRequestPermissionRationale(Html16309.this, Manifest.permission.ACCESS_FINE_LOCATION)
							|| ActivityCompat.shouldShowRequestPermissionRationale(Html16309.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
						// Show an explanation to the user *asynchronously* -- don't block
						// this thread waiting for the user's response! After the user sees the explanation, try again to request
						// the permission.

						final String message = getString(R.string.location_permission_request);

						final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										// Uses the same request code 1 that
										// onRequestPermissionsResult checks.
										ActivityCompat.requestPermissions(Html16309.this, locationPermissions, 1);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										// Declining the rationale denies the origin at once,
										// without asking the system.
										pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
										break;
								}
							}
						};

						final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialogInterface) {
								// Dismissing the dialog without choosing a button is treated as a
								// denial.
								pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
							}
						};

						final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html16309.this);
						builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).setOnCancelListener(cancelListener)
								.create().show();
					} else {
						// No explanation needed - request the permission.
						ActivityCompat.requestPermissions(Html16309.this, locationPermissions, 1);
					}
				}
			}
		}

		/**
		 * Override so we can increase quota when we reach some limit
		 * @param url
		 * @param databaseIdentifier
		 * @param currentQuota
		 * @param estimatedSize
		 * @param totalUsedQuota
		 * @param quotaUpdater
		 * 
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void onExceededDatabaseQuota(final String url, final String databaseIdentifier, long currentQuota,
				long estimatedSize, long totalUsedQuota, final WebStorage.QuotaUpdater quotaUpdater) {
			// Increase the quota to twice the requested amount
			final long newQuota = estimatedSize * 2;
			// Grants twice the estimated size. For example, an estimate of 5 MB gives a quota of
			// 10 MB.
			quotaUpdater.updateQuota(newQuota);
		}
	}

	/**
	 * Custom webview client which handles loading of links and redirects to the phone, browser, market, etc.
	 */
	final class ExternalLinkWebViewClient extends WebViewClient {
		String lastUrl = "";

		@Override
		public void onLoadResource(final WebView view, final String url) {}

		/**
		 * Handle page completion. Updates the cookies
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			loading = false;
			if (refreshItem != null) {
				android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
			}

			// Sync cookies
			CookieSyncManager.getInstance().sync();

			// Don't keep "about:blank" in the history
			if (url.equals("about:blank")) {
				// Paired with handleLoadError, which loads "about:blank" after a failure.
				// clearHistory drops the whole back list, so Back cannot return to the blank page.
				view.clearHistory();
			}
		}

		/**
		 * Override the page started trigger
		 * @param view
		 * @param url The URL of the page being loaded - may be the URL of an iframe
		 * @param favicon
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// "about:blank" is what handleLoadError loads to clear the view. It is kept out of
			// currentUrl so that refresh and retry reload the real page, not the blank one.
			if (!url.equals("about:blank")) {
				currentUrl = url;
			}
			loading = true;

			// Animate reload (start)
			startRefreshAnimation();
		}

		/**
		 * Handle network errors
		 * @param view
		 * @param errorCode
		 * @param description
		 * @param failingUrl
		 */
		@Override
		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Display error to user
			handleLoadError(view, failingUrl);
		}

		/**
		 * Handle network errors
		 * @param view
		 * @param request
		 * @param error
		 */
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public final void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
			error.getErrorCode();

			// Display error to user
			handleLoadError(view, request.getUrl().toString());
		}

		@Override
		public boolean onRenderProcessGone(final WebView view, final RenderProcessGoneDetail detail) {
			// Returning true tells the WebView the renderer crash is handled, so the app process
			// is kept. Nulling webView makes the null checks in key handling, refresh, state
			// saving, pause/resume and onDestroy skip the dead view.
			if (webView != null) {
				webView.destroy();
				webView = null;
			}
			return true;
		}

		/**
		 * Handle network errors
		 * @param view
		 * @param failingUrl
		 */
		private void handleLoadError(final WebView view, String failingUrl) {
			// Only display this if the top-level page failed to load - not an iframe
			if (currentUrl != null && currentUrl.equals(failingUrl)) {
				// Load "about:blank" so the view clears
				view.loadUrl("about:blank");

				// Only show the dialog while the activity is in the foreground
				if (isResumed && !isFinishing()) {
					// A dialog is only built while resumed and not finishing. isResumed is cleared
					// in onPause, so an error that arrives in the background clears the view but
					// shows no prompt.
					final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html16309.this);
					builder.setTitle("No Internet connection");
					builder.setMessage("Please check your connection and try again.");
					builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (currentUrl != null) {
								view.loadUrl(currentUrl);
							}
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					// Show the dialog
					builder.create().show();
				}
			}
		}

		@Override
		public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		/**
		 * Handle overriding of url loads
		 * @param view
		 * @param request
		 * @return
		 */
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// Pass handling to next level
			return handleUrlOverride(view, request.getUrl());
		}
		
		/**
		 * Handle overriding of url loads
		 * @param view
		 * @param url
		 * @return
		 */
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url != null && !url.equals("")) {
				// Pass handling to the next level
				return handleUrlOverride(view, Uri.parse(url));
			} else {
				// A null or empty URL is recorded as lastUrl and the load is blocked.
				lastUrl = url;
				return true;
			}
		}

		/**
		 * Decides how the WebView treats a navigation. Returning true means the WebView must not
		 * load the URI; false lets it load normally. The order of checks matters. App URIs are
		 * tried first, then the fixed schemes (tel, sms/smsto, mailto, geo, market, vnd.youtube).
		 * Then, when handleExternally is set, every remaining non-local URI goes to an outside
		 * app. After that come the webkit asset page, "about:blank" and plain loads. sms/smsto are
		 * only handled here while handleExternally is false; otherwise they reach the external
		 * branch.
		 */
		private boolean handleUrlOverride(final WebView view, final Uri uri) {
			final String scheme = uri.getScheme();
			final String uriString = uri.toString();
			if (UriUtils.isAppUri(uri)) {
				// Try to open using any app found that can handle the custom url scheme
				if (!IntentUtils.openAppUri(Html16309.this, uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
				}
				lastUrl = uri.toString();
				return true;
			}
			if ("tel".equals(scheme)) {
				// send request to open dialer
				launchIntentWithFallback(Intent.ACTION_DIAL, IntentFactory.prepareUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
				return true;
			} else if (("sms".equals(scheme) || "smsto".equals(scheme)) && !handleExternally) {
				// Open the messaging app
				launchIntentForUri(IntentFactory.prepareUri(uri, 5432), scheme);
				return true;
			} else if ("mailto".equals(scheme)) {
				// Try to complete in the mail app
				launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_email_clients_configured);
				return true;
			} else if ("geo".equals(scheme)) {
				// Try to open map app
				launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			} else if ("market".equals(scheme)) {
				// Try to open market app
				launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			} else if ("vnd.youtube".equals(scheme)) {
				// Try to open youtube app
				launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			} else if (handleExternally) {
				// Open links outside the webview
				String targetUriString = null;
				Uri targetUri = null;
				try {
					// Local URIs stay inside the WebView even in external mode.
					if (UriUtils.isLocalUri(uri)) {
						// Let the webview load this one itself
						lastUrl = uriString;
						return false;
					}

					// Build the target URL
					targetUri = IntentFactory.toExternalUri(uri);
					targetUriString = targetUri.toString();

					// Launch the target URI
					try {
						IntentUtils.openUrl(view.getContext(), targetUriString);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}

					// Override standard launch and do nothing
					lastUrl = targetUriString;
					return true;
				} catch (Exception e) {
					// fall through to the error message
				}

				// Can't open the link -- inform user
				if (UriUtils.isLocalUri(uri)) {
					// A local URI that reaches here is only reported. Unlike the targetUri case,
					// it does not return early.
					Toast.makeText(getApplicationContext(),
							getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
				} else if (targetUri != null) {
					// Once an external target was built, its failure is reported with the target's
					// address and recorded as lastUrl.
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(targetUri)),
							Toast.LENGTH_SHORT).show();

					lastUrl = targetUriString;
					return true;
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT)
							.show();
				}

				// Suppress normal (failed) launch
				lastUrl = uriString;
				return true;
			}
			if ("file:///android_asset/webkit/".equals(uriString)) {
				// Allow normal (default) load to occur
				return false;
			} else if ("about:blank".equalsIgnoreCase(uriString)) {
				// Get the parsed "lastUrl"
				final Uri lastUri = Uri.parse(lastUrl);
				boolean handleScheme = false;
				if (lastUri != null) {
					// Check for URL schemes handled by this client
					final String lastScheme = lastUri.getScheme();
					// "about:blank" replays lastUrl. If the previous navigation used one of these
					// schemes, its handler runs again. Otherwise lastUrl is loaded straight into
					// the view. Keep this list in step with the schemes handled above.
					handleScheme = "andromo".equals(lastScheme)
							|| "tel".equals(lastScheme)
							|| "mailto".equals(lastScheme)
							|| "geo".equals(lastScheme)
							|| "market".equals(lastScheme)
							|| "vnd.youtube".equals(lastScheme)
							|| "sms".equals(lastScheme)
							|| "smsto".equals(lastScheme);
				}

				// Override "about:blank"
				if (handleScheme) {
					handleUrlOverride(view, lastUri);
				} else {
					// lastUrl starts as "" and is set on most paths above, so this loads whatever
					// navigation was recorded last.
					view.loadUrl(lastUrl);
				}

				// Suppress normal (failed) launch
				return true;
			} else {
				lastUrl = uriString;

				// Allow normal (default) load to occur
				return false;
			}
		}

		private boolean launchIntentForUri(final Uri uri, final String scheme) {
			// Also recorded before the launch, for the same replay through "about:blank".
			lastUrl = uri.toString();

			try {
				// Create the intent
				final Intent intent = IntentUtils.createIntent(uri, scheme);

				startActivity(intent);
				return true;
			} catch (Exception ex) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
			}
			// Launch failed
			return false;
		}

		/**
		 * lastUrl is set before launching, so a failed launch is still what "about:blank" replays.
		 * A resId of 0 means no message is shown on failure.
		 */
		private boolean launchIntentWithFallback(final String action, final Uri uri, final int resId) {
			lastUrl = uri.toString();

			try {
				final Intent intent = new Intent(action, uri);
				startActivity(intent);
				return true;
			} catch (Exception ex) {
				// No app found - show the given message
				if (resId != 0) {
					Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
				}
			}
			return false;
		}
	}
}
