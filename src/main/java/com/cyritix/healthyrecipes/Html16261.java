/*
 * Shows either a bundled HTML asset page or a configured start URL in a WebView inside a toolbar
 * activity, with an ad loaded below it. A custom WebViewClient decides for each navigation whether
 * the WebView loads the URL itself or hands it to another app through intents. It records lastUrl
 * and currentUrl so that blank-page recovery, retry and refresh can reload the right page. A
 * chrome client allows page geolocation only after both runtime location permissions are granted;
 * it parks the pending callback and origin in fields that onRequestPermissionsResult answers for
 * request code 1. Lifecycle methods forward pause and resume to the WebView, start or stop cookie
 * syncing, and set the resumed flag that decides whether the error dialog may be shown.
 */
package com.cyritix.healthyrecipes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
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

import com.cyritix.healthyrecipes.AdConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html16261 extends AndromoActivity {

	/**
	 * Both location permissions are requested together under request code 1, and a page gets
	 * location only when both are granted.
	 */
	static private String[] locationPermissions = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION };

	/**
	 * Shared by all instances; only isParentReachable uses it.
	 */
	private static AndromoActivity.ActivityHelper navigationHelper = new AndromoActivity.ActivityHelper();

	/**
	 * May be destroyed and set to null by onRenderProcessGone, which is why later handlers check
	 * it for null.
	 */
	WebView webView;
	/**
	 * Null until onCreateOptionsMenu runs. Its action view is expanded while a page loads and
	 * collapsed when loading finishes.
	 */
	MenuItem refreshItem;

	/**
	 * -1 means the theme is not yet resolved; onCreate resolves it once.
	 */
	int themeId = -1;

	private int lastIndex = -1;
	/**
	 * The last non-blank URL whose load started. Refresh and Retry reload it, and handleLoadError
	 * uses it to tell main-page failures apart from other failed requests.
	 */
	private String currentUrl;
	/**
	 * True between onResume and onPause. It gates the connection-error dialog.
	 */
	private boolean resumed;
	/**
	 * When true, non-local URLs are opened outside the app. sms links then skip their own branch
	 * and take that general external path.
	 */
	private boolean externalOpenMode = false;
	/**
	 * Set in onPageStarted and cleared in onPageFinished, so a menu created in the middle of a
	 * load can still show the loading state.
	 */
	private boolean pageLoading = false;
	/**
	 * When false, geolocation is never enabled in the settings and every page prompt is denied at
	 * once.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * Drives the four zoom-related WebView settings applied in onCreate.
	 */
	private boolean zoomEnabled = true;

	/**
	 * Holds a pending geolocation request between asking for permission and getting the result.
	 * onRequestPermissionsResult clears it once answered.
	 */
	private GeolocationPermissions.Callback locationCallback = null;
	private String locationOrigin = null;

	final class HtmlChromeClient extends WebChromeClient {
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants double the size the page estimates. For example, an estimate of 5 MB yields a
			// quota of 10 MB.
			quotaUpdater.updateQuota(2*estimatedSize);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			if (geolocationEnabled) {
				// The third argument of invoke is false, so the WebView does not remember the
				// decision and will ask again on later requests.
				if (    ContextCompat.checkSelfPermission(Html16261.this,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
						ContextCompat.checkSelfPermission(Html16261.this,Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					// Permissions already allowed.
					callback.invoke(origin, true, false);
				} else {
					// Stored before any request because the answer arrives later, either in a
					// dialog listener or in onRequestPermissionsResult.
					locationCallback = callback;
					locationOrigin = origin;

					// Request permissions (request rationale if required).
					if (ActivityCompat.shouldShowRequestPermissionRationale(Html16261.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
							ActivityCompat.shouldShowRequestPermissionRationale(Html16261.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
						String rationaleText = getString(R.string.location_permission_request);

						// A single listener serves both buttons. Cancel denies the page at once,
						// while OK starts the system request whose result lands in
						// onRequestPermissionsResult.
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int choice) {
								switch (choice) {
									case Dialog.BUTTON_NEGATIVE:
										locationCallback.invoke(locationOrigin, false, false);
										break;
									case Dialog.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Html16261.this, locationPermissions, 1);
										break;
								}
							}
						};

						// Dismissing the dialog with back or an outside tap also denies, so the
						// page's request is always answered.
						DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								locationCallback.invoke(locationOrigin, false, false);
							}
						};

						new AlertDialog.Builder(Html16261.this)
								.setMessage(rationaleText)
								.setPositiveButton(android.R.string.ok, listener)
								.setNegativeButton(android.R.string.cancel, listener)
								.setOnCancelListener(cancelListener)
								.create()
								.show();
					} else {
						// Request permissions.
						ActivityCompat.requestPermissions(Html16261.this, locationPermissions, 1);
					}
				}
			} else {
				// Geolocation not enabled for this WebView.
				callback.invoke(origin,false,false);
			}
		}
	}

	final class HtmlWebViewClient extends WebViewClient {
		String lastUrl = "";

		/**
		 * Records the URI in lastUrl before trying, so blank-page recovery can replay it. Any
		 * exception from building or starting the intent shows a toast and returns false.
		 */
		private boolean startIntent(Uri uri, String scheme) {
			lastUrl = uri.toString();

			boolean handled = false;
			try {
				// Open the URI in another app.
				Intent i = IntentUtils.createIntent(uri,scheme);
				startActivity(i);
				handled = true;
			} catch (Exception ex) {
				handled = false;

				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
			}
			return handled;
		}

		/**
		 * Passing 0 as errorResourceId suppresses the failure toast.
		 */
		private boolean startIntent(String action, Uri uri, int errorResourceId) {
			boolean opened = false;
			lastUrl = uri.toString();
			try {
				// Open the URI in another app.
				Intent intent = new Intent(action, uri);
				startActivity(intent);
				opened = true;
			} catch (Exception ex) {
				opened = false;
				if (errorResourceId != 0) {
					Toast.makeText(getApplicationContext(), errorResourceId, Toast.LENGTH_SHORT).show();
				}
			}

			return opened;
		}

		/**
		 * Returns true when the app dealt with the URI itself, so the WebView must not load it,
		 * and false to let the WebView load it. Branches are checked in order: app URIs, tel,
		 * sms/smsto, mailto, geo, market, vnd.youtube, then everything else.
		 */
		private boolean handleUrlOverride(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			boolean handled = false;
			String url = uri.toString();
			boolean doc = UriUtils.isAppUri(uri);

			if (doc) {
				// Document links are passed on to another app.
				handled = true;

				// A failure only shows a toast; the link still counts as handled.
				if (!IntentUtils.openAppUri(Html16261.this,uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url,UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
				}

				lastUrl = uri.toString();
			} else if ("tel".equals(scheme)) {
				// Dialing or calling a number. Opens dialer.
				startIntent(Intent.ACTION_DIAL, IntentFactory.prepareUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
				// Marked handled even when no dialer opened, so the WebView never tries to load a
				// tel URI itself. The intent branches below follow the same rule.
				handled = true;
			} else if (!externalOpenMode &&
					("sms".equals(scheme) || "smsto".equals(scheme))) {
				// Send a text message.
				startIntent(IntentFactory.prepareUri(uri, 5432), scheme);
				handled = true;
			} else if ("mailto".equals(scheme)) {
				// Send email. Opens email app.
				startIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_email_clients_configured);
				handled = true;
			} else if ("geo".equals(scheme)) {
				// Open map location.
				startIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_app_found_to_open_map_location);
				handled = true;
			} else if ("market".equals(scheme)) {
				// Open Play Store app.
				startIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5432), R.string.no_app_found_to_open_market_link);
				handled = true;
			} else if ("vnd.youtube".equals(scheme)) {
				// Open Youtube video
				startIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri,5383), R.string.no_app_found_to_open_url);
				handled = true;
			} else {
				// Ordinary URLs: in external mode they leave the app, otherwise the WebView loads
				// them.
				if (externalOpenMode) {
					// Open the URL outside of the app.
					String modifiedUrl = null;
					Uri externalUri = null;
					try {
						// Local URIs stay in the WebView even in external mode.
						if (UriUtils.isLocalUri(uri)) {
							// Let the WebView load this URL.
							lastUrl = url;

							return false;
						}
						// Set before the conversion so that an exception thrown below still keeps
						// the WebView from loading the URL.
						handled = true;

						externalUri = IntentFactory.toExternalUri(uri);
						modifiedUrl = externalUri.toString();

						// Only ActivityNotFoundException is caught here. Any other failure goes to
						// the outer catch.
						try {
							IntentUtils.openUrl(view.getContext(), modifiedUrl);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
						}
						lastUrl = modifiedUrl;
					} catch (Exception e) {
						handled = true;

						// The toast shows the original URL for local URIs, the converted URL if
						// conversion succeeded, and otherwise the original URL.
						if (UriUtils.isLocalUri(uri)) {
							Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
							lastUrl = url;
						} else if (externalUri != null) {
							Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(externalUri)), Toast.LENGTH_SHORT).show();
							lastUrl = modifiedUrl;
						} else {

							Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
							lastUrl = url;
						}
					}
				} else {
					// Handle the URL inside this WebView.
					if ("file:///android_asset/webkit/".equals(url)) {
						// Let the WebView load this URL.
						handled = false;
					} else if ("about:blank".equalsIgnoreCase(url)) {
						// Do not load the blank page; go back to the last URL instead,
						// handing it to another app again if it has a non-web scheme.
						handled = true;

						// Recovers from a blank page by replaying lastUrl. If lastUrl was tel:123,
						// its scheme is in the list below and the dialer branch runs again. If it
						// was an https page, the WebView reloads that page.
						String originalUrl = lastUrl;
						Uri originalUri = Uri.parse(originalUrl);

						boolean loadedIntentBefore = false;
						if (originalUri != null) {
							String scheme2 = originalUri.getScheme();
							// This list mirrors the intent branches above plus the app-link
							// scheme. Keep it in step when adding a branch.
							loadedIntentBefore = ("andromo".equals(scheme2) ||
									"tel".equals(scheme2) ||
									"mailto".equals(scheme2) ||
									"geo".equals(scheme2) ||
									"market".equals(scheme2) ||
									"vnd.youtube".equals(scheme2) ||
									"sms".equals(scheme2) ||
									"smsto".equals(scheme2));
						}

						if (loadedIntentBefore) {
							// The recursive call's result is ignored because this call already
							// returns true.
							handleUrlOverride(view, originalUri);
						} else {
							view.loadUrl(originalUrl);
						}
					} else {
						// Attempt to load this URL.
						lastUrl = url;
						handled = false;
					}
				}
			}
			return handled;
		}

		@Override
		public void onLoadResource(WebView view, String url) {

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Ends the loading state and syncs cookies to storage after every page.
			pageLoading = false;
			if (refreshItem != null) {
				MenuItemCompat.collapseActionView(refreshItem);
			}

			CookieSyncManager.getInstance().sync();

			// The blank page loaded after an error is removed from history so that back navigation
			// does not land on it.
			if (url.equals("about:blank")) {
				// Clear the history so the blank page is not kept in it.
				view.clearHistory();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// about:blank is skipped so that currentUrl keeps the failed page for Retry and
			// refresh.
			if (!url.equals("about:blank")) {
				currentUrl = url;
			}
			pageLoading = true;
			updateRefreshItem();
		}

		private void handleLoadError(final WebView view, String url) {
			if (currentUrl != null && currentUrl.equals(url)) {
				// This load reaches onPageFinished, which then clears the history.
				view.loadUrl("about:blank");
				// Avoids showing a dialog while the activity is paused or closing.
				if (resumed && !isFinishing()) {
					AlertDialog.Builder adb = new AlertDialog.Builder(Html16261.this);
					adb.setTitle("No Internet connection");
					adb.setMessage("Please check your connection and try again.");
					adb.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (currentUrl != null) {
								view.loadUrl(currentUrl);
							}
						}

					});
					adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					adb.create().show();
				}
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Older callback signature; both overloads funnel into handleLoadError.
			handleLoadError(view, failingUrl);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			int errorCode = error.getErrorCode();
			// The request URL is compared with currentUrl inside handleLoadError.
			handleLoadError(view, request.getUrl().toString());
		}

		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			// Destroy the WebView whose render process is gone.
			if (webView != null) {
				// A WebView whose renderer is gone cannot be reused, so it is destroyed and set to
				// null. Returning true tells the system the app handled the loss instead of being
				// killed.
				webView.destroy();
				webView = null;
			}

			return true; // The app continues executing.
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// Newer callback that passes a parsed URI; it shares all routing with the string
			// overload.
			return handleUrlOverride(view,request.getUrl());
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// validate input
			boolean handled = false;
			// A null or empty URL is blocked by returning true and never reaches the routing
			// logic.
			if (url != null && !url.equals("")) {
				Uri uri = Uri.parse(url);
				handled = handleUrlOverride(view, uri);
			} else {
				// invalid...don't open intent.
				lastUrl = url;
				handled = true;
			}

			// return FALSE to let the WebView load the URL
			return handled;
		}
	}

	/**
	 * Calls the named no-argument WebView method by reflection. It does nothing when webView is
	 * null, and reflection failures are ignored.
	 */
	private void invokeWebViewMethod(String methodName) {
		// Calls the named method on the WebView through reflection.
		try {
			if (webView != null) {
				Method m = WebView.class.getMethod(methodName);
				m.invoke(webView);
			}
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
	}

	/**
	 * Shows the refresh item's action view as a loading indicator. onPageFinished collapses it
	 * again.
	 */
	final protected void updateRefreshItem() {
		if (refreshItem != null) {
			MenuItemCompat.expandActionView(refreshItem);
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Html16261_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "HTML Archive";
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (themeId == -1) {
			themeId = ThemeResolver.resolveThemeId(this);
		}

		setToolbarTitle(R.string.Html16261_activity_title);

		// The sync manager must exist before onPageFinished, onPause and onResume call
		// getInstance.
		CookieSyncManager.createInstance(this);

		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new HtmlChromeClient());

		if (geolocationEnabled) {
			// Enable Location Access.
			// Note that the app/activity manifest must request proper Android permissions in order to use Location.
			webView.getSettings().setGeolocationEnabled(true);
		}

		webView.setWebViewClient(new HtmlWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);

		// Enable database storage.
		webView.getSettings().setDatabaseEnabled(true);
		// Database storage is placed in the app's private databases folder, built from its package
		// name.
		String databasePath = "/data/data/" + this.getPackageName() + "/databases/";
		webView.getSettings().setDatabasePath(databasePath);

		// Enable DOM storage.
		webView.getSettings().setDomStorageEnabled(true);

		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().setAcceptFileSchemeCookies(true);

		// Mixed content compatibility and third-party cookies are set only on Lollipop and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		// Set zoom based on option flag.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		// Pinch zoom works when zoomEnabled is true, but the on-screen zoom buttons stay hidden.
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled); // used to set initial zoom level to appear zoomed-out
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// Open the download with an app that can view its type.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Tries an app that can view this MIME type first. If none exists, it opens the
				// plain URL, and if that also fails it shows a toast.
				intent.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// No app can view it; open the URL instead.
					try {
						IntentUtils.openUrl(webView.getContext(), url);
					} catch (ActivityNotFoundException e2) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// navigation page
		String navigationPage = "";

		Intent srcIntent = getIntent();
		if (srcIntent != null) {
			navigationPage = srcIntent.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");
		}

		// Priority order: the navigation page, then saved WebView state, then the configured start
		// content.
		if (navigationPage != null && !navigationPage.equals("")) {
			// Load this page instead.
			String pageUrl = "file:///android_asset/Html16261" + navigationPage;
			webView.loadUrl(pageUrl);
		} else {
			// load web content
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			} else {
				webView.loadUrl(getString(R.string.Html16261_webview_content));
			}
		}

		LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
		// onDelayedAdLoad repeats this ad load into the same layout.
		AdLoader.loadAd(this, layout, AdConfig.CONTENT);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@SuppressLint("WrongConstant")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		refreshItem = menu.findItem(R.id.refresh);

		// If a load started before the menu existed, the loading state is shown now.
		if (pageLoading) {
			updateRefreshItem();
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, layout, AdConfig.CONTENT);
	}

	@Override
	public void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through WebView history first, and only leaves the activity when there is
		// none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Reloads currentUrl rather than calling reload, because after an error the WebView
			// holds about:blank, which reload would simply redisplay.
			case R.id.refresh:
				if (webView != null) {
					if (currentUrl != null) {
						webView.loadUrl(currentUrl);
					} else {
						webView.reload();
					}
				}
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();

		invokeWebViewMethod("onPause");

		// Sync stops while paused and restarts in onResume.
		CookieSyncManager.getInstance().stopSync();

		resumed = false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Request code 1 always comes from the geolocation prompt in the chrome client.
			case 1:
				// Without a pending callback, the result is passed to the base class.
				if (locationCallback != null && locationOrigin != null) {
					boolean allPermissionsGranted = false;

					// An empty result counts as denied. Otherwise every entry must be granted; for
					// example, [GRANTED, DENIED] gives false.
					if (grantResults.length > 0) {
						allPermissionsGranted = true;

						for (int result : grantResults) {
							if (result != PackageManager.PERMISSION_GRANTED) {
								allPermissionsGranted = false;
								break;
							}
						}
					}

					locationCallback.invoke(locationOrigin, allPermissionsGranted, false);
					// Cleared so that a later result cannot answer an old request.
					locationCallback = null;
					locationOrigin = null;
				} else {
					super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		invokeWebViewMethod("onResume");

		CookieSyncManager.getInstance().startSync();

		resumed = true;
	}

	@Override
	public void onSaveInstanceState(Bundle savedState) {
		super.onSaveInstanceState(savedState);
		if (webView != null) {
			// The saved history is restored in onCreate only when no navigation page extra is
			// given.
			webView.saveState(savedState);
		}
	}

	@SuppressWarnings("EmptyMethod")
	@Override
	public void onStart() {
		super.onStart();
	}

	@SuppressWarnings("EmptyMethod")
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		// The layout must provide webView1 and contentAdLayout, which onCreate looks up.
		setContentView(R.layout.webview_main);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return navigationHelper.isParentReachable(this, "material");
	}
}
