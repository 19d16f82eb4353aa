/*
 * Shows bundled or configured HTML content in a WebView and decides, link by link, whether the
 * page loads it or another app opens it. onCreate sets up the WebView and attaches the view and
 * chrome clients. It then loads one of three things: an asset page named by the launching intent,
 * the saved WebView state, or a default URL from resources. The view client tracks currentUrl and
 * loading, which the refresh item and the retry dialog use to return to the last real page. Page
 * location prompts wait in geoCallback and geoOrigin until the permission result answers them.
 */
package com.cyritix.healthyrecipes;

import android.Manifest;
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

public class Html16288 extends AndromoActivity {
	/**
	 * Set to null after the renderer dies (onRenderProcessGone), which is why the lifecycle, menu
	 * and key handlers check it before use.
	 */
	WebView webView;
	/**
	 * Stays null until onCreateOptionsMenu runs, so every use checks it first.
	 */
	MenuItem refreshItem;
	/**
	 * True between onResume and onPause. The error dialog in retryOnFailure is shown only while it
	 * is true.
	 */
	private boolean resumed;
	/**
	 * Holds the last page URL that began loading, other than about:blank. Refresh and Retry reload
	 * it, and the blank placeholder shown after an error never replaces it.
	 */
	private String currentUrl;

	/**
	 * -1 means not yet resolved. onCreate resolves it once.
	 */
	int themeId = -1;

	private int pendingCode = -1;
	/**
	 * When false, sms and smsto links go to launchExternal and ordinary web links load in the
	 * WebView. When true, every non-local link is handed to another app.
	 */
	private boolean openExternally = false;
	/**
	 * Set on page start and cleared on finish, so a menu built in the middle of a load still shows
	 * the indicator.
	 */
	private boolean loading = false;
	/**
	 * When false, onCreate leaves geolocation off and the chrome client denies every prompt.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * Drives the zoom and viewport settings in onCreate. On-screen zoom controls stay hidden
	 * either way.
	 */
	private boolean zoomEnabled = true;
	/**
	 * Together with geoOrigin, holds a page's location prompt while the permission request or the
	 * explanation dialog is pending.
	 */
	private GeolocationPermissions.Callback geoCallback = null;
	private String geoOrigin = null;

	@Override
	protected boolean isParentReachable() {
		return reachabilityChecker.isParentReachable(this, "material");
	}

	/**
	 * Both permissions are requested together under request code 1, which
	 * onRequestPermissionsResult matches.
	 */
	private static String[] locationPermissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }; 

	@Override
	public String[] getParentClassNamesArray() {
		return this.getResources().getStringArray(R.array.activity_000_classes); 
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Calls a public no-argument WebView method by name through reflection. Nothing happens when
	 * webView is null, and any reflection failure is swallowed.
	 */
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				WebView.class.getMethod(methodName).invoke(webView);
			} catch (NoSuchMethodException | IllegalAccessException
					| InvocationTargetException e) {
				// Fail silently
			}
		}
	}
		
	/**
	 * Routes link clicks and tracks page state for the activity. It shares lastUrl across calls so
	 * a blank placeholder can resume the previous link.
	 */
	final class ArchiveWebViewClient extends WebViewClient {
		// Last URL seen by the router; used to resume after an about:blank placeholder.
		String lastUrl = "";

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is consumed, so the WebView loads nothing.
			if (url == null || url.equals("")) {
				lastUrl = url;
				return true;
			}

			Uri uri = Uri.parse(url);

			// Both shouldOverrideUrlLoading overloads funnel into routeUrl, so all routing rules
			// live in one place.
			return routeUrl(view, uri);
		}

		/**
		 * Returns true when the link is consumed (handed to an intent, re-routed or dropped) and
		 * false when the WebView should load it. The checks run in order: app URIs, tel, sms and
		 * smsto (only when openExternally is false), mailto, geo, market, vnd.youtube, the
		 * external branch, then in-WebView loading. For example, with openExternally false an
		 * https link reaches the last branch, becomes lastUrl and returns false, so the WebView
		 * loads it.
		 */
		private boolean routeUrl(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String url = uri.toString();
			if (UriUtils.isAppUri(uri)) {
				// A toast shows the link's display form if it cannot be opened. The link is
				// consumed either way.
				if (!IntentUtils.openAppUri(Html16288.this, uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
				}
				lastUrl = uri.toString();
				return true;
			} else {
				if ("tel".equals(scheme)) {
					// tel links become a dial URI opened with ACTION_DIAL, which shows the number
					// in the dialer without placing the call.
					launchIntent(
							Intent.ACTION_DIAL,
							IntentFactory.prepareUri(UriUtils.toDialUri(uri),
									5432),
							R.string.dialer_not_available);
				} else {
					// With openExternally set, sms and smsto skip this branch and reach the
					// generic external branch below.
					if (!openExternally
							&& ("sms".equals(scheme) || "smsto"
									.equals(scheme))) {
						launchExternal((IntentFactory.prepareUri(
								uri, 5432)),
								scheme);
					} else if ("mailto".equals(scheme)) {
						launchIntent(
								Intent.ACTION_VIEW,
								IntentFactory.prepareUri(uri,
										5418),
								R.string.no_email_clients_configured);
					} else if ("geo".equals(scheme)) {
						launchIntent(
								Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418),
								R.string.no_app_found_to_open_map_location);
					} else if ("market".equals(scheme)) {
						launchIntent(
								Intent.ACTION_VIEW,
								IntentFactory.prepareUri(uri,
										5432),
								R.string.no_app_found_to_open_market_link);
					} else if ("vnd.youtube".equals(scheme)) {
						launchIntent(
								Intent.ACTION_VIEW,
								IntentFactory.prepareUri(uri, 5383),
								R.string.no_app_found_to_open_url);
					} else if (openExternally) {
						// Stays null if the conversion throws, and that selects which toast is
						// shown after the try.
						Uri externalUri = null; 
						try {
							// Local URIs still load in the WebView, even in external mode.
							if (UriUtils.isLocalUri(uri)) {
								lastUrl = url;
								return false;
							}

							externalUri = IntentFactory.toExternalUri(uri);
							url = externalUri.toString();
							try {
								IntentUtils.openUrl(view.getContext(), url);
							} catch (ActivityNotFoundException e) {
								Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
							}

							lastUrl = url;
							return true;
						} catch (Exception e) {
						}

						// Reached only after an exception in the try block. The toast uses
						// whichever URI got furthest: the local display URL, the converted
						// external URI, or the raw one.
						if (UriUtils.isLocalUri(uri)) {
							Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
						} else if (externalUri != null) {
							Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(externalUri)), Toast.LENGTH_SHORT).show();
							lastUrl = url;
							return true;
						} else {
							Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
						}

						lastUrl = url;
						return true;
					} else {
						// The bundled webkit asset directory loads in place without touching
						// lastUrl.
						if ("file:///android_asset/webkit/".equals(url)) {
							return false;
						}

						// about:blank is the placeholder that retryOnFailure loads. Here it
						// replays lastUrl: links of the intent-handled schemes are routed again,
						// anything else is reloaded in the WebView, and the blank load itself is
						// cancelled by the final return true.
						if ("about:blank".equalsIgnoreCase(url)) {
							Uri lastUri = Uri.parse(lastUrl);
							boolean handled = false;
							if (lastUri != null) {
								String lastScheme = lastUri.getScheme();
								if ("andromo".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) || "geo".equals(lastScheme) || "market".equals(lastScheme) ||
										"vnd.youtube".equals(lastScheme) || "sms".equals(lastScheme) || "smsto".equals(lastScheme)	) {
									handled = true;
								}
							}
							if (handled) {
								this.routeUrl(view, lastUri);
							} else {
								view.loadUrl(lastUrl);
							}
						} else {
							lastUrl = url;
							return false;
						}
					}
				}
			}
			
			// Every path that reaches this point has already handed the link to an intent or
			// re-routed it, so the WebView must not load it.
			return true;
		}

		/**
		 * Records the link, then starts the intent built by IntentUtils for the scheme and reports
		 * whether it started. Any exception shows a toast instead. routeUrl ignores the result.
		 */
		private boolean launchExternal(Uri uri, String scheme) {
			lastUrl = uri.toString();
			try {
				Intent intent = IntentUtils.createIntent(uri, scheme);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
			}
			return false;
		}

		/**
		 * Starts a plain intent for the action and URI and reports whether it started. An
		 * errorMsgId of 0 suppresses the failure toast.
		 */
		private boolean launchIntent(String action, Uri uri, int errorMsgId) {
			lastUrl = uri.toString();
			try {
				final Intent intent = new Intent(action, uri);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				if (errorMsgId != 0) {
					Toast.makeText(getApplicationContext(), errorMsgId, Toast.LENGTH_SHORT).show();
				}
			}
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Clears the loading flag, collapses the refresh indicator and flushes cookies to
			// storage.
			loading = false;
			if (refreshItem != null) {
				android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
			}
			CookieSyncManager.getInstance().sync();

			// Clearing history after the placeholder drops the whole back stack, so the back key
			// falls through to the activity instead of landing on the blank page.
			if (url.equals("about:blank")) {
				view.clearHistory();
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Skipping about:blank keeps currentUrl pointing at the real page the placeholder
			// replaced.
			if (!url.equals("about:blank")) {
				currentUrl = url;
			}
			loading = true;
			showLoadingIndicator();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Pre-API-23 callback. Both overloads share retryOnFailure.
			retryOnFailure(view, failingUrl);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			int errorCode = error.getErrorCode();
			String failingUrl = request.getUrl().toString();

			retryOnFailure(view, failingUrl);
		}

		/**
		 * Acts only when the failing URL is the main page (equal to currentUrl), so failed
		 * sub-resources are ignored. It swaps in about:blank to hide the error page while
		 * currentUrl keeps the real address for Retry. The dialog is skipped when the activity is
		 * paused or finishing.
		 */
		private void retryOnFailure(final WebView view, final String failingUrl) {
			if (currentUrl != null && currentUrl.equals(failingUrl)) {
				view.loadUrl("about:blank");

				if (resumed && !isFinishing()) {
					android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(
							Html16288.this);
					alertDialogBuilder.setTitle("No Internet connection");
					alertDialogBuilder
							.setMessage("Please check your connection and try again.");
					alertDialogBuilder
							.setPositiveButton("Retry",
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0,
												int arg1) {
											// currentUrl is read at click time, so Retry uses the
											// latest page.
											if (currentUrl != null) {
												view.loadUrl(currentUrl);
											}
										}
									});
					alertDialogBuilder.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
					alertDialogBuilder.create().show();
				}
			}
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			// Destroys the dead WebView and nulls the field so other methods skip it. Returning
			// true tells the system the app handled the crash, so the app process is not killed.
			if (Html16288.this.webView != null) {
				Html16288.this.webView.destroy();
				Html16288.this.webView = null;
			}
			return true;
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// API 24+ variant. It routes the request's URI the same way as the string overload.
			Uri uri = request.getUrl();
			return routeUrl(view, uri);
		}
	}

	/**
	 * Answers storage quota requests and page location prompts.
	 */
	final class ArchiveChromeClient extends WebChromeClient {

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
		{
			// Grants twice the page's estimate, for example a 5 MB estimate yields a 10 MB quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			if (geolocationEnabled) {
				if (android.support.v4.content.ContextCompat.checkSelfPermission(Html16288.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& android.support.v4.content.ContextCompat.checkSelfPermission(Html16288.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
					// Allows this origin with retain set to false, so the grant is not remembered
					// and the next prompt asks again.
					callback.invoke(origin, true, false);
				} else {
					// The prompt is parked in fields because the answer comes later, from
					// onRequestPermissionsResult or a dialog button.
					geoCallback = callback;
					geoOrigin = origin;
					if (!ActivityCompat.shouldShowRequestPermissionRationale(Html16288.this, Manifest.permission.ACCESS_FINE_LOCATION) &&
							 !ActivityCompat.shouldShowRequestPermissionRationale(Html16288.this, Manifest.permission.ACCESS_COARSE_LOCATION) ) {
						// No explanation needed; request the permission
						ActivityCompat.requestPermissions(Html16288.this,
								locationPermissions,
								1);
					} else {
						// Show an explanation to the user *asynchronously* -- don't block
						// this thread waiting for the user's response! After the user
						// sees the explanation, try again to request the permission.

						String message = getString(R.string.location_permission_request);
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which){
									case DialogInterface.BUTTON_POSITIVE:
										//Yes button clicked
										ActivityCompat.requestPermissions(Html16288.this,
												locationPermissions,
												1);
										break;

									case DialogInterface.BUTTON_NEGATIVE:
										//No button clicked
										geoCallback.invoke(geoOrigin, false, false);
										break;
								}
							}
						};
						DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								geoCallback.invoke(geoOrigin, false, false);
							}
						};
						new android.support.v7.app.AlertDialog.Builder(Html16288.this)
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, dialogClickListener)
								.setNegativeButton(android.R.string.cancel, dialogClickListener)
								.setOnCancelListener(dialogCancelListener)
								.create()
								.show();
					}
				}
			} else {
				// With geolocation off, every prompt is denied.
				callback.invoke(origin, false, false);
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
		// If a page began loading before the menu existed, onPageStarted found no item, so the
		// indicator is expanded here.
		refreshItem = menu.findItem(R.id.refresh);
		if (loading) {
			showLoadingIndicator();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Reloading currentUrl instead of calling reload returns to the real page even when the
		// blank error placeholder is showing. reload() is used only when no page has started yet.
		if (itemId == R.id.refresh) {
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through web history first and reaches the activity only when no earlier page
		// exists.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		// Loads the content ad again into the same container after the delayed-load step.
		AdLoader.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (themeId == -1) {
			themeId = ThemeResolver.resolveThemeId(this);
		}

		setToolbarTitle(R.string.Html16288_activity_title);

		// Creates the CookieSyncManager instance that the getInstance calls in onPause, onResume
		// and onPageFinished depend on.
		CookieSyncManager.createInstance(this);
		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new ArchiveChromeClient());
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new ArchiveWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Stores web databases under the app's own data directory.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().setAcceptFileSchemeCookies(true);

		// Lollipop and later: loads mixed content in compatibility mode and accepts third-party
		// cookies for this WebView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			// Set additional features for API>7
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		// All four zoom and viewport settings follow zoomEnabled, while the on-screen zoom buttons
		// stay hidden.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

		// Opens each download with an ACTION_VIEW intent carrying the URL and MIME type. If no
		// activity matches, it falls back to IntentUtils.openUrl and shows a toast if that also
		// fails.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(i);
				}catch (ActivityNotFoundException e)
				{
					try {
						IntentUtils.openUrl(webView.getContext(), url);
					} catch (ActivityNotFoundException e2) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// Start page precedence: an intent navigation extra comes first, then the saved state,
		// then the default URL from resources.
		String startPage = "";
		// get intent
		final Intent callingIntent = getIntent();
		if(callingIntent!=null) {
			startPage = callingIntent.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");
		}
		if (startPage!=null && !startPage.equals("")) {
			String url = "file:///android_asset/Html16288"+ startPage;
			webView.loadUrl(url);
		} else {
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			} else {
				webView.loadUrl(getString(R.string.Html16288_webview_content));
			}
		}

		AdLoader.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (webView != null) {
			// Pairs with restoreState in onCreate so the page and history survive recreation.
			webView.saveState(outState);
		}
	}

	protected final void showLoadingIndicator() {
		if (refreshItem != null) {
			android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
		}
	}

	@Override
	public void onDestroy() {
		// Skipped when the renderer crash already destroyed and cleared the WebView.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
		// Cleared after pausing the WebView and cookie sync, so a load error from now on shows no
		// dialog until onResume.
		resumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		resumed = true;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Html16288_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "HTML Archive";
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Handles only request code 1 with a parked prompt. Every result must be granted, and an
		// empty result array (an interrupted request) counts as a denial. Both fields are cleared
		// afterwards so a later result cannot answer a finished prompt.
		if (requestCode == 1 && geoCallback != null && geoOrigin != null) {
			boolean allPermissionsGranted = true;
			if (grantResults.length > 0) {
				for (int permissionResult : grantResults) {
					if (permissionResult != PackageManager.PERMISSION_GRANTED) {
						allPermissionsGranted = false;
						break;
					}
				}
			} else {
				allPermissionsGranted = false;
			}
			geoCallback.invoke(geoOrigin, allPermissionsGranted, false);
			geoCallback = null;
			geoOrigin = null;
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * A single static helper shared by all instances and used by isParentReachable.
	 */
	private static ActivityHelper reachabilityChecker = new ActivityHelper();
}
