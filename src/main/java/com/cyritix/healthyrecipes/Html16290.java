/*
 * Hosts one WebView that shows a page from the app's assets, either one named by an intent extra
 * or a default from a string resource, and decides link by link whether the WebView loads it or an
 * intent opens it. PageClient keeps the outer currentUrl and its own lastUrl up to date. On a load
 * error for the current page it blanks the view and offers a retry dialog while the activity is
 * resumed. ChromeClient answers storage quota and geolocation prompts. A geolocation prompt that
 * needs a runtime permission is parked in two fields until onRequestPermissionsResult answers and
 * clears it. The lifecycle methods pause and resume the WebView, sync cookies, and save, restore
 * or destroy its state.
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

public class Html16290 extends AndromoActivity {
  /**
   * -1 means no theme has been resolved yet; onCreate resolves it only in that case.
   */
  int themeId = -1;
  /**
   * Set by onPageStarted and cleared by onPageFinished; onCreateOptionsMenu reads it so a menu
   * built mid-load still shows the refresh item expanded.
   */
  private boolean pageLoading = false;
  /**
   * When true, handleUrlOverride sends every non-local link to an external handler; when false,
   * sms links go to an intent and ordinary links load in the WebView.
   */
  private boolean useExternalHandler = false;
  /**
   * Gates both the WebView's geolocation setting in onCreate and whether ChromeClient can grant a
   * location prompt at all.
   */
  private boolean geolocationEnabled = false;
  /**
   * Drives the zoom support, overview mode and wide viewport settings applied in onCreate.
   */
  private boolean zoomEnabled = true;
  /**
   * True only between onResume and onPause; handleLoadError shows its dialog only while this
   * holds.
   */
  private boolean resumed;
  WebView webView;
  MenuItem refreshItem;
  /**
   * A geolocation prompt waiting for the runtime permission result; both fields are set together
   * and cleared together in onRequestPermissionsResult.
   */
  private GeolocationPermissions.Callback geolocationCallback = null;
  private String geolocationOrigin = null;

  private static AndromoActivity.ActivityHelper parentChecker = new AndromoActivity.ActivityHelper();
  /**
   * Both location permissions are requested together under request code 1, which
   * onRequestPermissionsResult matches.
   */
  private static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

  /**
   * Receives WebView navigation events, records the current and last URLs, and routes links by
   * scheme to intents or back to the WebView.
   */
  final class PageClient extends WebViewClient {
    /**
     * The URL most recently handed to an intent or allowed to load; when an about:blank load
     * appears, this is the URL that gets re-dispatched or reloaded.
     */
    String lastUrl = "";

    @Override
    public final void onLoadResource(WebView view, String url) {
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
      // about:blank is skipped so currentUrl keeps the real page after handleLoadError blanks the
      // view, letting retry and refresh reload it.
      if (!url.equals("about:blank")) {
        currentUrl = url;
      }
      pageLoading = true;
      refreshMenuItem();
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
      pageLoading = false;
      // refreshItem stays null until the options menu is built, so an early page finish has
      // nothing to collapse.
      if (refreshItem != null) {
        android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
      }
      CookieSyncManager.getInstance().sync();
      // Clearing history once the blank page finishes means webView.canGoBack() in onKeyDown is
      // false, so the back key leaves the activity instead of returning to the failed page.
      if (url.equals("about:blank")) {
        view.clearHistory();
      }
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      // Request-based overload used on newer platforms; the String overload below serves older
      // ones, and both end in handleUrlOverride.
      return handleUrlOverride(view, request.getUrl());
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      boolean result = true;

      // A null or empty URL is recorded and the method returns true, so the WebView does not try
      // to load it.
      if (url == null || url.equals("")) {
        lastUrl = url;
      } else {
        result = handleUrlOverride(view, Uri.parse(url));
      }

      return result;
    }

    /**
     * lastUrl is recorded before the attempt, so a failed hand-off still counts as the last URL;
     * the return value is true only if startActivity did not throw.
     */
    private boolean startExternalIntent(Uri data, String scheme) {
      boolean result = false;
      lastUrl = data.toString();

      try {
        Intent intent = IntentUtils.createIntent(data, scheme);
        startActivity(intent);
        result = true;
      } catch (Exception e) {
        Toast.makeText(getApplicationContext(),
                R.string.no_app_found_to_open_url,
                Toast.LENGTH_SHORT).show();
      }

      return result;
    }

    /**
     * Works like startExternalIntent but with an explicit action; an errorResId of 0 suppresses
     * the failure toast.
     */
    private boolean startActionIntent(String action, Uri data, int errorResId) {
      boolean result = false;
      lastUrl = data.toString();

      try {
        Intent intent = new Intent(action, data);
        startActivity(intent);
        result = true;
      } catch (Exception e) {
        if (errorResId != 0) {
          Toast.makeText(getApplicationContext(),
                  errorResId,
                  Toast.LENGTH_SHORT).show();
        }
      }

      return result;
    }

    /**
     * Returns true when the link was handled outside the WebView or swallowed, and false when the
     * WebView should load it. Checks run in order and the first match wins, so tel, mailto, geo,
     * market and vnd.youtube links go to intents whatever useExternalHandler says, while sms and
     * smsto are caught here only when it is false.
     */
    private boolean handleUrlOverride(final WebView view, final Uri uri) {
      final String scheme = uri.getScheme();
      final String url = uri.toString();

      // Check to see if we need to open the URL in an external browser
      // or another app
      if (UriUtils.isAppUri(uri)) {
        // Even if no app opens the URI, true is returned so the WebView never tries to load an app
        // URI itself.
        if (!IntentUtils.openAppUri(Html16290.this, uri)) {
          Toast.makeText(getApplicationContext(),
                  getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)),
                  Toast.LENGTH_SHORT).show();
        }
        lastUrl = uri.toString();
        return true;
      }

      if ("tel".equals(scheme)) {
        // The tel URI is converted to a dial URI and opened with ACTION_DIAL, which shows the
        // number without placing the call.
        startActionIntent(Intent.ACTION_DIAL, IntentFactory.prepareUri(UriUtils.toDialUri(uri), 5432),
                R.string.dialer_not_available);
        return true;
      }

      // With useExternalHandler true, sms links skip this branch and reach the external-handler
      // branch below.
      if (!useExternalHandler && ("sms".equals(scheme) || "smsto".equals(scheme))) {
        startExternalIntent(IntentFactory.prepareUri(uri, 5432), scheme);
        return true;
      }

      if ("mailto".equals(scheme)) {
        startActionIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418),
                R.string.no_email_clients_configured);
        return true;
      }

      if ("geo".equals(scheme)) {
        startActionIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418),
                R.string.no_app_found_to_open_map_location);
        return true;
      }

      if ("market".equals(scheme)) {
        startActionIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5432),
                R.string.no_app_found_to_open_market_link);
        return true;
      }

      if ("vnd.youtube".equals(scheme)) {
        startActionIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5383),
                R.string.no_app_found_to_open_url);
        return true;
      }

      if (!useExternalHandler) {
        // This exact asset URL is loaded by the WebView without updating lastUrl.
        if ("file:///android_asset/webkit/".equals(url)) {
          return false;
        }

        // handleLoadError blanks the view by loading about:blank; instead of showing it, the last
        // URL is replayed. For example, if lastUrl was a geo: URI, its scheme is in the list below
        // and the map intent is started again, while an http lastUrl is simply reloaded.
        if ("about:blank".equalsIgnoreCase(url)) {
          // A blank page was loaded; handle or reload the last URL instead
          Uri resolveUri = Uri.parse(lastUrl);
          boolean isExternalScheme = false;

          if (resolveUri != null) {
            String lastScheme = resolveUri.getScheme();
            isExternalScheme = ("andromo".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) ||
              "geo".equals(lastScheme) || "market".equals(lastScheme) ||
              "vnd.youtube".equals(lastScheme) || "sms".equals(lastScheme) || "smsto".equals(lastScheme));
          }

          if (isExternalScheme) {
            handleUrlOverride(view, resolveUri);
          } else {
            view.loadUrl(lastUrl);
          }

          return true;
        }

        // Any other link loads in the WebView and becomes the last URL.
        lastUrl = url;

        return false;
      } else {
        // Always handle the link using an external handler
        Uri customUri = null;
        String customUrl = null;

        // Any exception from the local check or the conversion below jumps to the failure toast,
        // with customUri still null if the conversion never finished.
        try {
          // Let the WebView load this URL itself
          if (UriUtils.isLocalUri(uri)) {
            lastUrl = url;
            return false;
          }

          // Launch the external link handler
          customUri = IntentFactory.toExternalUri(uri);
          customUrl = customUri.toString();

          // A missing handler is caught here, so the converted URL is still recorded and true
          // returned rather than reaching the generic failure path.
          try {
            IntentUtils.openUrl(view.getContext(), customUrl);
          } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(),
                    R.string.no_app_found_to_open_url,
                    Toast.LENGTH_SHORT).show();
          }

          lastUrl = customUrl;
          return true;
        } catch (Exception e) {
          // Fall through to the error message below
        }

        // The toast names the original URI, formatted, when it is local; otherwise it names the
        // converted URI if the conversion succeeded, or else the original URI.
        boolean webViewUri = UriUtils.isLocalUri(uri);
        String msg = webViewUri ?
                getString(R.string.failed_to_open_url,
                        UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))) :
                ((customUri != null) ?
                        getString(R.string.failed_to_open_url,
                                UriUtils.getDisplayUrl(customUri)) :
                        getString(R.string.failed_to_open_url,
                                UriUtils.getDisplayUrl(uri)));
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

        // lastUrl follows the same choice as the message: the converted URL only when the URI was
        // not local and conversion succeeded.
        lastUrl = (!webViewUri && customUri != null) ? customUrl : url;
        return true;
      }
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      int errorCode = error.getErrorCode();
      // Both onReceivedError overloads reduce to the failing URL and share handleLoadError.
      this.handleLoadError(view, request.getUrl().toString());
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      this.handleLoadError(view, failingUrl);
    }

    /**
     * Destroys and forgets the WebView whose renderer died; returning true reports the crash as
     * handled, and the later null checks on webView keep the menu, key, pause and save paths from
     * touching it.
     */
    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
      // Release the WebView whose renderer has gone
      if (webView != null) {
        webView.destroy();
        webView = null;
      }
      return true;
    }

    /**
     * Errors for any URL other than currentUrl, such as a failed sub-resource, are ignored. For
     * the current page, the view is blanked, and since about:blank is not recorded, Retry reloads
     * the page that failed.
     */
    private void handleLoadError(final WebView view, String failingUrl) {
      // Only handle errors for the current page
      if ((currentUrl != null) && currentUrl.equals(failingUrl)) {
        // Blank the web view
        view.loadUrl("about:blank");

        // Display error message
        if (resumed && !isFinishing()) {
          android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html16290.this);
          builder.setTitle("No Internet connection");
          builder.setMessage("Please check your connection and try again.");
          builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
              // currentUrl may have been set to null since the dialog opened.
              if (currentUrl != null) {
                view.loadUrl(currentUrl);
              }
            }
          });
          builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
              dialogInterface.dismiss();
            }
          });
          builder.create().show();
        }
      }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
      return super.shouldInterceptRequest(view, url);
    }
  }

  /**
   * Last non-blank URL whose load started; refresh and the retry dialog reload it.
   */
  private String currentUrl;

  /**
   * Answers the WebView's storage quota and geolocation permission prompts.
   */
  final class ChromeClient extends WebChromeClient {
    @Override
    public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
      // Grants twice the size the page estimated it needs, for example 10 MB for an estimated 5
      // MB.
      quotaUpdater.updateQuota(2L * estimatedSize);
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
      // Handle geolocation permission request
      if (geolocationEnabled) {
        // Both location permissions must already be held for an immediate grant; the final false
        // means the answer is not remembered across prompts.
        if ((android.support.v4.content.ContextCompat.checkSelfPermission(Html16290.this,
                Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) &&
                (android.support.v4.content.ContextCompat.checkSelfPermission(Html16290.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED)) {
          // Permission already granted
          callback.invoke(origin, true, false);
        } else {
          // Parked so the dialog listeners and onRequestPermissionsResult can answer the WebView
          // later.
          geolocationCallback = callback;
          geolocationOrigin = origin;

          // Request permission
          if (ActivityCompat.shouldShowRequestPermissionRationale(Html16290.this,
                  Manifest.permission.ACCESS_FINE_LOCATION) ||
                  ActivityCompat.shouldShowRequestPermissionRationale(Html16290.this,
                          Manifest.permission.ACCESS_COARSE_LOCATION)) {
            String message = getString(R.string.location_permission_request);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Negative denies at once; positive asks the system, whose answer arrives in
                // onRequestPermissionsResult under request code 1.
                switch (which) {
                  case DialogInterface.BUTTON_NEGATIVE:
                    geolocationCallback.invoke(geolocationOrigin, false, false);
                    break;
                  case DialogInterface.BUTTON_POSITIVE:
                    // Request permission
                    ActivityCompat.requestPermissions(Html16290.this, locationPermissions, 1);
                    break;
                }
              }
            };
            // Dismissing the dialog also denies, so the stored callback is answered on every path
            // out of the dialog.
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
              @Override
              public void onCancel(DialogInterface dialog) {
                geolocationCallback.invoke(geolocationOrigin, false, false);
              }
            };

            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html16290.this);
            builder.setMessage(message)
                    .setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, listener)
                    .setOnCancelListener(cancelListener)
                    .create()
                    .show();
          } else {
            // No GUI explanation needed
            ActivityCompat.requestPermissions(Html16290.this, locationPermissions, 1);
          }
        }
      } else {
        // With geolocation disabled every origin is refused.
        callback.invoke(origin, false, false);
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Handles only request code 1 while a geolocation prompt is parked; any other result goes to
    // the superclass.
    if ((requestCode == 1) && (geolocationCallback != null) && (geolocationOrigin != null)) {
      // Access is granted only if every requested permission was granted
      boolean accessGranted = false;

      // An empty result array, from an interrupted request, counts as denied; {GRANTED, DENIED}
      // also gives false because one refusal breaks the loop.
      if (grantResults.length > 0) {
        accessGranted = true;
        int grantResultsLength = grantResults.length;
        for (int index = 0; index < grantResultsLength; ++index) {
          int grantResult = grantResults[index];
          if (grantResult != PackageManager.PERMISSION_GRANTED) {
            accessGranted = false;
            break;
          }
        }
      }

      geolocationCallback.invoke(geolocationOrigin, accessGranted, false);
      // Cleared so a later result cannot answer the same callback a second time.
      geolocationCallback = null;
      geolocationOrigin = null;
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  /**
   * Looks up a no-argument WebView method by name and calls it. Lookup or call failures are
   * swallowed, and nothing happens when webView is null, for example after the renderer is gone.
   */
  private void callWebViewMethod(String methodName) {
    if (webView != null) {
      // Attempt to call the specified WebView method
      try {
        WebView.class.getMethod(methodName).invoke(webView, (Object[]) null);
      } catch (NoSuchMethodException e) {
        // No such method.
      } catch (IllegalAccessException e) {
        // Illegal Access.
      } catch (InvocationTargetException e) {
        // Invocation Target Exception.
      }
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater menuInflater = getMenuInflater();
    menuInflater.inflate(R.menu.webview_options_menu, menu);

    // If a load started before the menu existed, the refresh item is expanded now so it matches
    // pageLoading.
    refreshItem = menu.findItem(R.id.refresh);
    if (pageLoading) {
      refreshMenuItem();
    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.refresh:
        if (webView != null) {
          // currentUrl is preferred over reload() so that after an error has blanked the view,
          // refresh reloads the failed page rather than about:blank.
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

  /**
   * An expanded refresh item marks a load in progress; onPageFinished collapses it.
   */
  protected final void refreshMenuItem() {
    if (refreshItem != null) {
      android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Html16290_activity_title);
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
    // Parent class names come from a string array resource rather than from code.
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  protected boolean isParentReachable() {
    return parentChecker.isParentReachable(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Both clients are attached before any loadUrl below, so the first navigation already passes
    // through PageClient and ChromeClient.
    super.onCreate(savedInstanceState);

    if (themeId == -1) {
      themeId = ThemeResolver.resolveThemeId(this);
    }

    setToolbarTitle(R.string.Html16290_activity_title);

    // Must run before the getInstance() calls in onPageFinished, onPause and onResume.
    CookieSyncManager.createInstance(this);

    // Initialise the WebView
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
    // Database storage goes under the app's own data directory, built from its package name.
    webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
    webView.getSettings().setDomStorageEnabled(true);

    // Enable cookies, including third-party cookies
    CookieManager.getInstance().setAcceptCookie(true);
    CookieManager.getInstance().setAcceptFileSchemeCookies(true);
    // The mixed-content and third-party-cookie settings exist only from Lollipop on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

      CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }

    // Set plugin state
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
      webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }

    // Pinch zoom follows zoomEnabled, but the on-screen zoom buttons are always hidden.
    webView.getSettings().setBuiltInZoomControls(zoomEnabled);
    webView.getSettings().setDisplayZoomControls(false);

    webView.getSettings().setSupportZoom(zoomEnabled);
    webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
    webView.getSettings().setUseWideViewPort(zoomEnabled);

    webView.setDownloadListener(new DownloadListener() {
      @Override
      public void onDownloadStart(String url, String userAgent,
                                  String contentDisposition, String mimetype,
                                  long contentLength) {
        // A download is offered first to an app that views its MIME type, then falls back to
        // opening the URL, and shows a toast when neither works.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), mimetype);
        try {
          startActivity(intent);
        } catch (ActivityNotFoundException ex) {
          try {
            IntentUtils.openUrl(webView.getContext(), url);
          } catch (ActivityNotFoundException e2) {
            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
          }
        }
      }
    });

    boolean loadedPage = false;
    String pageUrl = "";

    // Check to see if a specific URL has been passed in an intent extra
    Intent intent = getIntent();
    if (intent != null) {
      pageUrl = intent.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");
    }
    if ((pageUrl != null) && !pageUrl.equals("")) {
      pageUrl = "file:///android_asset/Html16290" + pageUrl;
      webView.loadUrl(pageUrl);
      loadedPage = true;
    } else if (savedInstanceState != null) {
      // On recreation without an extra, the history saved by onSaveInstanceState is restored
      // instead of loading a page.
      webView.restoreState(savedInstanceState);
      loadedPage = true;
    }

    // Load the default page if nothing has been loaded
    if (!loadedPage) {
      // Get the default page URL
      pageUrl = getString(R.string.Html16290_webview_content);
      webView.loadUrl(pageUrl);
    }

    // Initialise the ad layout
    LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
    // The content ad is requested after the page load starts; onDelayedAdLoad repeats the same
    // request.
    AdLoader.loadAd(this, contentAdLayout, AdConfig.CONTENT);
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();

    // Initialise the ad layout
    LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(this, contentAdLayout, AdConfig.CONTENT);
  }

  @Override
  public void onDestroy() {
    // The WebView is destroyed before the superclass tears the activity down.
    if (webView != null) {
      webView.destroy();
    }
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back walks the WebView's history first and reaches the activity only when there is none.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onPause() {
    super.onPause();

    // Pause the WebView
    callWebViewMethod("onPause");

    CookieSyncManager.getInstance().stopSync();

    // From here on handleLoadError stops showing dialogs until onResume sets this again.
    resumed = false;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Resume the WebView
    callWebViewMethod("onResume");

    CookieSyncManager.getInstance().startSync();

    resumed = true;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (webView != null) {
      // Saves the WebView history that onCreate restores when no page extra is present.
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
    // Provides the layout holding the webView1 and contentAdLayout views that onCreate and
    // onDelayedAdLoad look up by id.
    setContentView(R.layout.webview_main);
  }

}
