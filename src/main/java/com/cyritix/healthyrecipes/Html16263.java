/*
 * Shows bundled or remote HTML pages in a WebView inside a toolbar activity, sending links with
 * special schemes to other apps and keeping ordinary pages in the view. onCreate configures the
 * WebView, attaches PageViewClient for navigation and load errors and ChromeViewClient for storage
 * quota and location prompts, then picks a start page from an intent extra, saved state or a
 * string resource. PageViewClient stores the URL of each page that starts loading in reloadUrl,
 * which the refresh menu item and the retry dialog both reuse. It also sets pageLoading, so a menu
 * built during a load can show the loading state at once. A location request that needs a runtime
 * permission keeps its callback and origin in fields until onRequestPermissionsResult answers it.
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
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyritix.healthyrecipes.AdConfig;

import java.lang.reflect.InvocationTargetException;

public class Html16263 extends AndromoActivity {

    WebView webView;
    /**
     * Index 0 and index 1 are checked one at a time in ChromeViewClient, while the whole array
     * goes to requestPermissions with request code 1.
     */
    private static String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Shared by every instance; isParentReachable asks it with the fixed key "material".
     */
    private static AndromoActivity.ActivityHelper reachabilityChecker = new AndromoActivity.ActivityHelper();
    MenuItem refreshItem;
    /**
     * Holds the URL of the last page that started loading, not counting about:blank; null until
     * the first page starts.
     */
    private String reloadUrl;
    /**
     * True between onResume and onPause, so the retry dialog is only built while the activity is
     * in the foreground.
     */
    private boolean resumed;
    /**
     * -1 means not yet resolved; onCreate fills it once through ThemeResolver.
     */
    int themeId = -1;
    private int secondaryColorTheme = -1;
    /**
     * When true, ordinary links and sms links go to another app through the external-opener branch
     * of handleUrl; when false, web pages stay in the WebView and sms links go to
     * openUriWithAction.
     */
    private boolean useExternalOpener = false;
    private boolean pageLoading = false;
    /**
     * While false, the WebView geolocation setting is left off and every location prompt is denied
     * at once.
     */
    private boolean geolocationEnabled = false;
    /**
     * One flag drives built-in zoom, zoom support, overview mode and wide viewport together.
     */
    private boolean zoomEnabled = true;
    /**
     * The pending location callback and its origin are set together in ChromeViewClient and
     * cleared together after onRequestPermissionsResult answers them.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    // Calls a WebView lifecycle method by reflection, ignoring failures
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                // getMethod finds only a public method with no arguments. A missing method, a
                // denied access or an exception thrown inside the call is swallowed, so the
                // lifecycle call simply does not happen.
                WebView.class.getMethod(methodName).invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e2) {
            } catch (InvocationTargetException e3) {
            }
        }
    }

    /**
     * Does nothing until onCreateOptionsMenu has stored the item; onPageFinished collapses it
     * again.
     */
    protected final void updateRefreshIcon() {
        if (this.refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(this.refreshItem);
        }
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html16263_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        return reachabilityChecker.isParentReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is resolved only while the field still holds the -1 marker.
        if (this.themeId == -1) {
            this.themeId = ThemeResolver.resolveThemeId(this);
        }
        setToolbarTitle(R.string.Html16263_activity_title);
        String startPageUrl = "";
        // The sync manager is created here because onPause, onResume and onPageFinished call
        // CookieSyncManager.getInstance and need an existing instance.
        CookieSyncManager.createInstance(this);
        this.webView = (WebView) findViewById(R.id.webView1);
        this.webView.setWebChromeClient(new ChromeViewClient());
        if (this.geolocationEnabled) {
            this.webView.getSettings().setGeolocationEnabled(true);
        }
        this.webView.setWebViewClient(new PageViewClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        // The database path is built under the app's private data folder from the package name.
        this.webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        this.webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);
        // Mixed-content mode and third-party cookies are API 21 settings, so they are applied only
        // from Lollipop on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            this.webView.getSettings().setPluginState(android.webkit.WebSettings.PluginState.ON);
        }
        this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
        // On-screen zoom buttons stay hidden even when built-in zoom is on, so zooming works by
        // pinch only.
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSupportZoom(this.zoomEnabled);
        this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
        this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);
        // A download is first offered to any app that can view its URL with the given MIME type.
        // If none exists, IntentUtils opens the bare URL, and a toast appears only when that fails
        // too.
        this.webView.setDownloadListener(new DownloadListener() {
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    Html16263.this.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    try {
                        IntentUtils.openUrl(Html16263.this.webView.getContext(), url);
                    } catch (ActivityNotFoundException e2) {
                        Toast.makeText(Html16263.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            startPageUrl = intent.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");
        }
        // With a missing or empty extra, a recreated activity restores its saved WebView history;
        // a fresh one loads the URL held in the string resource.
        if (startPageUrl == null || startPageUrl.equals("")) {
            if (savedInstanceState != null) {
                this.webView.restoreState(savedInstanceState);
            } else {
                this.webView.loadUrl(getString(R.string.Html16263_webview_content));
            }
        } else {
            this.webView.loadUrl("file:///android_asset/Html16263" + startPageUrl);
        }
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    /**
     * If a page was already loading before the menu existed, the earlier updateRefreshIcon call
     * found no item, so the loading state is shown here instead.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        this.refreshItem = menu.findItem(R.id.refresh);
        if (this.pageLoading) {
            updateRefreshIcon();
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    /**
     * webView can already be null here after onRenderProcessGone has destroyed it.
     */
    public void onDestroy() {
        if (this.webView != null) {
            this.webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Back first steps through the WebView history; the activity handles the key only when there
     * is no page to go back to or the view is gone.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || this.webView == null || !this.webView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        this.webView.goBack();
        return true;
    }

    /**
     * reloadUrl is preferred over reload() because after a failed load the view is showing
     * about:blank, and a plain reload would only reload that blank page.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.refresh) {
            return super.onOptionsItemSelected(item);
        }
        if (this.webView != null) {
            if (this.reloadUrl != null) {
                this.webView.loadUrl(this.reloadUrl);
            } else {
                this.webView.reload();
            }
        }
        return true;
    }

    /**
     * Pauses the WebView through reflection, stops cookie syncing and clears the resumed flag,
     * which showRetryDialog checks.
     */
    public void onPause() {
        super.onPause();
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        this.resumed = false;
    }

    /**
     * Only request code 1 with a pending callback and origin is handled here. Every grant must be
     * PERMISSION_GRANTED, and an empty result array counts as a denial. The retain argument is
     * false, so the WebView asks again next time. The fields are then cleared so a later result
     * cannot reuse them.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean allPermissionGranted = true;
        if (requestCode != 1 || this.geoCallback == null || this.geoOrigin == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionGranted = false;
                    break;
                }
            }
        } else {
            allPermissionGranted = false;
        }
        this.geoCallback.invoke(this.geoOrigin, allPermissionGranted, false);
        this.geoCallback = null;
        this.geoOrigin = null;
    }

    public void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        this.resumed = true;
    }

    /**
     * The saved WebView history is read back in onCreate only when no start-page extra is present.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.webView != null) {
            this.webView.saveState(outState);
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    /**
     * currentUrl holds the last URL that was loaded or handed to another app, so that a later
     * about:blank request can replay it.
     */
    final class PageViewClient extends WebViewClient {
        String currentUrl;

        private PageViewClient() {
            this.currentUrl = "";
        }

        /**
         * Only a failure of the URL stored in reloadUrl triggers anything; errors for other URLs
         * are ignored. The view is blanked first, and the dialog is built only while the activity
         * is resumed and not finishing. Retry works because onPageStarted skips about:blank and
         * leaves reloadUrl on the failed page.
         */
        private void showRetryDialog(final WebView view, String url) {
            if (Html16263.this.reloadUrl != null && Html16263.this.reloadUrl.equals(url)) {
                view.loadUrl("about:blank");
                if (Html16263.this.resumed && !Html16263.this.isFinishing()) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html16263.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            if (Html16263.this.reloadUrl != null) {
                                view.loadUrl(Html16263.this.reloadUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }

        /**
         * currentUrl is set before the launch, so a later about:blank request can replay this link
         * even if the launch fails. Any exception is turned into a toast, unless the message id is
         * 0, and into a false result, which the callers ignore.
         */
        private boolean launchIntent(String action, Uri uri, int failMessageId) {
            this.currentUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                Html16263.this.startActivity(intent);
                return true;
            } catch (Exception e) {
                if (failMessageId != 0) {
                    Toast.makeText(Html16263.this.getApplicationContext(), failMessageId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        /**
         * Like launchIntent, but the intent comes from IntentUtils with the scheme, and a failure
         * always shows the generic toast.
         */
        private boolean openUriWithAction(Uri appUri, String scheme) {
            this.currentUrl = appUri.toString();
            try {
                Intent intent = IntentUtils.createIntent(appUri, scheme);
                Html16263.this.startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(Html16263.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // Decides whether a URL is handed to another app or loaded in the WebView
        private boolean handleUrl(WebView view, Uri uri) {
            // Returns true when the URL has been consumed, so the WebView must not load it, and
            // false to let the WebView load it.
            final String scheme = uri.getScheme();
            String url = uri.toString();
            // App URIs are checked before any scheme test. A failed open still returns true after
            // a toast, so the WebView never loads them.
            if (UriUtils.isAppUri(uri)) {
                if (!IntentUtils.openAppUri(Html16263.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                }
                this.currentUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                launchIntent(Intent.ACTION_DIAL, IntentFactory.prepareUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (Html16263.this.useExternalOpener || !("sms".equals(scheme) || "smsto".equals(scheme))) {
                if ("mailto".equals(scheme)) {
                    launchIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_email_clients_configured);
                    return true;
                } else if ("geo".equals(scheme)) {
                    launchIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                    return true;
                } else if ("market".equals(scheme)) {
                    launchIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                    return true;
                } else if ("vnd.youtube".equals(scheme)) {
                    launchIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5383), R.string.no_app_found_to_open_url);
                    return true;
                } else if (Html16263.this.useExternalOpener) {
                    Uri browserUri = null;
                    String browserUrl = null;
                    try {
                        if (UriUtils.isLocalUri(uri)) {
                            this.currentUrl = url;
                            return false;
                        }
                        browserUri = IntentFactory.toExternalUri(uri);
                        browserUrl = browserUri.toString();
                        try {
                            IntentUtils.openUrl(view.getContext(), browserUrl);
                        } catch (ActivityNotFoundException e2) {
                            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        }
                        this.currentUrl = browserUrl;
                        return true;
                    } catch (Exception e3) {
                    }
                    // Reached when the conversion or the open threw something other than
                    // ActivityNotFoundException. The toast names the converted URI when one was
                    // built, and the original URI otherwise.
                    if (UriUtils.isLocalUri(uri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                    } else if (browserUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(browserUri)), Toast.LENGTH_SHORT).show();
                        this.currentUrl = browserUrl;
                        return true;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                    }
                    this.currentUrl = url;
                    return true;
                } else if ("file:///android_asset/webkit/".equals(url)) {
                    return false;
                } else if ("about:blank".equalsIgnoreCase(url)) {
                    Uri oldAppUri = Uri.parse(this.currentUrl);
                    if (oldAppUri != null) {
                        String oldScheme = oldAppUri.getScheme();
                        if ("andromo".equals(oldScheme) || "tel".equals(oldScheme) || "mailto".equals(oldScheme) || "geo".equals(oldScheme) || "market".equals(oldScheme) || "vnd.youtube".equals(oldScheme) || "sms".equals(oldScheme) || "smsto".equals(oldScheme)) {
                            handleUrl(view, oldAppUri);
                        } else {
                            view.loadUrl(this.currentUrl);
                        }
                    } else {
                        view.loadUrl(this.currentUrl);
                    }
                    return true;
                } else {
                    // An ordinary web URL is remembered and left to the WebView to load.
                    this.currentUrl = url;
                    return false;
                }
            } else {
                openUriWithAction(IntentFactory.prepareUri(uri, 5432), scheme);
                return true;
            }
        }

        /**
         * The API 24 overload passes the parsed request URL straight to handleUrl; the older
         * string overload must first guard against an empty URL.
         */
        @TargetApi(android.os.Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(view, request.getUrl());
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is blocked and stored as it is in currentUrl.
            if (url == null || url.equals("")) {
                this.currentUrl = url;
                return true;
            }
            return handleUrl(view, Uri.parse(url));
        }

        public final void onLoadResource(WebView view, String url) {
        }

        /**
         * about:blank is skipped so that reloadUrl keeps the real page after showRetryDialog has
         * blanked the view.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!url.equals("about:blank")) {
                Html16263.this.reloadUrl = url;
            }
            Html16263.this.pageLoading = true;
            Html16263.this.updateRefreshIcon();
        }

        /**
         * Ends the loading state, flushes cookies and, after a blank page, clears the back/forward
         * list so onKeyDown cannot step back into it.
         */
        public void onPageFinished(WebView view, String url) {
            Html16263.this.pageLoading = false;
            if (Html16263.this.refreshItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(Html16263.this.refreshItem);
            }
            CookieSyncManager.getInstance().sync();
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        /**
         * Both error callbacks pass the failing URL to showRetryDialog, which compares it with
         * reloadUrl.
         */
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showRetryDialog(view, failingUrl);
        }

        @TargetApi(android.os.Build.VERSION_CODES.N)
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            error.getErrorCode();
            showRetryDialog(view, request.getUrl().toString());
        }

        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Returning true tells the system the app has handled the lost renderer. The dead view is
         * destroyed and set to null, which the null checks elsewhere in the activity expect.
         */
        public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            if (Html16263.this.webView != null) {
                Html16263.this.webView.destroy();
                Html16263.this.webView = null;
            }
            return true;
        }
    }

    final class ChromeViewClient extends WebChromeClient {
        private ChromeViewClient() {
        }

        /**
         * The quota is set to twice the estimated size, so an estimate of 5 MB gives a 10 MB
         * quota.
         */
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        /**
         * There are three outcomes: deny when location is disabled, allow when both permissions
         * are already held, and otherwise store the callback and ask for the permission. When the
         * system says a rationale is due, an explanation dialog comes first. Each answer passes
         * false for retain.
         */
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (!Html16263.this.geolocationEnabled) {
                callback.invoke(origin, false, false);
            } else if (android.support.v4.content.ContextCompat.checkSelfPermission(Html16263.this, Html16263.locationPermissions[0]) == PackageManager.PERMISSION_GRANTED && android.support.v4.content.ContextCompat.checkSelfPermission(Html16263.this, Html16263.locationPermissions[1]) == PackageManager.PERMISSION_GRANTED) {
                callback.invoke(origin, true, false);
            } else {
                Html16263.this.geoCallback = callback;
                Html16263.this.geoOrigin = origin;
                if (ActivityCompat.shouldShowRequestPermissionRationale(Html16263.this, Html16263.locationPermissions[0]) || ActivityCompat.shouldShowRequestPermissionRationale(Html16263.this, Html16263.locationPermissions[1])) {
                    String prompt = Html16263.this.getString(R.string.location_permission_request);
                    final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                // Cancel denies the pending request; OK starts the permission
                                // request, whose result arrives in onRequestPermissionsResult with
                                // code 1.
                                case DialogInterface.BUTTON_NEGATIVE:
                                    Html16263.this.geoCallback.invoke(Html16263.this.geoOrigin, false, false);
                                    return;
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(Html16263.this, Html16263.locationPermissions, 1);
                                    return;
                                default:
                                    return;
                            }
                        }
                    };
                    new android.support.v7.app.AlertDialog.Builder(Html16263.this).setMessage(prompt).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        // Dismissing the dialog without a button, for example with back, also
                        // denies the pending request.
                        public final void onCancel(DialogInterface dialog) {
                            Html16263.this.geoCallback.invoke(Html16263.this.geoOrigin, false, false);
                        }
                    }).create().show();
                    return;
                }
                // When no rationale is needed, the permission request starts at once.
                ActivityCompat.requestPermissions(Html16263.this, Html16263.locationPermissions, 1);
            }
        }
    }
}
