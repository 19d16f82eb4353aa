/*
 * Hosts a WebView screen that shows bundled HTML pages or a configured URL, and hands links that
 * are not ordinary pages to other apps. onCreate configures the WebView, attaches ChromeClient for
 * geolocation and storage prompts and PageClient for navigation and errors, then picks the first
 * page to load. PageClient's handleUrlOverride decides for each link whether the WebView loads it
 * or an intent is started, and records lastUrl so a later about:blank navigation can replay it.
 * currentUrl, pageLoading and resumed are shared by the activity and both clients, driving the
 * refresh item, the refresh action and the retry dialog. A geolocation prompt parks its callback
 * in pendingGeoCallback until onRequestPermissionsResult answers it.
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

public class Html16264
  extends AndromoActivity
{
  /**
   * Requested together under request code 1, the code that onRequestPermissionsResult matches.
   */
  private static String[] locationPermissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
  private static AndromoActivity.ActivityHelper helper = new AndromoActivity.ActivityHelper();
  MenuItem refreshItem;
  /**
   * -1 means no theme resolved yet; onCreate resolves it only in that case.
   */
  int themeId = -1;
  WebView webView;
  /**
   * Last page URL that started loading other than about:blank, so the refresh action and the retry
   * dialog return to the real page after an error has blanked the view.
   */
  private String currentUrl;
  private int pendingIndex = -1;
  private boolean externalLinks = false;
  private boolean pageLoading = false;
  private boolean geolocationEnabled = false;
  private boolean zoomEnabled = true;
  /**
   * True between onResume and onPause; handleFailedLoad shows its dialog only while this is set.
   */
  private boolean resumed;
  /**
   * Callback and origin of a geolocation prompt that is waiting for the user's answer; both are
   * cleared once onRequestPermissionsResult answers.
   */
  private GeolocationPermissions.Callback pendingGeoCallback = null;
  private String pendingGeoOrigin = null;
  
  // Calls a no-argument WebView method by name, ignoring failures.
  private void invokeWebViewMethod(String methodName)
  {
    if (webView != null) {
      try
      {
        // Called by name through reflection, so a missing method or a failing call is swallowed
        // and the lifecycle step is skipped.
        WebView.class.getMethod(methodName).invoke(webView);
        return;
      }
      catch (NoSuchMethodException e) {}catch (IllegalAccessException e) {}catch (InvocationTargetException e) {}
    }
  }
  
  // Accepts a page path only if it has no parent-directory segments, so it stays inside the asset folder.
  private static boolean isAssetPagePath(String page)
  {
    // Decoding first catches encoded segments: "%2E%2E/x" becomes "../x" and is rejected.
    // Stripping tabs and line breaks and turning backslashes into slashes makes forms such as
    // ".\t.\\x" split into a ".." segment too.
    String decoded = Uri.decode(page).replaceAll("[\\t\\n\\r]", "").replace('\\', '/');
    // "/recipes/a.html" splits into "", "recipes" and "a.html"; none is "..", so the path is
    // accepted.
    for (String segment : decoded.split("/"))
    {
      if (segment.equals("..")) {
        return false;
      }
    }
    return true;
  }
  
  protected final void updateRefreshIcon()
  {
    if (refreshItem != null) {
      // Expands the refresh item's action view while a page loads; onPageFinished collapses it
      // again.
      android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
    }
  }
  
  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Html16264_activity_title);
  }
  
  protected String getActivityTypeForAnalytics()
  {
    return "HTML Archive";
  }
  
  protected boolean getHandleCustomWindowColor()
  {
    return false;
  }
  
  public String[] getParentClassNamesArray()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }
  
  protected boolean isDetailActivity()
  {
    return false;
  }
  
  protected boolean isParentReachable()
  {
    return helper.isParentReachable(this, "material");
  }
  
  protected boolean isToolbarEnabled()
  {
    return true;
  }
  
  public void onBackPressed()
  {
    super.onBackPressed();
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Keeps a theme id that is already set and resolves one only while the field still holds -1.
    if (themeId == -1) {
      themeId = ThemeResolver.resolveThemeId(this);
    }
    setToolbarTitle(R.string.Html16264_activity_title);
    // Created before any cookie work, because onPause, onResume and onPageFinished all call
    // CookieSyncManager.getInstance().
    CookieSyncManager.createInstance(this);
    webView = ((WebView)findViewById(R.id.webView1));
    webView.setWebChromeClient(new ChromeClient());
    if (geolocationEnabled) {
      webView.getSettings().setGeolocationEnabled(true);
    }
    webView.setWebViewClient(new PageClient());
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setLightTouchEnabled(true);
    webView.getSettings().setDatabaseEnabled(true);
    webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
    webView.getSettings().setDomStorageEnabled(true);
    CookieManager.getInstance().setAcceptCookie(true);
    CookieManager.setAcceptFileSchemeCookies(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    {
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
      webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }
    // With zoomEnabled, pinch zoom is on but the on-screen zoom buttons stay hidden, and pages
    // start zoomed out to fit their wide viewport.
    webView.getSettings().setBuiltInZoomControls(zoomEnabled);
    webView.getSettings().setDisplayZoomControls(false);
    webView.getSettings().setSupportZoom(zoomEnabled);
    webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
    webView.getSettings().setUseWideViewPort(zoomEnabled);
    webView.setDownloadListener(new DownloadListener()
    {
      // Offers the file to an app that views its URL and MIME type; if none exists it falls back
      // to IntentUtils.openUrl, and if that also finds no app it shows a toast.
      public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
      {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), mimetype);
        try
        {
          startActivity(intent);
          return;
        }
        catch (ActivityNotFoundException e)
        {
          try
          {
            IntentUtils.openUrl(webView.getContext(), url);
          }
          catch (ActivityNotFoundException e2)
          {
            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
          }
        }
      }
    });
    String page = "";
    Intent intent = getIntent();
    if (intent != null) {
      // A navigation extra names a page inside the bundled asset folder.
      page = intent.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");
    }
    if ((page != null) && (!page.equals("")) && (isAssetPagePath(page))) {
      webView.loadUrl("file:///android_asset/Html16264" + page);
    } else if (savedInstanceState != null) {
      webView.restoreState(savedInstanceState);
    } else {
      webView.loadUrl(getString(R.string.Html16264_webview_content));
    }
    LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(this, adLayout, AdConfig.CONTENT);
  }
  
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.webview_options_menu, menu);
    refreshItem = menu.findItem(R.id.refresh);
    // The menu can be built after a page has already started loading, so the loading indicator is
    // applied here too.
    if (pageLoading) {
      updateRefreshIcon();
    }
    return super.onCreateOptionsMenu(menu);
  }
  
  public void onDelayedAdLoad()
  {
    super.onDelayedAdLoad();
    LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(this, adLayout, AdConfig.CONTENT);
  }
  
  public void onDestroy()
  {
    if (webView != null) {
      webView.destroy();
    }
    super.onDestroy();
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back walks the WebView history first; only when it has no earlier page does the activity
    // handle the key.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView != null && webView.canGoBack()))
    {
      webView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  public boolean onOptionsItemSelected(MenuItem item)
  {
    int i = item.getItemId();
    if (i != R.id.refresh) {
      return super.onOptionsItemSelected(item);
    }
    if (webView != null)
    {
      // Loading currentUrl rather than calling reload() matters after a failed load, when the view
      // shows about:blank and a reload would only redisplay the blank page.
      if (currentUrl != null)
      {
        webView.loadUrl(currentUrl);
        return true;
      }
      webView.reload();
      return true;
    }
    return true;
  }
  
  public void onPause()
  {
    super.onPause();
    invokeWebViewMethod("onPause");
    CookieSyncManager.getInstance().stopSync();
    resumed = false;
  }
  
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    // Answers only a prompt that ChromeClient parked under request code 1; any other result goes
    // to the superclass.
    if ((requestCode == 1) && (pendingGeoCallback != null) && (pendingGeoOrigin != null))
    {
      // Granted only if there is at least one result and every result is granted.
      boolean granted = grantResults.length > 0;
      for (int result : grantResults)
      {
        if (result != PackageManager.PERMISSION_GRANTED)
        {
          granted = false;
          break;
        }
      }
      // The third argument false means the WebView does not remember the decision, so the origin
      // is asked again next time.
      pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
      pendingGeoCallback = null;
      pendingGeoOrigin = null;
      return;
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
  
  public void onResume()
  {
    super.onResume();
    // Paired with onPause: resumes the WebView, restarts cookie syncing and re-enables the retry
    // dialog.
    invokeWebViewMethod("onResume");
    CookieSyncManager.getInstance().startSync();
    resumed = true;
  }
  
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    if (webView != null) {
      // Saves the WebView history into the same bundle that onCreate later passes to restoreState.
      webView.saveState(outState);
    }
  }
  
  public void onStart()
  {
    super.onStart();
  }
  
  public void onStop()
  {
    super.onStop();
  }
  
  protected void setContentView()
  {
    setContentView(R.layout.webview_main);
  }
  
  final class ChromeClient
    extends WebChromeClient
  {
    private ChromeClient() {}
    
    public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
    {
      // Grants twice the estimate; a database estimated at 5 MB gets a 10 MB quota.
      quotaUpdater.updateQuota(2L * estimatedSize);
    }
    
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
    {
      // With geolocation disabled, every prompt is denied at the end of this method.
      if (geolocationEnabled)
      {
        if ((android.support.v4.content.ContextCompat.checkSelfPermission(Html16264.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (android.support.v4.content.ContextCompat.checkSelfPermission(Html16264.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
        {
          callback.invoke(origin, true, false);
          return;
        }
        // Parked before any permission request or dialog, because the answer arrives later in
        // onRequestPermissionsResult or in the dialog listeners.
        pendingGeoCallback = callback;
        pendingGeoOrigin = origin;
        // When no rationale is needed for either permission, the system request is shown directly;
        // otherwise an explanation dialog comes first.
        if ((!ActivityCompat.shouldShowRequestPermissionRationale(Html16264.this, Manifest.permission.ACCESS_FINE_LOCATION)) && (!ActivityCompat.shouldShowRequestPermissionRationale(Html16264.this, Manifest.permission.ACCESS_COARSE_LOCATION)))
        {
          ActivityCompat.requestPermissions(Html16264.this, Html16264.locationPermissions, 1);
          return;
        }
        String message = getString(R.string.location_permission_request);
        DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener()
        {
          public final void onClick(DialogInterface dialog, int which)
          {
            switch (which)
            {
            case DialogInterface.BUTTON_NEGATIVE:
              pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
              break;
            case DialogInterface.BUTTON_POSITIVE:
              // OK starts the system request, whose result reaches onRequestPermissionsResult;
              // Cancel and dismissing the dialog deny the origin.
              ActivityCompat.requestPermissions(Html16264.this, Html16264.locationPermissions, 1);
              return;
            default:
              break;
            }
          }
        };
        new android.support.v7.app.AlertDialog.Builder(Html16264.this).setMessage(message).setPositiveButton(android.R.string.ok, buttonListener).setNegativeButton(android.R.string.cancel, buttonListener).setOnCancelListener(new DialogInterface.OnCancelListener()
        {
          public final void onCancel(DialogInterface dialog)
          {
            pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
          }
        }).create().show();
        return;
      }
      callback.invoke(origin, false, false);
    }
  }
  
  final class PageClient
    extends WebViewClient
  {
    /**
     * Last URL this client routed, whether it went to the WebView or to an intent;
     * handleUrlOverride replays it when about:blank is requested.
     */
    String lastUrl = "";
    
    private PageClient() {}
    
    private void handleFailedLoad(final WebView view, String failingUrl)
    {
      // Acts only when the failing URL is the main page. Failed subresources such as images do not
      // match currentUrl and are ignored.
      if ((currentUrl != null) && (currentUrl.equals(failingUrl)))
      {
        // Blanks the view; onPageStarted leaves currentUrl unchanged for about:blank, so Retry
        // still has the original address.
        view.loadUrl("about:blank");
        // The dialog is shown only while the activity is in the foreground and not closing.
        if ((resumed) && (!isFinishing()))
        {
          android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html16264.this);
          builder.setTitle("No Internet connection");
          builder.setMessage("Please check your connection and try again.");
          builder.setPositiveButton("Retry", new DialogInterface.OnClickListener()
          {
            public final void onClick(DialogInterface dialog, int which)
            {
              if (currentUrl != null) {
                view.loadUrl(currentUrl);
              }
            }
          });
          builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
          {
            public final void onClick(DialogInterface dialog, int which)
            {
              dialog.dismiss();
            }
          });
          builder.create().show();
        }
      }
    }
    
    private boolean launchExternalIntent(Uri uri, String scheme)
    {
      lastUrl = uri.toString();
      try
      {
        // IntentUtils builds the intent from the scheme; any failure, including no matching app,
        // ends in the toast and false.
        Intent intent = IntentUtils.createIntent(uri, scheme);
        startActivity(intent);
        return true;
      }
      catch (Exception e)
      {
        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
      }
      return false;
    }
    
    private boolean handleUrlOverride(WebView view, Uri uri)
    {
      String scheme = uri.getScheme();
      String url = uri.toString();
      // Checks run in a fixed order and return true for every handled scheme, so the WebView
      // itself never loads those links.
      if (UriUtils.isAppUri(uri))
      {
        if (!IntentUtils.openAppUri(Html16264.this, uri)) {
          Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
        }
        lastUrl = uri.toString();
        return true;
      }
      if ("tel".equals(scheme))
      {
        startActionIntent(Intent.ACTION_DIAL, IntentFactory.prepareUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
        return true;
      }
      // With externalLinks on, sms and smsto links skip this branch and are opened by the
      // external-link branch below.
      if ((!externalLinks) && (("sms".equals(scheme)) || ("smsto".equals(scheme))))
      {
        launchExternalIntent(IntentFactory.prepareUri(uri, 5432), scheme);
        return true;
      }
      if ("mailto".equals(scheme))
      {
        startActionIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_email_clients_configured);
        return true;
      }
      if ("geo".equals(scheme))
      {
        startActionIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_app_found_to_open_map_location);
        return true;
      }
      if ("market".equals(scheme))
      {
        startActionIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5432), R.string.no_app_found_to_open_market_link);
        return true;
      }
      if ("vnd.youtube".equals(scheme))
      {
        startActionIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5383), R.string.no_app_found_to_open_url);
        return true;
      }
      // In external-link mode, local URIs stay in the WebView by returning false, and every other
      // link is converted and opened outside.
      if (externalLinks)
      {
        String externalUrl = null;
        Uri externalUri = null;
        try
        {
          if (UriUtils.isLocalUri(uri))
          {
            lastUrl = url;
            return false;
          }
          externalUri = IntentFactory.toExternalUri(uri);
          externalUrl = externalUri.toString();
          try
          {
            IntentUtils.openUrl(view.getContext(), externalUrl);
          }
          catch (ActivityNotFoundException e)
          {
            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
          }
          lastUrl = externalUrl;
          return true;
        }
        catch (Exception e) {}
        // Opening the link failed: report it to the user.
        if (UriUtils.isLocalUri(uri))
        {
          Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
        }
        else
        {
          // externalUri is set only when the conversion succeeded, so the toast shows the
          // converted address when there is one and otherwise the original.
          if (externalUri != null)
          {
            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(externalUri)), Toast.LENGTH_SHORT).show();
            lastUrl = externalUrl;
            return true;
          }
          Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
        }
        lastUrl = url;
        return true;
      }
      if ("file:///android_asset/webkit/".equals(url)) {
        return false;
      }
      // A request for about:blank replays lastUrl. If that URL used one of the schemes handled
      // above, it is routed through this method again; otherwise it is loaded in the view.
      if ("about:blank".equalsIgnoreCase(url))
      {
        Uri lastUri = Uri.parse(lastUrl);
        boolean handledScheme = false;
        if (lastUri != null)
        {
          scheme = lastUri.getScheme();
          if (("andromo".equals(scheme)) || ("tel".equals(scheme)) || ("mailto".equals(scheme)) || ("geo".equals(scheme)) || ("market".equals(scheme)) || ("vnd.youtube".equals(scheme)) || ("sms".equals(scheme)) || ("smsto".equals(scheme))) {
            handledScheme = true;
          }
        }
        if (handledScheme) {
          handleUrlOverride(view, lastUri);
        } else {
          view.loadUrl(lastUrl);
        }
        return true;
      }
      // Ordinary links are recorded and returned as false, so the WebView loads them itself.
      lastUrl = url;
      return false;
    }
    
    private boolean startActionIntent(String action, Uri uri, int errorMessageId)
    {
      lastUrl = uri.toString();
      try
      {
        Intent intent = new Intent(action, uri);
        startActivity(intent);
        return true;
      }
      catch (Exception e)
      {
        // An errorMessageId of 0 makes the failure silent.
        if (errorMessageId != 0) {
          Toast.makeText(getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();
        }
      }
      return false;
    }
    
    public final void onLoadResource(WebView view, String url) {}
    
    public final void onPageFinished(WebView view, String url)
    {
      pageLoading = false;
      if (refreshItem != null) {
        android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
      }
      CookieSyncManager.getInstance().sync();
      // Clearing history on the blank error page keeps Back from returning to the failed load.
      if (url.equals("about:blank")) {
        view.clearHistory();
      }
    }
    
    public final void onPageStarted(WebView view, String url, Bitmap favicon)
    {
      // The blank error page never replaces currentUrl, which the refresh action and the Retry
      // button depend on.
      if (!url.equals("about:blank")) {
        currentUrl = url;
      }
      pageLoading = true;
      updateRefreshIcon();
    }
    
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
      handleFailedLoad(view, failingUrl);
    }
    
    @TargetApi(Build.VERSION_CODES.N)
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
    {
      error.getErrorCode();
      handleFailedLoad(view, request.getUrl().toString());
    }
    
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail)
    {
      if (webView != null)
      {
        // The destroyed view is dropped from the field; every other use of webView in the activity
        // first checks it for null.
        webView.destroy();
        webView = null;
      }
      return true;
    }
    
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url)
    {
      return super.shouldInterceptRequest(view, url);
    }
    
    @TargetApi(Build.VERSION_CODES.N)
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
    {
      // Newer WebView versions call this overload with a request object; both overloads share
      // handleUrlOverride.
      return handleUrlOverride(view, request.getUrl());
    }
    
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      // A null or empty URL is blocked and recorded in lastUrl unchanged.
      if ((url == null) || (url.equals("")))
      {
        lastUrl = url;
        return true;
      }
      return handleUrlOverride(view, Uri.parse(url));
    }
  }
}
