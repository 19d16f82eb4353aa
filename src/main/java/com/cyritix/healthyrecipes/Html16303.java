/*
 * Hosts one screen that shows bundled or remote HTML in a WebView, with a toolbar refresh item,
 * cookies, optional geolocation and an ad slot. onCreate configures the WebView, installs a chrome
 * client for storage quota and location prompts, and a page client that routes special URI schemes
 * to other apps. The page client and activity share currentUrl, lastUrl, loading and resumed: page
 * start and finish events update them, and refresh, retry, the refresh indicator and error dialogs
 * read them. A pending location request is parked in locationCallback and locationOrigin until
 * onRequestPermissionsResult answers it.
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

import com.cyritix.healthyrecipes.AdConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html16303 extends AndromoActivity {
    WebView webView;
    MenuItem refreshMenuItem;
    /**
     * -1 means no theme resolved yet; onCreate resolves it only while the field still holds -1.
     */
    int themeId = -1;

    private boolean externalOpenEnabled = false;
    private boolean loading = false;
    private boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;
    private boolean resumed;

    private String currentUrl;

    private GeolocationPermissions.Callback locationCallback = null;
    private String locationOrigin = null;
    /**
     * Requested together under request code 1, the same code onRequestPermissionsResult checks
     * for.
     */
    private static String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Shared by every instance because it is static.
     */
    private static ActivityHelper activityHelper = new ActivityHelper();

    // Calls a no-argument WebView method by name, ignoring reflection failures.
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignore) {
            }
        }
    }

    /**
     * refreshMenuItem is null until onCreateOptionsMenu runs; that method calls this again if a
     * load was already in progress.
     */
    final protected void startRefreshIndicator() {
        if (refreshMenuItem != null) {
            MenuItemCompat.expandActionView(refreshMenuItem);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html16303_activity_title);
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

        // Keeps an already resolved theme instead of overwriting it.
        if (themeId == -1) {
            themeId = ThemeResolver.resolveThemeId(this);
        }

        setToolbarTitle(R.string.Html16303_activity_title);

        // Must exist before onPause and onResume call CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(this);

        webView = (WebView) findViewById(R.id.webView1);
        // The chrome client handles storage quota growth and location prompts; geolocation is only
        // switched on below when the flag allows it.
        webView.setWebChromeClient(new GeolocationChromeClient());

        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }

        webView.setWebViewClient(new PageWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        CookieManager.getInstance().setAcceptCookie(true);

        //noinspection deprecation
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            //noinspection deprecation
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // One flag drives all zoom-related settings; the on-screen zoom buttons stay hidden even
        // when pinch zoom is on.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);


        // Downloads are handed to other apps: first a typed ACTION_VIEW intent, then a plain URL
        // open, and a toast only if both find no handler.
        webView.setDownloadListener(new DownloadListener() {
            @Override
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

        // A missing intent or extra leaves this null or empty, and both cases take the default
        // path below.
        String navigationPage = "";

        Intent intent = getIntent();
        if (intent != null) {
            navigationPage = intent.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");
        }

        // With no page requested, saved WebView history wins over the default URL, so a rotation
        // keeps the page the user was on.
        if (navigationPage == null || navigationPage.equals("")) {
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(getString(R.string.Html16303_webview_content));
            }
        } else {
            String url = "file:///android_asset/Html16303" + navigationPage;
            webView.loadUrl(url);
        }

        // The same ad loading is repeated in onDelayedAdLoad.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdConfig.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);

        // If a page started loading before the menu existed, the indicator is started now to catch
        // up.
        refreshMenuItem = menu.findItem(R.id.refresh);
        if (loading) {
            startRefreshIndicator();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdConfig.CONTENT);
    }

    @Override
    public void onDestroy() {
        // webView may already be destroyed and nulled by onRenderProcessGone.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's own history first and only reaches the activity when
        // there is nothing left to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.refresh:
                result = true;
                if (webView != null) {
                    // currentUrl is preferred over reload() because after a load error the WebView
                    // shows about:blank, and reload() would only reload that blank page.
                    if (currentUrl != null) {
                        webView.loadUrl(currentUrl);
                    } else {
                        webView.reload();
                    }
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses WebView timers and media through reflection, alongside halting cookie syncing.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();

        // handleLoadError reads this to avoid showing a dialog while the activity is not in the
        // foreground.
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean handled = false;

        // Only handles the location request this activity made, and only while a WebView prompt is
        // still waiting for an answer.
        if (requestCode == 1 && locationCallback != null && locationOrigin != null) {
            // An empty result array counts as a denial; otherwise every requested permission must
            // be granted.
            boolean granted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }

            // The last argument false means the decision is not remembered, so the page is asked
            // again next time.
            locationCallback.invoke(locationOrigin, granted, false);
            // Cleared so a later result with the same code is not delivered to a callback that was
            // already answered.
            locationCallback = null;
            locationOrigin = null;
            handled = true;
        }

        if (!handled) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Mirror of onPause: resumes the WebView and cookie syncing, then marks the activity
        // visible.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();

        resumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // Stores the back/forward list that onCreate restores when no navigation page is
            // requested.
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

    /**
     * Both callbacks come from the WebView; location answers may be deferred until the permission
     * dialog returns.
     */
    final class GeolocationChromeClient extends WebChromeClient {
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice what the page estimates it needs, for example 5 MB estimated gives a 10
            // MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // When the feature is off every origin is refused at once without touching runtime
            // permissions.
            if (geolocationEnabled) {
                // Both fine and coarse location must already be granted to answer immediately.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(Html16303.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    android.support.v4.content.ContextCompat.checkSelfPermission(Html16303.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                } else {
                    // Parked so onRequestPermissionsResult or the dialog buttons can answer the
                    // page later.
                    locationCallback = callback;
                    locationOrigin = origin;

                    // If the system says a rationale should be shown, an explanation dialog comes
                    // first; OK asks for permission, Cancel or dismissing denies.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html16303.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(Html16303.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                        String dialogMessage = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case AlertDialog.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Html16303.this, locationPermissions, 1);
                                        break;
                                    case AlertDialog.BUTTON_NEGATIVE:
                                        locationCallback.invoke(locationOrigin, false, false);
                                        break;
                                }
                            }
                        };

                        new AlertDialog.Builder(Html16303.this).setMessage(dialogMessage).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).setOnCancelListener((new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                locationCallback.invoke(locationOrigin, false, false);
                            }
                        })).create().show();
                    } else {
                        // No rationale needed, so the system permission dialog is shown directly.
                        ActivityCompat.requestPermissions(Html16303.this, locationPermissions, 1);
                    }
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }
    }

    /**
     * shouldOpenUri decides which navigations stay in the WebView; the page lifecycle callbacks
     * keep currentUrl, loading and the refresh indicator in step.
     */
    final class PageWebViewClient extends WebViewClient {
        /**
         * The last URL this client handled or let load; loading about:blank replays it.
         */
        String lastUrl = "";

        /**
         * Only failures for the page currently shown trigger the error flow, so other failing URLs
         * are ignored.
         */
        private void handleLoadError(final WebView view, String url) {
            if (currentUrl != null && currentUrl.equals(url)) {
                // Replaces the broken page; onPageStarted skips about:blank, so currentUrl still
                // points at the failed page for the retry.
                view.loadUrl("about:blank");
                // A dialog needs a visible, non-finishing activity to attach to.
                if (resumed && !isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Html16303.this);

                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");

                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Retry reads currentUrl at click time, so it reloads the page that
                            // most recently started.
                            if (currentUrl != null) {
                                view.loadUrl(currentUrl);
                            }
                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

                    builder.create().show();
                }
            }
        }

        /**
         * Records the URI before trying, so an about:blank load after it can replay the same
         * target.
         */
        private boolean openExternalApp(Uri uri, String scheme) {
            lastUrl = uri.toString();
            try {
                Intent intent = IntentUtils.createIntent(uri, scheme);
                startActivity(intent);
            } catch (Exception ignore) {
                Toast.makeText(getApplicationContext(),
                        R.string.no_app_found_to_open_url,
                        Toast.LENGTH_SHORT
                ).show();
                return false;
            }

            return true;
        }

        /**
         * Returns true when the URI was handled here or blocked, and false to let the WebView load
         * it itself.
         */
        private boolean shouldOpenUri(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String uriStr = uri.toString();

            // App URIs are always consumed, even when opening them fails, so the WebView never
            // tries to load them.
            if (UriUtils.isAppUri(uri)) {
                if (!IntentUtils.openAppUri(Html16303.this, uri)) {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(
                                    R.string.failed_to_open_url,
                                    UriUtils.getDisplayUrl(uri)
                            ),
                            Toast.LENGTH_SHORT
                    ).show();
                }

                lastUrl = uri.toString();
                return true;
            }

            // Phone links go to the dialer after conversion to a dial URI.
            if ("tel".equals(scheme)) {
                startActivityWithFallback(Intent.ACTION_DIAL, IntentFactory.prepareUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            }

            // While external opening is off, SMS links are still sent out to another app; when it
            // is on they fall through to the generic external handling below.
            if (!externalOpenEnabled && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                openExternalApp(IntentFactory.prepareUri(uri, 5432), scheme);
                return true;
            }

            if ("mailto".equals(scheme)) {
                startActivityWithFallback(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            }

            if ("geo".equals(scheme)) {
                startActivityWithFallback(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            }

            if ("market".equals(scheme)) {
                startActivityWithFallback(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            }

            if ("vnd.youtube".equals(scheme)) {
                startActivityWithFallback(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            }

            // With external opening on, every URI that is not local leaves the WebView, and local
            // URIs still load inside it.
            if (externalOpenEnabled) {
                String intentUri = null;
                Uri parsedIntentUri = null;

                try {
                    if (UriUtils.isLocalUri(uri)) {
                        lastUrl = uriStr;
                        return false;
                    }

                    parsedIntentUri = IntentFactory.toExternalUri(uri);
                    intentUri = parsedIntentUri.toString();

                    try {
                        IntentUtils.openUrl(view.getContext(), intentUri);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(),
                                R.string.no_app_found_to_open_url,
                                Toast.LENGTH_SHORT
                        ).show();
                    }

                    lastUrl = intentUri;
                    return true;
                } catch (Exception ignore) {
                    if (UriUtils.isLocalUri(uri)) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))),
                                Toast.LENGTH_SHORT
                        ).show();

                        lastUrl = uriStr;
                    } else if (parsedIntentUri != null) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(parsedIntentUri)),
                                Toast.LENGTH_SHORT
                        ).show();

                        lastUrl = intentUri;
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)),
                                Toast.LENGTH_SHORT
                        ).show();

                        lastUrl = uriStr;
                    }

                    return true;
                }
            }

            // This asset page loads in the WebView without changing lastUrl.
            if ("file:///android_asset/webkit/".equals(uriStr)) {
                return false;
            } else if ("about:blank".equalsIgnoreCase(uriStr)) {
                Uri lastUri = Uri.parse(lastUrl);
                if (lastUri != null) {
                    String scheme2 = lastUri.getScheme();
                    boolean handleLastUri = (
                            "andromo".equals(scheme2) ||
                            "tel".equals(scheme2) ||
                            "mailto".equals(scheme2) ||
                            "geo".equals(scheme2) ||
                            "market".equals(scheme2) ||
                            "vnd.youtube".equals(scheme2) ||
                            "sms".equals(scheme2) ||
                            "smsto".equals(scheme2));

                    if (handleLastUri) {
                        shouldOpenUri(view, lastUri);
                    } else {
                        view.loadUrl(lastUrl);
                    }
                } else {
                    view.loadUrl(lastUrl);
                }

                return true;
            } else {
                // Ordinary URLs load in the WebView and become the new replay target.
                lastUrl = uriStr;
                return false;
            }
        }

        /**
         * A toastId of 0 suppresses the failure toast; the result reports whether an activity was
         * started.
         */
        private boolean startActivityWithFallback(String action, Uri uri, int toastId) {
            lastUrl = uri.toString();
            try  {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
            } catch (Exception ignore) {
                if (toastId != 0) {
                    Toast.makeText(getApplicationContext(),
                            toastId,
                            Toast.LENGTH_SHORT
                    ).show();
                }

                return false;
            }

            return true;
        }

        @Override
        public void onLoadResource(WebView view, String uri) {
        }

        @Override
        public void onPageFinished(WebView view, String uri) {
            // Ends the state set in onPageStarted and collapses the refresh indicator.
            loading = false;
            if (refreshMenuItem != null) {
                MenuItemCompat.collapseActionView(refreshMenuItem);
            }

            // Flushes cookies set by the page to storage.
            CookieSyncManager.getInstance().sync();

            // After the blank error page finishes, the back/forward list is cleared.
            if (uri.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @Override
        public void onPageStarted(WebView view, String uri, Bitmap favicon) {
            // about:blank is never recorded, so refresh and retry keep targeting the real page.
            if (!uri.equals("about:blank")) {
                currentUrl = uri;
            }

            // Also expands the indicator; if the menu is not built yet, onCreateOptionsMenu reads
            // loading and expands it then.
            loading = true;
            startRefreshIndicator();
        }

        /**
         * Older callback that reports the failing URL as a string; both overloads share
         * handleLoadError.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            handleLoadError(view, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            error.getErrorCode();
            handleLoadError(view, request.getUrl().toString());
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // The WebView cannot be used after its renderer is gone, so it is destroyed and
            // nulled; the null checks in the activity's other methods then skip it.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }

            // Returning true tells the system the app handled the crash, so the whole app is not
            // killed.
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Request-based overload; both overloads route through shouldOpenUri.
            return shouldOpenUri(view, request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String uri) {
            // Null or empty URLs are stored as lastUrl and blocked.
            if (uri != null && !uri.equals("")) {
                Uri parsedUri = Uri.parse(uri);
                return shouldOpenUri(view, parsedUri);
            } else {
                lastUrl = uri;
                return true;
            }
        }
    }
}
