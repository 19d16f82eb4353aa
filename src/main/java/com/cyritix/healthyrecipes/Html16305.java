/*
 * Shows a single WebView screen that loads bundled HTML asset pages or a configured start URL,
 * with a toolbar, a refresh menu item and an ad strip. onCreate configures the WebView and
 * installs the two nested clients. PageViewClient decides for each navigation whether the WebView
 * loads it or an intent is launched instead, and records what it handled in lastUrl so that a
 * later about:blank can be redirected. currentUrl is shared by the page client, the connection
 * error dialog and the refresh action, while pageLoading and refreshItem let the refresh spinner
 * work whether the menu or the page load comes first. A geolocation prompt from ChromeViewClient
 * may wait in geoCallback and geoOrigin until onRequestPermissionsResult answers it, and the
 * lifecycle callbacks pause and resume the WebView and cookie syncing.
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

import com.cyritix.healthyrecipes.AdConfig;

import java.lang.reflect.InvocationTargetException;

public class Html16305 extends AndromoActivity {
    /**
     * Both location permissions are requested together under request code 1, the same code
     * onRequestPermissionsResult matches.
     */
    private static String[] locationPermissions = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
    private static AndromoActivity.ActivityHelper sharedHelper = new AndromoActivity.ActivityHelper();
    WebView webView;
    /**
     * Holds the last non-blank URL whose load started; retry and refresh reload it, and the error
     * dialog only reacts to failures of exactly this URL.
     */
    private String currentUrl;
    MenuItem refreshItem;
    /**
     * -1 means the theme is not resolved yet; onCreate resolves it once.
     */
    int themeId = -1;
    private int requestIndex = -1;
    /**
     * When false, ordinary web links stay inside the WebView; when true, every non-local link not
     * matched by an earlier scheme rule is sent to another app.
     */
    private boolean externalLinksEnabled = false;
    /**
     * True between onResume and onPause; the error dialog is only built while this is true.
     */
    private boolean resumed;
    /**
     * Set in onPageStarted and cleared in onPageFinished so onCreateOptionsMenu can show the
     * spinner for a load that began before the menu existed.
     */
    private boolean pageLoading = false;
    /**
     * When false, geolocation is never enabled in the WebView settings and every page prompt is
     * denied at once.
     */
    private boolean geolocationEnabled = false;
    /**
     * One flag drives built-in zoom, zoom support, overview mode and the wide viewport together.
     */
    private boolean zoomEnabled = true;
    /**
     * Holds a geolocation prompt that is waiting for the runtime permission answer; it is paired
     * with geoOrigin and both are cleared once answered.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    final class PageViewClient extends WebViewClient {
        /**
         * Last URL this client handed off or let the WebView load; the about:blank branch of
         * handleUrl replays it, and it starts empty.
         */
        String lastUrl = "";

        /**
         * Runs only when the failing URL equals currentUrl, so failed subresources leave the page
         * alone. The page is replaced by about:blank to hide the error page. onPageStarted never
         * stores about:blank in currentUrl, so Retry reloads the page that failed.
         */
        private void showConnectionErrorDialog(WebView webView, String url) {
            if (currentUrl != null && currentUrl.equals(url)) {
                webView.loadUrl("about:blank");
                // While paused or finishing, no dialog is built and the page simply stays blank.
                if (resumed && !isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Html16305.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            if (currentUrl != null) {
                                webView.loadUrl(currentUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            Uri url = webResourceRequest.getUrl();
            return handleUrl(webView, url);
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            return super.shouldInterceptRequest(webView, url);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // A null or empty URL is cancelled (true) and recorded as is.
            if (url == null || url.equals("")) {
                lastUrl = url;
                return true;
            }
            return handleUrl(webView, Uri.parse(url));
        }

        /**
         * Returns true when the WebView must not load the URI and false when it should. The order
         * of the checks matters: app URIs, tel, sms and smsto (only when external links are off),
         * mailto, geo, market and vnd.youtube, then the external-links catch-all, then the asset
         * webkit path, and finally the default WebView load.
         */
        private boolean handleUrl(WebView webView, Uri uri) {
            String scheme = uri.getScheme();
            String url = uri.toString();
            if (UriUtils.isAppUri(uri)) {
                if (!IntentUtils.openAppUri(Html16305.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(uri.getScheme())) {
                // The tel URI is converted to a dial URI and sent with ACTION_DIAL, so the dialer
                // opens with the number rather than placing the call.
                launchIntentForUri(Intent.ACTION_DIAL, IntentFactory.prepareUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (!externalLinksEnabled && ("sms".equals(uri.getScheme()) || "smsto".equals(uri.getScheme()))) {
                launchExternalIntent(IntentFactory.prepareUri(uri, 5432), uri.getScheme());
                return true;
            } else if ("mailto".equals(uri.getScheme())) {
                launchIntentForUri(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(uri.getScheme())) {
                launchIntentForUri(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(uri.getScheme())) {
                launchIntentForUri(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(uri.getScheme())) {
                launchIntentForUri(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            } else if (externalLinksEnabled) {
                Uri externalUri = null;
                String externalUrl = null;
                try {
                    if (UriUtils.isLocalUri(uri)) {
                        lastUrl = url;
                        return false;
                    }
                    // An exception thrown while converting or opening the URI is caught by the
                    // outer catch, which leaves externalUri null if the conversion itself failed.
                    externalUri = IntentFactory.toExternalUri(uri);
                    externalUrl = externalUri.toString();
                    try {
                        IntentUtils.openUrl(webView.getContext(), externalUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = externalUrl;
                    return true;
                } catch (Exception e) {
                    // any other failure is reported below
                }
                // This is reached only after an exception; the toast text depends on how far the
                // conversion got, and the navigation is always cancelled.
                if (UriUtils.isLocalUri(uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                } else if (externalUri != null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(externalUri)), Toast.LENGTH_SHORT).show();
                    lastUrl = externalUrl;
                    return true;
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = url;
                return true;
            } else if ("file:///android_asset/webkit/".equals(url)) {
                return false;
            } else {
                // A blank page replaces itself with lastUrl. If lastUrl has one of the handed-off
                // schemes listed below, it is routed through handleUrl again; otherwise it is
                // loaded, so an earlier http page comes back in place of the blank one.
                if ("about:blank".equalsIgnoreCase(url)) {
                    Uri lastUri = Uri.parse(lastUrl);
                    boolean isExternalScheme = lastUri != null && ("andromo".equals(lastUri.getScheme()) || "tel".equals(lastUri.getScheme()) || "mailto".equals(lastUri.getScheme()) || "geo".equals(lastUri.getScheme()) || "market".equals(lastUri.getScheme()) || "vnd.youtube".equals(lastUri.getScheme()) || "sms".equals(lastUri.getScheme()) || "smsto".equals(lastUri.getScheme()));
                    if (isExternalScheme) {
                        handleUrl(webView, lastUri);
                    } else {
                        webView.loadUrl(lastUrl);
                    }
                    return true;
                }
                // Ordinary links load in the WebView and become the new lastUrl.
                lastUrl = url;
                return false;
            }
        }

        private boolean launchExternalIntent(Uri uri, String scheme) {
            // lastUrl is set before the launch so that an about:blank replay still sees it if the
            // launch fails.
            lastUrl = uri.toString();
            try {
                startActivity(IntentUtils.createIntent(uri, scheme));
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Starts an activity for the action and URI and records the URI first. An errorMessageId
         * of 0 suppresses the failure toast; the boolean result tells callers whether the launch
         * worked.
         */
        private boolean launchIntentForUri(String action, Uri uri, int errorMessageId) {
            lastUrl = uri.toString();
            try {
                startActivity(new Intent(action, uri));
                return true;
            } catch (Exception e) {
                if (errorMessageId != 0) {
                    Toast.makeText(getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        @Override
        public final void onLoadResource(WebView webView, String url) {
        }

        @Override
        public final void onPageStarted(WebView webView, java.lang.String url, Bitmap bitmap) {
            // about:blank is skipped so that currentUrl keeps pointing at the real page after the
            // error dialog blanks the view.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            pageLoading = true;
            // If the menu does not exist yet, onCreateOptionsMenu expands the item later because
            // pageLoading is already true.
            updateRefreshItem();
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            pageLoading = false;
            if (refreshItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
            }
            // Cookies are synced to storage after every finished page.
            CookieSyncManager.getInstance().sync();
            if (url.equals("about:blank")) {
                // History is cleared at about:blank so the back key does not land on the blank
                // error page.
                view.clearHistory();
            }
        }

        @Override
        public final boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
            // The crashed WebView is destroyed and the field nulled; the null checks in the
            // lifecycle, back-key and refresh code then turn those paths into no-ops. Returning
            // true tells the system the crash was handled.
            if (Html16305.this.webView != null) {
                Html16305.this.webView.destroy();
                Html16305.this.webView = null;
            }
            return true;
        }

        @Override
        public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Older error callback; both overloads pass the failing URL to the dialog, which
            // ignores any URL other than currentUrl.
            showConnectionErrorDialog(webView, failingUrl);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            int errorCode = webResourceError.getErrorCode();
            Uri webResourceUrl = webResourceRequest.getUrl();
            showConnectionErrorDialog(webView, webResourceUrl.toString());
        }
    }

    final class ChromeViewClient extends WebChromeClient {
        private ChromeViewClient() {
        }

        @Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size; for an estimate of 5 MB the new quota is 10 MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                if (ContextCompat.checkSelfPermission(Html16305.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Html16305.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // The third argument is false, so the decision is not remembered and the page
                    // is asked about again on its next request.
                    callback.invoke(origin, true, false);
                    return;
                }
                // A newer prompt overwrites one still waiting, and only the latest gets an answer.
                geoCallback = callback;
                geoOrigin = origin;
                // When the system asks for a rationale, OK goes on to the permission request,
                // while Cancel or dismissing the dialog denies the stored prompt.
                if (ActivityCompat.shouldShowRequestPermissionRationale(Html16305.this, android.Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(Html16305.this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    String message = getString(R.string.location_permission_request);
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    geoCallback.invoke(geoOrigin, false, false);
                                    return;
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(Html16305.this, locationPermissions, 1);
                                    break;
                            }
                        }
                    };
                    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                        @Override
                        public final void onCancel(DialogInterface dialogInterface) {
                            geoCallback.invoke(geoOrigin, false, false);
                        }
                    };
                    new AlertDialog.Builder(Html16305.this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).setOnCancelListener(cancelListener).create().show();
                    return;
                }
                // Without a rationale the system request starts directly, and
                // onRequestPermissionsResult completes the prompt.
                ActivityCompat.requestPermissions(Html16305.this, locationPermissions, 1);
                return;
            }
            // Geolocation is disabled, so the origin is denied.
            callback.invoke(origin, false, false);
        }
    }

    /**
     * Looks up a public no-argument WebView method by name and calls it. A missing method or a
     * failing call is silently ignored, and a null webView, as after a renderer crash, does
     * nothing.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                WebView.class.getMethod(methodName).invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e2) {
            } catch (InvocationTargetException e3) {
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html16305_activity_title);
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
        return sharedHelper.isParentReachable(this, "material");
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
        // The theme is resolved only on the first creation, while themeId still holds -1.
        if (themeId == -1) {
            themeId = ThemeResolver.resolveThemeId(this);
        }
        setToolbarTitle(R.string.Html16305_activity_title);
        // The cookie sync manager is created here, before getInstance is called in onPageFinished,
        // onResume and onPause.
        CookieSyncManager.createInstance(this);
        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeViewClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new PageViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Web databases are stored in the app's own databases directory.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.setAcceptFileSchemeCookies(true);
        // From Lollipop on, mixed content runs in compatibility mode and third-party cookies are
        // accepted for this view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // The on-screen zoom buttons are always hidden, so zooming, when enabled, works by gesture
        // only.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        // A download is first offered to an app that can view its URL and MIME type. If none
        // exists, the URL is opened through IntentUtils, and only if that also fails is a toast
        // shown.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    Html16305.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    try {
                        IntentUtils.openUrl(webView.getContext(), url);
                    } catch (ActivityNotFoundException e2) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The intent extra is a path relative to the Html16305 asset folder.
        String startPage = "";
        Intent intent = getIntent();
        if (intent != null) {
            startPage = intent.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");
        }
        // A start page whose path contains a dot-dot segment is dropped; for example "/../x.html"
        // is rejected and the default content loads instead.
        if (startPage != null && !startPage.equals("") && !isInsideAssetFolder("file:///android_asset/Html16305" + startPage)) {
            startPage = null;
        }
        if (startPage == null || startPage.equals("")) {
            // With no start page, a recreated activity restores the saved WebView history and a
            // fresh one loads the configured content URL.
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(getString(R.string.Html16305_webview_content));
            }
        } else {
            webView.loadUrl("file:///android_asset/Html16305" + startPage);
        }
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    /**
     * Returns false for a null path or for any path segment equal to "..", splitting on both slash
     * and backslash; for example "/a/../b" gives the segments "", "a", "..", "b" and is rejected.
     */
    private static boolean isInsideAssetFolder(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        for (String segment : path.split("[/\\\\]")) {
            if (segment.equals("..")) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // The item is kept so page callbacks can expand or collapse it, and a load already in
        // progress expands it right away.
        refreshItem = menu.findItem(R.id.refresh);
        if (pageLoading) {
            updateRefreshItem();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the activity tears down; it may already be null after a
        // renderer crash.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the WebView history while it can go back; otherwise the key goes to
        // the default handling, which ends in onBackPressed.
        if (keyCode != KeyEvent.KEYCODE_BACK || webView == null || !webView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        webView.goBack();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.refresh) {
            return super.onOptionsItemSelected(item);
        }
        if (webView != null) {
            // currentUrl is loaded instead of reload() because after a connection error the view
            // shows about:blank, and reloading that would only show the blank page again.
            if (currentUrl != null) {
                webView.loadUrl(currentUrl);
            } else {
                webView.reload();
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused, cookie syncing stops, and resumed is cleared so no error dialog
        // opens while in the background.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 with a stored prompt is handled here; everything else goes to the
        // superclass.
        if (requestCode != 1 || geoCallback == null || geoOrigin == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty result array, as when the request is interrupted, counts as denied; results of
        // [GRANTED, DENIED] also deny.
        boolean grantedAll = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                grantedAll = false;
                break;
            }
        }
        geoCallback.invoke(geoOrigin, grantedAll, false);
        // The stored prompt is cleared so a later result without a waiting prompt goes to the
        // superclass.
        geoCallback = null;
        geoOrigin = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors onPause: resumes the WebView and cookie syncing and allows error dialogs again.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // The WebView history saved here is what onCreate restores when no start page is
            // given.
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
     * The expanded action view serves as the loading indicator, and onPageFinished collapses it
     * again.
     */
    protected final void updateRefreshItem() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
        }
    }
}
