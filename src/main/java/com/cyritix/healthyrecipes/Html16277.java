/*
 * Shows HTML content in a WebView and routes the links a page follows, either loading them in
 * place or handing them to other apps by URI scheme. onCreate configures the view and loads a
 * bundled asset page named by an intent extra, or saved state, or a default content string.
 * ChromeClient answers page geolocation prompts: it stores the pending callback and origin, asks
 * for runtime location permission, and onRequestPermissionsResult answers the page later.
 * UrlWebViewClient keeps currentUrl and lastUrl up to date and shows a retry dialog when the shown
 * page fails while the activity is resumed. It also drives the refresh spinner through the loading
 * flag and refreshItem, while the lifecycle methods pause, resume, save and destroy the WebView.
 */
package com.cyritix.healthyrecipes;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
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

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html16277 extends AndromoActivity {

    /**
     * Found in onCreate and set to null by onRenderProcessGone, so every later use checks it for
     * null first.
     */
    WebView webView;
    /**
     * Null until onCreateOptionsMenu runs. Its action view is expanded while a page loads and
     * collapsed when loading finishes.
     */
    MenuItem refreshItem;
    /**
     * The last non-blank URL whose load started. The refresh item and the retry dialog reload it,
     * and handleLoadError uses it to tell a failure of the shown page from other failures.
     */
    private String currentUrl;
    /**
     * True between onResume and onPause. The connection error dialog is shown only while this is
     * true.
     */
    private boolean resumed;
    int themeId = -1;
    private int unusedCounter = -1;
    /**
     * When true, ordinary links go to another app instead of the WebView, and sms links skip their
     * dedicated handling and reach the external branch.
     */
    private boolean openExternally = false;
    /**
     * Set in onPageStarted and cleared in onPageFinished, so a menu created in the middle of a
     * load can still start the spinner.
     */
    private boolean loading = false;
    /**
     * Controls both the WebView geolocation setting in onCreate and whether a page prompt is
     * denied at once.
     */
    private boolean geolocationEnabled = false;
    /**
     * One flag drives built-in zoom, zoom support, overview mode and wide viewport together in
     * onCreate.
     */
    private boolean zoomEnabled = true;

    /**
     * Kept across the asynchronous permission request so the answer can reach the page later.
     * onRequestPermissionsResult resets both to null once it has answered.
     */
    private GeolocationPermissions.Callback pendingLocationCallback = null;
    private String pendingLocationOrigin = null;
    /**
     * Both location permissions are requested together under request code 1, and
     * onRequestPermissionsResult matches on that code.
     */
    private static String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @SuppressWarnings("deprecation")
    final class ChromeClient extends WebChromeClient {
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the size the page estimates it needs. For example, an estimate of 5 MB
            // grants a quota of 10 MB.
            quotaUpdater.updateQuota(estimatedSize * 2L);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                // Location is given at once only if both fine and coarse permissions are held. If
                // either one is missing, the request path runs.
                if ((android.support.v4.content.ContextCompat.checkSelfPermission(Html16277.this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) ||
                        (android.support.v4.content.ContextCompat.checkSelfPermission(Html16277.this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED)) {

                    // Stored before asking, because the answer arrives later in
                    // onRequestPermissionsResult or in the dialog listeners.
                    pendingLocationCallback = callback;
                    pendingLocationOrigin = origin;

                    // Check if we have already requested permission
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            Html16277.this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION) &&
                            !ActivityCompat.shouldShowRequestPermissionRationale(
                                    Html16277.this,
                                    android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        // When neither permission needs a rationale, the system prompt is shown
                        // directly with request code 1.
                        ActivityCompat.requestPermissions(Html16277.this,
                                locationPermissions,
                                1);
                    } else {
                        // If permission has been requested before, ask the user if they want to allow access to geolocation

                        String message = getString(R.string.location_permission_request);
                        // One listener serves both buttons. OK asks for the permissions again, and
                        // Cancel denies the stored origin without the choice being retained.
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case Dialog.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Html16277.this,
                                                locationPermissions,
                                                1);
                                        break;
                                    case Dialog.BUTTON_NEGATIVE:
                                        pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        // Dismissing the dialog without pressing a button also denies the page.
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
                            }
                        };

                        new android.support.v7.app.AlertDialog.Builder(Html16277.this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .setOnCancelListener(cancelListener)
                                .create()
                                .show();
                    }
                } else {
                    // The permissions are already held, so the page is allowed. Passing false for
                    // retain means the WebView does not keep the decision.
                    callback.invoke(origin, true, false);
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }
    }

    /**
     * Shared by every instance. isParentReachable delegates to it.
     */
    private static AndromoActivity.ActivityHelper reachabilityHelper = new AndromoActivity.ActivityHelper();

    /**
     * Expanding the refresh item's action view shows the spinner. Before the menu exists this does
     * nothing, so onCreateOptionsMenu calls it again if a load is under way.
     */
    protected final void startRefreshSpinner() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
        }
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Reads the parent class names for the base activity from a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    final class UrlWebViewClient extends WebViewClient {
        /**
         * The most recent URL handled by link routing. When a link asks for about:blank,
         * handleUrlOverride replays it.
         */
        String lastUrl = "";

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        /**
         * This overload exists from API 24 on. Both error overloads end in handleLoadError with
         * the failing URL.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            int errorCode = error.getErrorCode();

            handleLoadError(view, request.getUrl().toString());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            handleLoadError(view, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Clearing the flag and collapsing the item stops the spinner that onPageStarted
            // started.
            loading = false;
            if (refreshItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
            }

            // Flushes cookies to storage after each finished page.
            CookieSyncManager.getInstance().sync();
            // After the blank page that handleLoadError loads, the back/forward list is wiped.
            // onKeyDown then has nothing to go back to, and the back key falls through to the
            // activity.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is not recorded, so refresh and Retry still target the real page that
            // failed.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            loading = true;
            startRefreshSpinner();
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Release the WebView whose render process has gone; returning true keeps the app running.
            if (webView != null) {
                // Destroying the view and setting the field to null makes refresh, the back key,
                // pause, resume, save and destroy all skip it through their null checks.
                webView.destroy();
                webView = null;
            }

            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The API 24+ variant passes the request's Uri straight to the shared routing.
            return handleUrlOverride(view, request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Non-empty URL strings are parsed and routed the same way as in the Uri variant. An
            // empty or null URL is consumed without loading.
            if (url != null && !url.equals("")) {
                return handleUrlOverride(view, Uri.parse(url));
            } else {
                lastUrl = url;
                return true;
            }
        }

        /**
         * Reacts only when the failing URL equals currentUrl. Failures of any other URL, such as a
         * subresource, are ignored.
         */
        private void handleLoadError(final WebView view, final String failingUrl) {
            if (currentUrl != null) {
                if (currentUrl.equals(failingUrl)) {
                    // Replaces the error page with a blank one. onPageStarted skips about:blank,
                    // so currentUrl still names the failed page for Retry.
                    view.loadUrl("about:blank");
                    // If the activity is paused or finishing, the blank page stays and no prompt
                    // is shown.
                    if (resumed) {
                        if (!isFinishing()) {
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html16277.this);
                            builder.setTitle("No Internet connection");
                            builder.setMessage("Please check your connection and try again.");
                            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int whichButton) {
                                    if (currentUrl != null) {
                                        // Retry reloads the failed page. If it fails again, the
                                        // same path runs again.
                                        view.loadUrl(currentUrl);
                                    }
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    }
                }
            }
        }



        /**
         * Records the URI as lastUrl first, so a later about:blank request can replay it. It then
         * starts the intent IntentUtils builds for the scheme, and any exception gives a toast and
         * false.
         */
        private boolean launchIntentForUri(Uri uri, String schemeName) {
            lastUrl = uri.toString();
            try {
                Intent intent = IntentUtils.createIntent(uri, schemeName);
                startActivity(intent);
                // Success!
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }

            return false;
        }

        /**
         * Returns true when the link is handled here or dropped, and false to let the WebView load
         * it. The checks run in order: app URIs, tel, sms (only when not opening externally),
         * mailto, geo, market and vnd.youtube, then the external branch, the asset directory,
         * about:blank and everything else.
         */
        private boolean handleUrlOverride(WebView view, Uri uri) {
            final String schemeName = uri.getScheme();
            final String uriString = uri.toString();

            // App URIs are consumed even if opening them fails. In that case a toast shows their
            // display URL.
            if (UriUtils.isAppUri(uri)) {
                if (!IntentUtils.openAppUri(Html16277.this, uri)) {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)),
                            Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            }

            if ("tel".equals(schemeName)) {
                // tel links become dial URIs and open the dialer with ACTION_DIAL, so no call is
                // placed directly.
                final Uri telUri = IntentFactory.prepareUri(UriUtils.toDialUri(uri), 5432);
                startActivityForAction(Intent.ACTION_DIAL, telUri, R.string.dialer_not_available);
                return true;
            }

            if (!openExternally) {
                // With openExternally false, sms and smsto go through launchIntentForUri. With it
                // true, they fall through to the external branch.
                if ("sms".equals(schemeName) || "smsto".equals(schemeName)) {
                    final Uri smsUri = IntentFactory.prepareUri(uri, 5432);
                    launchIntentForUri(smsUri, schemeName);
                    return true;
                }
            }

            if ("mailto".equals(schemeName)) {
                final Uri mailtoUri = IntentFactory.prepareUri(uri, 5418);
                startActivityForAction(Intent.ACTION_VIEW, mailtoUri, R.string.no_email_clients_configured);
                return true;
            }

            // Handle map location links
            if ("geo".equals(schemeName)) {
                final Uri geoLocationUri = IntentFactory.prepareUri(uri, 5418);
                startActivityForAction(Intent.ACTION_VIEW, geoLocationUri, R.string.no_app_found_to_open_map_location);
                return true;
            }

            // Handle special Google Play links
            if ("market".equals(schemeName)) {
                final Uri marketUri = IntentFactory.prepareUri(uri, 5432);
                startActivityForAction(Intent.ACTION_VIEW, marketUri, R.string.no_app_found_to_open_market_link);
                return true;
            }

            if ("vnd.youtube".equals(schemeName)) {
                final Uri youtubeUri = IntentFactory.prepareUri(uri, 5383);
                startActivityForAction(Intent.ACTION_VIEW, youtubeUri, R.string.no_app_found_to_open_url);
                return true;
            }

            // Local URIs still load in the WebView. Anything else is converted, opened by another
            // app and recorded as lastUrl.
            if (openExternally) {
                Uri externalUri = null;
                String externalUrl = null;

                try {
                    if (UriUtils.isLocalUri(uri)) {
                        lastUrl = uriString;
                        return false;
                    }
                    externalUri = IntentFactory.toExternalUri(uri);
                    externalUrl = externalUri.toString();

                    try {
                        // A missing handler only gives a toast, and the link is still consumed.
                        IntentUtils.openUrl(view.getContext(), externalUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = externalUrl;
                    return true;
                } catch (Exception e) {
                    Object[] params = null;
                    int stringId = 0;

                    // Report the failure with the most readable form of the URI.
                    if (UriUtils.isLocalUri(uri)) {
                        stringId = R.string.failed_to_open_url;
                        params = new Object[]{ UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri)) };
                        lastUrl = uriString;
                    } else if (externalUri != null) {
                        stringId = R.string.failed_to_open_url;
                        params = new Object[]{ UriUtils.getDisplayUrl(externalUri) };
                        lastUrl = externalUrl;
                    } else {
                        stringId = R.string.failed_to_open_url;
                        params = new Object[]{ UriUtils.getDisplayUrl(uri) };
                        lastUrl = uriString;
                    }

                    Toast.makeText(getApplicationContext(), getString(stringId, params), Toast.LENGTH_SHORT).show();
                    return true;
                }
            } else if ("file:///android_asset/webkit/".equals(uriString)) {
                return false;
            } else if ("about:blank".equalsIgnoreCase(uriString)) {
                final Uri lastUri = Uri.parse(lastUrl);
                boolean specialHandling = false;
                if (lastUri != null) {
                    final String lastUriSchemeName = lastUri.getScheme();
                    if ("andromo".equals(lastUriSchemeName) ||
                            "tel".equals(lastUriSchemeName) ||
                            "mailto".equals(lastUriSchemeName) ||
                            "geo".equals(lastUriSchemeName) ||
                            "market".equals(lastUriSchemeName) ||
                            "vnd.youtube".equals(lastUriSchemeName) ||
                            "sms".equals(lastUriSchemeName) ||
                            "smsto".equals(lastUriSchemeName)) {
                        specialHandling = true;
                    }
                }
                if (specialHandling) {
                    handleUrlOverride(view, lastUri);
                } else {
                    view.loadUrl(lastUrl);
                }
                return true;
            } else {
                // Any other URL is loaded by the WebView and remembered as lastUrl.
                lastUrl = uriString;
                return false;
            }
        }

        /**
         * Records the URI as lastUrl, then starts an activity for the action. On failure it shows
         * the given message, unless errorStringId is 0, and returns false; the callers consume the
         * link whatever the result.
         */
        private boolean startActivityForAction(String actionName, Uri uri, int errorStringId) {
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(actionName, uri);
                startActivity(intent);

                // Success!
                return true;
            } catch (Exception e) {
                if (errorStringId != 0) {
                    Toast.makeText(getApplicationContext(), errorStringId, Toast.LENGTH_SHORT).show();
                }
            }

            return false;
        }
    }

    /**
     * Back navigation within the page happens earlier, in onKeyDown, which consumes the key while
     * the WebView has history.
     */
    @Override
    public void onBackPressed () {
		super.onBackPressed();
	}

    /**
     * Calls a public no-argument WebView method by name through reflection. The three checked
     * reflection exceptions are swallowed, so a missing or failing method is simply skipped.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html16277_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates the decision to the shared helper with the argument "material".
        return reachabilityHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    // Called when the activity is first created.
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme id is resolved only while it still holds the initial value -1.
        if (themeId == -1) {
            themeId = ThemeResolver.resolveThemeId(this);
        }

        // Initialize toolbar title //
        setToolbarTitle(R.string.Html16277_activity_title);

        // Must come before the CookieSyncManager.getInstance calls in onPageFinished, onPause and
        // onResume.
        CookieSyncManager.createInstance(this);

        // Looked up in the layout that setContentView() sets.
        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());
        // Geolocation is switched on in the WebView only with the flag. Prompts still go through
        // ChromeClient, which checks the flag again.
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new UrlWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setLightTouchEnabled(true);

        webView.getSettings().setDatabaseEnabled(true);
        // Places the WebView databases in the app's data directory, built from the package name.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);

        // From Lollipop on, the view uses mixed content compatibility mode and accepts third-party
        // cookies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        // The plugin state is set only on API levels above ECLAIR_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // Built-in zoom follows zoomEnabled, but the on-screen zoom buttons are always hidden,
        // which leaves pinch zoom.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // A download is first offered to an app that can view the URL with its MIME type. If none
        // is found, IntentUtils opens it as a plain URL, and if that also fails, a toast is shown.
        webView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(url), mimeType);
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					try {
						IntentUtils.openUrl(webView.getContext(), url);
					} catch (ActivityNotFoundException e2) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

        // The navigation extra takes priority over saved state, and saved state takes priority
        // over the default content.
        String nav = "";
        Intent intent = getIntent();
        if (intent != null) {
            nav = intent.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");
        }
        if ((nav != null) && !nav.equals("")) {
            String url = "file:///android_asset/Html16277" + nav;
            webView.loadUrl(url);
        } else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getString(R.string.Html16277_webview_content));
        }

        // Loads an ad into the content ad layout. onDelayedAdLoad makes the same call later.
        AdLoader.loadAd(
                this,
                (LinearLayout) findViewById(R.id.contentAdLayout),
                AdConfig.CONTENT);

	}

	// Initiate the contents of the options menu when the menu button is
	// clicked.
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		// Kept so the WebView callbacks can start and stop the spinner. If a page is already
		// loading when the menu is created, the spinner starts now.
		refreshItem = menu.findItem(R.id.refresh);
		if (loading) {
			startRefreshSpinner();
		}

        return super.onCreateOptionsMenu(menu);
	}

    // Called when any of the options menu items are clicked.
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Refresh loads currentUrl, which after an error is the failed page rather than the
            // blank one. Before any page has started, it falls back to reload().
            case R.id.refresh:
                if (webView != null) {
                    if (currentUrl != null) {
                        webView.loadUrl(currentUrl);
                    } else {
                        webView.reload();
                    }
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through WebView history. The activity handles the key only when there
        // is no history or no view.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {

        // Answers only when a request with code 1 is pending. Any other result goes to the base
        // class.
        if (requestCode == 1 &&
                pendingLocationCallback != null && pendingLocationOrigin != null)
        {
            boolean allGranted = true;

            // Every result must be granted, and an empty array counts as denied. For example,
            // [GRANTED, DENIED] stops at index 1 and gives false.
            if (grantResults.length > 0) {
                for (int i = 0, len = grantResults.length; i < len; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
            } else {
                allGranted = false;
            }

            // Answers the page, then clears the pending state so a later result with no pending
            // request goes to the base class.
            pendingLocationCallback.invoke(pendingLocationOrigin, allGranted, false);

            pendingLocationCallback = null;
            pendingLocationOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    // Call when activity is paused
    public void onPause() {
        super.onPause();
        // Pauses the WebView along with the activity and stops cookie syncing. Setting resumed to
        // false stops the error dialog from appearing.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    // Call when activity is resumed
    public void onResume() {
        super.onResume();
        // Mirrors onPause: it resumes the WebView, restarts cookie syncing and allows the error
        // dialog again.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    protected void setContentView() {
        // This layout must contain webView1 and contentAdLayout, which onCreate looks up.
        setContentView(R.layout.webview_main);
    }

    @Override
    public void onDestroy() {
        // Skipped when onRenderProcessGone has already destroyed the view and set the field to
        // null.
        if (webView != null) {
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

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Repeats the ad load from the end of onCreate.
        AdLoader.loadAd(
                this,
                (LinearLayout) findViewById(R.id.contentAdLayout),
                AdConfig.CONTENT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // The saved history is restored in onCreate only when no navigation extra is supplied.
            webView.saveState(outState);
        }
    }
}
