/*
 * Hosts a WebView screen that shows bundled HTML assets or a page named by a string resource, and
 * routes each link by its scheme: dial, SMS, mail, map, market and video links go to other apps
 * through intents, app URIs go to IntentUtils, and other URLs stay in the WebView unless external
 * handling is switched on. onCreate configures the WebView and installs HtmlChromeClient and
 * HtmlWebViewClient. These inner clients share the activity's fields (currentUrl, loading,
 * refreshMenuItem, resumed, the pending location callback and origin) to drive the refresh item,
 * the connection-error dialog and location prompts. Location prompts wait in the pending fields
 * until a dialog button or onRequestPermissionsResult answers them with request code 1. Lifecycle
 * callbacks forward pause and resume to the WebView and the cookie sync, save and restore its
 * history, and destroy it.
 */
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

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html16306 extends AndromoActivity {

    /**
     * Last URL a page started loading, excluding about:blank; null until the first page starts.
     * Refresh, showConnectionError's match on the failing URL and its Retry button all read it.
     */
    private String currentUrl;
    /**
     * Set in onCreateOptionsMenu, so it is null until the menu exists; every use checks for null
     * first.
     */
    MenuItem refreshMenuItem;
    /**
     * True between onResume and onPause; showConnectionError reads it to decide whether the error
     * dialog may be shown.
     */
    private boolean resumed;
    /**
     * -1 means not yet resolved; onCreate resolves it only while it still holds -1.
     */
    int themeId = -1;
    /**
     * Both location permissions are requested together with request code 1, which
     * onRequestPermissionsResult matches.
     */
    private static final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Assigned in onCreate and set back to null by onRenderProcessGone, which is why later uses
     * check it for null.
     */
    WebView webView;

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html16306_activity_title);
    }

    @Override
    protected boolean isParentReachable() {
        return sharedHelper.isParentReachable(this, "material");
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
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    /**
     * Static, so it is shared by every instance of this screen.
     */
    private static AndromoActivity.ActivityHelper sharedHelper = new AndromoActivity.ActivityHelper();

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray( R.array.activity_000_classes );
    }

    private int lastIndex = -1;

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    /**
     * When true, SMS links skip their own branch in handleUrl and fall into the generic external
     * branch, and non-local URLs are opened in another app instead of the WebView.
     */
    private boolean handleSchemesExternally = false;

    /**
     * True from onPageStarted until onPageFinished; onCreateOptionsMenu reads it so a menu built
     * mid-load still shows the refresh item expanded.
     */
    private boolean loading = false;
    /**
     * While false, onCreate leaves geolocation off and HtmlChromeClient denies each location
     * prompt at once.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives the built-in zoom, zoom support, overview mode and wide viewport settings in
     * onCreate.
     */
    private boolean zoomEnabled = true;
    /**
     * Holds the WebView's location callback while permissions are requested;
     * onRequestPermissionsResult answers it and then clears it and the origin.
     */
    private GeolocationPermissions.Callback pendingLocationCallback = null;
    private String pendingLocationOrigin = null;

    /**
     * Looks up a public no-argument WebView method by name through reflection and calls it. It
     * does nothing if the WebView is null, or if the method is missing, inaccessible or throws.
     * onResume and onPause use it to forward their calls.
     */
    private void invokeWebViewMethod( String methodName ) {

        if ( webView != null ) {

            Method webViewMethod;

            try {

                webViewMethod = WebView.class.getMethod( methodName );

                webViewMethod.invoke( webView );

            } catch ( NoSuchMethodException e ) {

                // do nothing

            } catch ( IllegalAccessException e ) {

                // do nothing

            } catch ( InvocationTargetException e ) {

                // do nothing

            }

        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Resolves the theme only when it is still unresolved.
        if (themeId == -1) {
            themeId = ThemeResolver.resolveThemeId(this);
        }

        setToolbarTitle(R.string.Html16306_activity_title);

        // The sync manager must be created here, before onPageFinished, onResume and onPause call
        // CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(this);

        webView = (WebView) findViewById(R.id.webView1);

        // The chrome client answers database quota requests and geolocation prompts.
        webView.setWebChromeClient(new HtmlChromeClient());

        if (geolocationEnabled) {

            webView.getSettings().setGeolocationEnabled(true);

        }

        webView.setWebViewClient(new HtmlWebViewClient());

        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setLightTouchEnabled(true);

        webView.getSettings().setDatabaseEnabled(true);
        // The database path is built under the app's private data directory from its package name.
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        CookieManager.getInstance().setAcceptCookie(true);

        CookieManager.getInstance().setAcceptFileSchemeCookies(true);

        // Mixed-content mode and third-party cookie acceptance are per-WebView APIs that exist
        // only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        }

        // The plugin state is set only above ECLAIR_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // Pinch zoom follows zoomEnabled, while the on-screen zoom buttons stay hidden either way.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // A download is handed to any app that can view the URL with its MIME type. If no such app
        // exists, IntentUtils.openUrl is tried with the bare URL, and if that fails too a toast is
        // shown.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);

                try {

                    startActivity(i);

                } catch (ActivityNotFoundException ex) {

                    try {
                        IntentUtils.openUrl(webView.getContext(), url);
                    } catch (ActivityNotFoundException e2) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });

        // Load order: a non-empty NAVIGATION_PAGE extra wins, then restored history, then the
        // default URL from resources.
        String navigationPage = "";

        Intent intent = getIntent();

        if (intent != null) {

            navigationPage = intent.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");

        }

        if ( (navigationPage != null) && (!navigationPage.equals("")) ) {

            String navigationPageUrl = "";
            navigationPageUrl = "file:///android_asset/Html16306";
            navigationPageUrl += navigationPage;

            webView.loadUrl(navigationPageUrl);

        } else {

            if (savedInstanceState != null) {

                // History is restored only when no navigation page was requested, so an explicit
                // page is never overridden by saved state.
                webView.restoreState(savedInstanceState);

            } else {

                webView.loadUrl(this.getString(R.string.Html16306_webview_content));
            }
        }

        // The ad goes into the content ad layout; onDelayedAdLoad loads into the same layout
        // again.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);

        AdLoader.loadAd(this, adLayout, AdConfig.CONTENT);

    }

    /**
     * Saves the WebView's back/forward history so onCreate can restore it. The step is skipped
     * when a renderer crash has already nulled the WebView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if ((webView != null)) {

            webView.saveState(outState);

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);

        refreshMenuItem = menu.findItem(R.id.refresh);

        // If a page started before the menu existed, onPageStarted's invalidateMenu found no item,
        // so the loading state is applied here instead.
        if (loading) {

            invalidateMenu();

        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Expands the refresh item's action view to signal loading; onPageFinished collapses it. It
     * does nothing before the menu is created.
     */
    protected final void invalidateMenu() {

        if (refreshMenuItem != null) {

            MenuItemCompat.expandActionView(refreshMenuItem);

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.refresh:

                if (webView != null) {

                    // Reloads currentUrl instead of calling reload(), because after an error the
                    // WebView shows about:blank while currentUrl still holds the failed page.
                    // reload() is only the fallback when no page has started yet.
                    if (currentUrl != null) {

                        webView.loadUrl(currentUrl);

                    } else {

                        webView.reload();

                    }

                }

                break;

            default:

                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Answers the WebView's storage quota and geolocation requests.
     */
    final class HtmlChromeClient extends WebChromeClient {

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                            long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the page's estimate, e.g. an estimatedSize of 5 MB gives a quota of 10
            // MB.
            long newQuota = estimatedSize * 2;
            quotaUpdater.updateQuota(newQuota);
        }

        /**
         * With geolocation off, the origin is denied. With both permissions already granted, it is
         * allowed without being remembered (third argument false). Otherwise the callback is
         * parked and permissions are requested, behind a rationale dialog when the system asks for
         * one.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {

            if (geolocationEnabled) {

                if ((android.support.v4.content.ContextCompat.checkSelfPermission(Html16306.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        && (android.support.v4.content.ContextCompat.checkSelfPermission(Html16306.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

                    callback.invoke(origin, true, false);

                } else {

                    // A newer prompt overwrites any callback and origin still waiting here.
                    pendingLocationCallback = callback;
                    pendingLocationOrigin = origin;

                    // When a rationale is due, OK goes on to the permission request, while Cancel
                    // or dismissing the dialog denies the origin.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html16306.this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            || ActivityCompat.shouldShowRequestPermissionRationale(Html16306.this,
                            Manifest.permission.ACCESS_COARSE_LOCATION)) {

                        String message = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                switch (which) {

                                    case DialogInterface.BUTTON_POSITIVE:

                                        ActivityCompat.requestPermissions(Html16306.this, locationPermissions,
                                                1);

                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:

                                        pendingLocationCallback.invoke(pendingLocationOrigin, false, false);

                                        break;

                                    default:
                                        // Do nothing.
                                }

                            }

                        };

                        // Backing out of the dialog denies the origin as well, so the page still
                        // receives an answer.
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {

                                pendingLocationCallback.invoke(pendingLocationOrigin, false, false);

                            }

                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                Html16306.this);

                        builder.setMessage(message).setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .setOnCancelListener(cancelListener).create().show();

                    } else {

                        ActivityCompat.requestPermissions(Html16306.this, locationPermissions, 1);

                    }

                }

            } else {

                callback.invoke(origin, false, false);

            }

        }

    }

    /**
     * Handles only request code 1 while a location callback is pending. It grants only if the
     * results are non-empty and every entry is granted: [GRANTED, DENIED] gives false, and an
     * empty array from an interrupted request also gives false. The pending fields are then
     * cleared so a later result cannot invoke the same callback twice.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        boolean granted;

        if ((requestCode == 1) && (pendingLocationCallback != null) && (pendingLocationOrigin != null)) {

            if (grantResults.length > 0) {

                granted = true;

                for (int grantResult : grantResults) {

                    if (grantResult != PackageManager.PERMISSION_GRANTED) {

                        granted = false;
                        break;

                    }

                }

            } else {

                granted = false;

            }

            pendingLocationCallback.invoke(pendingLocationOrigin, granted, false);

            pendingLocationCallback = null;
            pendingLocationOrigin = null;

        } else {

            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }

    }

    /**
     * Tracks the loading state and current URL, replaces failed pages with a blank page and a
     * dialog, survives renderer crashes and routes every navigation through handleUrl.
     */
    final class HtmlWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // about:blank is excluded so the error placeholder never replaces the URL that refresh
            // and Retry go back to.
            if (!url.equals("about:blank")) {

                currentUrl = url;

            }

            loading = true;

            invalidateMenu();

        }

        @Override
        public void onPageFinished(WebView view, String url) {

            loading = false;

            if (refreshMenuItem != null) {

                MenuItemCompat.collapseActionView(refreshMenuItem);

            }

            // Flushes cookies to storage after each page finishes.
            CookieSyncManager.getInstance().sync();

            // Once the blank placeholder has loaded, the back/forward list is cleared, so
            // canGoBack in onKeyDown is false and the back key leaves the screen.
            if (url.equals("about:blank")) {

                view.clearHistory();

            }

        }

        /**
         * Reacts only when the failing URL equals currentUrl, so errors from images, scripts or
         * other subresources with different URLs are ignored. The failed page is swapped for
         * about:blank, and the dialog is shown only while the activity is resumed and not
         * finishing. Retry reloads currentUrl, which still names the failed page because
         * about:blank never overwrites it.
         */
        private void showConnectionError(final WebView view, final String failedUrl) {

            if ((currentUrl != null) && (currentUrl.equals(failedUrl))) {

                view.loadUrl("about:blank");

                if (resumed && (!isFinishing())) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(Html16306.this);

                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");

                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            if (currentUrl != null) {

                                view.loadUrl(currentUrl);

                            }

                        }

                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                            dialog.dismiss();

                        }
                    });

                    builder.create().show();

                }

            }

        }

        /**
         * Both error callbacks funnel into showConnectionError with the failing URL.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            showConnectionError(view, failingUrl);

        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            error.getErrorCode();

            showConnectionError(view, request.getUrl().toString());

        }

        /**
         * Destroys and nulls the WebView after its renderer has died. Returning true tells the
         * framework the crash was handled so the app process is kept. Later null checks then skip
         * the WebView.
         */
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {

            if (webView != null) {

                webView.destroy();
                webView = null;

            }

            return true;

        }

        @Override
        public void onLoadResource(WebView view, String url) {

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            return super.shouldInterceptRequest(view, url);

        }

        /**
         * Records the target before trying, so the about:blank replay in handleUrl can find it.
         * Any exception during the launch produces a toast only when errorMessageId is non-zero.
         * It returns whether the activity was started.
         */
        private boolean launchIntent(String intentAction, Uri intentUri, int errorMessageId) {

            boolean launched = false;

            lastRequestedUrl = intentUri.toString();

            try {

                Intent viewIntent = new Intent(intentAction, intentUri);

                startActivity(viewIntent);

                launched = true;

            } catch (Exception e) {

                if (errorMessageId != 0) {

                    Toast.makeText(getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();

                }

            }

            return launched;

        }

        /**
         * Like launchIntent, but IntentUtils builds the intent from the URI and scheme, and any
         * failure shows the generic no-app toast.
         */
        private boolean launchExternalIntent(Uri externalUri, String scheme) {

            boolean launched = false;

            lastRequestedUrl = externalUri.toString();

            try {

                Intent externalIntent = IntentUtils.createIntent(externalUri, scheme);

                startActivity(externalIntent);

                launched = true;

            } catch (Exception e) {

                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();

            }

            return launched;

        }

        /**
         * Last URL routed by handleUrl or handed to another app; it starts empty. When the WebView
         * is asked to load about:blank, handleUrl replays or reloads this value instead.
         */
        String lastRequestedUrl = "";

        /**
         * Returns true when the URL was dealt with here and the WebView must not load it, and
         * false to let the WebView load it. Checks run in this order: app URIs, tel, sms/smsto,
         * mailto, geo, market, vnd.youtube, then either the external branch or the in-WebView
         * branch. For example, an https link with external handling off is recorded and returns
         * false, while a mailto link starts a view intent and returns true.
         */
        @SuppressWarnings("static-access")
        private boolean handleUrl(WebView view, Uri url) {

            boolean handled = false;
            String scheme = url.getScheme();

            String urlString = url.toString();

            if (UriUtils.isAppUri(url)) {

                // App URIs are always reported as handled, even when opening them fails and only a
                // toast appears.
                if (!IntentUtils.openAppUri(Html16306.this, url)) {

                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.failed_to_open_url,
                                    UriUtils.getDisplayUrl(url)), Toast.LENGTH_SHORT)
                            .show();

                }

                lastRequestedUrl = url.toString();

                handled = true;

            } else {

                if ("tel".equals(scheme)) {

                    // The tel URI is turned into a dial URI and prepared before the dialer is
                    // launched with ACTION_DIAL.
                    launchIntent(Intent.ACTION_DIAL, IntentFactory.prepareUri(UriUtils.toDialUri(url), 5432),
                            R.string.dialer_not_available);

                    handled = true;

                } else {
                    if (!handleSchemesExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {

                        launchExternalIntent(IntentFactory
                                        .prepareUri(url, 5432),
                                scheme);

                        handled = true;

                    } else {
                        if ("mailto".equals(scheme)) {

                            launchIntent(Intent.ACTION_VIEW, IntentFactory
                                            .prepareUri(url, 5418),
                                    R.string.no_email_clients_configured);

                            handled = true;

                        } else {
                            if ("geo".equals(scheme)) {

                                launchIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(url, 5418),
                                        R.string.no_app_found_to_open_map_location);

                                handled = true;

                            } else {
                                if ("market".equals(scheme)) {

                                    launchIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(url, 5432),
                                            R.string.no_app_found_to_open_market_link);

                                    handled = true;

                                } else {
                                    if ("vnd.youtube".equals(scheme)) {

                                        launchIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(url, 5383),
                                                R.string.no_app_found_to_open_url);

                                        handled = true;

                                    } else {
                                        // Local URIs are left to the WebView. Other URIs are
                                        // converted by toExternalUri and opened in another app,
                                        // where a missing app only shows a toast. If conversion or
                                        // opening throws anything else, the toast names the
                                        // original URL for local URIs, the converted URL when
                                        // conversion succeeded, and otherwise the original. Every
                                        // error path returns true.
                                        if (handleSchemesExternally) {

                                            Exception error = null;

                                            Uri externalUrl = null;

                                            try {

                                                if (UriUtils.isLocalUri(url)) {

                                                    handled = false;

                                                    lastRequestedUrl = urlString;

                                                } else {

                                                    externalUrl = IntentFactory
                                                            .toExternalUri(url);

                                                    urlString = externalUrl
                                                            .toString();

                                                    try {

                                                        IntentUtils
                                                                .openUrl(
                                                                        view.getContext(),
                                                                        urlString);

                                                    } catch (ActivityNotFoundException e) {

                                                        Toast
                                                                .makeText(
                                                                        getApplicationContext(),
                                                                        R.string.no_app_found_to_open_url,
                                                                        Toast.LENGTH_SHORT)
                                                                .show();

                                                    }

                                                    handled = true;

                                                    lastRequestedUrl = urlString;

                                                }

                                            } catch (Exception e) {

                                                error = e;

                                            }

                                            if (error != null) {

                                                if (UriUtils.isLocalUri(url)) {

                                                    Toast
                                                            .makeText(
                                                                    getApplicationContext(),
                                                                    getString(
                                                                            R.string.failed_to_open_url,
                                                                            UriUtils.formatForDisplay(UriUtils.getDisplayUrl(url))),
                                                                    Toast.LENGTH_SHORT)
                                                            .show();

                                                    handled = true;

                                                    lastRequestedUrl = urlString;

                                                } else {

                                                    if (externalUrl != null) {

                                                        Toast
                                                                .makeText(
                                                                        getApplicationContext(),
                                                                        getString(
                                                                                R.string.failed_to_open_url,
                                                                                UriUtils.getDisplayUrl(externalUrl)),
                                                                        Toast.LENGTH_SHORT)
                                                                .show();

                                                        handled = true;

                                                        lastRequestedUrl = urlString;

                                                    } else {

                                                        Toast
                                                                .makeText(
                                                                        getApplicationContext(),
                                                                        getString(
                                                                                R.string.failed_to_open_url,
                                                                                UriUtils.getDisplayUrl(url)),
                                                                        Toast.LENGTH_SHORT)
                                                                .show();

                                                        handled = true;

                                                        lastRequestedUrl = urlString;

                                                    }

                                                }

                                            }

                                        } else {
                                            // The asset webkit base URL is always left to the
                                            // WebView.
                                            if ("file:///android_asset/webkit/".equals(urlString)) {

                                                handled = false;

                                            } else {
                                                // A navigation to about:blank is never loaded. If
                                                // the last requested URL used one of the
                                                // app-launching schemes, handleUrl runs again to
                                                // relaunch that app (a previous mailto link reopens
                                                // the mail app); otherwise that URL is loaded in the
                                                // WebView.
                                                if ("about:blank".equalsIgnoreCase(urlString)) {

                                                    // Replay the last link that was handed to another app, or reload it
                                                    boolean lastUrlProcessed = false;

                                                    Uri lastUri = Uri.parse(lastRequestedUrl);

                                                    if (lastUri != null) {

                                                        String lastScheme = lastUri.getScheme();

                                                        if ("andromo".equals(lastScheme) || "tel".equals(lastScheme) ||
                                                                "mailto".equals(lastScheme) || "geo".equals(lastScheme) ||
                                                                "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) ||
                                                                "sms".equals(lastScheme) || "smsto".equals(lastScheme)) {

                                                            lastUrlProcessed = true;

                                                        }

                                                    }

                                                    if (lastUrlProcessed) {

                                                        handleUrl(view, lastUri);

                                                    } else {

                                                        view
                                                                .loadUrl(lastRequestedUrl);

                                                    }

                                                    handled = true;

                                                } else {

                                                    // Any other URL is recorded and then loaded by the
                                                    // WebView itself.
                                                    lastRequestedUrl = urlString;

                                                }

                                            }

                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            }

            return handled;

        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // The request-based overload passes its URI straight to handleUrl.
            return handleUrl(view, request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean handled;

            // A null or empty URL is recorded and reported as handled, so nothing is loaded for
            // it.
            if ((url != null) && (!url.equals(""))) {

                handled = handleUrl(view, Uri.parse(url));

            } else {

                lastRequestedUrl = url;

                handled = true;

            }

            return handled;
        }

    }

    /**
     * Forwards resume to the WebView, restarts cookie syncing and marks the screen as resumed so
     * connection-error dialogs may appear.
     */
    @Override
    public void onResume() {

        super.onResume();

        invokeWebViewMethod("onResume");

        CookieSyncManager.getInstance().startSync();

        resumed = true;

    }

    /**
     * Mirrors onResume: it pauses the WebView and cookie syncing, and blocks error dialogs until
     * the next resume.
     */
    @Override
    public void onPause() {

        super.onPause();

        invokeWebViewMethod("onPause");

        CookieSyncManager.getInstance().stopSync();

        resumed = false;

    }

    /**
     * Reloads the content ad into the same layout that onCreate used.
     */
    @Override
    public void onDelayedAdLoad() {

        super.onDelayedAdLoad();

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);

        AdLoader.loadAd(this, adLayout, AdConfig.CONTENT);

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
     * The WebView is destroyed before super.onDestroy. The step is skipped when a renderer crash
     * already destroyed and nulled it.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }

        super.onDestroy();

    }

    /**
     * The back key first steps back through the WebView's history. Only when there is no history,
     * or no WebView, does the default handling run and leave the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView != null && webView.canGoBack())) {

            webView.goBack();

            return true;

        }

        return super.onKeyDown(keyCode, event);

    }

}
