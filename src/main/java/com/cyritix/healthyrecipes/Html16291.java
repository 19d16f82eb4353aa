/*
 * Shows a bundled HTML archive in a WebView inside a toolbar activity, and handles page loading,
 * link routing, downloads, geolocation prompts and ads. onCreate configures the WebView, attaches
 * a chrome client and a view client, and chooses the first page from an intent extra, the saved
 * state or a string resource. HtmlWebViewClient sends each navigated URL by scheme either to
 * another app or back to the WebView. It remembers the last target so a blank page can replay it,
 * and it drives the refresh menu indicator. HtmlChromeClient stores a pending geolocation callback
 * and origin, which onRequestPermissionsResult later answers. Lifecycle callbacks pause, resume,
 * save and destroy the WebView along with the activity.
 */
package com.cyritix.healthyrecipes;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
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

public class Html16291 extends AndromoActivity {
  
  /**
   * Links the WebView's geolocation prompt to the permission result. The result is forwarded only
   * while both this and pendingGeoOrigin are non-null, and both are cleared once it has been
   * answered.
   */
  private GeolocationPermissions.Callback pendingGeoCallback = null;
  private String pendingGeoOrigin = null;
  private static final int PERMISSIONS_REQUEST_ACCESS_LOCATION = 1;
  /**
   * Both location permissions are requested together, and onRequestPermissionsResult treats the
   * request as granted only if every returned entry is granted.
   */
  private static String[] permissionsArray = new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
  /**
   * Static, so a single helper is shared by every instance of this activity.
   */
  private static ActivityHelper activityHelper = new ActivityHelper();
  private int pendingRequestCode = -1;
  /**
   * Resolved in onCreate only while it still holds the -1 sentinel.
   */
  int themeId = -1;

  MenuItem refreshMenuItem;
  /**
   * With the false value set here, sms and smsto links go to launchExternalIntent, and the
   * catch-all external branch in handleUrlOverride is never reached.
   */
  private boolean handleAllSchemes = false;
  /**
   * Set true by onPageStarted and false by onPageFinished. onCreateOptionsMenu reads it so a menu
   * created in the middle of a load still shows the indicator.
   */
  private boolean pageLoading = false;
  /**
   * While false, the WebView's geolocation setting is left off and every page prompt is denied at
   * once.
   */
  private boolean geolocationEnabled = false;
  /**
   * One switch drives five zoom and viewport settings in onCreate.
   */
  private boolean zoomEnabled = true;
  WebView webView;
  /**
   * The last non-blank URL whose load started. Refresh reloads it, and handleReceivedError reacts
   * only to failures of this URL.
   */
  private String currentUrl;
  /**
   * True between onResume and onPause. The error dialog is shown only while it is true.
   */
  private boolean resumed;
  
  @SuppressWarnings("deprecation")
  private void callWebViewMethod(String methodName) {
    if (this.webView != null) {
      try {
        WebView.class.getMethod(methodName).invoke(this.webView);
      } catch (NoSuchMethodException e) {
      } catch (IllegalAccessException e) {
      } catch (InvocationTargetException e) {
      }
    }
  }
  
  /**
   * Expanding the refresh item's action view shows loading, and onPageFinished collapses it.
   * Before the menu exists this does nothing, and onCreateOptionsMenu catches up through
   * pageLoading.
   */
  protected final void updateRefreshIndicator() {
    if (this.refreshMenuItem != null) {
      MenuItemCompat.expandActionView(this.refreshMenuItem);
    }
  }
  
  @Override
  protected String getActivityTitleForAnalytics() {
    return this.getString(R.string.Html16291_activity_title);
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
  protected boolean isToolbarEnabled() {
    return true;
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
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }
  
  @Override
  protected void setContentView() {
    this.setContentView(R.layout.webview_main);
  }
  
  @SuppressWarnings({"deprecation", "WrongConstant"})
  @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (themeId == -1) {
      themeId = ThemeResolver.resolveThemeId(this);
    }

    setToolbarTitle(R.string.Html16291_activity_title);
    
    // The sync manager has to exist before onResume, onPause and onPageFinished call
    // CookieSyncManager.getInstance().
    CookieSyncManager.createInstance(this);
    webView = (WebView) this.findViewById(R.id.webView1);
    webView.setWebChromeClient(new HtmlChromeClient());
    if (this.geolocationEnabled) {
      webView.getSettings().setGeolocationEnabled(true);
    }
    webView.setWebViewClient(new HtmlWebViewClient());
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setLightTouchEnabled(true);
    
    webView.getSettings().setDatabaseEnabled(true);
    // Web databases are kept under the app's private data directory, built from the package name.
    String databasePath = "/data/data/" + getPackageName() + "/databases/";
    webView.getSettings().setDatabasePath(databasePath);
    webView.getSettings().setDomStorageEnabled(true);
    CookieManager.getInstance().setAcceptCookie(true);
    CookieManager.getInstance().setAcceptFileSchemeCookies(true);
    
    // Mixed-content mode and third-party cookie control exist only from Lollipop on, so older
    // devices skip both.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }
    
    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
      webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }
    
    // Built-in zoom follows zoomEnabled, but the on-screen zoom buttons are always hidden, so
    // zooming is by pinch only.
    webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
    webView.getSettings().setDisplayZoomControls(false);
    webView.getSettings().setSupportZoom(this.zoomEnabled);
    webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
    webView.getSettings().setUseWideViewPort(this.zoomEnabled);
    
    // Downloads are handed off, never saved here. First an ACTION_VIEW intent with the URL and
    // MIME type is tried, then IntentUtils.openUrl, then a toast. Each step runs only if the
    // previous one threw ActivityNotFoundException.
    webView.setDownloadListener(new DownloadListener() {
      
      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
      {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse(url), mimetype);
        try {
          startActivity(i);
        } catch (ActivityNotFoundException ex) {
          try {
            IntentUtils.openUrl(webView.getContext(), url);
          } catch (ActivityNotFoundException e2) {
            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
          }
        }
      }
    });
    
    String navigationPage = "";
    Intent i = getIntent();
    if (i != null) {
      navigationPage = i.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");
    }
    if (navigationPage != null && !navigationPage.equals("")) {
      String path = "file:///android_asset/Html16291" + navigationPage;
      webView.loadUrl(path);
    } else if (savedInstanceState != null) {
      webView.restoreState(savedInstanceState);
    } else {
      webView.loadUrl(this.getString(R.string.Html16291_webview_content));
    }
    // The ad is placed after the content is set up, and onDelayedAdLoad repeats the same call into
    // the same layout.
    LinearLayout layout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(this, layout, AdConfig.CONTENT);
  }
  
  @SuppressLint("NewApi")
  @Override
  public void onResume() {
    super.onResume();
    // Resumes WebView timers and rendering together with the activity, and restarts cookie
    // syncing.
    callWebViewMethod("onResume");
    CookieSyncManager.getInstance().startSync();
    resumed = true;
  }
  
  @SuppressLint("NewApi")
  @Override
  public void onPause() {
    super.onPause();
    callWebViewMethod("onPause");
    // Pauses the WebView and cookie syncing while the activity is not in the foreground.
    CookieSyncManager.getInstance().stopSync();
    resumed = false;
  }
  
  @Override
  public void onDestroy() {
    // The WebView is destroyed before super.onDestroy. The null check covers the case where the
    // renderer crash handler already destroyed it.
    if (webView != null) {
      webView.destroy();
    }
    super.onDestroy();
  }
  
  @Override
  public void onSaveInstanceState(Bundle bundle)
  {
    super.onSaveInstanceState(bundle);
    if (webView != null) {
      // Writes the WebView's back/forward list into the same bundle that onCreate later passes to
      // restoreState.
      webView.saveState(bundle);
    }
  }
  
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key first steps back through WebView history. Only when there is no history left
    // does it fall through to the activity's default handling.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.webview_options_menu, menu);
    // Kept so the page callbacks can expand and collapse the refresh indicator.
    this.refreshMenuItem = menu.findItem(R.id.refresh);
    if (pageLoading) {
      updateRefreshIndicator();
    }
    return super.onCreateOptionsMenu(menu);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    if (menuItem.getItemId() == R.id.refresh) {
      if (webView != null) {
        // Loading currentUrl rather than calling reload matters after an error. At that point the
        // WebView shows about:blank, while currentUrl still holds the page that failed. The method
        // returns true even when webView is null.
        if (currentUrl != null) {
          webView.loadUrl(currentUrl);
        } else {
          webView.reload();
        }
      }
      return true;
    } else {
      return super.onOptionsItemSelected(menuItem);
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
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    LinearLayout layout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(this, layout, AdConfig.CONTENT);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
  {
    // Acts only on the location request while a prompt is pending. Any other result goes to the
    // superclass unchanged.
    if (requestCode != PERMISSIONS_REQUEST_ACCESS_LOCATION || pendingGeoCallback == null || pendingGeoOrigin == null) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      return;
    }
    
    // An empty result array counts as a denial.
    boolean allGranted = grantResults.length > 0;
    if (allGranted) {
      for (int grantResult : grantResults) {
        if (grantResult != PackageManager.PERMISSION_GRANTED) {
          allGranted = false;
          break;
        }
      }
    }
    
    // The third argument false means the WebView does not remember the decision, so the page will
    // be asked again next time.
    pendingGeoCallback.invoke(pendingGeoOrigin, allGranted, false);
    pendingGeoCallback = null;
    pendingGeoOrigin = null;
  }

  
  final class HtmlChromeClient extends WebChromeClient {
    
    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
        long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
    {
      // Grants twice the estimated size, so an estimate of 1 MB yields a 2 MB quota.
      quotaUpdater.updateQuota(estimatedSize * 2);
    }
    
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {
      if (geolocationEnabled) {
        boolean hasFinePermission = ContextCompat.checkSelfPermission(Html16291.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean hasCoarsePermission = ContextCompat.checkSelfPermission(Html16291.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // Both permissions must already be held to allow at once. Otherwise the callback and
        // origin are stored for onRequestPermissionsResult.
        if (hasFinePermission && hasCoarsePermission) {
          callback.invoke(origin, true, false);
        } else {
          pendingGeoCallback = callback;
          pendingGeoOrigin = origin;
          // With no rationale needed, the system request goes out directly. Otherwise a dialog
          // explains first: OK sends the request and leaves the answer to
          // onRequestPermissionsResult, while Cancel or dismissing the dialog denies the pending
          // callback.
          if (!ActivityCompat.shouldShowRequestPermissionRationale(Html16291.this, Manifest.permission.ACCESS_FINE_LOCATION) &&
              !ActivityCompat.shouldShowRequestPermissionRationale(Html16291.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            ActivityCompat.requestPermissions(Html16291.this, Html16291.permissionsArray, PERMISSIONS_REQUEST_ACCESS_LOCATION);
          } else {
            String message = Html16291.this.getString(R.string.location_permission_request);
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
              
              @Override
              public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case Dialog.BUTTON_NEGATIVE:
                  pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                  break;
                case Dialog.BUTTON_POSITIVE:
                  ActivityCompat.requestPermissions(Html16291.this, Html16291.permissionsArray, PERMISSIONS_REQUEST_ACCESS_LOCATION);
                  return;
                }
               }
            };
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

              @Override
              public void onCancel(DialogInterface dialog) {
                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
              }
            };
            AlertDialog alertDialog = new AlertDialog.Builder(Html16291.this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).setOnCancelListener(cancelListener).create();
            alertDialog.show();
          }
        }
      } else {
        // Geolocation is disabled, so the prompt is denied without the WebView remembering the
        // decision.
        callback.invoke(origin, false, false);
      }
    }
  }
  
  final class HtmlWebViewClient extends WebViewClient {
    
    /**
     * Target of the most recent handled navigation, including targets sent to other apps. The
     * about:blank branch replays it.
     */
    String lastLoadedUrl = "";
    
    /* (non-Javadoc)
     * @see android.webkit.WebViewClient#onLoadResource(android.webkit.WebView, java.lang.String)
     */
    @Override
    public void onLoadResource(WebView view, String url) {
    }
    
    /* (non-Javadoc)
     * @see android.webkit.WebViewClient#shouldInterceptRequest(android.webkit.WebView, java.lang.String)
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
      return super.shouldInterceptRequest(view, url);
    }
    
    /**
     * Returning true stops the WebView from loading the URL, and false lets it load. The branches
     * are tested in order: app URIs first, then fixed schemes that are always launched externally,
     * then the catch-all when handleAllSchemes is set, then the special cases.
     */
    private boolean handleUrlOverride(WebView view, Uri uri) {
      String scheme = uri.getScheme();
      String url = uri.toString();
      if (UriUtils.isAppUri(uri)) {
        if (!IntentUtils.openAppUri(Html16291.this, uri)) {
          String message = Html16291.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri));
          Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
        lastLoadedUrl = uri.toString();
        return true;
      } else if ("tel".equals(scheme)) {
        // The tel link is turned into a dial URI and sent with ACTION_DIAL, which opens the dialer
        // without placing the call.
        Uri callIntentUri = IntentFactory.prepareUri(UriUtils.toDialUri(uri), 5432);
        launchIntentWithFallback(Intent.ACTION_DIAL, callIntentUri, R.string.dialer_not_available);
        return true;
      } else if (("sms".equals(scheme) || "smsto".equals(scheme))
          && !Html16291.this.handleAllSchemes) {
        Uri smsUri = IntentFactory.prepareUri(uri, 5432);
        launchExternalIntent(smsUri, scheme);
        return true;
      } else if ("mailto".equals(scheme)) {
        Uri mailUri = IntentFactory.prepareUri(uri, 5418);
        launchIntentWithFallback(Intent.ACTION_VIEW, mailUri, R.string.no_email_clients_configured);
        return true;
      } else if ("geo".equals(scheme)) {
        Uri mapUri = IntentFactory.prepareUri(uri, 5418);
        launchIntentWithFallback(Intent.ACTION_VIEW, mapUri, R.string.no_app_found_to_open_map_location);
        return true;
      } else if ("market".equals(scheme)) {
        Uri marketUri = IntentFactory.prepareUri(uri, 5432);
        launchIntentWithFallback(Intent.ACTION_VIEW, marketUri, R.string.no_app_found_to_open_market_link);
        return true;
      } else if ("vnd.youtube".equals(scheme)) {
        Uri youtubeUri = IntentFactory.prepareUri(uri, 5383);
        launchIntentWithFallback(Intent.ACTION_VIEW, youtubeUri, R.string.no_app_found_to_open_url);
        return true;
      } else if (handleAllSchemes) {
        Uri externalUri = null;
        try {
          if (UriUtils.isLocalUri(uri)) {
            lastLoadedUrl = url;
            return false;
          }
          externalUri = IntentFactory.toExternalUri(uri);
          url = externalUri.toString();
          IntentUtils.openUrl(view.getContext(), url);
          lastLoadedUrl = url;
          return true;
        } catch (ActivityNotFoundException e) {
          Toast.makeText(Html16291.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
          lastLoadedUrl = url;
          return true;
        } catch (Exception ex) {
          // Ignore the excpetion; we will show an appropriate error message below.
        }
        
        if (UriUtils.isLocalUri(uri)) {
          String message = Html16291.this.getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri)));
          Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        } else if (externalUri != null) {
          String message = Html16291.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(externalUri));
          Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
          url = externalUri.toString();
        } else {
          String message = Html16291.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri));
          Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
        lastLoadedUrl = url;
        return true;
      } else if ("file:///android_asset/webkit/".equals(url)) {
        return false;
      } else if ("about:blank".equalsIgnoreCase(url)) {
        uri = Uri.parse(lastLoadedUrl);
        scheme = uri.getScheme();
        if ("andromo".equals(scheme) || "tel".equals(scheme)
            || "mailto".equals(scheme) || "geo".equals(scheme)
            || "market".equals(scheme) || "vnd.youtube".equals(scheme)
            || ("sms".equals(scheme) || "smsto".equals(scheme))) {
          handleUrlOverride(view, uri);
        } else {
          view.loadUrl(lastLoadedUrl);
        }
        return true;
      } else {
        lastLoadedUrl = url;
        return false;
      }
    }
    
    /**
     * The URI is recorded before the launch, so a later about:blank replays it even if the launch
     * fails.
     */
    private boolean launchExternalIntent(Uri uri, String scheme) {
      lastLoadedUrl = uri.toString();
      
      try {
        Intent intent = IntentUtils.createIntent(uri, scheme);
        Html16291.this.startActivity(intent);
        return true;
      } catch (Exception ex) {
        Toast.makeText(Html16291.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
        return false;
      }
    }
    
    /**
     * A fallbackMessageId of 0 suppresses the toast. Callers in handleUrlOverride ignore the
     * result and return true either way.
     */
    private boolean launchIntentWithFallback(String action, Uri uri, int fallbackMessageId) {
      lastLoadedUrl = uri.toString();
      
      try {
        Intent intent = new Intent(action, uri);
        Html16291.this.startActivity(intent);
        return true;
      } catch (Exception ex) {
        if (fallbackMessageId != 0) {
          Toast.makeText(Html16291.this.getApplicationContext(), fallbackMessageId, Toast.LENGTH_SHORT).show();
        }
        return false;
      }
    }
    
    /* (non-Javadoc)
     * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
     */
    @Override
    public void onPageFinished(WebView view, String url) {
      // Clears the loading state and collapses the indicator, then flushes cookies so they outlast
      // the session.
      pageLoading = false;
      if (Html16291.this.refreshMenuItem != null) {
        MenuItemCompat.collapseActionView(Html16291.this.refreshMenuItem);
      }
      
      CookieSyncManager.getInstance().sync();
      
      // Clearing history once the blank page finishes makes canGoBack false, so the back key in
      // onKeyDown falls through to the activity instead of returning to the failed page.
      if (url.equals("about:blank")) {
        view.clearHistory();
      }
    }
    
    /* (non-Javadoc)
     * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      // about:blank is skipped so that currentUrl keeps the failed page for refresh and Retry.
      if (!url.equals("about:blank")) {
        Html16291.this.currentUrl = url;
      }
      pageLoading = true;
      updateRefreshIndicator();
    }
    
    /* (non-Javadoc)
     * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int, java.lang.String, java.lang.String)
     */
    @Override
    public void onReceivedError(WebView view, int error, String description, String url) {
      // Both the older callback and the newer request-based one route to handleReceivedError with
      // the failing URL.
      handleReceivedError(view, url);
    }
    
    /* (non-Javadoc)
     * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, android.webkit.WebResourceRequest, android.webkit.WebResourceError
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, android.webkit.WebResourceError error) {
      int errorCode = error.getErrorCode();
      handleReceivedError(view, request.getUrl().toString());
    }
    
    /* (non-Javadoc)
     * @see android.webkit.WebViewClient#onRenderProcessGone(android.webkit.WebView, android.webkit.RenderProcessGoneDetail)
     */
    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public boolean onRenderProcessGone(WebView view, android.webkit.RenderProcessGoneDetail detail) {
      // After a renderer crash the WebView is destroyed and nulled. Returning true tells the
      // system the app handled it, and the null checks elsewhere then turn the WebView calls into
      // no-ops.
      if (Html16291.this.webView != null) {
        Html16291.this.webView.destroy();
        Html16291.this.webView = null;
      }
      
      return true;
    }
    
    /* (non-Javadoc)
     * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // A null or empty URL is blocked and stored as the last target.
      if (url == null || url.equals("")) {
        lastLoadedUrl = url;
        return true;
      }
      Uri uri = Uri.parse(url);
      return handleUrlOverride(view, uri);
    }
    
    /* (non-Javadoc)
     * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, android.webkit.WebResourceRequest)
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      return handleUrlOverride(view, request.getUrl());
    }
    
    // Replaces the failed main page with a blank one and offers to retry it
    private void handleReceivedError(WebView view, String url) {
      // Only a failure of the main page matters. Resource failures, whose URL differs from
      // currentUrl, are ignored.
      if (currentUrl == null || !currentUrl.equals(url)) {
        return;
      }
      // The failed page is replaced with a blank one, and onPageStarted leaves currentUrl
      // unchanged, so Retry reloads the original page.
      view.loadUrl("about:blank");
      // No dialog is raised while the activity is paused or finishing.
      if (resumed && !isFinishing()) {
        AlertDialog.Builder alert = new AlertDialog.Builder(Html16291.this);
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
}
