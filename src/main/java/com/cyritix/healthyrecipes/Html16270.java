/*
 * Shows bundled or remote HTML pages in a single WebView screen. Its WebViewClient sends special
 * URL schemes to other apps, and its WebChromeClient handles geolocation permission. onCreate sets
 * up the WebView's settings, cookies and downloads, then picks the start page from a navigation
 * extra, saved state or a string resource. The client and the activity share state: currentUrl is
 * recorded as pages start and reused by refresh and retry; pageLoading and refreshItem drive the
 * loading animation. pendingLocationCallback and its origin hold a geolocation prompt across the
 * runtime permission request until onRequestPermissionsResult answers it.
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

import com.cyritix.healthyrecipes.AdConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html16270 extends AndromoActivity {

  /**
   * Assigned in onCreate and set to null when its render process dies, so the lifecycle and menu
   * handlers check it for null before use.
   */
  WebView webView;
  /**
   * -1 means the theme has not been resolved yet; onCreate asks ThemeResolver only in that case.
   */
  int themeId = -1;
  MenuItem refreshItem;
  private int unusedCode = -1;
  /**
   * URL of the last page that started loading, with about:blank excluded; it stays null until the
   * first page starts.
   */
  private String currentUrl;
  /**
   * When true, ordinary links leave the WebView for an outside app, and sms/smsto skip their own
   * branch in handleUrlOverride; it starts false and nothing here changes it.
   */
  private boolean externalHandling = false;
  /**
   * True between onPageStarted and onPageFinished, so onCreateOptionsMenu can start the animation
   * if the menu is built during a load.
   */
  private boolean pageLoading = false;
  /**
   * Tracks whether the activity is in the foreground, so the retry dialog is only shown while
   * resumed.
   */
  private boolean isResumed;
  private boolean geolocationEnabled = false;
  private boolean zoomEnabled = true;
  /**
   * The geolocation answer is held here while the permission request or rationale dialog is open;
   * onRequestPermissionsResult invokes it and clears both pending fields.
   */
  private GeolocationPermissions.Callback pendingLocationCallback = null;
  private String pendingLocationOrigin = null;

  /**
   * Request code that onRequestPermissionsResult matches to tell a location request from others.
   */
  private static final int LOCATION_PERMISSION_REQUEST = 1;
  private static String[] locationPermissions = new String[] {
          Manifest.permission.ACCESS_FINE_LOCATION,
          Manifest.permission.ACCESS_COARSE_LOCATION
  };

  /**
   * Calls a public no-argument WebView method by name through reflection, which lets onPause and
   * onResume reach the WebView's own pause and resume. A missing method, an access failure or an
   * exception thrown inside it is swallowed, and a null webView makes this do nothing.
   */
  private void invokeWebViewMethod(String methodName) {
    if (webView != null) {
      try {
        Method m = WebView.class.getMethod(methodName);
        m.invoke(webView);
      } catch (NoSuchMethodException e) {
        // ignore
      } catch (IllegalAccessException e) {
        // ignore
      } catch (InvocationTargetException e) {
        // ignore
      }
    }
  }

  /**
   * If the menu has not been created yet, refreshItem is null and nothing happens;
   * onCreateOptionsMenu starts the animation later if a load is still running.
   */
  protected final void startRefreshAnimation() {
    if (refreshItem != null) {
      android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
    }
  }

  /**
   * Keeps normal page loads inside the WebView and hands app links, phone, SMS, mail, map, market
   * and video schemes to other apps; also replaces a failed main page with a blank page and a
   * retry dialog.
   */
  final class ExternalLinkWebViewClient extends WebViewClient {

    /**
     * Most recent URL this client passed through or sent elsewhere; the about:blank branch replays
     * it to restore the page that the blank error page replaced.
     */
    String lastRequestedUrl = "";

    /**
     * Reacts only when the failing URL equals currentUrl, so errors on images, scripts and other
     * sub-resources do not blank the page.
     */
    private void showRetryDialog(WebView view, String url) {
      if (currentUrl != null && currentUrl.equals(url)) {
        // Get rid of the error page
        view.loadUrl("about:blank");

        // A dialog cannot be shown on a paused or finishing activity, so in that case the blank
        // page stays and no dialog appears.
        if (isResumed && !isFinishing()) {
          AlertDialog.Builder builder = new AlertDialog.Builder(
              Html16270.this);
          builder.setTitle("No Internet connection");
          builder.setMessage("Please check your connection and try again.");
          builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(
                final DialogInterface dialog,
                int which) {
              // Retry reloads currentUrl as it is at click time; onPageStarted never sets it to
              // about:blank, so it still names the failed page.
              if (currentUrl != null) {
                view.loadUrl(currentUrl);
              }
            }
          });
          builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(
                final DialogInterface dialog,
                int which) {
              dialog.dismiss();
            }
          });
          builder.create().show();
        }
      }
    }

    @Override
    public void onLoadResource(
        WebView view, String url) {
      // Nothing to do for individual resources
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(
        WebView view, String url) {
      return super.shouldInterceptRequest(view, url);
    }

    /**
     * API 24 and later pass a request object; both overloads end in handleUrlOverride.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      Uri uri = request.getUrl();
      return handleUrlOverride(view, uri);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Returning true for a null or empty URL cancels the load instead of letting the WebView
      // attempt it.
      if (url == null || url.equals("")) {
        lastRequestedUrl = url;
        return true;
      }

      Uri uri = Uri.parse(url);

      return handleUrlOverride(view, uri);
    }

    /**
     * Returns true when the URL was consumed here (sent to another app, replayed or refused) and
     * false when the WebView should load it itself. App URIs are checked first, then fixed
     * schemes, then cases that depend on externalHandling. Example: "tel:123" goes to the dialer
     * and returns true; with externalHandling false, an https link only updates lastRequestedUrl
     * and returns false.
     */
    private boolean handleUrlOverride(WebView view, Uri uri) {
      String scheme = uri.getScheme();
      String url = uri.toString();

      boolean handled = false;

      // An app URI counts as handled even if opening it fails; the failure only shows a toast.
      if (UriUtils.isAppUri(uri)) {
        boolean success = IntentUtils.openAppUri(Html16270.this, uri);
        if (!success) {
          Toast.makeText(
              getApplicationContext(),
              getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
        }
        handled = true;
        lastRequestedUrl = uri.toString();
        return handled;
      }

      // These schemes are always passed on to other apps
      if ("tel".equals(scheme)) {
        launchIntent(
            Intent.ACTION_DIAL,
            IntentFactory.prepareUri(
                UriUtils.toDialUri(uri), 5432),
            R.string.dialer_not_available);
        handled = true;
      } else if (!externalHandling && ("sms".equals(scheme) || "smsto".equals(scheme))) {
        Uri finalUri = IntentFactory.prepareUri(uri, 5432);
        launchIntentForUri(finalUri, scheme);
        handled = true;
      } else if ("mailto".equals(scheme)) {
        launchIntent(
            Intent.ACTION_VIEW,
            IntentFactory.prepareUri(uri, 5418),
            R.string.no_email_clients_configured);
        handled = true;
      } else if ("geo".equals(scheme)) {
        launchIntent(
            Intent.ACTION_VIEW,
            IntentFactory.prepareUri(uri, 5418),
            R.string.no_app_found_to_open_map_location);
        handled = true;
      } else if ("market".equals(scheme)) {
        launchIntent(
            Intent.ACTION_VIEW,
            IntentFactory.prepareUri(uri, 5432),
            R.string.no_app_found_to_open_market_link);
        handled = true;
      } else if ("vnd.youtube".equals(scheme)) {
        launchIntent(
            Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5383),
            R.string.no_app_found_to_open_url);
        handled = true;
      } else {
        // In external mode, non-local URLs are converted and opened in an outside app, while local
        // URIs still load inside the WebView.
        if (externalHandling) {
          Uri browserUri = null;
          try {
            if (UriUtils.isLocalUri(uri)) {
              lastRequestedUrl = url;
              return false;
            }

            browserUri = IntentFactory.toExternalUri(uri);
            url = browserUri.toString();
            // A missing handler only shows a toast; the link still counts as handled, so the
            // WebView does not load it.
            try {
              IntentUtils.openUrl(view.getContext(), url);
            } catch (ActivityNotFoundException anfe) {
              Toast.makeText(
                  getApplicationContext(),
                  R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
            handled = true;
            lastRequestedUrl = url;
          } catch (Exception e) {
            // Fall back to an error message
            if (UriUtils.isLocalUri(uri)) {
              Toast.makeText(
                  getApplicationContext(),
                  getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))),
                  Toast.LENGTH_SHORT).show();
              lastRequestedUrl = uri.toString();
            } else if (browserUri != null) {
              Toast.makeText(
                  getApplicationContext(),
                  getString(
                      R.string.failed_to_open_url, UriUtils.getDisplayUrl(browserUri)),
                  Toast.LENGTH_SHORT).show();
              lastRequestedUrl = url;
            } else {
              Toast.makeText(
                  getApplicationContext(),
                  getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)),
                  Toast.LENGTH_SHORT).show();
              lastRequestedUrl = uri.toString();
            }

            handled = true;
          }
        } else if ("file:///android_asset/webkit/".equals(url)) {
          handled = false;
        } else if ("about:blank".equalsIgnoreCase(url)) {
          uri = Uri.parse(lastRequestedUrl);

          boolean isExternalScheme = false;
          if (uri != null) {
            String uriScheme = uri.getScheme();
            // The same schemes routed to other apps above, plus andromo.
            isExternalScheme = ("andromo".equals(uriScheme) || "tel".equals(uriScheme) ||
                "mailto".equals(uriScheme) || "geo".equals(uriScheme) || "market".equals(uriScheme) ||
                "vnd.youtube".equals(uriScheme) || "sms".equals(uriScheme) || "smsto".equals(uriScheme));
          }

          if (isExternalScheme) {
            handleUrlOverride(view, uri);
          } else {
            view.loadUrl(lastRequestedUrl); // Restore the previously requested page
          }
          handled = true;
        } else {
          lastRequestedUrl = url;
          handled = false;
        }
      }
      return handled;
    }

    /**
     * Records the URI as lastRequestedUrl before starting, so a later about:blank can replay it.
     * Any exception while starting shows errorMessageId, unless that id is 0. Callers here ignore
     * the returned flag.
     */
    private boolean launchIntent(String action, Uri finalUri, int errorMessageId) {
      boolean handled = false;
      Intent i;
      lastRequestedUrl = finalUri.toString();
      try {
        i = new Intent(action, finalUri);
        startActivity(i);
        handled = true;
      } catch (Exception e) {
        if (errorMessageId != 0) {
          Toast.makeText(
              getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();
        }
      }
      return handled;
    }

    /**
     * Used for the sms schemes; IntentUtils.createIntent builds the intent, and any failure shows
     * the generic no-app toast.
     */
    private boolean launchIntentForUri(Uri uri, String scheme) {
      boolean handled = false;
      Intent i;
      lastRequestedUrl = uri.toString();
      try {
        i = IntentUtils.createIntent(uri, scheme);
        startActivity(i);
        handled = true;
      } catch (Exception e) {
        Toast.makeText(
            getApplicationContext(),
            R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
      }
      return handled;
    }

    @Override
    public void onPageStarted(
        WebView view, String url, Bitmap favicon) {
      // Skipping about:blank keeps the blank placeholder from replacing currentUrl, which refresh
      // and retry depend on.
      if (!url.equals("about:blank")) {
        currentUrl = url;
      }
      pageLoading = true;
      startRefreshAnimation();
    }

    /**
     * Clears loading state, stops the animation and flushes cookies to storage. After about:blank
     * it clears history, so Back cannot step onto the placeholder or the pages before it.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
      pageLoading = false;
      if (refreshItem != null) {
        android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
      }
      CookieSyncManager.getInstance().sync();
      if (url.equals("about:blank")) {
        view.clearHistory();
      }
    }

    @Override
    public void onReceivedError(
        WebView view, int errorCode,
        String description, final String finalUrl) {
      showRetryDialog(view, finalUrl);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onReceivedError(
        WebView view, WebResourceRequest request, WebResourceError error) {
      error.getErrorCode();
      String finalUrl = request.getUrl().toString();
      showRetryDialog(view, finalUrl);
    }

    /**
     * Destroys and drops the crashed WebView; returning true tells the system the app handled the
     * renderer loss, so the app process keeps running with webView set to null.
     */
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
      if (webView != null) {
        webView.destroy();
        webView = null;
      }
      return true;
    }
  }

  /**
   * Lets web databases grow and routes page geolocation prompts through Android runtime
   * permissions.
   */
  final class PermissionWebChromeClient extends WebChromeClient {

    @Override
    public void onExceededDatabaseQuota(
        String url, String dbName,
        long currentQuota, long estimatedSize, long totalUsedQuota,
        WebStorage.QuotaUpdater quotaUpdater) {
      // Each overflow sets the quota to twice the estimated size; for example, an estimate of 5 MB
      // gives a 10 MB quota.
      quotaUpdater.updateQuota(estimatedSize * 2);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
                                                   GeolocationPermissions.Callback callback) {
      // With geolocation off, each origin is refused at once, and retain=false means the answer is
      // not remembered.
      if (!geolocationEnabled) {
        callback.invoke(origin, false, false);
        return;
      }

      boolean fineLocation = (ContextCompat.checkSelfPermission(
              Html16270.this, Manifest.permission.ACCESS_FINE_LOCATION)
              == PackageManager.PERMISSION_GRANTED);

      boolean coarseLocation = (ContextCompat.checkSelfPermission(
              Html16270.this, Manifest.permission.ACCESS_COARSE_LOCATION)
              == PackageManager.PERMISSION_GRANTED);

      // Only when both fine and coarse location are already granted is the origin allowed
      // directly; otherwise the callback waits in the pending fields until the user decides.
      if (!fineLocation || !coarseLocation) {
        pendingLocationCallback = callback;
        pendingLocationOrigin = origin;

        // If neither permission needs a rationale, the system request goes out at once; otherwise
        // an explanatory dialog comes first.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(Html16270.this, Manifest.permission.ACCESS_FINE_LOCATION) &&
            !ActivityCompat.shouldShowRequestPermissionRationale(Html16270.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
          ActivityCompat.requestPermissions(Html16270.this, locationPermissions, LOCATION_PERMISSION_REQUEST);
          return;
        }

        String message = getString(R.string.location_permission_request);

        DialogInterface.OnClickListener locationListener = new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // OK starts the system request, whose outcome arrives in onRequestPermissionsResult;
            // Cancel refuses the pending origin directly.
            switch(which) {
              case DialogInterface.BUTTON_POSITIVE:
                ActivityCompat.requestPermissions(Html16270.this, locationPermissions, LOCATION_PERMISSION_REQUEST);
                break;

              case DialogInterface.BUTTON_NEGATIVE:
                pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
                break;
            }
          }
        };

        // Dismissing the dialog with Back or an outside touch also refuses the origin.
        DialogInterface.OnCancelListener cancelLocationListener = new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
          }
        };

        new AlertDialog.Builder(Html16270.this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, locationListener)
                .setNegativeButton(android.R.string.cancel, locationListener)
                .setOnCancelListener(cancelLocationListener)
                .create().show();
      } else {
        callback.invoke(origin, true, false);
      }
    }
  }

  /**
   * Answers a held geolocation request only; other request codes, or calls with nothing held, go
   * to the superclass. Access is granted only if there is at least one result and every result is
   * granted: [GRANTED, DENIED] gives false, and an empty array from an interrupted request also
   * gives false.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == LOCATION_PERMISSION_REQUEST && pendingLocationCallback != null && pendingLocationOrigin != null) {
      boolean granted = false;

      if (grantResults.length > 0) {
        granted = true;
        for (int r : grantResults) {
          if (r != PackageManager.PERMISSION_GRANTED) {
            granted = false;
            break;
          }
        }
      }

      pendingLocationCallback.invoke(pendingLocationOrigin, granted, false);
      pendingLocationCallback = null;
      pendingLocationOrigin = null;
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Html16270_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "HTML Archive";
  }

  @Override
  protected boolean getHandleCustomWindowColor() { return false; }

  @Override
  public String[] getParentClassNamesArray() {
    // The parent class names come from a string array resource.
    String[] classNames = getResources().getStringArray(R.array.activity_000_classes);
    return classNames;
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  /**
   * One helper is shared by all instances and is used only for the parent-reachability check
   * below.
   */
  private static AndromoActivity.ActivityHelper reachabilityChecker = new AndromoActivity.ActivityHelper();

  @Override
  protected boolean isParentReachable() {
    return reachabilityChecker.isParentReachable(this, "material");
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

    if (themeId == -1) {
      themeId = ThemeResolver.resolveThemeId(this);
    }

    setToolbarTitle(R.string.Html16270_activity_title);

    // Creates the sync manager that onPageFinished, onPause and onResume later fetch with
    // getInstance.
    CookieSyncManager.createInstance(this);

    webView = (WebView) findViewById(R.id.webView1);

    // The chrome client is attached before the WebView loads anything, so geolocation prompts and
    // quota overflows reach it.
    webView.setWebChromeClient(new PermissionWebChromeClient());

    if (geolocationEnabled) {
      webView.getSettings().setGeolocationEnabled(true);
    }

    webView.setWebViewClient(new ExternalLinkWebViewClient());

    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setLightTouchEnabled(true);
    webView.getSettings().setDatabaseEnabled(true);
    // Web database files go under the app's private data directory, built from the package name.
    webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
    webView.getSettings().setDomStorageEnabled(true);

    CookieManager.getInstance().setAcceptCookie(true);
    CookieManager.getInstance().setAcceptFileSchemeCookies(true);

    // Mixed-content compatibility mode and third-party cookies can only be set from Lollipop on.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      webView.getSettings().setMixedContentMode(
              WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }

    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
      webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }

    // The zoom flag drives built-in controls, zoom support, overview mode and wide viewport
    // together; the on-screen zoom buttons stay hidden either way.
    webView.getSettings().setBuiltInZoomControls(zoomEnabled);
    webView.getSettings().setDisplayZoomControls(false);
    webView.getSettings().setSupportZoom(zoomEnabled);
    webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
    webView.getSettings().setUseWideViewPort(zoomEnabled);


    // A download is first offered to an app that views the URL with its MIME type. If none exists,
    // IntentUtils.openUrl tries the bare URL, and a toast reports it if that also fails.
    webView.setDownloadListener(new DownloadListener() {
      public void onDownloadStart(
          String url, String userAgent, String contentDisposition,
          String mimeType, long contentLength) {
        Intent myIntent = new Intent(
            android.content.Intent.ACTION_VIEW);
        Uri urlUri = Uri.parse(url);
        myIntent.setDataAndType(urlUri, mimeType);
        try {
          startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
          try {
            IntentUtils.openUrl(
                webView.getContext(), url);
          } catch (ActivityNotFoundException e2) {
            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
          }
        }
      }
    });

    Intent intent = getIntent();
    String navPage = "";
    if (intent != null) {
      navPage = intent.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");
    }
    if (navPage != null && !navPage.equals("")) {
      String url = "file:///android_asset/Html16270" + navPage;
      webView.loadUrl(url);
    } else if (savedInstanceState != null) {
      webView.restoreState(savedInstanceState);
    } else {
      webView.loadUrl(getString(R.string.Html16270_webview_content));
    }

    // The layout's content ad container receives the content ad, and onDelayedAdLoad repeats this
    // load.
    AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.webview_options_menu, menu);

    // refreshItem first exists here, which is why startRefreshAnimation tolerates null before this
    // point.
    refreshItem = menu.findItem(R.id.refresh);

    if (pageLoading) {
      startRefreshAnimation();
    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout),
        AdConfig.CONTENT);
  }

  @Override
  public void onDestroy() {
    // The WebView is destroyed before the activity is torn down, unless a render process crash
    // already cleared it.
    if (webView != null) {
      webView.destroy();
    }
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back steps through WebView history first and reaches the activity's default handling only
    // when there is no history or the WebView is gone.
    if ((keyCode == KeyEvent.KEYCODE_BACK)
        && webView != null && webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.refresh) {
      if (webView != null) {
        // Loading currentUrl, rather than calling reload, brings back a page that the retry logic
        // replaced with about:blank; reload is used only before any page has started.
        if (currentUrl != null) {
          webView.loadUrl(currentUrl);
        } else {
          webView.reload();
        }
      }
      return true;
    }
    else {
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pauses the WebView, stops cookie syncing, and marks the activity as not resumed so the retry
    // dialog is suppressed.
    invokeWebViewMethod("onPause");
    CookieSyncManager.getInstance().stopSync();
    isResumed = false;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Mirrors onPause: resumes the WebView, restarts cookie syncing, and allows the retry dialog
    // again.
    invokeWebViewMethod("onResume");
    CookieSyncManager.getInstance().startSync();
    isResumed = true;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (webView != null) {
      // WebView history goes into the bundle; onCreate restores it only when no navigation extra
      // is given.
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
    // The layout must contain webView1 and contentAdLayout, which onCreate looks up.
    setContentView(R.layout.webview_main);
  }
}
