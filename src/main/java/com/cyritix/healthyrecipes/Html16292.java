/*
 * An activity that shows web content in a WebView and hands special links, downloads and location
 * prompts to the system. onCreate configures the WebView and picks the start page in this order: a
 * navigation page under the bundled asset folder, then saved state, then a URL from a string
 * resource. PageWebViewClient records the current page and a loading flag, which drive the toolbar
 * refresh item's progress view. It sends tel, mail, map, market, video, sms and app links to other
 * apps, and keeps the last routed link so it can replay it when a blank page follows.
 * ChromeWebClient parks a page's location callback in fields until the user answers;
 * onRequestPermissionsResult then answers the page and clears them. The lifecycle methods pause
 * and resume the WebView and cookie syncing along with the activity.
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

public class Html16292 extends AndromoActivity {

    /**
     * Both permissions are requested together, and the result handler grants location to the page
     * only when every entry in the result is granted.
     */
    private static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * onRequestPermissionsResult compares the result's request code with this value to tell its
     * own location request from others, which go to the superclass.
     */
    private static final int GEOLOCATION_PERMISSION_RESULT_CODE = 1;
    /**
     * Shared by all instances of this activity and used here only to decide whether the parent is
     * reachable.
     */
    private static AndromoActivity.ActivityHelper helper = new AndromoActivity.ActivityHelper();
    /**
     * -1 means not yet resolved; onCreate fills it from ThemeResolver only while it is still -1.
     */
    int themeId = -1;
    /**
     * The last non-blank URL whose load began. Refresh and retry load it again, and the error
     * handler compares it with the failing URL.
     */
    private String currentUrl;
    /**
     * Set in onCreateOptionsMenu and null until the menu exists, so each use checks it first.
     */
    MenuItem refreshItem;
    /**
     * True between onResume and onPause; the retry dialog appears only while this is true.
     */
    private boolean resumed;
    WebView webView;
    private int pendingId = -1;
    /**
     * When true, sms links skip their own branch, and links that are not local open in another app
     * instead of the WebView.
     */
    private boolean externalOpenEnabled = false;
    /**
     * True from onPageStarted to onPageFinished, so a menu built in the middle of a load can show
     * progress at once.
     */
    private boolean loading = false;
    /**
     * When false, onCreate leaves WebView geolocation off and every page prompt is denied without
     * asking the user.
     */
    private boolean geolocationEnabled = false;
    /**
     * One flag sets built-in zoom, zoom support, overview mode and wide viewport together.
     */
    private boolean zoomEnabled = true;
    /**
     * The callback and origin are set only while the user is being asked;
     * onRequestPermissionsResult answers the callback and then nulls both.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    // Calls a no-argument WebView method by reflection, ignoring any failure.
    private void invokeWebViewNoArg(String methodName) {
        // onPause and onResume use this to pause and resume the WebView with the activity. A null
        // webView (for example after a renderer crash) skips the call. Only the three reflection
        // exceptions are caught.
        try {
            if (this.webView != null) {
                WebView.class.getMethod(methodName).invoke(this.webView);
            }
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }

    // Returns false if any path segment of the url climbs to a parent folder.
    private static boolean staysInAssetFolder(String url) {
        for (String segment : Uri.parse(url).getPathSegments()) {
            for (String part : segment.split("\\\\")) {
                if (part.trim().equals("..")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The refresh item's action view serves as the progress indicator; onPageFinished collapses it
     * again.
     */
    protected final void showRefreshProgress() {
        if (this.refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(this.refreshItem);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html16292_activity_title);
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
        // The parent class names come from a string array resource rather than from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The shared helper decides whether the up action can reach a parent, using the "material"
        // style name.
        return helper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // This is reached only when onKeyDown has not already used the back key to step back
        // through the page history.
        super.onBackPressed();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is resolved once; a value other than -1 is kept.
        if (this.themeId == -1) {
            this.themeId = ThemeResolver.resolveThemeId(this);
        }
        setToolbarTitle(R.string.Html16292_activity_title);
        // The sync manager must exist before onPause, onResume and onPageFinished call getInstance
        // on it.
        CookieSyncManager.createInstance(this);
        this.webView = (WebView) findViewById(R.id.webView1);
        this.webView.setWebChromeClient(new ChromeWebClient());
        // Location is turned on only when the flag is set; otherwise the chrome client also
        // refuses every prompt.
        if (this.geolocationEnabled) {
            this.webView.getSettings().setGeolocationEnabled(true);
        }
        this.webView.setWebViewClient(new PageWebViewClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        // Web databases are stored under the app's data directory, built from the package name.
        this.webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        this.webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.setAcceptFileSchemeCookies(true);
        // Mixed-content mode and third-party cookies are set only on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }
        // Plugins are switched on only above ECLAIR_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
        // Pinch zoom follows zoomEnabled, but the on-screen zoom buttons stay hidden.
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSupportZoom(this.zoomEnabled);
        this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
        this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);
        // A download first goes to ACTION_VIEW with its URL and MIME type. If no app matches, the
        // URL is opened plainly, and if that also fails a toast is shown.
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    Html16292.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    try {
                        IntentUtils.openUrl(Html16292.this.webView.getContext(), url);
                    } catch (ActivityNotFoundException e2) {
                        Toast.makeText(Html16292.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The start page comes from the intent's navigation extra when it is present, non-empty
        // and stays inside the asset folder.
        String page = "";
        Intent intent = getIntent();
        if (intent != null) {
            page = intent.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");
        }
        if (page != null && !page.equals("") && staysInAssetFolder("file:///android_asset/Html16292" + page)) {
            this.webView.loadUrl("file:///android_asset/Html16292" + page);
        } else if (savedInstanceState != null) {
            this.webView.restoreState(savedInstanceState);
        } else {
            this.webView.loadUrl(getString(R.string.Html16292_webview_content));
        }
        // The content ad goes into contentAdLayout; onDelayedAdLoad makes the same call again.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    @Override
    public void onDestroy() {
        // The null check is needed because onRenderProcessGone may already have destroyed the
        // WebView and cleared the field.
        if (this.webView != null) {
            this.webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back through the WebView's history. Only when there is no
        // history, or no WebView, does it fall through to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || this.webView == null || !this.webView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        this.webView.goBack();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // The item is kept so the page callbacks can expand and collapse it. If a load is already
        // running, progress is shown at once.
        this.refreshItem = menu.findItem(R.id.refresh);
        if (this.loading) {
            showRefreshProgress();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.refresh) {
            return super.onOptionsItemSelected(menuItem);
        }
        // Refresh loads currentUrl rather than calling reload(). After an error has swapped in
        // about:blank, this loads the failed page again instead of the blank one. The item is
        // consumed even when the WebView is gone.
        if (this.webView != null) {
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
        invokeWebViewNoArg("onPause");
        // Cookie syncing stops while paused; onResume starts it again.
        CookieSyncManager.getInstance().stopSync();
        this.resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a location request with a waiting callback and origin is handled here; every other
        // result goes to the superclass.
        if (requestCode != GEOLOCATION_PERMISSION_RESULT_CODE || this.pendingGeoCallback == null || this.pendingGeoOrigin == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Location is granted only if every requested permission was granted.
        boolean granted = false;
        // An empty result array, as when the request is interrupted, leaves granted false. With
        // [GRANTED, DENIED] the loop stops at index 1 and granted stays false; with [GRANTED,
        // GRANTED] the index reaches 2 and granted becomes true.
        if (grantResults.length > 0) {
            int length = grantResults.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    granted = true;
                    break;
                } else if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    break;
                } else {
                    index++;
                }
            }
        }
        // Passing false as the last argument means the WebView does not keep the decision, so the
        // page asks again next time.
        this.pendingGeoCallback.invoke(this.pendingGeoOrigin, granted, false);
        // Clearing both fields keeps a later result from reaching a callback that has already been
        // answered.
        this.pendingGeoCallback = null;
        this.pendingGeoOrigin = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        invokeWebViewNoArg("onResume");
        CookieSyncManager.getInstance().startSync();
        this.resumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.webView != null) {
            // The saved state is what onCreate hands to restoreState when no navigation page is
            // given.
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

    /**
     * Answers the page's requests for more storage and for location.
     */
    final class ChromeWebClient extends WebChromeClient {
        private ChromeWebClient() {
        }

        @Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Each time, the quota becomes twice the estimated size; an estimate of 5 MB gives 10
            // MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // With geolocation turned off, the page is refused straight away and no permission is
            // requested.
            if (!Html16292.this.geolocationEnabled) {
                callback.invoke(origin, false, false);
                return;
            }
            boolean hasFineLocation = android.support.v4.content.ContextCompat.checkSelfPermission(Html16292.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean hasCoarseLocation = android.support.v4.content.ContextCompat.checkSelfPermission(Html16292.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            // When both permissions are already held, the page is allowed without asking the user.
            if (hasFineLocation && hasCoarseLocation) {
                callback.invoke(origin, true, false);
                return;
            }
            // The answer arrives later in another callback, so the callback and origin are stored
            // before any dialog or request.
            Html16292.this.pendingGeoCallback = callback;
            Html16292.this.pendingGeoOrigin = origin;
            // When the system says a rationale should be shown, a dialog explains the request
            // first; otherwise the permissions are requested directly.
            if (ActivityCompat.shouldShowRequestPermissionRationale(Html16292.this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(Html16292.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                String message = Html16292.this.getString(R.string.location_permission_request);
                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                // The negative button denies the page.
                                Html16292.this.pendingGeoCallback.invoke(Html16292.this.pendingGeoOrigin, false, false);
                                return;
                            case DialogInterface.BUTTON_POSITIVE:
                                // The positive button starts the system request, whose answer
                                // reaches onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(Html16292.this, Html16292.locationPermissions, Html16292.GEOLOCATION_PERMISSION_RESULT_CODE);
                                return;
                            // Any other button does nothing.
                            default:
                                return;
                        }
                    }
                };
                // Dismissing the dialog with back or an outside tap denies the page, just as
                // Cancel does.
                DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialog) {
                        Html16292.this.pendingGeoCallback.invoke(Html16292.this.pendingGeoOrigin, false, false);
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(Html16292.this).setMessage(message).setPositiveButton(android.R.string.ok, dialogListener).setNegativeButton(android.R.string.cancel, dialogListener).setOnCancelListener(cancelListener).create().show();
                return;
            }
            ActivityCompat.requestPermissions(Html16292.this, Html16292.locationPermissions, Html16292.GEOLOCATION_PERMISSION_RESULT_CODE);
        }
    }

    /**
     * Tracks page loads for the refresh item, blanks failed pages, and decides which links the
     * WebView loads itself.
     */
    final class PageWebViewClient extends WebViewClient {
        /**
         * The last link routed through handleUrlOverride. It starts empty and is replayed when a
         * blank page follows.
         */
        String lastUrl = "";

        private PageWebViewClient() {
        }

        @Override
        public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // about:blank is skipped so that currentUrl keeps the real page after the error
            // handler blanks it.
            if (!url.equals("about:blank")) {
                Html16292.this.currentUrl = url;
            }
            Html16292.this.loading = true;
            Html16292.this.showRefreshProgress();
        }

        @Override
        public final void onPageFinished(WebView webView, String url) {
            Html16292.this.loading = false;
            if (Html16292.this.refreshItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(Html16292.this.refreshItem);
            }
            // Cookies are flushed to storage after each page finishes.
            CookieSyncManager.getInstance().sync();
            // Once the blank placeholder loads, history is cleared, so canGoBack is false and the
            // back key falls through to the activity.
            if (url.equals("about:blank")) {
                webView.clearHistory();
            }
        }

        // Replaces a failed current page with a blank one and offers to retry.
        private void showRetryDialog(final WebView webView, String failingUrl) {
            // Only a failure of the current page leads to blanking. If another resource fails
            // while currentUrl names the page, nothing happens.
            if (Html16292.this.currentUrl != null && Html16292.this.currentUrl.equals(failingUrl)) {
                webView.loadUrl("about:blank");
                // When the activity is paused or finishing, the page is still blanked but no
                // dialog is shown.
                if (Html16292.this.resumed && !Html16292.this.isFinishing()) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html16292.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            if (Html16292.this.currentUrl != null) {
                                // Retry works because currentUrl still names the failed page;
                                // about:blank is never stored there.
                                webView.loadUrl(Html16292.this.currentUrl);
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
        public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // The older callback gives the failing URL directly; the newer overload takes it from
            // the request.
            showRetryDialog(webView, failingUrl);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            error.getErrorCode();
            showRetryDialog(webView, request.getUrl().toString());
        }

        @Override
        public final boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail) {
            // Returning true marks the renderer crash as handled. The WebView is destroyed and the
            // field cleared, so every later use has to check for null.
            if (Html16292.this.webView == null) {
                return true;
            }
            Html16292.this.webView.destroy();
            Html16292.this.webView = null;
            return true;
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            return super.shouldInterceptRequest(webView, url);
        }

        private boolean startIntentForUri(Uri uri, String scheme) {
            // The link is recorded before launching, so a following about:blank load can replay
            // it.
            this.lastUrl = uri.toString();
            try {
                // Any exception while building or starting the intent shows a toast and returns
                // false.
                Intent intent = IntentUtils.createIntent(uri, scheme);
                Html16292.this.startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(Html16292.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * An errorMessageId of 0 means a failure shows no toast.
         */
        private boolean startIntentWithAction(String action, Uri uri, int errorMessageId) {
            this.lastUrl = uri.toString();
            try {
                Html16292.this.startActivity(new Intent(action, uri));
                return true;
            } catch (Exception e) {
                if (errorMessageId != 0) {
                    Toast.makeText(Html16292.this.getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        /**
         * Returns true when the WebView must not load the URI itself and false when it should. The
         * order of the checks matters: app URIs come first, then the fixed schemes, then external
         * opening, and finally the blank-page replay.
         */
        private boolean handleUrlOverride(WebView webView, Uri uri) {
            String scheme = uri.getScheme();
            String url = uri.toString();
            boolean isHandledScheme = false;
            // App URIs are opened by IntentUtils. A failure shows the display URL in a toast, and
            // the link is consumed either way.
            if (UriUtils.isAppUri(uri)) {
                if (!IntentUtils.openAppUri(Html16292.this, uri)) {
                    Toast.makeText(Html16292.this.getApplicationContext(), Html16292.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                }
                this.lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // tel links become dial URIs and open the dialer rather than calling directly.
                startIntentWithAction(Intent.ACTION_DIAL, IntentFactory.prepareUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (!Html16292.this.externalOpenEnabled && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                startIntentForUri(IntentFactory.prepareUri(uri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                startIntentWithAction(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                startIntentWithAction(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                startIntentWithAction(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                startIntentWithAction(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            } else if (Html16292.this.externalOpenEnabled) {
                Uri externalUri = null;
                String externalUrl = null;
                try {
                    if (UriUtils.isLocalUri(uri)) {
                        this.lastUrl = url;
                        return false;
                    }
                    externalUri = IntentFactory.toExternalUri(uri);
                    externalUrl = externalUri.toString();
                    try {
                        IntentUtils.openUrl(webView.getContext(), externalUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(Html16292.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    this.lastUrl = externalUrl;
                    return true;
                } catch (Exception e) {
                    if (UriUtils.isLocalUri(uri)) {
                        Toast.makeText(Html16292.this.getApplicationContext(), Html16292.this.getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                    } else if (externalUri != null) {
                        Toast.makeText(Html16292.this.getApplicationContext(), Html16292.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(externalUri)), Toast.LENGTH_SHORT).show();
                        this.lastUrl = externalUrl;
                        return true;
                    } else {
                        Toast.makeText(Html16292.this.getApplicationContext(), Html16292.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                    }
                    this.lastUrl = url;
                    return true;
                }
            } else if ("file:///android_asset/webkit/".equals(url)) {
                return false;
            } else {
                // Example: after a mailto link, lastUrl holds that link, so the blank load that
                // follows reopens the mail app. A plain web link in lastUrl is loaded into the
                // WebView instead.
                if ("about:blank".equalsIgnoreCase(url)) {
                    // A blank page after an intent link: repeat the last link instead of showing it.
                    Uri lastUri = Uri.parse(this.lastUrl);
                    if (lastUri != null) {
                        String scheme2 = lastUri.getScheme();
                        if ("andromo".equals(scheme2) || "tel".equals(scheme2) || "mailto".equals(scheme2) || "geo".equals(scheme2) || "market".equals(scheme2) || "vnd.youtube".equals(scheme2) || "sms".equals(scheme2) || "smsto".equals(scheme2)) {
                            isHandledScheme = true;
                        }
                    }
                    if (isHandledScheme) {
                        handleUrlOverride(webView, lastUri);
                    } else {
                        webView.loadUrl(this.lastUrl);
                    }
                    return true;
                }
                // Any other URL loads in the WebView and becomes the link to replay.
                this.lastUrl = url;
                return false;
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            // The request-based overload on API 24 and later takes the same path as the string
            // overload.
            return handleUrlOverride(webView, request.getUrl());
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // A null or empty URL is consumed without loading anything.
            if (url != null && !url.equals("")) {
                return handleUrlOverride(webView, Uri.parse(url));
            }
            this.lastUrl = url;
            return true;
        }

        @Override
        public final void onLoadResource(WebView webView, String url) {
        }
    }
}
