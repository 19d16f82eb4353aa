/*
 * Shows a recipe web page in an embedded WebView, with a toolbar title, a refresh menu item and an
 * ad area. onCreate configures the WebView and picks the first page, in this order: an asset page
 * named in the launching intent, then saved state, then a default URL from resources. Two inner
 * clients then drive the screen. WebClient tracks currentUrl, isLoading and lastUrl, sends special
 * link schemes to other apps and shows a retry dialog when the current page fails. ChromeClient
 * answers storage quota and geolocation prompts, parking a geolocation callback until the runtime
 * permission result arrives in onRequestPermissionsResult.
 */
package com.cyritix.healthyrecipes;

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

import com.cyritix.healthyrecipes.AdConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Activity whose content is one WebView; lifecycle callbacks keep the WebView, cookie syncing and
 * the resumed flag in step with the activity.
 */
public class Html16266 extends AndromoActivity {
    /**
     * -1 means no theme has been chosen yet; onCreate resolves it only in that case.
     */
    int themeId = -1;

    /**
     * Reference to the embedded WebView that displays the activity content.
     */
    WebView webView;

    /**
     * Stores the current URL loaded into the WebView. This is used by the refresh function to decide which URL to reload.
     */
    private String currentUrl;
    MenuItem refreshMenuItem;
    
    /**
     * Tracks whether this activity is in a resumed state or not.
     */
    private boolean resumed;
    
    /**
     * Never read or written elsewhere in this class.
     */
    private int pendingRequestCode = -1;
    
    /**
     * Both permissions are requested together under request code 1, and onRequestPermissionsResult
     * grants access only if every entry in the result is granted.
     */
    private static String[] locationPermissions = new String[] {
        android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * When true, URIs that are not handled by one of the dedicated schemes are opened outside the WebView,
     * and SMS links are no longer launched through their own intent.
     */
    private boolean externalUrlHandling = false;
    
    /**
     * Set to true while the WebView is loading a page.
     */
    private boolean isLoading = false;
    
    /**
     * When set to true, the activity enables geolocation for the web view.
     */
    private boolean geolocationEnabled = false;
    
    /**
     * When set to true, the WebView supports zooming, overview mode and a wide viewport.
     */
    private boolean zoomEnabled = true;
    
    /**
     * Holds the current pending geo call back that requires user permission
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    
    /**
     * Holds the current pending geo origin
     */
    private String pendingGeoOrigin = null;
    
    /**
     * Static, so one helper is shared by every instance of this activity; it is only consulted in
     * isParentReachable.
     */
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme set before onCreate runs is kept; only the -1 sentinel triggers resolution.
        if (themeId == -1) themeId = ThemeResolver.resolveThemeId(this);
        setToolbarTitle(R.string.Html16266_activity_title);
        // Setup the WebView
        CookieSyncManager.createInstance(this);
        // The layout from setContentView must contain this id and contentAdLayout, or the later
        // casts and calls fail.
        webView = (WebView) findViewById(R.id.webView1);

        // Setup the initial WebView content
        webView.setWebChromeClient(new ChromeClient());
        // With the field at its initial false, this setting stays off and ChromeClient denies
        // every location prompt.
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new WebClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Web databases are kept under the app's own data directory, built from the package name.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptFileSchemeCookies(true);
        // Mixed-content mode and third-party cookie settings exist only from API 21, so older
        // devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        // Plugin state is set only above API 7.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        
        // Setup zooming
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // On-screen zoom buttons stay hidden even when zooming is on, so only pinch gestures zoom.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        
        // Downloads are never saved by the WebView; the URL is handed to another app, first typed
        // by MIME type, then as a plain URL, then a toast if neither can be opened.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException ex) {
                    try {
                        // Second attempt without the MIME type, for cases where no app accepts
                        // that exact type.
                        IntentUtils.openUrl(webView.getContext(), url);
                    } catch (ActivityNotFoundException e2) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        
        // Determine the requested page (if any)
        String requestedPage = "";
        // Intent extras can be absent, so requestedPage may become null here and is checked before
        // use.
        Intent launchingIntent = getIntent();
        if (launchingIntent != null) {
            requestedPage = launchingIntent.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");
        }
        if (requestedPage != null && !requestedPage.equals("") && isAssetPagePath(requestedPage)) {
          webView.loadUrl("file:///android_asset/Html16266" + requestedPage);
        }
        else if (savedInstanceState != null ) {
            // Restoring saved state is skipped when an explicit page was requested, so a
            // navigation request wins over a rotation restore.
            webView.restoreState(savedInstanceState);
        }
        else {
            webView.loadUrl(getString(R.string.Html16266_webview_content));
        }

        // Load ads
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Ads may not be ready yet; onDelayedAdLoad repeats this same call when they arrive.
        AdLoader.loadAd(this, adLayout, AdConfig.CONTENT);
    }

    /**
     * Returns true if the requested page path does not step out of the asset folder.
     */
    private static boolean isAssetPagePath(String page) {
        // Decoding first means an encoded climb such as "%2E%2E/secret.html" becomes
        // "../secret.html" and is rejected like a plain one.
        String decoded = Uri.decode(page);
        // Splits on both forward and back slashes, so "a\..\b" yields a ".." segment too; trimming
        // also catches " .. " with padding.
        for (String segment : decoded.split("[/\\\\]")) {
            if (segment.trim().equals("..")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called asynchronously if ads weren't loaded by the time onCreate was called
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        
        // Load ads that are now ready.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdConfig.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        // Kept so page callbacks can expand and collapse the item as a loading indicator.
        refreshMenuItem = menu.findItem(R.id.refresh);
        // The menu can be built after a load has already started, so the indicator is started here
        // to match isLoading.
        if (isLoading) {
            startRefreshAnimation();
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch ( item.getItemId() ) {
        case R.id.refresh:
            if (webView != null) {
                // currentUrl is preferred over reload because after a failed load the WebView
                // shows about:blank, and reload would just reload that blank page.
                if (currentUrl != null) {
                    webView.loadUrl(currentUrl);
                }
                else {
                    webView.reload();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks back through the WebView history first.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    /**
     * Calls WebView.onPause() through reflection.
     */
    public void onPause() {
        super.onPause();
        // Pauses the WebView, then stops cookie syncing; clearing resumed stops
        // showConnectionErrorDialog from opening dialogs while the activity is in the background.
        invokeWebViewMethod("onPause");
        // getInstance works only because onCreate called createInstance first.
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 matches the code used in ChromeClient's permission requests; both pending fields
        // must still be set, so a repeated or unrelated result goes to the superclass.
        if (requestCode == 1 && pendingGeoCallback != null && pendingGeoOrigin != null) {
            // Determine if we have permission to access location
            boolean hasPermission = false;
            // An empty result array, which the system reports when the request is interrupted,
            // counts as a denial; otherwise every entry must be granted, so fine granted and
            // coarse denied gives false.
            if (grantResults.length > 0) {
                hasPermission = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        hasPermission = false;
                        break;
                    }
                }
            }
            
            // Answer the pending geolocation request.
            pendingGeoCallback.invoke(pendingGeoOrigin, hasPermission, false);
            // Cleared so the same callback cannot be answered twice.
            pendingGeoCallback = null;
            pendingGeoOrigin = null;
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    
    @Override
    /**
     * Calls WebView.onResume() through reflection.
     */
    public void onResume() {
        super.onResume();
        // Mirrors onPause: resumes the WebView, restarts cookie syncing and marks the activity as
        // visible for the error dialog check.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }
    
    @Override
    /**
     * Saves the WebView state to a Bundle.
     */
    public void onSaveInstanceState(Bundle outState ) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // Pairs with restoreState in onCreate; skipped when the WebView was destroyed after
            // its render process died.
            webView.saveState(outState);
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed before the superclass tears down the activity.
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
    
    /**
     * Handles browser-level prompts from page scripts: storage quota requests and geolocation
     * permission prompts.
     */
    final class ChromeClient extends WebChromeClient {
        
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the size the page estimates, for example an estimate of 5 MB yields a
            // 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // The origin is granted only when geolocation is enabled and the app holds both
            // location permissions; otherwise it is asked for or denied.
            if (geolocationEnabled) {
                // Access is only granted when both location permissions are held.
                if (
                        android.support.v4.content.ContextCompat.checkSelfPermission(Html16266.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                        android.support.v4.content.ContextCompat.checkSelfPermission(Html16266.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Stored because the permission answer arrives later in
                    // onRequestPermissionsResult, which answers this callback.
                    pendingGeoCallback = callback;
                    pendingGeoOrigin = origin;
                    // Request the permissions right away, unless a rationale should be shown first.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(Html16266.this, android.Manifest.permission.ACCESS_FINE_LOCATION) &&
                            !ActivityCompat.shouldShowRequestPermissionRationale(Html16266.this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        // No rationale needed for either permission, so the system prompt is shown
                        // straight away.
                        ActivityCompat.requestPermissions(Html16266.this, locationPermissions, 1);
                    } else {
                        // A rationale is due for at least one permission, so the user sees an
                        // explanation first and the system request is made only after OK.
                        String text = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(Html16266.this, locationPermissions, 1);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    // Cancel denies the origin without asking the system for
                                    // permissions.
                                    pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                    break;
                                }
                            }
                        };
                        
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Dismissing the dialog, for example with the back key, is treated
                                // like Cancel.
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        };
                        
                        android.support.v7.app.AlertDialog.Builder ab = new android.support.v7.app.AlertDialog.Builder(Html16266.this);
                        ab.setMessage(text)
                        .setPositiveButton(android.R.string.ok, dialogListener)
                        .setNegativeButton(android.R.string.cancel, dialogListener)
                        .setOnCancelListener(cancelListener)
                        .create().show();
                    }
                } else {
                    // Both permissions are already granted, so allow the origin.
                    callback.invoke(origin, true, false);
                }
            } else {
                // Each call passes false as the retain flag, so the WebView does not remember the
                // decision and asks again on the next prompt.
                callback.invoke(origin, false, false);
            }
        }
    }
    
    /**
     * Watches navigation for the WebView: updates loading state and currentUrl, decides which URLs
     * leave the WebView, and turns a failed main-page load into a blank page plus a retry dialog.
     */
    final class WebClient extends WebViewClient {
        /**
         * Tracks the last loaded URL. This is used in certain situations when we cancel loading of a URL and need to restore
         * a prior URL.
         */
        String lastUrl = "";
        
        @Override
        public void onLoadResource(WebView view, String url) {
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            // Collapsing the refresh item ends the loading indicator started in onPageStarted or
            // onCreateOptionsMenu.
            isLoading = false;
            if (refreshMenuItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
            }
            // Pushes cookies set by the page to storage after each page finishes.
            CookieSyncManager.getInstance().sync();
            
            // The error path loads about:blank; clearing history here leaves canGoBack false, so
            // the back key leaves the activity instead of stepping into old pages.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is never stored, so after an error currentUrl still holds the failed
            // page for Retry and refresh.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            isLoading = true;
            startRefreshAnimation();
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Older callback, raised for page load failures.
            showConnectionErrorDialog(view, failingUrl);
        }
        
        @Override
        /**
         * Handles WebView errors on API 24 onwards.
         */
        @TargetApi(Build.VERSION_CODES.N)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            int errorCode = error.getErrorCode();
            String failingUrl = request.getUrl().toString();
            // The newer callback can report failures of any resource; showConnectionErrorDialog
            // only reacts when the URL equals currentUrl.
            showConnectionErrorDialog(view, failingUrl);
        }
        
        @Override
        /**
         * Destroys the WebView when its render process is gone.
         */
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Returning true tells the system the app has handled the crash, so the process keeps
            // running; afterwards webView is null and the null checks in the lifecycle, menu and
            // back-key methods skip it.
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
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlText) {
            // Empty or null URLs are cancelled; anything else is routed through handleUrlOverride.
            if (urlText != null && !urlText.equals("")) {
                return handleUrlOverride(view, Uri.parse(urlText));
            }
            else {
                lastUrl = urlText;
                return true;
            }
        }
        
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        /**
         * Handles `shouldOverrideUrlLoading` on API 24 onwards.
         */
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Same routing as the older callback, but an empty URL is not special-cased here.
            return handleUrlOverride(view, request.getUrl());
        }
        
        /**
         * Handles a URL by either allowing the WebView to load it directly, loading an external intent or redirecting
         * to the lastUrl if about:blank is encountered.
         */
        private boolean handleUrlOverride(WebView view, Uri uri) {
            // Returning true stops the WebView from loading the URI; false lets it load. Branch
            // order matters: app URIs and dedicated schemes are checked before
            // externalUrlHandling, so those schemes never reach the generic external branch.
            String scheme = uri.getScheme();
            String urlText = uri.toString();
            
            // App URIs are opened by IntentUtils and never loaded in the WebView, whether the
            // launch succeeds or not.
            if (UriUtils.isAppUri(uri)) {
                boolean launchSucceeded = IntentUtils.openAppUri(Html16266.this, uri);
                if (!launchSucceeded) {
                    // Tell the user the URI could not be opened.
                    String urlDisplay = UriUtils.getDisplayUrl(uri);
                    Toast.makeText(Html16266.this.getApplicationContext(), getString(R.string.failed_to_open_url, urlDisplay), Toast.LENGTH_SHORT).show();
                }
                // Recorded so a later about:blank navigation can replay this URI.
                lastUrl = uri.toString();
                return true;
            }
            
            if ("tel".equals(scheme)) {
                // tel links are converted and opened with ACTION_DIAL, which shows the number in
                // the dialer rather than placing the call.
                Uri actualUri = UriUtils.toDialUri(uri);
                launchIntentWithFallback(Intent.ACTION_DIAL, IntentFactory.prepareUri(actualUri, 5432), R.string.dialer_not_available);
                return true;
            }
            else if (!externalUrlHandling && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                // With externalUrlHandling on, sms and smsto links skip this branch and reach the
                // generic external branch below.
                startExternalIntent(IntentFactory.prepareUri(uri, 5432), scheme);
                return true;
            }
            else if ("mailto".equals(scheme)) {
                // Callers here ignore whether the launch worked; the link is reported as handled
                // either way, so the WebView never tries to load these schemes itself.
                launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            }
            else if ("geo".equals(scheme)) {
                launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            }
            else if ("market".equals(scheme)) {
                launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            }
            else if ("vnd.youtube".equals(scheme)) {
                launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            }
            else if (externalUrlHandling) {
                // Other URLs are opened outside the WebView.
                String newUrlText = null;
                // Declared outside the try so the catch block can tell whether conversion had
                // already succeeded.
                Uri newUri = null;
                try {
                    // Local URIs stay in the WebView even when external handling is on.
                    if (UriUtils.isLocalUri(uri)) {
                        // Let the WebView load it.
                        lastUrl = urlText;
                        return false;
                    }
                    // Any exception from conversion or opening lands in the catch below; a missing
                    // app is caught separately just below and only shows a toast.
                    newUri = IntentFactory.toExternalUri(uri);
                    newUrlText = newUri.toString();
                    try {
                        IntentUtils.openUrl(view.getContext(), newUrlText);
                    }
                    catch (ActivityNotFoundException e) {
                        Toast.makeText(Html16266.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = newUrlText;
                    return true;
                }
                catch (Exception e) {
                    // Failed to open the URL; tell the user which one.
                    
                    String urlDisplay;
                    // Failure on a local URI: the display text is formatted, then shown by the
                    // shared toast below.
                    if (UriUtils.isLocalUri(uri)) {
                        urlDisplay = UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri));
                    }
                    else if (newUri != null) {
                        // Scenario: uri was cleaned but failed to load
                        urlDisplay = UriUtils.getDisplayUrl(newUri);
                        Toast.makeText(Html16266.this.getApplicationContext(), getString(R.string.failed_to_open_url, urlDisplay), Toast.LENGTH_SHORT).show();
                        lastUrl = newUrlText;
                        return true;
                    }
                    else {
                        // Scenario: uri was not cleaned
                        urlDisplay = UriUtils.getDisplayUrl(uri);
                    }
                    Toast.makeText(Html16266.this.getApplicationContext(), getString(R.string.failed_to_open_url, urlDisplay), Toast.LENGTH_SHORT).show();
                    lastUrl = urlText;
                    return true;
                }
            }
            else if ("file:///android_asset/webkit/".equals(urlText)) {
                // Let the WebView load this URL itself.
                return false;
            }
            else if ("about:blank".equalsIgnoreCase(urlText)) {
                // Go back to the last URL. If its scheme is one that is handled outside the WebView, handle it again.
                boolean isExternalScheme = false;
                // lastUrl starts as an empty string, so a blank page before any navigation reloads
                // that empty value.
                Uri prevUri = Uri.parse(lastUrl);
                if (prevUri != null) {
                    String prevUriScheme = prevUri.getScheme();
                    // This list mirrors the schemes handled above, so a blank page that follows an
                    // external launch replays the launch instead of loading a URL the WebView
                    // cannot show.
                    if ("andromo".equals(prevUriScheme)
                            || "tel".equals(prevUriScheme)
                            || "mailto".equals(prevUriScheme)
                            || "geo".equals(prevUriScheme)
                            || "market".equals(prevUriScheme)
                            || "vnd.youtube".equals(prevUriScheme)
                            || "sms".equals(prevUriScheme)
                            || "smsto".equals(prevUriScheme)
                        ) {
                        isExternalScheme = true;
                    }
                }
                
                if (isExternalScheme) {
                    // Handle the previous URL again.
                    handleUrlOverride(view, prevUri);
                }
                else {
                    // Load whatever is last loaded into the WebView.
                    view.loadUrl(lastUrl);
                }
                // The blank page itself is never loaded through this path.
                return true;
            }
            else {
                // Ordinary URLs load in the WebView and become the new lastUrl.
                lastUrl = urlText;
                return false;
            }
        }
        
        /**
         * lastUrl is set before the attempt, so a later about:blank replays the link even if this
         * launch failed; the boolean result is not used by the caller.
         */
        private boolean startExternalIntent(Uri uri, String scheme) {
            lastUrl = uri.toString();
            try {
                Intent intent = IntentUtils.createIntent(uri, scheme);
                startActivity(intent);
            } catch(Exception e) {
                Toast.makeText(Html16266.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                
                return false;
            }
            
            return true;
        }
        
        /**
         * Tries to launch an intent based on the provided URI. If no app is found to handle the URI, then an error is displayed.
         */
        private boolean launchIntentWithFallback(String action, Uri uri, int noAppFoundMessage) {
            // Set before launching for the same replay reason as in startExternalIntent.
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
            }
            catch (Exception ex) {
                // Passing 0 as the message suppresses the toast; every caller here passes a real
                // string id.
                if (noAppFoundMessage != 0) {
                    Toast.makeText(Html16266.this.getApplicationContext(), noAppFoundMessage, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
            return true;
        }
        
        /**
         * Shows a connection error dialog when required.
         */
        private void showConnectionErrorDialog(final WebView view,  String failingUrl) {
            // Only a failure of the page in currentUrl counts; failures of images or scripts with
            // other URLs are ignored. Retry reuses currentUrl, which onPageStarted keeps off
            // about:blank.
            if (currentUrl != null && currentUrl.equals(failingUrl)) {
                // Clear webview content
                view.loadUrl("about:blank");
                
                // The page is blanked even when no dialog is shown, so an error never leaves a
                // half-loaded page visible.
                if (!resumed || isFinishing()) {
                    // Ignore request if activity is no longer appearing.
                    return;
                }
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html16266.this);
                builder.setTitle("No Internet connection");
                builder.setMessage("Please check your connection and try again.");
                builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // currentUrl is checked again at click time because the dialog can outlive
                        // later navigation.
                        if (currentUrl != null) {
                            view.loadUrl(currentUrl);
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    }
    
    
    /**
     * Invokes a method belonging to the WebView class via reflection.
     *
     * Only parameterless calls are supported by this method.
     *
     * @param methodName
     * The name of the method to invoke.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                // getMethod finds only public methods, including inherited ones; a missing name or
                // failure inside the call is swallowed, making the call a silent no-op.
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            }
            catch (NoSuchMethodException e) {
            }
            catch (IllegalAccessException e) {
            }
            catch (InvocationTargetException e) {
            }
        }
    }
    
    /**
     * Starts the refresh menu animation.
     */
    protected final void startRefreshAnimation() {
        // Does nothing until onCreateOptionsMenu has stored the item, which is why that method
        // re-checks isLoading.
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
        }
    }
    
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html16266_activity_title);
    }
    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }
    @Override
    protected void setContentView() {
        // Supplies the layout that onCreate searches for webView1 and contentAdLayout.
        setContentView(R.layout.webview_main);
    }
    @Override
    protected boolean isDetailActivity() {
        return false;
    }
    
    @Override
    /**
     * Returns the class names of the parent activity.
     */
    public String[] getParentClassNamesArray() {
        // Parent class names come from a string array resource instead of being hard-coded.
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper, passing this activity and a fixed style key.
        return activityHelper.isParentReachable(this, "material");
    }
    
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
