/*
 * Hosts a WebView that shows HTML content, either a page under the Html16308 asset folder named by
 * an intent extra or a URL from a string resource. It routes links with non-web schemes (dial,
 * SMS, mail, map, store, video) to other apps through intents, and can send every non-local link
 * out when openExternally is set. PageWebViewClient and the activity share currentUrl, loading and
 * resumed: the client updates them as pages start, finish or fail, and the menu's refresh item and
 * the retry dialog read them. Geolocation prompts from PermissionChromeClient park their callback
 * in pendingGeoCallback and pendingGeoOrigin until onRequestPermissionsResult settles it.
 */
package com.cyritix.healthyrecipes;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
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

import java.lang.reflect.InvocationTargetException;

public class Html16308 extends AndromoActivity {
	/**
	 * Decides which navigations stay inside the WebView. It records each handled URL in lastUrl so
	 * that a later navigation to about:blank can be replayed.
	 */
	final class PageWebViewClient extends WebViewClient {
		/**
		 * Last URL seen by the override logic; the about:blank branch of handleUrlOverride reloads
		 * or re-dispatches it.
		 */
		String lastUrl = "";

		/**
		 * lastUrl is set before the attempt, so it changes even when no app can take the intent;
		 * any exception gives a toast and a false result.
		 */
		private boolean launchExternalIntent(final Uri uri, final String scheme) {
			lastUrl = uri.toString();
			try {
				final Intent intent = IntentUtils.createIntent(uri, scheme);
				startActivity(intent);
			} catch (final Exception exception) {
				Toast.makeText(getApplicationContext(),
						R.string.no_app_found_to_open_url,
						Toast.LENGTH_SHORT).show();
				return false;
			}
			return true;
		}

		/**
		 * A failureMessageResId of 0 suppresses the toast, so a failure is then silent apart from
		 * the false result.
		 */
		private boolean launchIntentWithFallback(final String action,
				final Uri uri, final int failureMessageResId) {
			lastUrl = uri.toString();
			try {
				final Intent intent = new Intent(action, uri);
				startActivity(intent);
			} catch (final Exception exception) {
				if (failureMessageResId != 0) {
					Toast.makeText(getApplicationContext(),
							failureMessageResId,
							Toast.LENGTH_SHORT).show();
				}
				return false;
			}
			return true;
		}

		/**
		 * Returns true when the WebView must not load the URL itself because another app handled
		 * it or a replacement load was issued, and false to let the WebView load it. The checks
		 * run in order, so app URIs win over every scheme test and tel wins over openExternally.
		 */
		private boolean handleUrlOverride(final WebView webView, final Uri uri) {
			final String scheme = uri.getScheme();
			final String rawUrl = uri.toString();
			if (UriUtils.isAppUri(uri)) {
				if (!IntentUtils.openAppUri(Html16308.this, uri)) {
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.failed_to_open_url,
									UriUtils.getDisplayUrl(uri)),
							Toast.LENGTH_SHORT)
							.show();
				}
				lastUrl = uri.toString();
				return true;
			}
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call.
			if ("tel".equals(scheme)) {
				launchIntentWithFallback(
						Intent.ACTION_DIAL,
						IntentFactory.prepareUri(
								UriUtils.toDialUri(uri),
								5432),
						R.string.dialer_not_available);
				return true;
			}
			// SMS links are handled here only when openExternally is false; otherwise they fall
			// through to the external branch below.
			if (!openExternally
					&& ("sms".equals(scheme) || "smsto".equals(scheme))) {
				launchExternalIntent(
						IntentFactory.prepareUri(uri, 5432),
						scheme);
				return true;
			}
			if ("mailto".equals(scheme)) {
				launchIntentWithFallback(
						Intent.ACTION_VIEW,
						IntentFactory.prepareUri(uri, 5418),
						R.string.no_email_clients_configured);
				return true;
			}
			if ("geo".equals(scheme)) {
				launchIntentWithFallback(
						Intent.ACTION_VIEW,
						IntentFactory.prepareUri(uri, 5418),
						R.string.no_app_found_to_open_map_location);
				return true;
			}
			if ("market".equals(scheme)) {
				launchIntentWithFallback(
						Intent.ACTION_VIEW,
						IntentFactory.prepareUri(uri, 5432),
						R.string.no_app_found_to_open_market_link);
				return true;
			}
			if ("vnd.youtube".equals(scheme)) {
				launchIntentWithFallback(
						Intent.ACTION_VIEW,
						IntentFactory.prepareUri(uri, 5383),
						R.string.no_app_found_to_open_url);
				return true;
			}
			// In external mode every remaining non-local URL leaves the app; local URIs return
			// false so the WebView still loads them.
			if (openExternally) {
				Uri intentUri = null;
				String launchedUrl = null;
				try {
					if (UriUtils.isLocalUri(uri)) {
						lastUrl = rawUrl;
						return false;
					}
					intentUri = IntentFactory.toExternalUri(uri);
					launchedUrl = intentUri.toString();
					try {
						IntentUtils.openUrl(
								webView.getContext(),
								launchedUrl);
					} catch (final ActivityNotFoundException exception) {
						Toast.makeText(
								getApplicationContext(),
								R.string.no_app_found_to_open_url,
								Toast.LENGTH_SHORT).show();
					}
					lastUrl = launchedUrl;
					return true;
				} catch (final Exception ignored) {
					if (UriUtils.isLocalUri(uri)) {
						Toast.makeText(
								getApplicationContext(),
								getString(
										R.string.failed_to_open_url,
										UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))),
								Toast.LENGTH_SHORT)
								.show();
						lastUrl = rawUrl;
						return true;
					}
					if (intentUri != null) {
						Toast.makeText(
								getApplicationContext(),
								getString(
										R.string.failed_to_open_url,
										UriUtils.getDisplayUrl(intentUri)),
								Toast.LENGTH_SHORT)
								.show();
						lastUrl = launchedUrl;
						return true;
					}
					Toast.makeText(
							getApplicationContext(),
							getString(
									R.string.failed_to_open_url,
									UriUtils.getDisplayUrl(uri)),
							Toast.LENGTH_SHORT)
							.show();
					lastUrl = rawUrl;
					return true;
				}
			}
			// The asset webkit root always loads inside the WebView.
			if ("file:///android_asset/webkit/".equals(rawUrl)) {
				return false;
			}
			// handleLoadError replaces a failed page with about:blank. When a navigation to
			// about:blank arrives here, the last real URL is replayed instead of showing the blank
			// page.
			if ("about:blank".equalsIgnoreCase(rawUrl)) {
				final Uri lastUri = Uri.parse(lastUrl);
				final boolean lastUriIsHandledScheme = lastUri != null
						&& ("andromo".equals(lastUri.getScheme())
								|| "tel".equals(lastUri.getScheme())
								|| "mailto".equals(lastUri.getScheme())
								|| "geo".equals(lastUri.getScheme())
								|| "market".equals(lastUri.getScheme())
								|| "vnd.youtube".equals(lastUri.getScheme())
								|| "sms".equals(lastUri.getScheme()) || "smsto"
									.equals(lastUri.getScheme()));
				// Schemes that handleUrlOverride sends to other apps are dispatched again rather
				// than loaded, because the WebView cannot render them.
				if (lastUriIsHandledScheme) {
					handleUrlOverride(webView, lastUri);
					return true;
				}
				webView.loadUrl(lastUrl);
				return true;
			}
			// Any other URL is an ordinary page: remember it and let the WebView load it.
			lastUrl = rawUrl;
			return false;
		}

		/**
		 * Reacts only when the failing URL is the page in currentUrl, so failed subresources such
		 * as images are ignored. The page is swapped for about:blank, and the dialog is built only
		 * while the activity is resumed and not finishing.
		 */
		private void handleLoadError(final WebView webView, final String failingUrl) {
			if (currentUrl == null || !currentUrl.equals(failingUrl)) {
				return;
			}
			webView.loadUrl("about:blank");
			if (resumed && !isFinishing()) {
				final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
						Html16308.this);
				builder.setTitle("No Internet connection");
				builder.setMessage("Please check your connection and try again.");
				builder.setPositiveButton("Retry", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// currentUrl never becomes about:blank (see onPageStarted), so Retry
						// reloads the page that failed.
						if (currentUrl != null) {
							webView.loadUrl(currentUrl);
						}
					}
				});
				builder.setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();
					}
				});
				builder.create().show();
			}
		}

		@Override
		public void onLoadResource(final WebView webView, final String url) {
		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			// Clearing loading and collapsing the refresh action view ends the spinner that
			// onPageStarted began.
			loading = false;
			if (refreshItem != null) {
				android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
			}
			CookieSyncManager.getInstance().sync();
			// Wiping history after the blank error page stops the back key from stepping into it
			// or into pages behind it.
			if (url.equals("about:blank")) {
				view.clearHistory();
			}
		}

		@Override
		public void onPageStarted(final WebView webView, final String url,
				final Bitmap bitmap) {
			// Skipping about:blank keeps currentUrl on the real page, which refresh and Retry
			// reload.
			if (!url.equals("about:blank")) {
				currentUrl = url;
			}
			// onCreateOptionsMenu also reads this flag, so the spinner appears even if the menu is
			// built after the page started.
			loading = true;
			showLoadingIndicator();
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(final WebView webView, final int errorCode,
				final String description, final String failingUrl) {
			handleLoadError(webView, failingUrl);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(final WebView webView, final WebResourceRequest request,
				final WebResourceError webResourceError) {
			webResourceError.getErrorCode();
			// On API 24 and above this overload fires for every failed resource; handleLoadError's
			// check against currentUrl keeps the dialog to main-page failures.
			handleLoadError(webView, request.getUrl().toString());
		}

		@TargetApi(Build.VERSION_CODES.O)
		@Override
		public boolean onRenderProcessGone(final WebView view,
				final RenderProcessGoneDetail detail) {
			// The activity's webView field is destroyed here, not the view parameter. Setting it
			// to null makes the null checks in onKeyDown, refresh, onSaveInstanceState and
			// onDestroy skip it. Returning true tells the system the app handled the loss, so the
			// app process is not killed.
			if (webView != null) {
				webView.destroy();
				webView = null;
			}
			return true;
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(final WebView webView,
				final String url) {
			return super.shouldInterceptRequest(webView, url);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(final WebView webView,
				final WebResourceRequest request) {
			// Both shouldOverrideUrlLoading overloads share handleUrlOverride, so API levels
			// behave alike.
			return handleUrlOverride(webView, request.getUrl());
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
			// A null or empty URL is reported as handled and stored as lastUrl without loading
			// anything.
			if (url != null && !url.equals("")) {
				return handleUrlOverride(webView, Uri.parse(url));
			}
			lastUrl = url;
			return true;
		}
	}

	/**
	 * Requested together under request code 1, which onRequestPermissionsResult matches.
	 */
	private static String[] LOCATION_PERMISSIONS = new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };

	private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();

	WebView webView;

	MenuItem refreshItem;

	/**
	 * URL of the main page most recently started; never about:blank.
	 */
	private String currentUrl;

	/**
	 * True between onResume and onPause; it gates the error dialog.
	 */
	private boolean resumed;

	/**
	 * -1 means the theme has not been resolved yet.
	 */
	int themeResId = -1;

	private int savedIndex = -1;

	private boolean openExternally = false;

	private boolean loading = false;

	private boolean geolocationEnabled = false;

	private boolean zoomEnabled = true;

	/**
	 * Set while a runtime location request is pending; onRequestPermissionsResult invokes it and
	 * clears both fields.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;

	private String pendingGeoOrigin = null;

	// Calls a no-argument WebView method by name through reflection, ignoring failures.
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				WebView.class.getMethod(methodName).invoke(webView);
			} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			}
		}
	}

	/**
	 * Does nothing until onCreateOptionsMenu has set refreshItem.
	 */
	protected final void showLoadingIndicator() {
		if (refreshItem != null) {
			android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Html16308_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "HTML Archive";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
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
		return activityHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		// The theme is resolved only once per instance.
		if (themeResId == -1) {
			themeResId = com.cyritix.healthyrecipes.ThemeResolver.resolveThemeId(this);
		}
		setToolbarTitle(R.string.Html16308_activity_title);
		// Must come before onResume and onPageFinished, which call
		// CookieSyncManager.getInstance().
		CookieSyncManager.createInstance(this);
		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new PermissionChromeClient());
		// Geolocation stays off unless geolocationEnabled is set; PermissionChromeClient also
		// checks it and denies prompts when it is false.
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		// Clients and settings are installed before any loadUrl below, so the first page already
		// goes through them.
		webView.setWebViewClient(new PageWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.setAcceptFileSchemeCookies(true);
		// Mixed-content mode and third-party cookie control exist only from Lollipop on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		// All zoom and viewport settings follow zoomEnabled; the on-screen zoom buttons stay
		// hidden either way.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		// A download is first offered to an app that views its MIME type, then opened as a plain
		// URL, and only when both fail does a toast appear.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimeType, final long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimeType);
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
		String assetPage = "";
		final Intent intent = getIntent();
		if (intent != null) {
			assetPage = intent.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");
		}
		// The intent extra takes priority. Without it, a saved bundle restores history, and
		// otherwise the start URL comes from resources.
		if (assetPage == null || assetPage.equals("")) {
			if (bundle != null) {
				webView.restoreState(bundle);
			} else {
				webView.loadUrl(getString(R.string.Html16308_webview_content));
			}
		} else {
			final String assetUrl = "file:///android_asset/Html16308" + assetPage;
			webView.loadUrl(assetUrl);
		}
		com.cyritix.healthyrecipes.AdLoader.loadAd(this, (LinearLayout) findViewById(
				R.id.contentAdLayout),
				com.cyritix.healthyrecipes.AdConfig.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
		refreshItem = menu.findItem(R.id.refresh);
		// The page may have started before the menu existed, so the spinner is restored here.
		if (loading) {
			showLoadingIndicator();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		com.cyritix.healthyrecipes.AdLoader.loadAd(this, (LinearLayout) findViewById(
				R.id.contentAdLayout),
				com.cyritix.healthyrecipes.AdConfig.CONTENT);
	}

	@Override
	public void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The back key first walks the WebView history, and only when none is left does it fall to
		// the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK || webView == null || !webView.canGoBack()) {
			return super.onKeyDown(keyCode, event);
		}
		webView.goBack();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	        case R.id.refresh:
	        {
	        	if (webView != null) {
	        		// currentUrl is preferred over reload because after an error the WebView holds
	        		// about:blank, and reload would only reload the blank page.
	        		if (currentUrl != null) {
	        			webView.loadUrl(currentUrl);
	        		} else {
	        			webView.reload();
	        		}
	        	}
	        	return true;
	        }
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses WebView processing through the reflective helper; a missing method is ignored.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
		resumed = false;
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode,
			final String[] permissions, final int[] grantResults) {
		// Only request code 1 with a parked callback and origin is handled here; everything else
		// goes to the superclass.
		if (requestCode != 1 || pendingGeoCallback == null
				|| pendingGeoOrigin == null) {
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			return;
		}
		// An empty result array, as from a cancelled request, counts as denied; [GRANTED, DENIED]
		// also gives false.
		boolean allGranted = grantResults.length > 0;
		for (final int result : grantResults) {
			if (result != android.content.pm.PackageManager.PERMISSION_GRANTED) {
				allGranted = false;
				break;
			}
		}
		// The last argument false asks WebView not to retain the decision, so the origin is asked
		// again next time.
		pendingGeoCallback.invoke(pendingGeoOrigin, allGranted, false);
		pendingGeoCallback = null;
		pendingGeoOrigin = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		resumed = true;
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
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

	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}

	final class PermissionChromeClient extends WebChromeClient {
		@Override
		public void onExceededDatabaseQuota(final String url, final String databaseIdentifier, final long currentQuota, final long estimatedSize, final long totalUsedQuota, final WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the estimated size, for example 10 MB for an estimate of 5 MB.
			quotaUpdater.updateQuota(2 * estimatedSize);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			if (geolocationEnabled) {
				// Both fine and coarse location must already be granted to allow the origin at
				// once.
				if (android.support.v4.content.ContextCompat.checkSelfPermission(Html16308.this, Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED && android.support.v4.content.ContextCompat.checkSelfPermission(Html16308.this, Manifest.permission.ACCESS_COARSE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
					callback.invoke(origin, true, false);
					return;
				}
				// The callback is parked before any request, since the answer arrives later in
				// onRequestPermissionsResult.
				pendingGeoCallback = callback;
				pendingGeoOrigin = origin;
				// The explanatory dialog appears only if the system says a rationale should be
				// shown for either permission; otherwise the request goes out directly.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(Html16308.this, Manifest.permission.ACCESS_FINE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(Html16308.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
					ActivityCompat.requestPermissions(Html16308.this, LOCATION_PERMISSIONS, 1);
					return;
				}
				final String message = getString(R.string.location_permission_request);
				final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialogInterface, final int which) {
						switch (which) {
						case DialogInterface.BUTTON_NEGATIVE:
							// Cancel denies the origin, and OK starts the runtime request, whose
							// result is delivered to onRequestPermissionsResult.
							pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
							break;
						case DialogInterface.BUTTON_POSITIVE:
							ActivityCompat.requestPermissions(Html16308.this, LOCATION_PERMISSIONS, 1);
							break;
						}
					}
				};
				new android.support.v7.app.AlertDialog.Builder(Html16308.this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(final DialogInterface dialogInterface) {
						// Dismissing the dialog without a button also denies the origin.
						pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
					}
				}).create().show();
				return;
			}
			// With geolocation disabled every origin is denied.
			callback.invoke(origin, false, false);
		}
	}
}
