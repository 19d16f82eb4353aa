/*
 * Shows one WebView screen that loads bundled HTML assets or a start page from resources, with a
 * toolbar refresh action and a banner ad. onCreate sets up the WebView's settings, cookies,
 * download handling and two client classes, then picks what to load: a navigation extra added to
 * the asset path, else saved state, else the resource URL. PageClient sorts each navigation by
 * scheme, sends tel, sms, mailto, geo, market and vnd.youtube links to other apps and keeps the
 * rest in the WebView, and it updates pageUrl and pageLoading, which drive the refresh icon and
 * the retry dialog. ChromeClient and onRequestPermissionsResult share the pending geolocation
 * callback and origin across the runtime permission request. The lifecycle methods pass pause and
 * resume to the WebView and cookie sync, and save and restore its history.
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
import android.support.v4.view.MenuItemCompat;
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
import java.lang.reflect.Method;

/**
 * Fills in the base activity's hooks for analytics labels, layout, toolbar and parent navigation,
 * and owns a single WebView held in a field.
 */
public class Html16296 extends AndromoActivity {

    /**
     * -1 means not resolved yet, so onCreate asks ThemeResolver only when no theme was set.
     */
    int themeId = -1;

    /**
     * Assigned in onCreate and set back to null by onRenderProcessGone, which is why later uses
     * check for null first.
     */
    WebView webView;
    /**
     * Last URL whose load started, excluding about:blank; refresh and the retry dialog reload it,
     * and showRetryDialog compares failing URLs against it.
     */
    private String pageUrl;
    private int unusedFlag = -1;
    /**
     * Starts false. When true, handleUrlOverride passes non-local links to other apps and sms
     * links skip their own branch.
     */
    private boolean openExternally = false;
    /**
     * True from onPageStarted until onPageFinished, so a menu built in the middle of a load can
     * still show the loading state.
     */
    private boolean pageLoading = false;
    /**
     * Controls both the WebView's geolocation setting and the prompt handling in ChromeClient;
     * while false, every origin is denied.
     */
    private boolean geolocationEnabled = false;
    /**
     * One switch for five zoom and viewport settings in onCreate.
     */
    private boolean zoomEnabled = true;
    /**
     * Holds the WebView's geolocation answer callback while the runtime permission request is in
     * progress; it and pendingGeoOrigin are cleared once answered.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    /**
     * Requested together under request code 1, the code onRequestPermissionsResult matches.
     */
    private static final String[] locationPermissions = new String[]{
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();

    // Calls a no-argument WebView method by reflection, ignoring failures
    private void callWebViewMethod(String methodName) {
        // Does nothing when the WebView was destroyed after a render process loss.
        if (webView != null) {
            try {
                // getMethod finds only public methods, including inherited ones; a name that is
                // missing on this platform throws and is ignored.
                Method wm = WebView.class.getMethod(methodName);
                wm.invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html16296_activity_title);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A value other than -1 already in the field is kept.
        if (themeId == -1) {
            themeId = ThemeResolver.resolveThemeId(this);
        }

        setToolbarTitle(R.string.Html16296_activity_title);

        // Must run before the CookieSyncManager.getInstance calls in onResume, onPause and
        // onPageFinished, which throw IllegalStateException without it.
        CookieSyncManager.createInstance(this);

        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new PageClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Built from the package name, so this app gives
        // /data/data/com.cyritix.healthyrecipes/databases/.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);
        // Mixed content mode and third-party cookie control exist only from API 21, hence the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Pinch zoom follows zoomEnabled while the on-screen zoom buttons stay hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        // A download first goes to any app that views the URL with its MIME type; if none exists
        // it falls back to opening the bare URL, and if that also fails it shows a toast.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setDataAndType(uri, mimetype);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    try {
                        IntentUtils.openUrl(Html16296.this.webView.getContext(), url);
                    } catch (ActivityNotFoundException e2) {
                        Toast.makeText(Html16296.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // getStringExtra returns null when the extra is absent, so the check below covers both
        // null and empty.
        String navigationPage = "";

        Intent navigationIntent = getIntent();
        if (navigationIntent != null) {
            navigationPage = navigationIntent.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");
        }

        if (navigationPage != null && !navigationPage.equals("")) {
            String webviewUrl = "file:///android_asset/Html16296" + navigationPage;
            webView.loadUrl(webviewUrl);
        } else if (savedInstanceState != null) {
            // Restores back and forward history saved in onSaveInstanceState instead of loading
            // the start page again.
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getString(R.string.Html16296_webview_content));
        }

        // Banner Ad
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    /**
     * True only between onResume and onPause; showRetryDialog uses it so a dialog is not shown
     * while the screen is in the background.
     */
    private boolean resumed;

    @Override
    public void onResume() {
        super.onResume();

        // Resumes the WebView work that onPause suspended; cookie syncing restarts alongside it.
        callWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();

        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Suspends the WebView while the activity is hidden and stops cookie syncing to match
        // onResume.
        callWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();

        resumed = false;
    }

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isParentReachable(this, "material");
    }

    /**
     * Null until the options menu is inflated; each use checks for this.
     */
    MenuItem refreshMenuItem;

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        refreshMenuItem = menu.findItem(R.id.refresh);
        // A load that started before the menu existed found no item to expand, so the loading
        // state is applied now.
        if (pageLoading) {
            updateRefreshIcon();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // After a failed load the WebView shows about:blank while pageUrl still holds the
            // failed address, so loading pageUrl retries the real page, whereas reload would only
            // repeat the blank page.
            case R.id.refresh:
                if (webView != null) {
                    if (pageUrl != null) {
                        webView.loadUrl(pageUrl);
                    } else {
                        webView.reload();
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Decides for each navigation whether the WebView loads it or another app handles it, and
     * records the latest decision in currentUrl.
     */
    final class PageClient extends WebViewClient {
        /**
         * URL of the last navigation handled; an about:blank navigation replays it. It can become
         * null when an empty-URL callback passes null.
         */
        String currentUrl = "";

        /**
         * Records the URI and starts an activity for it. Any failure shows the given message
         * unless its id is 0, and the result reports success, although callers here treat the link
         * as handled either way.
         */
        private boolean startIntentAction(final String action, final Uri uri, final int notFoundStringId) {
            currentUrl = uri.toString();
            try {
                final Intent intent = new Intent(action, uri);
                Html16296.this.startActivity(intent);
                return true;
            } catch (final Exception e) {
                if (notFoundStringId != 0) {
                    Toast.makeText(getApplicationContext(), notFoundStringId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        /**
         * Like startIntentAction, but the intent comes from IntentUtils.createIntent for the
         * scheme and failures always show the generic message.
         */
        private boolean openExternalUri(final Uri uri, final String scheme) {
            currentUrl = uri.toString();
            try {
                final Intent intent = IntentUtils.createIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (final Exception e) {
                Toast.makeText(getApplicationContext(), com.cyritix.healthyrecipes.R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Returning true stops the WebView from loading the URI; false lets it load. Checks run in
         * order: app URIs, special schemes, the openExternally branch, the webkit asset URL,
         * about:blank, then everything else loads in place.
         */
        private boolean handleUrlOverride(final WebView view, final Uri uri) {
            final String scheme = uri.getScheme();
            final String url = uri.toString();

            // App URIs are always consumed; a failure to open one only shows a toast with its
            // display URL.
            if (UriUtils.isAppUri(uri)) {
                if (!IntentUtils.openAppUri(Html16296.this, uri)) {
                    Toast.makeText(Html16296.this.getApplicationContext(), Html16296.this.getString(com.cyritix.healthyrecipes.R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                }
                currentUrl = uri.toString();
                return true;
            }

            // ACTION_DIAL opens the dialer with the number filled in and does not place a call.
            if ("tel".equals(scheme)) {
                final Uri number = UriUtils.toDialUri(uri);
                final Uri dialerUri = IntentFactory.prepareUri(number, 5432);
                startIntentAction(Intent.ACTION_DIAL, dialerUri, com.cyritix.healthyrecipes.R.string.dialer_not_available);
                return true;
            }

            // With openExternally set, sms links skip this branch and go to the external branch
            // below.
            if (!openExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                openExternalUri(IntentFactory.prepareUri(uri, 5432), scheme);
                return true;
            }

            if ("mailto".equals(scheme)) {
                startIntentAction(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), com.cyritix.healthyrecipes.R.string.no_email_clients_configured);
                return true;
            }

            if ("geo".equals(scheme)) {
                startIntentAction(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), com.cyritix.healthyrecipes.R.string.no_app_found_to_open_map_location);
                return true;
            }

            if ("market".equals(scheme)) {
                startIntentAction(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5432), com.cyritix.healthyrecipes.R.string.no_app_found_to_open_market_link);
                return true;
            }

            if ("vnd.youtube".equals(scheme)) {
                startIntentAction(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5383), com.cyritix.healthyrecipes.R.string.no_app_found_to_open_url);
                return true;
            }

            // Local URIs stay in the WebView. Any other URI is converted and opened elsewhere, and
            // it counts as handled even if no app accepts it.
            if (openExternally) {
                Uri externalUri = null;
                String externalUrl = null;
                try {
                    if (UriUtils.isLocalUri(uri)) {
                        currentUrl = url;
                        return false;
                    }

                    externalUri = IntentFactory.toExternalUri(uri);
                    externalUrl = externalUri.toString();
                    try {
                        IntentUtils.openUrl(view.getContext(), externalUrl);
                    } catch (final ActivityNotFoundException e) {
                        Toast.makeText(Html16296.this.getApplicationContext(), com.cyritix.healthyrecipes.R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    currentUrl = externalUrl;
                    return true;
                } catch (final Exception e) {
                    // Chooses the URL for the error toast: the formatted local URL, the converted
                    // URL if conversion got that far, or else the original. Every path here
                    // consumes the navigation.
                    if (UriUtils.isLocalUri(uri)) {
                        Toast.makeText(Html16296.this.getApplicationContext(), Html16296.this.getString(com.cyritix.healthyrecipes.R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                    } else if (externalUri != null) {
                        Toast.makeText(Html16296.this.getApplicationContext(), Html16296.this.getString(com.cyritix.healthyrecipes.R.string.failed_to_open_url, UriUtils.getDisplayUrl(externalUri)), Toast.LENGTH_SHORT).show();
                        currentUrl = externalUrl;
                        return true;
                    } else {
                        Toast.makeText(Html16296.this.getApplicationContext(), Html16296.this.getString(com.cyritix.healthyrecipes.R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                    }
                    currentUrl = url;
                    return true;
                }
            }

            // Allowed to load without changing currentUrl.
            if ("file:///android_asset/webkit/".equals(url)) {
                return false;
            }

            // Replays the last handled URL. If its scheme is one of the schemes sent to other
            // apps, it runs through this method again; otherwise, such as an http page, the
            // WebView loads it.
            if ("about:blank".equalsIgnoreCase(url)) {
                Uri currentUri = Uri.parse(currentUrl);
                boolean forwardUri = false;
                if (currentUri != null) {
                    final String currentScheme = currentUri.getScheme();
                    if ("andromo".equals(currentScheme) || "tel".equals(currentScheme)
                            || "mailto".equals(currentScheme) || "geo".equals(currentScheme)
                            || "market".equals(currentScheme) || "vnd.youtube".equals(currentScheme)
                            || "sms".equals(currentScheme) || "smsto".equals(currentScheme)) {
                        forwardUri = true;
                    }
                }

                if (forwardUri) {
                    handleUrlOverride(view, currentUri);
                } else {
                    view.loadUrl(currentUrl);
                }
                return true;
            }

            // Ordinary links are remembered and loaded by the WebView itself.
            currentUrl = url;
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Null or empty URLs are consumed, so nothing loads.
            if (url == null || url.equals("")) {
                currentUrl = url;
                return true;
            }
            return this.handleUrlOverride(view, Uri.parse(url));
        }

        /**
         * Newer platforms pass a request object; its Uri goes straight to the shared handler
         * without the empty-URL check.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return this.handleUrlOverride(view, request.getUrl());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Skipping about:blank keeps pageUrl on the real page while the error placeholder is
            // shown.
            if (!url.equals("about:blank")) {
                pageUrl = url;
            }

            // Expands the refresh item's action view as a loading sign; onPageFinished collapses
            // it.
            pageLoading = true;
            updateRefreshIcon();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pageLoading = false;
            if (refreshMenuItem != null) {
                MenuItemCompat.collapseActionView(refreshMenuItem);
            }

            // Pushes cookies from this page to storage.
            CookieSyncManager.getInstance().sync();

            // Clears all back history once the blank placeholder loads, so the back key in
            // onKeyDown cannot step back onto it.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Both error callbacks pass the failing URL to showRetryDialog.
            showRetryDialog(view, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            error.getErrorCode();
            // This callback also fires for subresources; showRetryDialog filters those out by
            // comparing with pageUrl.
            showRetryDialog(view, request.getUrl().toString());
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Destroys the dead WebView and clears the field so the null-checked callers leave it
            // alone; returning true keeps the app process running.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }

        private void showRetryDialog(final WebView view, final String failingUrl) {
            // Only a failure of the main page counts, meaning the failing URL equals pageUrl. Its
            // content is replaced with about:blank, and the dialog appears only while resumed and
            // not finishing.
            if (pageUrl != null && pageUrl.equals(failingUrl)) {
                view.loadUrl("about:blank");
                if (resumed && !isFinishing()) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(Html16296.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (pageUrl != null) {
                                // pageUrl still holds the failed address because onPageStarted
                                // ignores about:blank, so Retry loads the original page.
                                view.loadUrl(pageUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // Saves the WebView's history into the same bundle that onCreate restores from when no
            // navigation extra is given.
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

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    final class ChromeClient extends WebChromeClient {
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                            long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size; an estimate of 5 MB allows 10 MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                // Both fine and coarse location must already be granted to allow the origin
                // straight away.
                boolean permissionGranted = (android.support.v4.content.ContextCompat.checkSelfPermission(Html16296.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                        (android.support.v4.content.ContextCompat.checkSelfPermission(Html16296.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);

                if (permissionGranted) {
                    // The last argument false means the answer is not remembered, so the WebView
                    // asks again next time.
                    callback.invoke(origin, true, false);
                    return;
                }

                // Kept so the asynchronous permission result can answer the WebView later.
                pendingGeoCallback = callback;
                pendingGeoOrigin = origin;

                // When the system suggests explaining, a dialog comes first: OK requests the
                // permissions, while Cancel or dismissing it denies the origin. Each listener acts
                // only on the case for its own button.
                if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(Html16296.this, android.Manifest.permission.ACCESS_FINE_LOCATION) ||
                        android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(Html16296.this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {

                    String prompt = getString(R.string.location_permission_request);
                    (new AlertDialog.Builder(Html16296.this)).setMessage(prompt).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Html16296.this, locationPermissions, 1);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                            break;
                                    }
                                }
                            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Html16296.this, locationPermissions, 1);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                            break;
                                    }
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                }

                            }).create().show();
                } else {
                    // No explanation needed, so the request goes straight out and
                    // onRequestPermissionsResult answers the callback.
                    ActivityCompat.requestPermissions(Html16296.this, locationPermissions, 1);
                    return;
                }
            } else {
                // Geolocation is turned off, so every origin is denied.
                callback.invoke(origin, false, false);
            }
        }
    }

    protected final void updateRefreshIcon() {
        // Before the menu is inflated this does nothing; onCreateOptionsMenu catches up if a load
        // is still running.
        if (refreshMenuItem != null) {
            MenuItemCompat.expandActionView(refreshMenuItem);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through WebView history first; only at its start, or with no WebView, does
        // the default back handling run.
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only request code 1 with a pending callback. Allowed only if there is at least
        // one result and every result is granted, so an empty result array means denied.
        if ((requestCode == 1) && (pendingGeoCallback != null) && (pendingGeoOrigin != null)) {
            boolean permissionGranted = false;
            if (grantResults.length > 0) {
                permissionGranted = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = false;
                        break;
                    }
                }
            }

            // Answers the WebView, then clears both fields so a later result cannot reuse a
            // callback that was already used.
            pendingGeoCallback.invoke(pendingGeoOrigin, permissionGranted, false);

            pendingGeoCallback = null;
            pendingGeoOrigin = null;
            return;
        }

        // Other request codes go to the default handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Loads the banner into the same layout that onCreate uses.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    @Override
    public void onDestroy() {
        // The null check covers a WebView that onRenderProcessGone already destroyed and cleared.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

}
