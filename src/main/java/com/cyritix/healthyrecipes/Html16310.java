/*
 * Shows a WebView screen whose start page comes from a navigation extra resolved under a bundled
 * asset folder, from saved state, or from a string resource, and routes the links clicked inside
 * it. onCreate sets up the WebView, cookies and a download listener. PageClient records the last
 * real page URL in reloadUrl and the loading flag, which the refresh menu item and the offline
 * dialog then use. ChromeClient answers geolocation prompts, holding a pending callback in
 * geoCallback and geoOrigin until onRequestPermissionsResult or a dialog answers it. handleUrl
 * sends special schemes to other apps through intents and otherwise lets the WebView load the
 * page.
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

public class Html16310 extends AndromoActivity {

	/**
	 * -1 means the theme is not resolved yet; onCreate resolves it only in that case.
	 */
	int themeId = -1;
	
	WebView webView;

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Html16310_activity_title);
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
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	/**
	 * Set true in onResume and false in onPause; showErrorDialog builds its dialog only while this
	 * is true.
	 */
	private boolean resumed;

	private int pageIndex = -1;

	/**
	 * When true, handleUrl opens non-local links in another app, and sms links go through that
	 * path instead of the sms branch; it is false here.
	 */
	private boolean externalLinks = false;

	/**
	 * True between onPageStarted and onPageFinished, so a menu created during a load can still
	 * show the progress state.
	 */
	private boolean loading = false;

	/**
	 * While false, onCreate leaves geolocation off and ChromeClient denies every location prompt.
	 */
	private boolean geolocationEnabled = false;

	/**
	 * Drives the built-in zoom, zoom support, overview mode and wide viewport settings together in
	 * onCreate.
	 */
	private boolean zoomEnabled = true;

	/**
	 * Stays null until onCreateOptionsMenu runs, so every use checks for null first.
	 */
	MenuItem refreshItem;

	/**
	 * Last non-blank URL whose load started; refresh reloads it, and showErrorDialog reacts only
	 * to errors for this URL.
	 */
	private String reloadUrl;

	// Calls a no-argument WebView method by name; failures are ignored
	private void callWebViewMethod(String name) {
		if (webView != null) {
			try {
				WebView.class.getMethod(name).invoke(webView);
			} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			}
		}
	}

	/**
	 * Static, so all instances of this activity share one helper.
	 */
	private static AndromoActivity.ActivityHelper navHelper = new AndromoActivity.ActivityHelper();

	@Override
	protected boolean isParentReachable() {
		return navHelper.isParentReachable(this, "material");
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		// Loads the content ad into the same layout that onCreate used.
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (themeId == -1) {
			themeId = ThemeResolver.resolveThemeId(this);
		}

		setToolbarTitle(R.string.Html16310_activity_title);
		
		// The sync manager must exist before onResume, onPause and onPageFinished call
		// CookieSyncManager.getInstance().
		CookieSyncManager.createInstance(this);
		
		webView = (WebView) findViewById(R.id.webView1);
		
		webView.setWebChromeClient(new ChromeClient());
		
		if (geolocationEnabled)
			webView.getSettings().setGeolocationEnabled(true);
		
		webView.setWebViewClient(new PageClient());
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// For this package the path becomes /data/data/com.cyritix.healthyrecipes/databases/.
		webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.setAcceptFileSchemeCookies(true);
		// The mixed-content and third-party-cookie settings exist only from API 21, so they are
		// set only on those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// A download first tries a VIEW intent with the reported MIME type. If no activity handles
		// it, the URL goes to IntentUtils.openUrl, and a toast appears only when that also fails.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(url), mimetype);
		        try {
		            startActivity(i);
		        } catch (ActivityNotFoundException e) {
					try {
						IntentUtils.openUrl(webView.getContext(), url);
					} catch (ActivityNotFoundException e2) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
		        }
			}
		});

		String url = "";

		Intent intent = getIntent();
		
		if (intent != null) {
			url = intent.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");
		}

		if (url != null && !url.equals("")) {
			url = "file:///android_asset/Html16310" + url;
			webView.loadUrl(url);
		} else {
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			} else {
				webView.loadUrl(getString(R.string.Html16310_webview_content));
			}
		}
		
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
		refreshItem = menu.findItem(R.id.refresh);
		// The page load may have started before the menu existed, so the progress state is applied
		// here as well.
		if (loading) {
			showRefreshLoading();
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	protected final void showRefreshLoading() {
		if (refreshItem != null) {
			// The expanded action view shows loading, and onPageFinished collapses it again.
			android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		
		// Back first walks the WebView history. It reaches super only when there is no history or
		// the WebView is gone.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			handled = true;
		}
		
		return handled || super.onKeyDown(keyCode, event);
	}
			
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.refresh) {
			if (webView != null) 
				if (reloadUrl != null) {
					webView.loadUrl(reloadUrl);
				} else {
					webView.reload();
				}
		} else {
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}

	@Override
	public void onBackPressed () {
		super.onBackPressed();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		callWebViewMethod("onPause");
		
  		// Cookie syncing runs only while the activity is in the foreground; onResume starts it
  		// again.
  		CookieSyncManager.getInstance().stopSync();
		
		resumed = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		callWebViewMethod("onResume");

	    CookieSyncManager.getInstance().startSync();
	    
		resumed = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that onCreate can call restoreState when no navigation extra is present.
		if (webView != null)
			webView.saveState(outState);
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
	public void onDestroy() {
		if (webView != null) {
			// The WebView is destroyed before super.onDestroy().
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	/**
	 * The request code onRequestPermissionsResult matches to find the pending geolocation prompt.
	 */
	private final static int GEO_PERMISSION_REQUEST = 1;
	private static String[] locationPermissions = new String[] {
		Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
	};
	
	private GeolocationPermissions.Callback geoCallback = null;
	private String geoOrigin = null;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Handled here only when a geolocation prompt is still pending; anything else goes to
		// super.
		if (requestCode == GEO_PERMISSION_REQUEST && geoCallback != null && geoOrigin != null) {
			boolean granted = true;

			// An empty result counts as denied, and one denial is enough: [GRANTED, DENIED] gives
			// false.
			if (grantResults.length > 0) {
				for (int r : grantResults) {
					if (r != PackageManager.PERMISSION_GRANTED) {
						granted = false;
						break;
					}
				}
			} else {
				granted = false;
			}
			
			// The last argument false means the WebView does not keep the decision. The pending
			// fields are then cleared so a later result cannot answer the same prompt twice.
			geoCallback.invoke(geoOrigin, granted, false);

			geoCallback = null;
			geoOrigin = null;
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	final class ChromeClient extends WebChromeClient {

		@Override
		public void onExceededDatabaseQuota(String url, String
			databaseIdentifier, long currentQuota, long
			estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater
			quotaUpdater) {
			// Allows twice the estimated size: an estimate of 5 MB gives a quota of 10 MB.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			if (geolocationEnabled) {
				// Both location permissions are needed before the origin is allowed at once,
				// without storing the callback.
				if (android.support.v4.content.ContextCompat.checkSelfPermission(Html16310.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
					android.support.v4.content.ContextCompat.checkSelfPermission(Html16310.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					callback.invoke(origin, true, false);
				} else {
					// Kept so that the permission result or the rationale dialog can answer this
					// prompt later.
					geoCallback = callback;
					geoOrigin = origin;
					
					// When the system asks for a rationale, a dialog explains first. OK requests
					// the permissions; Cancel or dismissing the dialog denies the origin.
					if (ActivityCompat.shouldShowRequestPermissionRationale(Html16310.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
						ActivityCompat.shouldShowRequestPermissionRationale(Html16310.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
						String message = getString(R.string.location_permission_request);
						
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE :
									ActivityCompat.requestPermissions(Html16310.this, locationPermissions, GEO_PERMISSION_REQUEST);
									break;

								case DialogInterface.BUTTON_NEGATIVE :
									geoCallback.invoke(geoOrigin, false, false);									
									break;
								}
							}
						};
						
						
						DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dlg) {
								geoCallback.invoke(geoOrigin, false, false);
							}
						};

						android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html16310.this);
						builder.setMessage(message)
							   .setPositiveButton(android.R.string.ok, listener)
							   .setNegativeButton(android.R.string.cancel, listener)
							   .setOnCancelListener(cancelListener);

						builder.create().show();
					} else {
						ActivityCompat.requestPermissions(Html16310.this, locationPermissions, GEO_PERMISSION_REQUEST);
					}
				}
			} else {
				// Geolocation is switched off, so the origin is denied at once.
				callback.invoke(origin, false, false);
			}
		}
		
	}
	
	final class PageClient extends WebViewClient {

		/**
		 * Last target that handleUrl or an intent helper acted on; when an about:blank navigation
		 * arrives, it is used to reopen that target.
		 */
		String currentUrl = "";
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// The pre-API-23 error callback; both overloads go through showErrorDialog.
			showErrorDialog(view, failingUrl);
		}

		private void showErrorDialog(final WebView view, String url) {
			// Errors for URLs other than reloadUrl, such as failed subresources, are ignored. On a
			// main-page error the view switches to about:blank to hide the error page.
			if (reloadUrl != null && reloadUrl.equals(url)) {
				view.loadUrl("about:blank");
				
				// The dialog is skipped while the activity is paused or finishing.
				if (resumed && !isFinishing()) {
					android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html16310.this);
					builder.setTitle("No Internet connection");
					builder.setMessage("Please check your connection and try again.");
					
					builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int position) {
							if (reloadUrl != null) {
								// Retry loads reloadUrl, which still names the failed page because
								// onPageStarted does not record about:blank.
								view.loadUrl(reloadUrl);
							}
						}
					});

					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dlg, int w) {
								dlg.dismiss();
							}
						}
					);
					
					android.support.v7.app.AlertDialog alert = builder.create();
					alert.show();
				}
			}
			
		}

		@Override
		public void onLoadResource(WebView view, String url) {

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Clears the loading state, collapses the refresh item and flushes cookies after each
			// page.
			loading = false;
			
			if (refreshItem != null) {
				android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
			}
			CookieSyncManager.getInstance().sync();
			
			// Clearing history on the blank placeholder stops the back key from returning to it or
			// to the pages before it.
			if (url.equals("about:blank")) {
				view.clearHistory();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// about:blank is not recorded, so reloadUrl keeps the page that failed.
			if (!url.equals("about:blank"))
				reloadUrl = url;
			
			loading = true;
			
			showRefreshLoading();
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			int errorCode = error.getErrorCode();

			showErrorDialog(view, request.getUrl().toString());
		}

		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			// The dead WebView is destroyed and set to null, and every later use checks for null.
			// Returning true reports that the activity has handled the lost renderer.
			if (webView != null ) {
				webView.destroy();
				webView = null;
			}
			return true;
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}
		
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// The request-based overload, used from API 24; older versions call the String
			// overload below.
			return handleUrl(view, request.getUrl());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is recorded and consumed, so the WebView does not load it.
			if (url != null && !url.equals("")) {
				Uri uri = Uri.parse(url);
				return handleUrl(view, uri);
			} else {
				currentUrl = url;
				return true;
			}
		}
		
		/**
		 * Returns true when the URL was consumed here and false when the WebView should load it
		 * itself. The branches are checked in order, so app URIs come first.
		 */
		private boolean handleUrl(WebView view, final Uri uri) {
			boolean handled = true;
			
			String scheme = uri.getScheme(); 
			String url = uri.toString();

			if (UriUtils.isAppUri(uri)) {
				if (!IntentUtils.openAppUri(Html16310.this, uri)) {
					String message = getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)); 
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
				
				currentUrl = uri.toString();
				return true;
			} else if ("tel".equals(scheme)) {
				// The tel URI is turned into a dial URI; ACTION_DIAL opens the dialer without
				// placing the call.
				startIntentWithFallback(Intent.ACTION_DIAL, IntentFactory.prepareUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);

				return true;
			} else if (!externalLinks && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				Uri smsUri = IntentFactory.prepareUri(uri, 5432);
				openExternalIntent(smsUri, scheme);
				return true;
			} else if ("mailto".equals(scheme)) {
				startIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_email_clients_configured);

				return true;
			} else if ("geo".equals(scheme)) {
				startIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_app_found_to_open_map_location);
				
				return true;
			} else if ("market".equals(scheme)) {
				startIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5432), R.string.no_app_found_to_open_market_link);
				
				return true;
			} else if ("vnd.youtube".equals(scheme)) {
				startIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5383), R.string.no_app_found_to_open_url);
				
				return true;
			}
			
			// Local URIs stay in the WebView, and anything else is converted and opened in another
			// app. On an exception, the toast names the local URI, the converted URI if one was
			// made, or the original URI.
			if (externalLinks) {
				Uri intentUri = null;
				String intentUrl = null;
				try {
					if (UriUtils.isLocalUri(uri)) {
						currentUrl = url;
						return false;
					}
					intentUri = IntentFactory.toExternalUri(uri);
					intentUrl = intentUri.toString();
					
					try {
						IntentUtils.openUrl(view.getContext(), intentUrl);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
					currentUrl = intentUrl;
					return true;
				} catch (Exception e) {
					if (UriUtils.isLocalUri(uri)) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
					} else if (intentUri != null) {
						String message = getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(intentUri)); 
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
						currentUrl = intentUrl;
						return true;
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
					}
					currentUrl = url;
				}
				
				return true;
			}
			
			// This asset URL is left for the WebView to load.
			if ("file:///android_asset/webkit/".equals(url)) {
				handled = false;
			} else if ("about:blank".equalsIgnoreCase(url)){
				Uri previousUri = Uri.parse(currentUrl);
				boolean externalScheme = false;
				
				if (previousUri != null) {
					String previousScheme = previousUri.getScheme();
					
					externalScheme =
						"andromo".equals(previousScheme) ||
						"tel".equals(previousScheme) ||
						"mailto".equals(previousScheme) ||
						"geo".equals(previousScheme) ||
						"market".equals(previousScheme) ||
						"vnd.youtube".equals(previousScheme) ||
						"sms".equals(previousScheme) ||
						"smsto".equals(previousScheme);
				}
				
				if (externalScheme) {
					handleUrl(view, previousUri);
				} else {
					view.loadUrl(currentUrl);
				}
				
				handled = true;
			} else {
				// Ordinary URLs are recorded and loaded by the WebView.
				currentUrl = url;
				handled = false;
			}

			return handled;
		}
		
		/**
		 * currentUrl is set before the start attempt so that a later about:blank can repeat it.
		 * Any exception counts as failure, and the toast shows only for a non-zero message id.
		 * Returns whether the activity started.
		 */
		private boolean startIntentWithFallback(String action, Uri uri, int errorMessageId) {
			currentUrl = uri.toString();
			
			try {
				Intent intent = new Intent(action, uri);
				startActivity(intent);
			} catch (Exception e) {
				if (errorMessageId != 0) {
					Toast.makeText(getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
			
			return true;
		}		
		
		/**
		 * Builds the intent from the URI and scheme through IntentUtils. Any failure shows the
		 * generic no-app toast and returns false.
		 */
		private boolean openExternalIntent(Uri uri, String scheme ) {
			currentUrl = uri.toString();

			try {
				Intent intent = IntentUtils.createIntent(uri, scheme);
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
			
				return false;
			}
			
			return true;
		}		
	}
}
