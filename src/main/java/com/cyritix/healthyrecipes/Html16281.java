/*
 * Shows HTML content in an embedded WebView inside a toolbar activity, loading a bundled asset
 * page named by an intent extra, the saved WebView state, or a page URL from a string resource.
 * The page client decides for each link whether the WebView loads it or an intent hands it to
 * another app (app links, dialer, SMS, mail, maps, store, video, or a browser when external links
 * are on). It also records the last handled URL so that a later about:blank navigation can replay
 * it. The chrome client requests runtime location permission when a page asks for geolocation, and
 * keeps the WebView callback in two fields until a dialog or onRequestPermissionsResult answers
 * it. Lifecycle callbacks pause and resume the WebView and cookie syncing, and track whether a
 * retry dialog may be shown.
 */
package com.cyritix.healthyrecipes;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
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

public class Html16281 extends AndromoActivity {
    /**
     * Static helper shared by every instance of this activity; only isParentReachable uses it.
     */
    private static AndromoActivity.ActivityHelper parentChecker = new AndromoActivity.ActivityHelper();
    WebView webView;
    /**
     * -1 means not yet resolved; onCreate resolves it once.
     */
    int themeId = -1;
    /**
     * Stays null until onCreateOptionsMenu runs, so every use checks for null first.
     */
    MenuItem refreshItem;
    /**
     * Holds the last URL that started loading, other than about:blank; Retry and Refresh reload
     * it.
     */
    private String currentUrl;
    private int requestCode = -1;
    /**
     * When true, non-local links leave the WebView for another app, and sms/smsto links skip the
     * in-app SMS branch and go through the external-link path instead.
     */
    private boolean externalLinks = false;
    /**
     * True between onResume and onPause; the retry dialog is shown only while this is set.
     */
    private boolean resumed;
    /**
     * Set in onPageStarted and cleared in onPageFinished, so a menu created in the middle of a
     * load can still start the refresh animation.
     */
    private boolean pageLoading = false;
    /**
     * While false, every geolocation prompt is denied and the WebView geolocation setting is left
     * off.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives the five zoom and viewport settings applied in onCreate.
     */
    private boolean zoomEnabled = true;
    private static final int GEO_PERMISSION_REQUEST_CODE = 1;
    /**
     * Set only while a location permission request or rationale dialog is pending;
     * onRequestPermissionsResult clears it after answering.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;
    /**
     * Both permissions are requested together, and both must be granted for a prompt to be
     * allowed.
     */
    private static String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Looks up a public no-argument WebView method by name through reflection and calls it; if the
     * WebView is gone, the method is missing or the call throws, nothing happens. onPause and
     * onResume use it to forward the lifecycle to the WebView.
     */
    private void invokeWebViewMethod(String name) {
        if (webView != null) {
            try {
                Method m = WebView.class.getMethod(name);
                m.invoke(webView);
            } catch (NoSuchMethodException e) { }
            catch (IllegalAccessException e) { }
            catch (InvocationTargetException e) { }
        }
    }

    final class HtmlChromeClient extends WebChromeClient {
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the page's estimated size and ignores the current and total quotas; for
            // example, an estimate of 5 MB yields a 10 MB quota.
            long newQuota = estimatedSize * 2;
            quotaUpdater.updateQuota(newQuota);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(
                final String origin,
                final GeolocationPermissions.Callback callback) {
            // Grants immediately only when both location permissions are already held; otherwise
            // the request is deferred to the permission system, or first to a rationale dialog.
            if (geolocationEnabled) {
                boolean fineLocationGranted = ContextCompat
                        .checkSelfPermission(Html16281.this,
                                Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
                boolean coarseLocationGranted = ContextCompat
                        .checkSelfPermission(Html16281.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;

                if (fineLocationGranted && coarseLocationGranted) {
                    // The third argument, false, means the grant is not retained, so the WebView
                    // asks again on the next request from this origin.
                    callback.invoke(origin, true, false);
                } else {
                    // The callback and origin are saved so that onRequestPermissionsResult or the
                    // dialog listeners can answer this prompt later.
                    pendingGeoCallback = callback;
                    pendingGeoOrigin = origin;

                    // Rationale is true when the user has declined before; in that case the
                    // message dialog is shown before the system request.
                    boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                            Html16281.this, Manifest.permission.ACCESS_FINE_LOCATION)
                            || ActivityCompat.shouldShowRequestPermissionRationale(
                            Html16281.this, Manifest.permission.ACCESS_COARSE_LOCATION);

                    if (!shouldShowRationale) {
                        ActivityCompat.requestPermissions(Html16281.this, locationPermissions, GEO_PERMISSION_REQUEST_CODE);
                    } else {
                        final String message = getString(R.string.location_permission_request);

                        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Html16281.this, locationPermissions, GEO_PERMISSION_REQUEST_CODE);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Choosing Cancel denies the pending prompt so the page
                                        // gets an answer.
                                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                        break;
                                }
                            }
                        };

                        // Dismissing the dialog with Back or an outside tap also denies the
                        // prompt, just as the Cancel button does.
                        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        };

                        new AlertDialog.Builder(Html16281.this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, onClickListener)
                                .setNegativeButton(android.R.string.cancel, onClickListener)
                                .setOnCancelListener(onCancelListener)
                                .create()
                                .show();
                    }
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }

    }

    final class HtmlWebViewClient extends WebViewClient {
        /**
         * Last URL this client handled or sent to another app; an about:blank navigation replays
         * it.
         */
        String lastUrl = "";

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
            // Older error callback; the request-based overload below covers newer platform levels,
            // and both end in the same retry logic.
            showRetryDialog(view, failingUrl);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
            int errorCode = error.getErrorCode();
            String failingUrl = request.getUrl().toString();
            showRetryDialog(view, failingUrl);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Destroys the crashed WebView and clears the field so that the null checks elsewhere
            // skip it. Returning true tells the system the crash was handled, so the app process
            // keeps running.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }

        private void showRetryDialog(final WebView view, String failingUrl) {
            // Reacts only when the failing URL is the current main page, so failures of images or
            // scripts are ignored. The error page is replaced with about:blank, and onPageStarted
            // leaves currentUrl unchanged for that blank page, so Retry reloads the page that
            // failed.
            if (currentUrl != null && currentUrl.equals(failingUrl)) {
                view.loadUrl("about:blank");

                // The dialog is skipped while the activity is paused or finishing, because it
                // could not be shown to the user then.
                if (resumed && !isFinishing()) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(Html16281.this);
                    alert.setTitle("No Internet connection");
                    alert.setMessage("Please check your connection and try again.");

                    alert.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (currentUrl != null) {
                                view.loadUrl(currentUrl);
                            }
                        }
                    });
                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                }
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Newer overload receives a parsed Uri; the String overload below parses first, and
            // both delegate to handleUrl.
            Uri uri = request.getUrl();
            return handleUrl(view, uri);
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is recorded as lastUrl and blocked, which returns true so the
            // WebView loads nothing.
            if (url != null && !url.equals("")) {
                Uri uri = Uri.parse(url);
                return handleUrl(view, uri);
            } else {
                lastUrl = url;
                return true;
            }
        }

        /**
         * Returns true when the WebView must not load the URI itself. Checks run in this order:
         * app URIs, the fixed intent schemes, the external-link mode, and then the asset and
         * about:blank special cases. Every branch that hands a link elsewhere updates lastUrl.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String urlString = uri.toString();

            // If opening the app URI fails, a toast shows its display form; the link is blocked in
            // either case.
            if (UriUtils.isAppUri(uri)) {
                if (!IntentUtils.openAppUri(Html16281.this, uri)) {
                    String failedUrlMessage = UriUtils.getDisplayUrl(uri);
                    String message = getString(R.string.failed_to_open_url, failedUrlMessage);
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            }

            if ("tel".equals(scheme)) {
                // The tel URI is converted to a dial URI and sent with ACTION_DIAL, which opens
                // the dialer without placing the call.
                startIntent(Intent.ACTION_DIAL,
                        IntentFactory.prepareUri(UriUtils.toDialUri(uri), 5432),
                        R.string.dialer_not_available);
                return true;
            } else if (!externalLinks && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                launchUri(IntentFactory.prepareUri(uri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                startIntent(Intent.ACTION_VIEW,
                        IntentFactory.prepareUri(uri, 5418),
                        R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                startIntent(Intent.ACTION_VIEW,
                        IntentFactory.prepareUri(uri, 5418),
                        R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                startIntent(Intent.ACTION_VIEW,
                        IntentFactory.prepareUri(uri, 5432),
                        R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                startIntent(Intent.ACTION_VIEW,
                        IntentFactory.prepareUri(uri, 5383),
                        R.string.no_app_found_to_open_url);
                return true;
            }

            // In external-link mode, local URIs still load in the WebView, and all others are
            // converted and opened outside the app. Any exception while doing this produces a
            // toast naming the local, converted or original URL, and the link is still blocked.
            if (externalLinks) {
                Uri externalUri = null;
                String externalUrl = null;
                try {
                    if (UriUtils.isLocalUri(uri)) {
                        lastUrl = urlString;
                        return false;
                    }
                    externalUri = IntentFactory.toExternalUri(uri);
                    externalUrl = externalUri.toString();
                    Context context = view.getContext();

                    try {
                        IntentUtils.openUrl(context, externalUrl);
                    } catch (ActivityNotFoundException anf) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = externalUrl;
                    return true;
                } catch (Exception e) {
                    // Opening the link externally failed; report the URL that could not be opened.
                    if (UriUtils.isLocalUri(uri)) {
                        String failedUrlMessage = UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri));
                        String message = getString(R.string.failed_to_open_url, failedUrlMessage);
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        lastUrl = urlString;
                        return true;
                    } else if (externalUri != null) {
                        String failedUrlMessage = UriUtils.getDisplayUrl(externalUri);
                        String message = getString(R.string.failed_to_open_url, failedUrlMessage);
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        lastUrl = externalUrl;
                        return true;
                    }

                    String failedUrlMessage = UriUtils.getDisplayUrl(uri);
                    String message = getString(R.string.failed_to_open_url, failedUrlMessage);
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    lastUrl = urlString;
                    return true;
                }
            }

            // This asset URL loads in the WebView without updating lastUrl.
            if ("file:///android_asset/webkit/".equals(urlString)) {
                return false;
            } else if ("about:blank".equalsIgnoreCase(urlString)) {
                boolean isExternalScheme = false;
                Uri lastUri = Uri.parse(lastUrl);
                if (lastUri != null) {
                    String scheme1 = lastUri.getScheme();
                    isExternalScheme = "andromo".equals(scheme1) ||
                            "tel".equals(scheme1) ||
                            "mailto".equals(scheme1) ||
                            "geo".equals(scheme1) ||
                            "market".equals(scheme1) ||
                            "vnd.youtube".equals(scheme1) ||
                            "sms".equals(scheme1) ||
                            "smsto".equals(scheme1);
                }
                if (isExternalScheme) {
                    handleUrl(view, lastUri);
                } else {
                    view.loadUrl(lastUrl);
                }
                return true;
            } else {
                // An ordinary URL is recorded and left for the WebView to load.
                lastUrl = urlString;
                return false;
            }
        }

        /**
         * Records the URI before the attempt, so lastUrl is set even when no app can handle it and
         * only the toast appears.
         */
        private boolean launchUri(Uri uri, String scheme) {
            lastUrl = uri.toString();
            try {
                Intent intent = IntentUtils.createIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * An errorPrompt of 0 suppresses the toast; lastUrl is set before the attempt, whatever
         * the outcome.
         */
        private boolean startIntent(String action, Uri uri, int errorPrompt) {
            boolean success = false;
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                success = true;
            } catch (Exception e) {
                if (errorPrompt != 0) {
                    Toast.makeText(getApplicationContext(), errorPrompt, Toast.LENGTH_SHORT).show();
                }
            }
            return success;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A finished load stops the refresh animation and writes cookies to storage.
            pageLoading = false;
            if (refreshItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
            }

            CookieSyncManager.getInstance().sync();
            // After the blank error page loads, the back history is cleared, so Back cannot step
            // into pages from before it.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            // about:blank is not stored, so Retry and Refresh still target the real page.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            pageLoading = true;
            startRefreshAnimation();
        }
    }

    protected final void startRefreshAnimation() {
        if (refreshItem != null) {
            // Expands the refresh item's action view while a page loads; onPageFinished collapses
            // it again.
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html16281_activity_title);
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
        // Passes the fixed style key "material" to the shared helper.
        return parentChecker.isParentReachable(this, "material");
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

        // The theme is resolved only once per instance.
        if (themeId == -1) {
            themeId = ThemeResolver.resolveThemeId(this);
        }

        setToolbarTitle(R.string.Html16281_activity_title);

        // createInstance must run before the getInstance calls in onPageFinished, onPause and
        // onResume.
        CookieSyncManager.createInstance(this);
        webView = (WebView) findViewById(R.id.webView1);

        // Both clients are attached before any loadUrl call, so the first page already passes
        // through them.
        webView.setWebChromeClient(new HtmlChromeClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new HtmlWebViewClient());

        // Enable JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The database path is built from the package name under the app's data directory.
        String dir = "/data/data/" + getPackageName() + "/databases/";
        webView.getSettings().setDatabasePath(dir);

        // Use the following lines of code to enable cookie usage:
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);

        // On Lollipop and later, mixed HTTP/HTTPS content is allowed in compatibility mode, and
        // third-party cookies are accepted for this WebView.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        // plugins (ex: flash)
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // Pinch zoom follows zoomEnabled, while the on-screen zoom buttons are always hidden.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // A download is first offered to any app that views its MIME type, then opened as a URL,
        // and a toast appears only if both attempts find no app.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    try {
                        IntentUtils.openUrl(webView.getContext(), url);
                    } catch (ActivityNotFoundException e2) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        String page = "";
        Intent intent = getIntent();
        if (intent != null) {
            page = intent.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");
        }
        if (page != null && !page.equals("")) {
            String pageUri = "file:///android_asset/Html16281" + page;
            webView.loadUrl(pageUri);
        } else if (savedInstanceState != null) {
            // Restore the state of the WebView from the saved state Bundle.
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getString(R.string.Html16281_webview_content));
        }

        // The content ad goes into the layout's ad container; onDelayedAdLoad loads it into the
        // same container again.
        LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, layout, AdConfig.CONTENT);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.webview_options_menu, menu);
        // The refresh item is captured here; if a page is already loading, the animation starts at
        // once so the menu matches the page state.
        refreshItem = menu.findItem(R.id.refresh);
        if (pageLoading) {
            startRefreshAnimation();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, layout, AdConfig.CONTENT);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history, and falls through to the activity only when there
        // is nothing left to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.refresh) {
            if (webView != null) {
                // currentUrl is reloaded in preference to reload(), so Refresh after the blank
                // error page returns to the failed page and not to about:blank.
                if (currentUrl != null) {
                    webView.loadUrl(currentUrl);
                } else {
                    webView.reload();
                }
            }
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView through reflection, stops cookie syncing and clears resumed, which
        // suppresses retry dialogs while the activity is paused.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or results that arrive with no pending prompt, go to
        // the superclass.
        if (requestCode != GEO_PERMISSION_REQUEST_CODE || pendingGeoCallback == null || pendingGeoOrigin == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        boolean permissionGranted = false;

        // Permission counts as granted only when the result array is non-empty and every entry is
        // granted; an empty array, which happens when the request is interrupted, counts as
        // denied.
        if (grantResults.length > 0) {
            permissionGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = false;
                    break;
                }
            }
        }

        // The prompt is answered once, and then the pending fields are cleared so a later result
        // cannot answer it again.
        pendingGeoCallback.invoke(pendingGeoOrigin, permissionGranted, false);
        pendingGeoCallback = null;
        pendingGeoOrigin = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the WebView through reflection, restarts cookie syncing and sets resumed so
        // retry dialogs may appear again.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // Saves the back/forward state, which onCreate restores when no page extra is
            // supplied.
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
        // The layout supplies the views that onCreate looks up by id: webView1 and
        // contentAdLayout.
        setContentView(R.layout.webview_main);
    }
}
