/*
 * Shows a bundled HTML page or a configured URL inside a WebView and sends every navigation
 * through a custom client that either loads it in place or hands it to another app. onCreate
 * configures the WebView and attaches HtmlViewClient and GeoChromeClient. It then picks the first
 * page from an intent extra, from saved state or from a string resource. Both inner clients share
 * the activity's fields: currentUrl and loading track the page in progress, refreshItem mirrors
 * loading as an expanded action view, and resumed controls whether the offline dialog may open. A
 * geolocation prompt parks its callback in pendingGeoCallback until onRequestPermissionsResult
 * answers it for request code 1.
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
import java.lang.reflect.Method;

public class Html16275 extends AndromoActivity {

	/**
	 * Both permissions are requested together under request code 1, and onRequestPermissionsResult
	 * grants location only if every result comes back granted.
	 */
	private static String[] locationPermissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
	private static AndromoActivity.ActivityHelper helper = new AndromoActivity.ActivityHelper();
	/**
	 * -1 means not yet resolved; onCreate fills it once from ThemeResolver.
	 */
	int themeId = -1;

	/**
	 * Calls a no-argument public WebView method by name through reflection. A missing method, an
	 * access error or an exception thrown inside the call is silently skipped, and nothing happens
	 * once the WebView has been destroyed and nulled.
	 */
	private void invokeWebViewMethod(String name) {
		if (webView == null)
			return;

		try {
			Method m = WebView.class.getMethod(name);
			m.invoke(webView);
		} catch (NoSuchMethodException e) {
			// ignore
		} catch (IllegalAccessException e) {
			// ignore
		} catch (InvocationTargetException e) {
			// ignore
		}
	}

	WebView webView;
	MenuItem refreshItem;
	/**
	 * The last non-blank page that started loading. Refresh and the offline dialog's Retry reload
	 * it, and error handling compares failing URLs against it.
	 */
	private String currentUrl;
	/**
	 * True between onResume and onPause; the offline dialog is only shown while this holds.
	 */
	private boolean resumed;
	private int pendingRequestCode = -1;
	/**
	 * Decides for each navigation whether the WebView loads it or another app handles it, and
	 * drives the loading state, the refresh animation and offline handling from page events.
	 */
	final class HtmlViewClient extends WebViewClient {

		/**
		 * The last URL routed through this client; when the view is blanked after an error, the
		 * about:blank branch uses it to repeat the previous navigation.
		 */
		String lastUrl = "";

		/**
		 * Returns true only if startActivity accepts the intent; any exception becomes a toast and
		 * a false result. lastUrl is set first, so it holds the URI even when the launch fails.
		 */
		private boolean launchExternalIntent(Uri uri, String scheme) {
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
		 * Returns true when the navigation is consumed here and false when the WebView should load
		 * it. Branches are tested in order, so app URIs and tel win over openExternally, while sms
		 * and smsto are handled here only when openExternally is false. For example "mailto:x@y"
		 * starts an ACTION_VIEW intent and returns true, whereas an https link with openExternally
		 * false only records lastUrl and returns false.
		 */
		private boolean shouldOverrideUri(final WebView webView, Uri uri) {
			final String scheme = uri.getScheme();
			final String url = uri.toString();

			if (UriUtils.isAppUri(uri)) {
				boolean success = IntentUtils.openAppUri(Html16275.this, uri);
				if (!success) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
				}
				lastUrl = uri.toString();
				return true;
			} else if ("tel".equals(scheme)) {
				tryStartIntent(Intent.ACTION_DIAL, IntentFactory.prepareUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
				return true;
			} else if (!openExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				launchExternalIntent(IntentFactory.prepareUri(uri, 5432), scheme);
				return true;
			} else if ("mailto".equals(scheme)) {
				tryStartIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_email_clients_configured);
				return true;
			} else if ("geo".equals(scheme)) {
				tryStartIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			} else if ("market".equals(scheme)) {
				tryStartIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			} else if ("vnd.youtube".equals(scheme)) {
				tryStartIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			} else if (openExternally) {
				Uri externalUri = null;
				String newUrl = null;
				try {
					if (UriUtils.isLocalUri(uri)) {
						lastUrl = url;
						return false;
					} else {
						externalUri = IntentFactory.toExternalUri(uri);

						newUrl = externalUri.toString();
						lastUrl = newUrl;

						try {
							IntentUtils.openUrl(webView.getContext(), newUrl);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
						}

						return true;
					}
				} catch (Exception e) {
					// fall through to the error toast below
				}

				// Reached only when an exception escaped the block above. The toast names the most
				// specific URI known at that point, and the navigation is still consumed.
				if (UriUtils.isLocalUri(uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
				} else if (externalUri != null) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(externalUri)), Toast.LENGTH_SHORT).show();
					lastUrl = newUrl;

					return true;
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
				}

				lastUrl = url;
				return true;
			} else if ("file:///android_asset/webkit/".equals(url)) {
				return false;
			} else if ("about:blank".equalsIgnoreCase(url)) {
				uri = Uri.parse(lastUrl);
				final String lastScheme = uri != null ? uri.getScheme() : null;
				final boolean intentUrl = uri != null && ("andromo".equals(lastScheme) || "tel".equals(lastScheme)
						|| "mailto".equals(lastScheme) || "geo".equals(lastScheme) || "market".equals(lastScheme)
						|| "vnd.youtube".equals(lastScheme) || "sms".equals(lastScheme) || "smsto".equals(lastScheme));
				if (intentUrl) {
					shouldOverrideUri(webView, uri);
				} else {
					webView.loadUrl(lastUrl);
				}
				return true;
			} else {
				lastUrl = url;
			}

			return false;
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is swallowed: nothing loads, and lastUrl records the value
			// exactly as given.
			if (url == null || url.equals("")) {
				lastUrl = url;
				return true;
			}
			Uri uri = Uri.parse(url);
			boolean result = shouldOverrideUri(view, uri);
			return result;
		}

		/**
		 * This overload takes a WebResourceRequest and routes through shouldOverrideUri just like
		 * the string overload.
		 */
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			Uri uri = request.getUrl();
			boolean result = shouldOverrideUri(view, uri);
			return result;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Clearing the flag stops a menu built later from restarting the animation; the
			// refresh action view expanded in onPageStarted is collapsed here.
			loading = false;
			if (refreshItem != null) {
				android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
			}
			
			CookieSyncManager.getInstance().sync();

			// Clearing history after the blank placeholder keeps the back key from returning to
			// it.
			if (url.equals("about:blank")) view.clearHistory();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// about:blank is excluded so that currentUrl keeps the real page after an error blanks
			// the view, which lets Retry reload it.
			if (!url.equals("about:blank")) currentUrl = url;

			loading = true;
			startRefreshAnimation();
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			showNoConnectionDialog(view, failingUrl);
		}

		@Override
		@TargetApi(Build.VERSION_CODES.N)
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			error.getErrorCode();
			showNoConnectionDialog(view, request.getUrl().toString());
		}
		
		/**
		 * Acts only when the failing URL equals currentUrl, so failures of other resources are
		 * ignored. The view is blanked even while the activity is paused or finishing; only the
		 * dialog is skipped in that case.
		 */
		private void showNoConnectionDialog(final WebView view, final String url) {
			if (currentUrl != null && currentUrl.equals(url)) {
				view.loadUrl("about:blank");
				if (!resumed || isFinishing()) {
					return;
				}
				android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(Html16275.this);
				alert.setTitle("No Internet connection");
				alert.setMessage("Please check your connection and try again.");
				alert.setPositiveButton("Retry",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Retry reloads currentUrl as it stands when the button is clicked,
							// not the failing URL captured earlier.
							if (currentUrl != null) {
								view.loadUrl(currentUrl);
							}
						}
					});
				alert.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				android.support.v7.app.AlertDialog alert1 = alert.create();
				alert1.show();
			}
		}
		
		/**
		 * Starts an intent for the action and URI and returns true on success. Any exception shows
		 * the given string resource, unless it is 0, and returns false. lastUrl is updated before
		 * the attempt.
		 */
		private boolean tryStartIntent(final String action, final Uri uri, final int errorResourceId) {
			lastUrl = uri.toString();

			try {
				Intent intent = new Intent(action, uri);

				startActivity(intent);
				return true;
			} catch (Exception e) {
				if (errorResourceId != 0) Toast.makeText(getApplicationContext(), errorResourceId, Toast.LENGTH_SHORT).show();
			}

			return false;
		}

		/**
		 * Handles a lost renderer by destroying this activity's WebView and nulling the field; the
		 * calls that check webView for null then do nothing. Returning true reports the loss as
		 * handled, so the app process is not terminated.
		 */
		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			if (webView != null) {
				webView.destroy();
				webView = null;
			}

			// Return true to indicate renderer gone handled
			return true;
		}

		public void onLoadResource (WebView view, String url){
		}
	}

	/**
	 * Grants storage quota and answers page geolocation requests using the activity's runtime
	 * location permissions.
	 */
	final class GeoChromeClient extends WebChromeClient {

		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Approves twice the estimated size; an estimate of 5 MB yields a 10 MB quota.
			quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			// With geolocation off, the origin is denied and the decision is not retained.
			if (!geolocationEnabled) {
				callback.invoke(origin, false, false);
				return;
			}
			if (android.support.v4.content.ContextCompat.checkSelfPermission(Html16275.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					&& android.support.v4.content.ContextCompat.checkSelfPermission(Html16275.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				// Both permissions are already held, so the origin is allowed and the third
				// argument false means the decision is not remembered.
				callback.invoke(origin, true, false);
			} else {
				// The callback and origin are stored so that onRequestPermissionsResult or the
				// dialog buttons can answer later.
				pendingGeoCallback = callback;
				pendingGeoOrigin = origin;
				// Asks directly when no rationale is due for either permission. Otherwise an
				// explanatory dialog comes first, where OK requests the permissions and Cancel or
				// dismissal denies.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(Html16275.this, Manifest.permission.ACCESS_FINE_LOCATION)
						&& !ActivityCompat.shouldShowRequestPermissionRationale(Html16275.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
					ActivityCompat.requestPermissions(Html16275.this, locationPermissions, 1);
				} else {
					String message = getString(R.string.location_permission_request);
					DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Html16275.this, locationPermissions, 1);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
								break;
							}
						}
					};
					DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
						}
					};

					new android.support.v7.app.AlertDialog.Builder(Html16275.this).setMessage(message).setPositiveButton(android.R.string.ok, onClick).setNegativeButton(android.R.string.cancel, onClick).setOnCancelListener(onCancel).create().show();
				}
			}
		}
	}

	/**
	 * When true, non-local links leave the WebView through the openExternally branch of
	 * shouldOverrideUri.
	 */
	private boolean openExternally = false;
	/**
	 * True from onPageStarted until onPageFinished, which lets onCreateOptionsMenu resume the
	 * animation.
	 */
	private boolean loading = false;
	private boolean geolocationEnabled = false;
	/**
	 * Drives the four zoom and viewport settings in onCreate together.
	 */
	private boolean zoomEnabled = true;
	/**
	 * Set while a geolocation prompt waits for a permission answer.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;
	
	/**
	 * Answers a pending geolocation prompt for request code 1. Location counts as granted only if
	 * the results array is non-empty and every entry is PERMISSION_GRANTED; fine granted with
	 * coarse denied yields false. Other codes, or code 1 with nothing pending, go to the
	 * superclass.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if (requestCode == 1 && pendingGeoCallback != null && pendingGeoOrigin != null) {
			boolean granted = false;
			if (grantResults.length > 0) {
				granted = true;
				for (int result : grantResults) {
					if (result != PackageManager.PERMISSION_GRANTED) {
						granted = false;
						break;
					}
				}
			} else {
				granted = false;
			}
			pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
			pendingGeoCallback = null;
			pendingGeoOrigin = null;
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
	}
	
	/**
	 * Expands the refresh item's action view to show progress, and does nothing until
	 * onCreateOptionsMenu has stored the item.
	 */
	protected final void startRefreshAnimation() {
		if (refreshItem != null) {
			android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			// Reloads currentUrl rather than calling reload, so a view left on about:blank by an
			// error returns to the real page. reload is used only before any page has started.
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
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Html16275_activity_title);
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
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return helper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (themeId == -1) {
			themeId = ThemeResolver.resolveThemeId(this);
		}

		setToolbarTitle(R.string.Html16275_activity_title);
		
		// The sync manager has to exist before getInstance is called in onPageFinished, onPause
		// and onResume.
		CookieSyncManager.createInstance(this);

		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new GeoChromeClient());
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new HtmlViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);

		webView.getSettings().setDatabaseEnabled(true);
		// Web databases go under this package's private data directory.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");

		webView.getSettings().setDomStorageEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().setAcceptFileSchemeCookies(true);
		// Mixed-content and third-party cookie settings exist only from this API level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// A download is offered to an app that views its MIME type. If none accepts it, the raw
		// URL is opened instead, and a toast appears when that fails too.
		webView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(url);
				intent.setDataAndType(uri, mimetype);

				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					try {
						IntentUtils.openUrl(webView.getContext(), url);
					} catch (ActivityNotFoundException e2) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		String assetName = "";
		Intent intent = getIntent();
		if (intent != null) assetName = intent.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");

		if (assetName != null && !assetName.equals("")) {
			String assetPath = "file:///android_asset/Html16275" + assetName;

			webView.loadUrl(assetPath);
		} else {
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			} else {
				webView.loadUrl(getString(R.string.Html16275_webview_content));
			}
		}

		// The ad goes into the layout's container here and again from onDelayedAdLoad.
		LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentAdLayout, AdConfig.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
		// Stores the item for the refresh animation. If a page is already loading, the animation
		// starts now, because onPageStarted ran before the item existed.
		refreshItem = menu.findItem(R.id.refresh);
		if (loading) {
			startRefreshAnimation();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentAdLayout, AdConfig.CONTENT);
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}

	/**
	 * The null check covers the case where onRenderProcessGone has already destroyed the WebView.
	 */
	@Override
	public void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first; only when no history is left does the key go to
		// the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Pauses the WebView through reflection and stops cookie syncing; resumed is cleared so
		// that no offline dialog opens while paused.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();

		resumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();

		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();

		resumed = true;
	}

	/**
	 * Saves the WebView history so onCreate can restore it when no asset extra is given.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (webView != null) {
			webView.saveState(outState);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
