/*
 * Hosts a WebView that shows bundled HTML assets or a configured start page, inside a toolbar
 * activity with a content ad. onCreate sets up the WebView, cookies and download handling, then
 * picks the first page. It uses an asset path from the launching intent's extra first, then saved
 * WebView state, then the URL in a string resource. The chrome client handles database quota and
 * geolocation prompts; the callback waits in pendingGeoCallback/pendingGeoOrigin until the
 * rationale dialog or onRequestPermissionsResult settles it. The view client sends each navigation
 * through handleNavigation, toggles pageLoading and the refresh action view, and answers main-page
 * errors with about:blank plus a retry dialog.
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
import android.support.v7.app.AlertDialog;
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

public class Html16289 extends AndromoActivity {

    /**
     * Set to null by onRenderProcessGone, so every later use checks it for null first.
     */
    WebView            webView;
    /**
     * Stays null until onCreateOptionsMenu runs; startRefreshAnimation and onPageFinished check it
     * before touching it.
     */
    MenuItem           refreshMenuItem;
    /**
     * -1 means no theme resolved yet; onCreate resolves it only in that case.
     */
    int                themeId                = -1;
    /**
     * Last URL whose load started, never about:blank; refresh and the retry dialog reload it, and
     * showRetryDialog compares failures against it.
     */
    private String     lastLoadedUrl;
    private int        cachedIndex            = -1;
    /**
     * True between onResume and onPause; the retry dialog is shown only while it is true.
     */
    private boolean    resumed;
    /**
     * When true, sms links and every non-local URL leave the WebView for another app; it starts
     * false and this class never sets it.
     */
    private boolean    openSchemesExternally  = false;
    /**
     * Lets onCreateOptionsMenu start the refresh animation if a load began before the menu
     * existed.
     */
    private boolean    pageLoading            = false;
    /**
     * While false, geolocation stays off in the WebView settings and each page prompt is denied at
     * once.
     */
    private boolean    geolocationEnabled     = false;
    /**
     * Drives all four zoom and viewport settings in onCreate.
     */
    private boolean    zoomEnabled            = true;
    private static final int    GEOLOCATION_PERMISSION_REQUEST = 1;
    /**
     * Index 0 is fine and index 1 is coarse location; the prompt handler reads them by these
     * positions.
     */
    private static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static AndromoActivity.ActivityHelper parentChecker = new AndromoActivity.ActivityHelper();
    /**
     * Set together with pendingGeoOrigin while a permission request or rationale dialog is
     * outstanding, and cleared together once the result arrives.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    // -------------------------------------------------------------------------
    // Abstract implementions
    // -------------------------------------------------------------------------

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html16289_activity_title);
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
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Fills the same ad slot that onCreate loads into.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    // -------------------------------------------------------------------------
    // Activity Overrides
    // -------------------------------------------------------------------------

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (themeId == -1) {
        	themeId = ThemeResolver.resolveThemeId(this);
        }
		
		setToolbarTitle(R.string.Html16289_activity_title);
		 
		// Creates the sync manager that onPause, onResume and onPageFinished later reach through
		// getInstance.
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
	// Web databases are kept in the app's private databases directory, built from the package
	// name.
	String databasePath = "/data/data/" + this.getPackageName() + "/databases/";
    webView.getSettings().setDatabasePath(databasePath);
    webView.getSettings().setDomStorageEnabled(true);
    CookieManager.getInstance().setAcceptCookie(true);
    CookieManager.getInstance().setAcceptFileSchemeCookies(true);
    // Mixed-content mode and third-party cookies exist only from Lollipop on.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }
    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }
    // The wide viewport, overview mode and zoom support all follow zoomEnabled; on-screen zoom
    // buttons stay hidden, so zoom is by pinch only.
    webView.getSettings().setBuiltInZoomControls(zoomEnabled);
    webView.getSettings().setDisplayZoomControls(false);
    webView.getSettings().setSupportZoom(zoomEnabled);
    webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
    webView.getSettings().setUseWideViewPort(zoomEnabled);
        
		// Downloads are handed to an external application; if none is found, the URL is opened externally
		webView.setDownloadListener( new DownloadListener () {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
				    // Second attempt when no app takes the URL and MIME type together; if that
				    // also fails, only a toast is shown, because the WebView itself never
				    // downloads.
				    try {
    				    IntentUtils.openUrl(webView.getContext(), url);
				    } catch (ActivityNotFoundException e2) {
				        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
				    }
				}
			}
		});
		
		// getStringExtra returns null when the extra is absent, so the check below covers both
		// null and empty.
		String navigationPage = "";
		Intent intent = getIntent();
		if ( intent != null ) {
			navigationPage = intent.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");
		}
		
		if ( navigationPage != null && !navigationPage.equals( "" )) {
			String url = "file:///android_asset/Html16289"+navigationPage;
			webView.loadUrl( url );
		} else {
			// Saved history is used only when no navigation page was passed, so an explicit page
			// always wins over restored state.
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			} else {
				webView.loadUrl( getString(R.string.Html16289_webview_content) );
			}
		}

    AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
	}
	
	@Override
	public void onDestroy( ) {
		// The render-process handler may already have destroyed and nulled the WebView.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pauses the WebView's own work through reflection; see invokeWebViewMethod.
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
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back first steps through the WebView history and reaches the activity only when there is
	    // none left.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
	        webView.goBack();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	 
    @Override
    public void onBackPressed() {
         super.onBackPressed();
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
	
    refreshMenuItem = menu.findItem(R.id.refresh);
    // A load that started before the menu was inflated would otherwise show no animation until the
    // next page.
    if (pageLoading)
      startRefreshAnimation();

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch(item.getItemId()) {
        case R.id.refresh:
        	if (webView != null)
        	{
        		// Reloads lastLoadedUrl rather than the current page, so after an error has
        		// swapped in about:blank, refresh returns to the failed page.
        		if (lastLoadedUrl != null)
        			webView.loadUrl(lastLoadedUrl);
        		else
        			webView.reload();
        	}
			return true;
		}
	    
	    return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written into the same bundle that onCreate passes to restoreState.
		if (webView != null) webView.saveState(outState);
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	}

	@Override
	public void onStop() {
	    super.onStop();
	}

    /**
     * Web chrome callbacks for storage quota and geolocation prompts; the geolocation path may end
     * later in onRequestPermissionsResult.
     */
    final class ArchiveChromeClient extends WebChromeClient
    {
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                long currentQuota, long estimatedSize, long totalUsedQuota,
                WebStorage.QuotaUpdater quotaUpdater) {
                    // Grants twice the estimated size, e.g. an estimate of 5 MB yields a 10 MB
                    // quota.
                    quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // The third argument false keeps the WebView from remembering the denial, so the page
            // asks again next time.
            if (geolocationEnabled == false) {
                callback.invoke(origin, false, false);
                return;
            }

            boolean hasFineLocation = android.support.v4.content.ContextCompat.checkSelfPermission(Html16289.this, locationPermissions[0]) == PackageManager.PERMISSION_GRANTED;
            boolean hasCoarseLocation = android.support.v4.content.ContextCompat.checkSelfPermission(Html16289.this, locationPermissions[1]) == PackageManager.PERMISSION_GRANTED;
            // Both permissions must already be granted; if either is missing, the full request
            // below runs.
            if (hasFineLocation && hasCoarseLocation) {
                callback.invoke(origin, true, false);
                return;
            }

            // Store the callback for use in onRequestPermissionsResult
            pendingGeoCallback = callback;
            pendingGeoOrigin = origin;

            // A rationale is shown when the platform says either permission needs one.
            boolean shouldShowRationale = android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(Html16289.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                                          android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(Html16289.this, Manifest.permission.ACCESS_COARSE_LOCATION);
            // No rationale needed, so the system dialog is opened directly and its answer arrives
            // in onRequestPermissionsResult.
            if (shouldShowRationale == false) {
                android.support.v4.app.ActivityCompat.requestPermissions(Html16289.this, locationPermissions, GEOLOCATION_PERMISSION_REQUEST);
                return;
            }

            String rationaleMessage = getString(R.string.location_permission_request);
            // OK starts the system request, whose result reaches onRequestPermissionsResult;
            // Cancel or dismissing the dialog denies the page at once.
            DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        android.support.v4.app.ActivityCompat.requestPermissions(Html16289.this, locationPermissions, GEOLOCATION_PERMISSION_REQUEST);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                        break;
                    }
                }
            };
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                }
            };
            new AlertDialog.Builder(Html16289.this).setMessage(rationaleMessage).setPositiveButton(android.R.string.ok, dialogListener)
                .setNegativeButton(android.R.string.cancel, dialogListener).setOnCancelListener(cancelListener).create().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or arriving with no pending geolocation prompt, go to
        // the superclass untouched.
        if (requestCode != GEOLOCATION_PERMISSION_REQUEST || pendingGeoCallback == null || pendingGeoOrigin == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Starts false for an empty result array, as when the request is interrupted; e.g.
        // {GRANTED, DENIED} also ends false at the second entry.
        boolean allGranted = grantResults.length > 0;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }

        pendingGeoCallback.invoke(pendingGeoOrigin, allGranted, false);
        // Cleared so a later result cannot invoke the same callback again.
        pendingGeoCallback = null;
        pendingGeoOrigin = null;
    }

    /**
     * Looks up a public no-argument WebView method by name and calls it; any reflection failure is
     * swallowed, so the call does nothing when the method cannot be found or invoked.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                java.lang.reflect.Method m = WebView.class.getMethod(methodName);
                m.invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (java.lang.reflect.InvocationTargetException e) {
            }
        }
    }

    /**
     * Navigation callbacks; lastUrl holds the most recent navigation target, including ones sent
     * to other apps, and the about:blank branch replays it.
     */
    final class ArchiveWebViewClient extends WebViewClient {
		String lastUrl = "";

    @Override
    public void onLoadResource(WebView view, String url) {

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {

      return super.shouldInterceptRequest(view, url);
    }

    /**
     * Records the target before launching; a toast appears on failure only when a nonzero message
     * resource is given.
     */
    private boolean launchIntent(String action, Uri data, int errorMessageResId) {
        lastUrl = data.toString();
        try {
            Intent i = new Intent(action, data);
            startActivity(i);
            return true;
        } catch (Exception ignored) {
            if (errorMessageResId != 0)
                Toast.makeText(getApplicationContext(), errorMessageResId, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Unlike launchIntent, always shows the same toast on failure.
     */
    private boolean launchUri(Uri uri, String scheme) {
        lastUrl = uri.toString();
        try {
            Intent i = IntentUtils.createIntent(uri, scheme);
            startActivity(i);
            return true;
        } catch (Exception ignored) {
            Toast.makeText(getApplicationContext(),
                R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Returns true when the WebView must not load the URI. Checks run in a fixed order: app URIs,
     * tel, sms, mailto, geo, market, vnd.youtube, external mode, the webkit asset, about:blank,
     * then a default WebView load.
     */
    private boolean handleNavigation(WebView view, Uri uri) {
        String scheme = uri.getScheme();
        String url = uri.toString();

        // App URIs are always consumed, even when opening fails and only the toast appears.
        if (UriUtils.isAppUri(uri)) {
            if (!IntentUtils.openAppUri(Html16289.this, uri)) {
                Toast.makeText(getApplicationContext(),
                    getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)),
                    Toast.LENGTH_SHORT).show();
            }
            lastUrl = uri.toString();
            return true;
        }

        if ("tel".equals(scheme)) {
            // Opened with ACTION_DIAL, so the number is shown in the dialer rather than called.
            Uri tel = UriUtils.toDialUri(uri);
            launchIntent(Intent.ACTION_DIAL, IntentFactory.prepareUri(tel, 5432), R.string.dialer_not_available);
            return true;
        }

        // In external mode sms links skip this branch and are handled by the external-mode block
        // below.
        if (!openSchemesExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
            launchUri(IntentFactory.prepareUri(uri, 5432), scheme);
            return true;
        }

        if ("mailto".equals(scheme)) {
            launchIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_email_clients_configured);
            return true;
        }

        if ("geo".equals(scheme)) {
            launchIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_app_found_to_open_map_location);
            return true;
        }

        if ("market".equals(scheme)) {
            launchIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5432), R.string.no_app_found_to_open_market_link);
            return true;
        }

        if ("vnd.youtube".equals(scheme)) {
            launchIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5383), R.string.no_app_found_to_open_url);
            return true;
        }

        // Local URIs still load inside the WebView; anything else is converted and opened outside,
        // and the inner catch covers only a missing app.
        if (openSchemesExternally) {
            Uri externalUri = null;
            String externalUrl = null;
            try {
                if (UriUtils.isLocalUri(uri)) {
                    lastUrl = url;
                    return false;
                }
                externalUri = IntentFactory.toExternalUri(uri);
                externalUrl = externalUri.toString();
                try {
                    IntentUtils.openUrl(view.getContext(), externalUrl);
                } catch (android.content.ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                }
                lastUrl = externalUrl;
                return true;
            } catch (Exception ignored) { }

            // Reached only when something in the try block threw; externalUri being non-null means
            // conversion succeeded and the failure came later, so that URL is shown and recorded.
            if (UriUtils.isLocalUri(uri)) {
                Toast.makeText(getApplicationContext(),
                    getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))),
                    Toast.LENGTH_SHORT).show();
            } else if (externalUri != null) {
                Toast.makeText(getApplicationContext(),
                    getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(externalUri)),
                    Toast.LENGTH_SHORT).show();
                lastUrl = externalUrl;
                return true;
            } else {
                Toast.makeText(getApplicationContext(),
                    getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)),
                    Toast.LENGTH_SHORT).show();
            }
            lastUrl = url;
            return true;
        }

        // This exact asset URL loads in the WebView without updating lastUrl.
        if ("file:///android_asset/webkit/".equals(url)) {
            return false;
        }

        if ("about:blank".equalsIgnoreCase(url)) {
            Uri lastUri = Uri.parse(lastUrl);
            boolean canHandle = false;
            if (lastUri != null) {
                String lastScheme = lastUri.getScheme();
                canHandle = "andromo".equals(lastScheme) || "tel".equals(lastScheme)
                      || "mailto".equals(lastScheme) || "geo".equals(lastScheme)
                      || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme)
                      || "sms".equals(lastScheme) || "smsto".equals(lastScheme);
            }
            if (canHandle) {
                handleNavigation(view, lastUri);
            } else {
                view.loadUrl(lastUrl);
            }
            return true;
        }

        // Ordinary URLs are remembered and left for the WebView to load.
        lastUrl = url;
        return false;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Null or empty URLs are consumed, so the WebView loads nothing.
        if (url == null || url.equals("")) {
            lastUrl = url;
            return true;
        }
        return handleNavigation(view, Uri.parse(url));
    }

		/**
		 * API 24 and later pass the request, whose URI goes through the same handler as the string
		 * form.
		 */
		@TargetApi(Build.VERSION_CODES.N)
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			Uri url = request.getUrl();
			return handleNavigation(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// about:blank is excluded so refresh and retry keep pointing at the real page after an
			// error.
			if (!url.equals("about:blank"))
				lastLoadedUrl = url;
			pageLoading = true;
			startRefreshAnimation();
		}
		 
		@Override
		public void onPageFinished(WebView view, String url) {
			pageLoading = false;
			if (refreshMenuItem != null)
				android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
      // Flushes cookies to storage after each finished page.
      CookieSyncManager.getInstance().sync();
			if (url.equals("about:blank"))
			{
				// Clears the back history once the blank placeholder has loaded, so the back key
				// does not walk back into the failed page.
				view.clearHistory();
			}
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			showRetryDialog(view, failingUrl);
		}

		@Override
		@TargetApi(Build.VERSION_CODES.N)
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			String url = request.getUrl().toString();
			int errorCode = error.getErrorCode();
			showRetryDialog(view, url);
		}

		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			// Returning true keeps the app process alive; the activity is left without a WebView,
			// and its null checks keep later callbacks from using the destroyed one.
			if (webView != null) {
				webView.destroy();
				webView = null;
			}
			return true;
		}

		private void showRetryDialog(final WebView view, String failingUrl) {
			// Only a failure of the main page, the one last started, triggers the placeholder and
			// dialog.
			if (lastLoadedUrl != null && lastLoadedUrl.equals(failingUrl))
			{
				// Replaces the error page; onPageStarted does not record about:blank, so
				// lastLoadedUrl still holds the failed URL.
				view.loadUrl("about:blank");
				// Only show dialog if we're not finishing and activity is resumed
				if (resumed && !isFinishing())
				{
          AlertDialog.Builder builder = new AlertDialog.Builder(Html16289.this);
          builder.setTitle("No Internet connection");
          builder.setMessage("Please check your connection and try again.");
				  builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
					    public final void onClick(DialogInterface dialog, int i)
					    {
              // Retries the page recorded before the placeholder was loaded.
              if (lastLoadedUrl != null)
                view.loadUrl(lastLoadedUrl);
					    }
				  });
				  builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					    public final void onClick(DialogInterface dialog, int i)
					    {
                dialog.dismiss();
					    }
				  });
				  builder.create().show();
				}
			}
		}
	}
    
	/**
	 * Expands the refresh item's action view while a page loads; onPageFinished collapses it.
	 */
	protected final void startRefreshAnimation()
	{
		if (refreshMenuItem != null)
			android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
	}
}
