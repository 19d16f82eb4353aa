/*
 * Shows HTML content in a WebView and decides, link by link, whether a URL loads in place or goes
 * to another app. onCreate configures JavaScript, storage, cookies and zoom, then picks the first
 * page from an intent extra, saved state or a string resource. The inner WebViewClient routes tel,
 * sms, mailto, geo, market, vnd.youtube and app URIs to other activities and shows a dialog when a
 * load fails. The inner WebChromeClient grants storage quota and handles geolocation by keeping
 * the WebView's callback and origin in activity fields until onRequestPermissionsResult answers
 * request code 1. Page start and finish events set pageLoading and the refresh spinner, and
 * onPageStarted records currentUrl, which refresh and retry reload.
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
import android.support.v4.content.ContextCompat;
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

import java.lang.reflect.InvocationTargetException;

public class Html16273 extends AndromoActivity {

    /**
     * Requested together under request code 1 when a page asks for location; the WebView is told
     * yes only if every entry is granted.
     */
    private static String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Static, so it is shared by all instances; here it is used only to decide whether the parent
     * screen is reachable.
     */
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();
    WebView webView;
    MenuItem refreshItem;
    /**
     * Last URL whose load started, excluding about:blank; refresh and the error dialog's retry
     * reload it, and errors are reported only for a URL equal to it.
     */
    private String currentUrl;
    /**
     * -1 means not yet resolved; onCreate fills it from ThemeResolver only in that case.
     */
    int themeId = -1;
    /**
     * Gates both the WebView's geolocation setting and the permission flow; while false, every
     * location prompt from a page is answered with a denial.
     */
    private boolean enableLocation = false;
    /**
     * Held while the system permission dialog is up; set together with geolocationOrigin and
     * cleared after onRequestPermissionsResult answers it.
     */
    private GeolocationPermissions.Callback geolocationCallback = null;
    /**
     * True between onPageStarted and onPageFinished, so a menu built during a load can show the
     * spinner at once.
     */
    private boolean pageLoading = false;
    private String geolocationOrigin = null;
    /**
     * Set in onResume and cleared in onPause; the connection error dialog is shown only while it
     * is true.
     */
    private boolean resumed;
    private int someActivityTheme2 = -1;
    /**
     * When true, ordinary links open outside the WebView and the sms branch of handleUrl is
     * skipped.
     */
    private boolean openExternally = false;
    /**
     * One flag drives built-in zoom, zoom support, overview mode and wide viewport together.
     */
    private boolean zoomEnabled = true;

    // Calls a WebView lifecycle method by reflection; ignored where it is not available.
    private void invokeWebViewMethod(String methodName) {
        // The null check is needed because onRenderProcessGone can clear the field; any reflection
        // failure is swallowed, so the lifecycle calls never throw from here.
        if (this.webView != null) {
            try {
                WebView.class.getMethod(methodName).invoke(this.webView);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            }
        }
    }

    /**
     * The refresh item's expanded action view acts as the loading indicator; nothing happens until
     * onCreateOptionsMenu has stored the item.
     */
    protected final void startRefreshIndicator() {
        if (this.refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(this.refreshItem);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html16273_activity_title);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme already set is kept; only the -1 marker triggers resolution.
        if (this.themeId == -1) {
            this.themeId = ThemeResolver.resolveThemeId(this);
        }
        setToolbarTitle(R.string.Html16273_activity_title);
        // The sync manager must exist before onResume and onPause call getInstance on it.
        CookieSyncManager.createInstance(this);
        this.webView = (WebView) findViewById(R.id.webView1);
        this.webView.setWebChromeClient(new HtmlChromeClient());
        // Geolocation is switched on in settings only when location is enabled; the chrome client
        // checks the same flag before answering prompts.
        if (this.enableLocation) {
            this.webView.getSettings().setGeolocationEnabled(true);
        }
        this.webView.setWebViewClient(new HtmlWebViewClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        // Web SQL databases go under the app's own data folder, built from the package name.
        this.webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        this.webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);
        // Mixed content mode and third-party cookie control exist only from Lollipop on, so older
        // devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
        // Pinch zoom can stay on while the on-screen zoom buttons stay hidden.
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSupportZoom(this.zoomEnabled);
        this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
        this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);
        // Downloads are handed to other apps. First an ACTION_VIEW intent with the URL and MIME
        // type is tried, then a plain URL open, and a toast appears only if both find no activity.
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    Html16273.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    try {
                        IntentUtils.openUrl(Html16273.this.webView.getContext(), url);
                    } catch (ActivityNotFoundException e2) {
                        Toast.makeText(Html16273.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        Intent intent = getIntent();
        String pageToLoad = null;
        String initialPage = "";
        if (intent != null) {
            initialPage = intent.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");
        }
        if (initialPage != null && !initialPage.equals("")) {
            pageToLoad = "file:///android_asset/Html16273" + initialPage;
        } else if (savedInstanceState != null) {
            // restoreState brings back the saved history and page, so pageToLoad stays null and no
            // loadUrl follows.
            this.webView.restoreState(savedInstanceState);
        } else {
            pageToLoad = getString(R.string.Html16273_webview_content);
        }
        if (pageToLoad != null) {
            this.webView.loadUrl(pageToLoad);
        }
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // If a load began before the menu existed, onPageStarted found no item, so the spinner is
        // started here instead.
        this.refreshItem = menu.findItem(R.id.refresh);
        if (this.pageLoading) {
            startRefreshIndicator();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Refills the same content ad container that onCreate used.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    @Override
    public void onDestroy() {
        // The field can already be null after the render process died.
        if (this.webView != null) {
            this.webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history while there is any; otherwise the key gets the
        // default handling, which leaves the activity.
        if (keyCode != KeyEvent.KEYCODE_BACK || this.webView == null || !this.webView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        this.webView.goBack();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.refresh) {
            return super.onOptionsItemSelected(item);
        }
        if (this.webView != null) {
            // currentUrl is preferred over reload() because after an error the WebView shows
            // about:blank, and reload() would only reload that blank page.
            if (this.currentUrl != null) {
                this.webView.loadUrl(this.currentUrl);
            } else {
                this.webView.reload();
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        invokeWebViewMethod("onPause");
        // Cookie syncing is stopped while paused and started again in onResume.
        CookieSyncManager.getInstance().stopSync();
        this.resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 with a pending callback and origin is handled here; other results go
        // to the base class.
        if (requestCode != 1 || this.geolocationCallback == null || this.geolocationOrigin == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Location is allowed only if the array is non-empty and every entry is granted. {GRANTED,
        // DENIED} breaks at i=1 and stays false, and an empty array, such as from an interrupted
        // request, is treated as a denial.
        boolean permissionsAllowed = false;
        if (grantResults.length > 0) {
            int length = grantResults.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    permissionsAllowed = true;
                    break;
                } else if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    break;
                } else {
                    i++;
                }
            }
        } else {
            permissionsAllowed = false;
        }
        // retain=false makes the WebView ask again next time. Clearing the pair afterwards sends
        // any later result to the base class.
        this.geolocationCallback.invoke(this.geolocationOrigin, permissionsAllowed, false);
        this.geolocationCallback = null;
        this.geolocationOrigin = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        this.resumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.webView != null) {
            // The saved back/forward list is what onCreate's restoreState reads when no page extra
            // is given.
            this.webView.saveState(outState);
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

    final class HtmlChromeClient extends WebChromeClient {
        private HtmlChromeClient() {
        }

        @Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size, e.g. an estimate of 1 MB yields a 2 MB quota; the
            // current and total quotas are not consulted.
            quotaUpdater.updateQuota(2 * estimatedSize);
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (Html16273.this.enableLocation) {
                // Both permissions already granted: the page is answered at once, without
                // retaining the decision.
                if (ContextCompat.checkSelfPermission(Html16273.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Html16273.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                    return;
                }
                // The callback and origin are saved before asking, because the answer arrives
                // later in onRequestPermissionsResult or in a dialog listener.
                Html16273.this.geolocationCallback = callback;
                Html16273.this.geolocationOrigin = origin;
                // When the system asks for a rationale, a dialog explains the request first. OK
                // requests both permissions, and Cancel or dismissing the dialog denies the page.
                if (ActivityCompat.shouldShowRequestPermissionRationale(Html16273.this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(Html16273.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    new AlertDialog.Builder(Html16273.this).setMessage(Html16273.this.getString(R.string.location_permission_request)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            // The same switch sits in both button listeners; each acts on the
                            // button it was actually called for.
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    Html16273.this.geolocationCallback.invoke(Html16273.this.geolocationOrigin, false, false);
                                    return;
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(Html16273.this, Html16273.locationPermissions, 1);
                                    return;
                                default:
                                    return;
                            }
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    Html16273.this.geolocationCallback.invoke(Html16273.this.geolocationOrigin, false, false);
                                    return;
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(Html16273.this, Html16273.locationPermissions, 1);
                                    return;
                                default:
                                    return;
                            }
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public final void onCancel(DialogInterface dialog) {
                            // Closing the dialog with back or a tap outside denies the page.
                            Html16273.this.geolocationCallback.invoke(Html16273.this.geolocationOrigin, false, false);
                        }
                    }).create().show();
                } else {
                    // No rationale is needed, so the system permission dialog is requested
                    // directly.
                    ActivityCompat.requestPermissions(Html16273.this, Html16273.locationPermissions, 1);
                }
            } else {
                // Location is disabled for this screen, so every page request is denied and not
                // retained.
                callback.invoke(origin, false, false);
            }
        }
    }

    final class HtmlWebViewClient extends WebViewClient {
        /**
         * Last URL passed through handleUrl or the launch helpers. When about:blank is requested
         * it is re-routed or reloaded. It starts out empty.
         */
        String lastRequestUrl = "";

        private HtmlWebViewClient() {
        }

        private void showConnectionErrorDialog(final WebView view, String failingUrl) {
            // Only a failure of the page being shown counts, which filters out failing
            // subresources. Loading about:blank then replaces the WebView's own error page.
            if (Html16273.this.currentUrl != null && Html16273.this.currentUrl.equals(failingUrl)) {
                view.loadUrl("about:blank");
                // A dialog needs a live window, so it is skipped while paused or finishing; the
                // blank page stays either way.
                if (Html16273.this.resumed && !Html16273.this.isFinishing()) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Html16273.this);
                    alertDialog.setTitle("No Internet connection");
                    alertDialog.setMessage("Please check your connection and try again.");
                    alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            // Retry uses currentUrl, which the blank load did not overwrite
                            // because onPageStarted skips about:blank.
                            if (Html16273.this.currentUrl != null) {
                                view.loadUrl(Html16273.this.currentUrl);
                            }
                        }
                    });
                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.create().show();
                }
            }
        }

        /**
         * Records the URI, then launches the intent built by IntentUtils.createIntent. Any
         * exception becomes a toast and a false result.
         */
        private boolean openExternalApp(Uri uri, String scheme) {
            this.lastRequestUrl = uri.toString();
            try {
                Html16273.this.startActivity(IntentUtils.createIntent(uri, scheme));
                return true;
            } catch (Exception e) {
                Toast.makeText(Html16273.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Returns true when the URL is consumed here and must not load in the WebView, and false
         * to let the WebView load it. Branches are checked in order: app URIs, tel, sms, mailto,
         * geo, market, vnd.youtube, external mode, then in-place loading.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String urlString = uri.toString();
            if (UriUtils.isAppUri(uri)) {
                // App URIs are consumed even when opening fails; the user only gets a toast naming
                // the display URL.
                if (!IntentUtils.openAppUri(Html16273.this, uri)) {
                    Toast.makeText(Html16273.this.getApplicationContext(), Html16273.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                }
                this.lastRequestUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call.
                startActivityForUrl(Intent.ACTION_DIAL, IntentFactory.prepareUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (!Html16273.this.openExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                // Its boolean result is ignored; the link is consumed whether or not an app was
                // found.
                openExternalApp(IntentFactory.prepareUri(uri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                startActivityForUrl(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                startActivityForUrl(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                startActivityForUrl(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                startActivityForUrl(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            } else if (Html16273.this.openExternally) {
                // Links are opened outside the WebView; on failure a message is shown instead
                String intentUrlString = null;
                Uri intentUrl = null;
                try {
                    // Local URIs still load inside the WebView even in external mode.
                    if (UriUtils.isLocalUri(uri)) {
                        this.lastRequestUrl = urlString;
                        return false;
                    }
                    // If converting or opening throws anything other than
                    // ActivityNotFoundException, control drops to the toasts below, with intentUrl
                    // possibly still null.
                    intentUrl = IntentFactory.toExternalUri(uri);
                    intentUrlString = intentUrl.toString();
                    try {
                        IntentUtils.openUrl(view.getContext(), intentUrlString);
                    } catch (ActivityNotFoundException e2) {
                        Toast.makeText(Html16273.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    this.lastRequestUrl = intentUrlString;
                    return true;
                } catch (Exception e) {
                }
                // The failure message uses the best form available: a formatted local URI, the
                // converted URI if one was produced, or else the original.
                if (UriUtils.isLocalUri(uri)) {
                    Toast.makeText(Html16273.this.getApplicationContext(), Html16273.this.getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                } else if (intentUrl != null) {
                    Toast.makeText(Html16273.this.getApplicationContext(), Html16273.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(intentUrl)), Toast.LENGTH_SHORT).show();
                    this.lastRequestUrl = intentUrlString;
                    return true;
                } else {
                    Toast.makeText(Html16273.this.getApplicationContext(), Html16273.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                }
                this.lastRequestUrl = urlString;
                return true;
            } else {
                // This internal asset URL loads in place and is not recorded.
                if ("file:///android_asset/webkit/".equals(urlString)) {
                    return false;
                }
                // about:blank itself is never loaded through here. A last request with a special
                // scheme is routed again, e.g. "tel:123" opens the dialer once more; any other,
                // e.g. an https page, is reloaded in the WebView.
                if ("about:blank".equalsIgnoreCase(urlString)) {
                    boolean isSpecialScheme = false;
                    Uri lastUri = Uri.parse(this.lastRequestUrl);
                    if (lastUri != null) {
                        String scheme2 = lastUri.getScheme();
                        isSpecialScheme = "andromo".equals(scheme2) || "tel".equals(scheme2) || "mailto".equals(scheme2) || "geo".equals(scheme2) || "market".equals(scheme2) || "vnd.youtube".equals(scheme2) || "sms".equals(scheme2) || "smsto".equals(scheme2);
                    }
                    if (isSpecialScheme) {
                        handleUrl(view, lastUri);
                    } else {
                        view.loadUrl(this.lastRequestUrl);
                    }
                    return true;
                }
                // Every other URL loads in the WebView and is remembered as the last request.
                this.lastRequestUrl = urlString;
                return false;
            }
        }

        /**
         * Records the URI before launching. On any exception a toast appears unless the message id
         * is 0, and false is returned; callers still consume the URL.
         */
        private boolean startActivityForUrl(String action, Uri uri, int noActivityErrorMessage) {
            this.lastRequestUrl = uri.toString();
            try {
                Html16273.this.startActivity(new Intent(action, uri));
                return true;
            } catch (Exception e) {
                if (noActivityErrorMessage != 0) {
                    Toast.makeText(Html16273.this.getApplicationContext(), noActivityErrorMessage, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // Clears the loading flag and collapses the spinner; the sync call writes the
            // session's cookies to storage.
            Html16273.this.pageLoading = false;
            if (Html16273.this.refreshItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(Html16273.this.refreshItem);
            }
            CookieSyncManager.getInstance().sync();
            // Clearing history on the blank page makes canGoBack false, so the back key then
            // leaves the activity instead of walking back through the failed history.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Blank loads are not recorded, so refresh and retry still target the real page.
            if (!url.equals("about:blank")) {
                Html16273.this.currentUrl = url;
            }
            Html16273.this.pageLoading = true;
            Html16273.this.startRefreshIndicator();
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Both onReceivedError overloads lead to the same dialog logic, so older and newer API
            // levels behave alike.
            showConnectionErrorDialog(view, failingUrl);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            error.getErrorCode();
            // This overload also fires for subresources; the URL comparison in
            // showConnectionErrorDialog keeps only failures of the current page.
            showConnectionErrorDialog(view, request.getUrl().toString());
        }

        @Override
        public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // A WebView whose renderer is gone cannot be reused. Destroying and nulling it is why
            // other methods check the field for null, and returning true tells the system the
            // crash was handled.
            if (Html16273.this.webView != null) {
                Html16273.this.webView.destroy();
                Html16273.this.webView = null;
            }
            return true;
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // API 24+ requests take the same route as the string overload.
            return handleUrl(view, request.getUrl());
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is consumed without loading, and that value is recorded as the
            // last request.
            if (url == null || url.equals("")) {
                this.lastRequestUrl = url;
                return true;
            }
            return handleUrl(view, Uri.parse(url));
        }
    }
}
