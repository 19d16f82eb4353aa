/*
 * Shows bundled HTML content in a WebView screen with a toolbar, a bottom banner ad and a refresh
 * menu item. onCreate sets up the WebView and loads one of three things: a page named in the
 * intent, the saved WebView state, or a default URL from resources. PageClient decides for each
 * navigation whether the WebView loads it or an intent hands it to another app. It also tracks
 * currentUrl and the loading flag, which drive the refresh animation, the retry dialog and the
 * Refresh action. ChromeClient answers WebView geolocation prompts, keeping the callback in
 * pendingGeoCallback and pendingGeoOrigin until onRequestPermissionsResult or the rationale dialog
 * resolves it. The lifecycle methods forward pause and resume to the WebView and to cookie
 * syncing.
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

public class Html16280 extends AndromoActivity
{
    /**
     * Static, so one helper is shared by every instance of this screen; here it only decides
     * whether the parent screen can be reached.
     */
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();

    /**
     * Assigned in onCreate and set back to null by PageClient when the renderer process dies,
     * which is why later callers check it for null first.
     */
    WebView webView;
    /**
     * Stays null until onCreateOptionsMenu runs, so code that animates it must check for null.
     */
    MenuItem refreshItem;

    /**
     * The value -1 means no theme has been resolved yet; onCreate resolves it only while it still
     * holds -1.
     */
    int themeId = -1;
    private int lastPosition = -1;
    /**
     * Last URL whose load started, skipping about:blank. Because it survives the blank page shown
     * after an error, Refresh and Retry can reload the page that failed.
     */
    private String currentUrl;
    /**
     * True between onResume and onPause; the connection error dialog is only shown while this is
     * true.
     */
    private boolean resumed;
    /**
     * Set when a page starts and cleared when it finishes. It lets a menu created mid-load start
     * the refresh animation late.
     */
    private boolean loading = false;
    /**
     * When true, sms and smsto links skip their own branch, and any non-local link is opened
     * outside the WebView instead of loading in it.
     */
    private boolean externalSchemeHandling = false;
    /**
     * Gates both the WebView geolocation setting and the prompt handling; while it is false, every
     * geolocation prompt is denied at once.
     */
    private boolean geolocationEnabled = false;
    /**
     * One switch drives built-in zoom, zoom support, overview mode and the wide viewport together.
     */
    private boolean zoomEnabled = true;

    // Pending WebView geolocation request, answered once the location permissions are resolved
    private static final int GEO_PERMISSION_REQUEST_CODE = 1;
    /**
     * Fine and coarse location are requested together, and a result counts as granted only if
     * every returned entry is granted.
     */
    private static final String[] GEO_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * These two are non-null only while a geolocation request is waiting on the user;
     * onRequestPermissionsResult clears both after answering.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }


    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html16280_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    @Override
    public String[] getParentClassNamesArray() { return getResources().getStringArray(R.array.activity_000_classes); }

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}


    @Override
    protected boolean isDetailActivity() { return false; }


    @Override
    protected boolean isParentReachable() {
        // Passes the fixed style key "material" to the shared helper to decide whether Up
        // navigation is offered.
        return activityHelper.isParentReachable(this, "material");
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Loads into the same banner layout that onCreate fills, using the same content ad
        // configuration.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resolve the theme once
        if (themeId == -1) {
            // Resolved once per instance; later onCreate calls on the same object keep the stored
            // id.
            themeId = ThemeResolver.resolveThemeId(this);
        }

        setToolbarTitle(R.string.Html16280_activity_title);

        // Create the cookie manager
        CookieSyncManager.createInstance(this);

        // The chrome client is installed before the geolocation setting and page loads, so the
        // first prompt already reaches ChromeClient.
        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());

        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }

        // PageClient sees each link navigation and decides whether the WebView or another app
        // handles it.
        webView.setWebViewClient(new PageClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Web SQL databases go under the app's private data directory, built from the package
        // name.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.setAcceptFileSchemeCookies(true);

        // The following are needed to ensure the content of http & https pages can be mixed (under API 21+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            // Third-party cookies are allowed for this WebView only; this call exists from API 21,
            // hence the version check.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            // setPluginState first exists at API 8, the level just above ECLAIR_MR1.
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Pinch zoom follows zoomEnabled, but the on-screen zoom buttons are always hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        // Downloads first try ACTION_VIEW with the server's MIME type. If no activity accepts it,
        // they retry through IntentUtils.openUrl with the bare URL, and only if that also fails is
        // a toast shown.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Use intent view to download
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimeType);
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

        // Check for a specific page in the intent
        String page = "";
        Intent intent = getIntent();
        if (intent != null)
        {
            // The extra may be missing, in which case page becomes null; the check below treats
            // null and empty the same.
            page = intent.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");
        }

        // Now load page depending on passed in parameters or saved instance state
        if ((page != null) && (!page.equals("")))
        {
            String path = "file:///android_asset/Html16280" + page;
            webView.loadUrl(path);
        }
        else if (savedInstanceState != null)
        {
            // An explicit page from the intent takes priority over saved state, so a recreated
            // activity launched with a page reloads that page rather than its history.
            webView.restoreState(savedInstanceState);
        }
        else
        {
            // Default start page, used on a fresh launch with no page extra.
            webView.loadUrl(getString(R.string.Html16280_webview_content));
        }

        // Add bottom banner ad
        LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, layout, AdConfig.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // Kept so that page callbacks can expand or collapse this item as a loading indicator.
        refreshItem = menu.findItem(R.id.refresh);

        // Start refresh animation now, if already loading
        if (loading) {
            // Covers a page that began loading in onCreate before the menu existed.
            startRefreshAnimation();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed before super.onDestroy; it may already be null if the
            // renderer died.
            webView.destroy();
        }
        super.onDestroy();
    }

    // Navigate back in the WebView history when the back key is pressed,
    // falling back to the default behaviour if we cannot navigate any further
    // back
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed only while the WebView has history to go back to; otherwise the
        // activity's normal back handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView != null && webView.canGoBack()))
        {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Expanding the refresh item's action view shows loading progress; onPageFinished collapses it
     * again.
     */
    protected final void startRefreshAnimation() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.refresh)
        {
            if (webView != null) {
                // currentUrl is used instead of reload() because after an error the WebView is
                // showing about:blank. Reloading that would do nothing, while currentUrl still
                // holds the failed page.
                if (currentUrl != null) {
                    webView.loadUrl(currentUrl);
                }
                else
                {
                    webView.reload();
                }
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up a public no-argument WebView method by name and calls it. Any lookup, access or
     * invocation exception is swallowed, so a missing method simply does nothing.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                // Reflectively call the named no-argument WebView method
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) { }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused and cookie syncing stops while the activity is in the background;
        // onResume reverses both.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        // Cleared so that connection errors arriving while paused blank the page without showing a
        // dialog.
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the geolocation request with a callback still waiting is handled here; every other
        // result goes to the parent activity.
        if (requestCode == GEO_PERMISSION_REQUEST_CODE
                && pendingGeoCallback != null && pendingGeoOrigin != null) {
            boolean granted = false;
            // An empty result array, as when the request is interrupted, leaves granted false and
            // so denies the origin.
            if (grantResults.length > 0) {
                granted = true;
                for (int r : grantResults) {
                    if (r != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            }
            // The last argument, false, stops the WebView from remembering the decision, so the
            // origin is asked again next time.
            pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
            // Cleared so that a later permission result cannot answer the same WebView callback
            // twice.
            pendingGeoCallback = null;
            pendingGeoOrigin = null;
        } else {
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // The history saved here is what onCreate restores when no page extra is supplied.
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

    /**
     * Routes page navigations, tracks load state for the menu and retry logic, and replaces failed
     * main pages with about:blank plus a retry dialog.
     */
    final class PageClient extends WebViewClient
    {
        /**
         * Last URL this client routed, including ones handed to other apps. A later navigation to
         * about:blank replays it.
         */
        String lastLoadedUrl = "";

        /**
         * Returns true when the WebView must not load the URL itself and false to let it load.
         * Checks run in order, so app URIs and tel links win over everything else. For example,
         * with externalSchemeHandling false, a mailto link reaches the mailto branch, opens
         * ACTION_VIEW and returns true. An https link falls through every branch to the end, is
         * recorded and returns false.
         */
        private boolean routeUrl(WebView view, final Uri uri) {
            String scheme = uri.getScheme();
            String url = uri.toString();

            // App URIs are never loaded in the WebView; a failed open only shows a toast.
            if (UriUtils.isAppUri(uri)) {
                if (!IntentUtils.openAppUri(Html16280.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                }
                lastLoadedUrl = uri.toString();
                return true;
            }
            else if ("tel".equals(scheme))
            {
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call.
                launchIntentAction(Intent.ACTION_DIAL, IntentFactory.prepareUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            }
            else if ((!externalSchemeHandling) && (("sms".equals(scheme)) || ("smsto".equals(scheme))))
            {
              // Reached only while externalSchemeHandling is false; otherwise sms links go to the
              // generic external branch below.
              openExternalApp(IntentFactory.prepareUri(uri, 5432), scheme);
              return true;
            }
            else if ("mailto".equals(scheme))
            {
                // Each special scheme returns true whether or not the launch worked;
                // launchIntentAction shows the matching toast on failure.
                launchIntentAction(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            }
            else if ("geo".equals(scheme))
            {
                launchIntentAction(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            }
            else if ("market".equals(scheme))
            {
                launchIntentAction(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            }
            else if ("vnd.youtube".equals(scheme))
            {
                launchIntentAction(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            }
            else if (externalSchemeHandling)
            {
                // Left null until conversion succeeds, so the catch block can tell how far the
                // work got.
                Uri browserUri = null;
                String browserUrl = null;
                try
                {
                    // Some links are left for the WebView to load
                    if (UriUtils.isLocalUri(uri)) {
                        // Local links stay in the WebView and still update lastLoadedUrl for
                        // about:blank replays.
                        lastLoadedUrl = url;
                        return false;
                    }

                    // Open the link outside the WebView
                    browserUri = IntentFactory.toExternalUri(uri);
                    browserUrl = browserUri.toString();

                    // A missing browser is handled here with its own toast; any other exception
                    // falls to the outer catch.
                    try {
                        IntentUtils.openUrl(view.getContext(), browserUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }

                    lastLoadedUrl = browserUrl;
                    return true;
                }
                catch (Exception err)
                {
                    // Experienced problems opening link, display a toast and return without loading the link
                    if (UriUtils.isLocalUri(uri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                    }
                    else if (browserUri != null)
                    {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(browserUri)), Toast.LENGTH_SHORT).show();
                        lastLoadedUrl = browserUrl;
                        return true;
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                    }
                    lastLoadedUrl = url;
                    return true;
                }
            }
            else if ("file:///android_asset/webkit/".equals(url))
            {
                // This WebKit asset URL loads in the WebView without becoming lastLoadedUrl.
                return false;
            }
            else if (("about:blank".equalsIgnoreCase(url)))
            {
            	// Full URI handling for the known schemes after about:blank
                Uri lastUri = Uri.parse(lastLoadedUrl);

                boolean handleUri = false;
                if (lastUri != null) {
                    String lastScheme = lastUri.getScheme();
                    // This list mirrors the schemes routeUrl sends to other apps, plus the app URI
                    // scheme.
                    if (("andromo".equals(lastScheme)) || ("tel".equals(lastScheme)) || ("mailto".equals(lastScheme)) || ("geo".equals(lastScheme)) || ("market".equals(lastScheme)) || ("vnd.youtube".equals(lastScheme)) || ("sms".equals(lastScheme)) || ("smsto".equals(lastScheme)))
                    {
                        handleUri = true;
                    }
                }

                if (handleUri) {
                    routeUrl(view, lastUri);
                }
                else
                {
                    view.loadUrl(lastLoadedUrl);
                }
                return true;
            }

            // Ordinary URLs load in the WebView and become the replay target.
            lastLoadedUrl = url;
            return false;
        }

        /**
         * Records the URI before launching so that an about:blank replay can repeat it. A resource
         * id of 0 suppresses the failure toast, and routeUrl ignores the returned result.
         */
        private boolean launchIntentAction(String action, Uri uri, int errorMessageResourceId)
        {
            lastLoadedUrl = uri.toString();

            try {
                Intent i = new Intent(action, uri);
                startActivity(i);
                return true;
            } catch (Exception ex) {
                if (errorMessageResourceId != 0) {
                    Toast.makeText(getApplicationContext(), errorMessageResourceId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        /**
         * Any exception from building or starting the intent leads to the same generic toast and a
         * false result.
         */
        private boolean openExternalApp(Uri uri, String scheme)
    	{
    		lastLoadedUrl = uri.toString();

    		try {
    			Intent i = IntentUtils.createIntent(uri, scheme);
    			startActivity(i);
    			return true;
            }
            catch (Exception e)
            {}

            // Failed to launch the app, display a toast
            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            return false;
    	}

        /**
         * Only failures of the main page count. Sub-resource errors, such as a missing image,
         * carry a different URL than currentUrl and are ignored.
         */
        private void showConnectionErrorDialog(final WebView view, final String failingUrl) {
            // Only react to errors of the current page
            if (currentUrl != null && currentUrl.equals(failingUrl)) {
                // The broken page is swapped for a blank one; currentUrl keeps the failed URL
                // because onPageStarted skips about:blank.
                view.loadUrl("about:blank");

                // The dialog is skipped when the activity is paused or finishing, though the page
                // is still blanked.
                if (resumed && !isFinishing()) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html16280.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry",
                            new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    if (currentUrl != null) {
                                        // Retry reloads the failed page kept in currentUrl.
                                        view.loadUrl(currentUrl);
                                    }
                                }
                            });
                    builder.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    android.support.v7.app.AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }

        @Override
        public void onLoadResource(WebView view, String url)
        {
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            // Clearing loading here lets a menu created later skip the animation.
            loading = false;
            if (refreshItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
            }

            // Cookies are flushed to storage after every page finish.
            CookieSyncManager.getInstance().sync();
            if (url.equals("about:blank"))
            {
                // After an error leaves the blank page, the history is emptied. The back key then
                // falls through to the activity instead of stepping back through the WebView.
                view.clearHistory();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            loading = true;
            startRefreshAnimation();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
            // Older error callback; it passes the failing URL to the shared handler.
            showConnectionErrorDialog(view, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Handle this error in the same manner as the above call to onReceivedError
            error.getErrorCode();
            // The request's URL is matched against currentUrl just like the older callback, so
            // only main-page failures react.
            showConnectionErrorDialog(view, request.getUrl().toString());
        }

        @Override
        public boolean onRenderProcessGone(WebView wv, RenderProcessGoneDetail details) {
            // The renderer is gone, so the WebView can no longer be used
            if (webView != null) {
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
            // Both override variants share routeUrl so that every API level routes the same way.
            return routeUrl(view, request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // A null or empty URL is blocked by returning true and never reaches routeUrl.
            if (url == null || url.equals(""))
            {
                lastLoadedUrl = url;
                return true;
            }

            return routeUrl(view, Uri.parse(url));
        }
    }

    /**
     * Handles database quota growth and WebView geolocation permission prompts.
     */
    final class ChromeClient extends WebChromeClient
    {
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater)
        {
            // Each time the quota is exceeded it grows to twice the estimate; an estimate of 5 MB
            // gives a 10 MB quota.
            quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
        }

        /**
         * Denies at once while geolocation is disabled and allows at once when both permissions
         * are already held. Otherwise it stores the callback and asks for permission, first
         * showing a rationale dialog when the system asks for one. The answer arrives later in
         * onRequestPermissionsResult or in the dialog listeners.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Get location permission if the feature is enabled
            if (geolocationEnabled) {
                // If we already have permission grant it immediately
                if (android.support.v4.content.ContextCompat.checkSelfPermission(Html16280.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && android.support.v4.content.ContextCompat.checkSelfPermission(Html16280.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Allowed without being retained, so the WebView asks again on the next
                    // request.
                    callback.invoke(origin, true, false);
                    return;
                }

                // Otherwise store the callback and request permission
                pendingGeoCallback = callback;
                // Stored before any request is made, so the result handler can find the callback.
                pendingGeoOrigin = origin;

                // The rationale flag is true for a permission the user has denied before without
                // choosing not to be asked again.
                boolean shouldShowRationale =
                        ActivityCompat.shouldShowRequestPermissionRationale(Html16280.this,
                                Manifest.permission.ACCESS_FINE_LOCATION)
                        || ActivityCompat.shouldShowRequestPermissionRationale(Html16280.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION);

                if (!shouldShowRationale) {
                    // OS says we don't need to pre-explain,
                    // so just request immediately and let the system prompt.
                    ActivityCompat.requestPermissions(Html16280.this,
                            GEO_PERMISSIONS, GEO_PERMISSION_REQUEST_CODE);
                } else {
                    // Show a friendly pre-explanation before our system prompt
                    String message = getString(R.string.location_permission_request);
                    // OK goes on to the system permission request, while Cancel denies the origin
                    // straight away.
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(Html16280.this,
                                            GEO_PERMISSIONS, GEO_PERMISSION_REQUEST_CODE);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                    break;
                            }
                        }
                    };
                    // Dismissing the dialog without a button, such as with the back key, counts as
                    // a denial.
                    DialogInterface.OnCancelListener cancelListener =
                            new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                        }
                    };
                    new android.support.v7.app.AlertDialog.Builder(Html16280.this)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, listener)
                            .setNegativeButton(android.R.string.cancel, listener)
                            .setOnCancelListener(cancelListener)
                            .create()
                            .show();
                }
            }
            else
            {
                // With the feature disabled the origin is denied, and the decision is not
                // retained.
                callback.invoke(origin, false, false);
            }
        }
    }
}
