/*
 * Shows bundled HTML content in a WebView inside a toolbar activity. onCreate configures
 * scripting, storage, cookies, zoom and downloads, then loads one of three things: an asset page
 * chosen by an intent extra, the state saved in a bundle, or a page taken from a string resource.
 * ChromeClient answers storage quota and geolocation prompts, parking a pending geolocation
 * callback in fields that onRequestPermissionsResult later completes. PageWebViewClient tracks the
 * last started URL and the loading flag, shows a retry dialog on load errors, and routes non-web
 * schemes to other apps through intents. Lifecycle methods pause and resume the WebView and cookie
 * syncing, and destroy the view.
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

public class Html16294 extends AndromoActivity {
    /**
     * Requested together with request code 1, which onRequestPermissionsResult matches before it
     * answers a pending geolocation prompt.
     */
    private static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();
    /**
     * -1 marks the theme as not yet resolved; onCreate fills it once from ThemeResolver.
     */
    int themeId = -1;
    WebView webView;
    MenuItem refreshItem;
    private String lastUrl;
    /**
     * Set in onResume and cleared in onPause; showConnectionError only builds its dialog while
     * this is true.
     */
    private boolean isResumed;
    private int pendingCode = -1;
    /**
     * When false, sms and smsto links go through launchIntentUri and the generic external branch
     * of handleUrl is skipped. When true, sms links fall through to that external branch.
     */
    private boolean externalHandlerEnabled = false;
    /**
     * Set by onPageStarted and cleared by onPageFinished, so onCreateOptionsMenu can bring the
     * refresh item into line if the menu is built mid-load.
     */
    private boolean isLoading = false;
    /**
     * Gates both the WebView geolocation setting in onCreate and the prompt handling in
     * ChromeClient; while false, every page prompt is denied.
     */
    private boolean geolocationEnabled = false;
    /**
     * A single switch for built-in zoom, zoom support, overview mode and wide viewport in
     * onCreate.
     */
    private boolean zoomEnabled = true;
    /**
     * Non-null only while a geolocation prompt waits for a permission answer;
     * onRequestPermissionsResult clears it together with locationOrigin.
     */
    private GeolocationPermissions.Callback locationCallback = null;
    private String locationOrigin = null;

    /**
     * Finds a public no-argument WebView method by name through reflection and calls it on the
     * current view. A missing method or a failed call is swallowed. A null webView, as left after
     * onRenderProcessGone, is skipped.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
                // Ignore
            }
        }
    }

    /**
     * Called from onPageStarted, and from onCreateOptionsMenu when a load is already under way;
     * before the menu exists, refreshItem is null and nothing happens.
     */
    protected final void invalidateRefreshItem() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html16294_activity_title);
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
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper, passing the "material" string as it stands.
        return activityHelper.isParentReachable(this, "material");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolve only while the field still holds the -1 sentinel.
        if (themeId == -1) {
            themeId = ThemeResolver.resolveThemeId(this);
        }

        setToolbarTitle(R.string.Html16294_activity_title);
        // Creates the sync manager that onPause, onResume and onPageFinished later reach through
        // getInstance, so it has to run before any of them.
        CookieSyncManager.createInstance(this);
        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new PageWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Points WebView database storage at the databases folder under this package's data
        // directory.
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        android.webkit.CookieManager.getInstance().setAcceptCookie(true);
        android.webkit.CookieManager.setAcceptFileSchemeCookies(true);
        // Mixed-content mode and third-party cookie settings are only applied from Lollipop
        // upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Zoom follows zoomEnabled, but the on-screen zoom buttons stay hidden either way.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        // Downloads are handed off, not saved here. The listener first tries ACTION_VIEW with the
        // URL and its MIME type, then falls back to IntentUtils.openUrl, and shows a toast only if
        // that also finds no activity.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    try {
                        IntentUtils.openUrl(webView.getContext(), url);
                    } catch (ActivityNotFoundException e2) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        String page = "";
        String navigationPage;
        Intent intent = getIntent();
        if (intent != null) {
            navigationPage = intent.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");
        } else {
            navigationPage = null;
        }
        if (navigationPage != null && !navigationPage.equals("")) {
            page = "file:///android_asset/Html16294" + navigationPage;
        }
        // A non-empty page from the extra loads at once and page is nulled, so the final load is
        // skipped. Without one, saved state is restored. Only a fresh start with no extra falls
        // back to the string resource.
        if (page != null && !page.equals("")) {
            webView.loadUrl(page);
            page = null;
        } else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
            page = null;
        } else {
            page = getString(R.string.Html16294_webview_content);
        }
        if (page != null) {
            webView.loadUrl(page);
        }

        // Fills the content ad slot; onDelayedAdLoad repeats the same call for a later load.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // Kept so the page-load callbacks can expand and collapse the refresh item.
        refreshItem = menu.findItem(R.id.refresh);
        if (this.isLoading) {
            invalidateRefreshItem();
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
        if (webView != null) {
            // The WebView is destroyed before super.onDestroy runs. The null check covers a view
            // already destroyed in onRenderProcessGone.
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first; default key handling runs only when there is no
        // page to go back to or the view is gone.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.refresh) {
            return super.onOptionsItemSelected(item);
        } else if (webView != null) {
            // lastUrl never holds about:blank, so after an error has blanked the view, refresh
            // goes back to the failed page rather than reloading the blank one. Without a lastUrl
            // it falls back to reload.
            if (lastUrl != null) {
                webView.loadUrl(lastUrl);
            } else {
                webView.reload();
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView and stops cookie syncing while the activity is in the background.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        this.isResumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a result for request code 1 with a prompt still pending is handled here; every
        // other result goes to super.
        if (requestCode != 1 || locationCallback == null || locationOrigin == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // hasPermission ends true only if every entry is granted. For example, {GRANTED, DENIED}
        // gives false, and an empty array leaves it false.
        boolean hasPermission = false;
        if (grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                    break;
                }
                hasPermission = true;

            }
        }
        // The last argument is false, so the WebView does not keep this decision, and the page's
        // next request prompts again.
        locationCallback.invoke(locationOrigin, hasPermission, false);
        // Cleared so a later result with the same code and no pending prompt goes to super.
        locationCallback = null;
        locationOrigin = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors onPause: resumes the WebView, restarts cookie syncing and marks the activity as
        // visible for showConnectionError.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        this.isResumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the WebView history into the same bundle that onCreate restores from when no page
        // extra is given.
        if (webView != null)
            webView.saveState(outState);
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
     * Handles storage quota and geolocation requests coming from the page.
     */
    final class ChromeClient extends WebChromeClient {
        @Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                                  long totalQuota, WebStorage.QuotaUpdater updater) {
            // Grants double the page's estimate; an estimate of 5 MB yields a 10 MB quota.
            updater.updateQuota(2 * estimatedSize);
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                // If both location permissions are already held, the origin is allowed at once and
                // nothing is stored.
                if (ContextCompat.checkSelfPermission(Html16294.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Html16294.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                } else {
                    // Stored so that the permission result or the rationale dialog can answer the
                    // page later.
                    locationCallback = callback;
                    locationOrigin = origin;
                    // A rationale dialog appears if either permission asks for one. OK requests
                    // the permissions with code 1, while Cancel or dismissing the dialog denies
                    // the origin.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html16294.this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(Html16294.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        String message = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Html16294.this, locationPermissions, 1);
                                        return;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        locationCallback.invoke(locationOrigin, false, false);
                                        return;
                                    default:
                                        return;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public final void onCancel(DialogInterface dialog) {
                                locationCallback.invoke(locationOrigin, false, false);
                            }
                        };
                        new AlertDialog.Builder(Html16294.this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).setOnCancelListener(cancelListener).create().show();
                        return;
                    }
                    // No rationale is needed, so the system permission request is made directly.
                    ActivityCompat.requestPermissions(Html16294.this, locationPermissions, 1);
                }
                return;
            }
            // Geolocation is disabled, so the prompt is denied without retaining the answer.
            callback.invoke(origin, false, false);
        }
    }

    /**
     * Tracks page loads, turns load errors into a retry dialog, and decides which URLs leave the
     * WebView.
     */
    final class PageWebViewClient extends WebViewClient {

        /**
         * Starts empty. The last URL routed by handleUrl or the launch helpers is kept here so an
         * about:blank navigation can replay it.
         */
        String pendingUrl = "";

        /**
         * Acts only when the failing URL equals lastUrl, the page most recently started; errors
         * reported for any other URL are ignored. The view is blanked, and the dialog is shown
         * only while the activity is resumed and not finishing. Retry reloads lastUrl, which still
         * holds the failed page because onPageStarted skips about:blank.
         */
        private void showConnectionError(final WebView view, String url) {
            if (lastUrl != null && lastUrl.equals(url)) {
                view.loadUrl("about:blank");
                if (isResumed && !Html16294.this.isFinishing()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(Html16294.this);
                    dialog.setTitle("No Internet connection");
                    dialog.setMessage("Please check your connection and try again.");
                    dialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            if (lastUrl != null) {
                                view.loadUrl(lastUrl);
                            }
                        }
                    });
                    dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.create().show();
                }
            }
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // Ends the loading state, collapses the refresh item and syncs cookies. When the blank
            // page finishes, its history is cleared, so canGoBack turns false and Back leaves the
            // activity.
            isLoading = false;
            if (refreshItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
            }
            CookieSyncManager.getInstance().sync();
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is not recorded, so lastUrl keeps pointing at the real page for refresh
            // and Retry.
            if (!url.equals("about:blank")) {
                lastUrl = url;
            }
            isLoading = true;
            invalidateRefreshItem();
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Older error callback; it feeds the same check against lastUrl.
            showConnectionError(view, failingUrl);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            error.getErrorCode();
            // Newer error callback; the request URL is turned into a string so it can be compared
            // with lastUrl in the same way.
            showConnectionError(view, request.getUrl().toString());
        }

        @Override
        public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // The crashed renderer's view is destroyed and the field is nulled, which is why other
            // methods null-check webView. Returning true reports that the app has handled the
            // loss.
            if (webView != null) {
                webView.destroy();
                webView = null;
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
            // Both shouldOverrideUrlLoading overloads route into handleUrl, where true keeps the
            // URL out of the WebView.
            return handleUrl(view, request.getUrl());
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is consumed without loading and recorded as pendingUrl.
            if (url == null || url.equals("")) {
                pendingUrl = url;
                return true;
            }
            return handleUrl(view, Uri.parse(url));
        }

        /**
         * @param uri    the uri to open
         * @param scheme e.g mailto or sms
         * @return true if handled
         */
        private boolean launchIntentUri(Uri uri, String scheme) {
            // Records the URI, then starts the intent that IntentUtils.createIntent builds for the
            // scheme. Any exception shows the no-app toast and returns false.
            pendingUrl = uri.toString();
            try {
                Intent intent = IntentUtils.createIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        /**
         * @param intentAction    e.g Intent.ACTION_VIEW
         * @param errorStringRes  e.g R.string.no_app_found_to_open_url
         * @return true if handled
         */
        private boolean launchIntent(String intentAction, Uri uri, int errorStringRes) {
            // Starts a plain intent with the given action. On any exception it returns false,
            // showing the toast only when the resource id is non-zero.
            pendingUrl = uri.toString();
            try {
                Intent intent = new Intent(intentAction, uri);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                if (errorStringRes != 0) {
                    Toast.makeText(getApplicationContext(), errorStringRes, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        /**
         * @return true if handled and we don't need URL to be loaded into webview
         */
        private boolean handleUrl(WebView view, Uri uri) {
            // Checks run in this order: app URIs, tel, then sms and smsto when external handling
            // is off, mailto, geo, market, vnd.youtube, the external handler, the webkit asset
            // URL, and finally ordinary URLs. The scheme-specific branches return true whether or
            // not the launch succeeds.
            String scheme = uri.getScheme();
            String url = uri.toString();
            if (UriUtils.isAppUri(uri)) {
                if (!IntentUtils.openAppUri(Html16294.this, uri)) {
                    Toast.makeText(getApplicationContext(), Html16294.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                }
                pendingUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // A tel link is turned into a dial URI, prepared by IntentFactory and opened with
                // ACTION_DIAL, which opens the dialer rather than placing the call.
                launchIntent(Intent.ACTION_DIAL, IntentFactory.prepareUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            } else {
                if (!externalHandlerEnabled && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                    launchIntentUri(IntentFactory.prepareUri(uri, 5432), scheme);
                    return true;
                } else if ("mailto".equals(scheme)) {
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
                } else if (externalHandlerEnabled) {
                    String intentUrl = null;
                    Uri intentUri = null;
                    try {
                        if (UriUtils.isLocalUri(uri)) {
                            pendingUrl = url;
                            return false;
                        }
                        intentUri = IntentFactory.toExternalUri(uri);
                        intentUrl = intentUri.toString();
                        try {
                            IntentUtils.openUrl(view.getContext(), intentUrl);
                        } catch (ActivityNotFoundException e1) {
                            // A missing handler only shows a toast; the URL still counts as
                            // handled.
                            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        }
                        pendingUrl = intentUrl;
                        return true;
                    } catch (Exception e) {
                        // Falls through to the failure message below
                    }
                    // Reached only when the conversion or an earlier step threw. Local URIs get a
                    // formatted display URL, a converted URI is reported and consumed, and
                    // anything else shows its own display URL.
                    String displayText;
                    if (UriUtils.isLocalUri(uri)) {
                        displayText = UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri));
                    } else if (intentUri != null) {
                        Toast.makeText(getApplicationContext(), Html16294.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(intentUri)), Toast.LENGTH_SHORT).show();
                        pendingUrl = intentUrl;
                        return true;
                    } else {
                        displayText = UriUtils.getDisplayUrl(uri);
                    }
                    Toast.makeText(getApplicationContext(), Html16294.this.getString(R.string.failed_to_open_url, displayText), Toast.LENGTH_SHORT).show();
                    pendingUrl = url;
                    return true;
                } else if ("file:///android_asset/webkit/".equals(url)) {
                    return false;
                } else {
                    // about:blank is never loaded itself; it replays pendingUrl instead. If the
                    // previous routed URL used an external scheme, for example after a tapped
                    // mailto link, handleUrl runs again and reopens that app. Otherwise the
                    // previous URL is loaded into the WebView.
                    if ("about:blank".equalsIgnoreCase(url)) {
                        Uri prevUri = Uri.parse(pendingUrl);
                        if (prevUri != null) {
                            String scheme2 = prevUri.getScheme();
                            boolean isExternalScheme = "andromo".equals(scheme2)
                                    || "tel".equals(scheme2)
                                    || "mailto".equals(scheme2)
                                    || "geo".equals(scheme2)
                                    || "market".equals(scheme2)
                                    || "vnd.youtube".equals(scheme2)
                                    || "sms".equals(scheme2)
                                    || "smsto".equals(scheme2);
                            if (isExternalScheme) {
                                handleUrl(view, prevUri);
                                return true;
                            }
                            view.loadUrl(pendingUrl);
                            return true;
                        }
                        view.loadUrl(pendingUrl);
                        return true;
                    }
                    // Any ordinary URL is recorded and left for the WebView to load.
                    pendingUrl = url;
                    return false;
                }
            }
        }
    }
}
