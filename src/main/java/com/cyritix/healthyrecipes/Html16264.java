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
  private static String[] locationPermissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
  private static AndromoActivity.ActivityHelper helper = new AndromoActivity.ActivityHelper();
  MenuItem refreshItem;
  int themeId = -1;
  WebView webView;
  private String currentUrl;
  private int pendingIndex = -1;
  private boolean externalLinks = false;
  private boolean pageLoading = false;
  private boolean geolocationEnabled = false;
  private boolean zoomEnabled = true;
  private boolean resumed;
  private GeolocationPermissions.Callback pendingGeoCallback = null;
  private String pendingGeoOrigin = null;
  
  // Calls a no-argument WebView method by name, ignoring failures.
  private void invokeWebViewMethod(String paramString)
  {
    if (webView != null) {
      try
      {
        WebView.class.getMethod(paramString).invoke(webView);
        return;
      }
      catch (NoSuchMethodException localNoSuchMethodException) {}catch (IllegalAccessException localIllegalAccessException) {}catch (InvocationTargetException localInvocationTargetException) {}
    }
  }
  
  // Accepts a page path only if it has no parent-directory segments, so it stays inside the asset folder.
  private static boolean isAssetPagePath(String paramString)
  {
    String decoded = Uri.decode(paramString).replaceAll("[\\t\\n\\r]", "").replace('\\', '/');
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
  
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    if (themeId == -1) {
      themeId = ThemeResolver.resolveThemeId(this);
    }
    setToolbarTitle(R.string.Html16264_activity_title);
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
    webView.getSettings().setBuiltInZoomControls(zoomEnabled);
    webView.getSettings().setDisplayZoomControls(false);
    webView.getSettings().setSupportZoom(zoomEnabled);
    webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
    webView.getSettings().setUseWideViewPort(zoomEnabled);
    webView.setDownloadListener(new DownloadListener()
    {
      public final void onDownloadStart(String paramAnonymousString1, String paramAnonymousString2, String paramAnonymousString3, String paramAnonymousString4, long paramAnonymousLong)
      {
        Intent localIntent = new Intent(Intent.ACTION_VIEW);
        localIntent.setDataAndType(Uri.parse(paramAnonymousString1), paramAnonymousString4);
        try
        {
          startActivity(localIntent);
          return;
        }
        catch (ActivityNotFoundException localActivityNotFoundException)
        {
          try
          {
            IntentUtils.openUrl(webView.getContext(), paramAnonymousString1);
          }
          catch (ActivityNotFoundException e2)
          {
            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
          }
        }
      }
    });
    String page = "";
    Intent localIntent = getIntent();
    if (localIntent != null) {
      page = localIntent.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");
    }
    if ((page != null) && (!page.equals("")) && (isAssetPagePath(page))) {
      webView.loadUrl("file:///android_asset/Html16264" + page);
    } else if (paramBundle != null) {
      webView.restoreState(paramBundle);
    } else {
      webView.loadUrl(getString(R.string.Html16264_webview_content));
    }
    LinearLayout localLinearLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(this, localLinearLayout, AdConfig.CONTENT);
  }
  
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    getMenuInflater().inflate(R.menu.webview_options_menu, paramMenu);
    refreshItem = paramMenu.findItem(R.id.refresh);
    if (pageLoading) {
      updateRefreshIcon();
    }
    return super.onCreateOptionsMenu(paramMenu);
  }
  
  public void onDelayedAdLoad()
  {
    super.onDelayedAdLoad();
    LinearLayout localLinearLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(this, localLinearLayout, AdConfig.CONTENT);
  }
  
  public void onDestroy()
  {
    if (webView != null) {
      webView.destroy();
    }
    super.onDestroy();
  }
  
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    if ((paramInt == KeyEvent.KEYCODE_BACK) && (webView != null && webView.canGoBack()))
    {
      webView.goBack();
      return true;
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }
  
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    int i = paramMenuItem.getItemId();
    if (i != R.id.refresh) {
      return super.onOptionsItemSelected(paramMenuItem);
    }
    if (webView != null)
    {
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
  
  public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    if ((paramInt == 1) && (pendingGeoCallback != null) && (pendingGeoOrigin != null))
    {
      // Granted only if there is at least one result and every result is granted.
      boolean granted = paramArrayOfInt.length > 0;
      for (int result : paramArrayOfInt)
      {
        if (result != PackageManager.PERMISSION_GRANTED)
        {
          granted = false;
          break;
        }
      }
      pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
      pendingGeoCallback = null;
      pendingGeoOrigin = null;
      return;
    }
    super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
  }
  
  public void onResume()
  {
    super.onResume();
    invokeWebViewMethod("onResume");
    CookieSyncManager.getInstance().startSync();
    resumed = true;
  }
  
  public void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
    if (webView != null) {
      webView.saveState(paramBundle);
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
    
    public final void onExceededDatabaseQuota(String paramString1, String paramString2, long paramLong1, long paramLong2, long paramLong3, WebStorage.QuotaUpdater paramQuotaUpdater)
    {
      paramQuotaUpdater.updateQuota(2L * paramLong2);
    }
    
    public final void onGeolocationPermissionsShowPrompt(String paramString, GeolocationPermissions.Callback paramCallback)
    {
      if (geolocationEnabled)
      {
        if ((android.support.v4.content.ContextCompat.checkSelfPermission(Html16264.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (android.support.v4.content.ContextCompat.checkSelfPermission(Html16264.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
        {
          paramCallback.invoke(paramString, true, false);
          return;
        }
        pendingGeoCallback = paramCallback;
        pendingGeoOrigin = paramString;
        if ((!ActivityCompat.shouldShowRequestPermissionRationale(Html16264.this, Manifest.permission.ACCESS_FINE_LOCATION)) && (!ActivityCompat.shouldShowRequestPermissionRationale(Html16264.this, Manifest.permission.ACCESS_COARSE_LOCATION)))
        {
          ActivityCompat.requestPermissions(Html16264.this, Html16264.locationPermissions, 1);
          return;
        }
        String message = getString(R.string.location_permission_request);
        DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener()
        {
          public final void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
          {
            switch (paramAnonymousInt)
            {
            case DialogInterface.BUTTON_NEGATIVE:
              pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
              break;
            case DialogInterface.BUTTON_POSITIVE:
              ActivityCompat.requestPermissions(Html16264.this, Html16264.locationPermissions, 1);
              return;
            default:
              break;
            }
          }
        };
        new android.support.v7.app.AlertDialog.Builder(Html16264.this).setMessage(message).setPositiveButton(android.R.string.ok, buttonListener).setNegativeButton(android.R.string.cancel, buttonListener).setOnCancelListener(new DialogInterface.OnCancelListener()
        {
          public final void onCancel(DialogInterface paramAnonymousDialogInterface)
          {
            pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
          }
        }).create().show();
        return;
      }
      paramCallback.invoke(paramString, false, false);
    }
  }
  
  final class PageClient
    extends WebViewClient
  {
    String lastUrl = "";
    
    private PageClient() {}
    
    private void handleFailedLoad(final WebView paramWebView, String paramString)
    {
      if ((currentUrl != null) && (currentUrl.equals(paramString)))
      {
        paramWebView.loadUrl("about:blank");
        if ((resumed) && (!isFinishing()))
        {
          android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html16264.this);
          builder.setTitle("No Internet connection");
          builder.setMessage("Please check your connection and try again.");
          builder.setPositiveButton("Retry", new DialogInterface.OnClickListener()
          {
            public final void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
            {
              if (currentUrl != null) {
                paramWebView.loadUrl(currentUrl);
              }
            }
          });
          builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
          {
            public final void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
            {
              paramAnonymousDialogInterface.dismiss();
            }
          });
          builder.create().show();
        }
      }
    }
    
    private boolean launchExternalIntent(Uri paramUri, String paramString)
    {
      lastUrl = paramUri.toString();
      try
      {
        Intent localIntent = IntentUtils.createIntent(paramUri, paramString);
        startActivity(localIntent);
        return true;
      }
      catch (Exception localException)
      {
        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
      }
      return false;
    }
    
    private boolean handleUrlOverride(WebView paramWebView, Uri paramUri)
    {
      String str = paramUri.getScheme();
      String url = paramUri.toString();
      if (UriUtils.isAppUri(paramUri))
      {
        if (!IntentUtils.openAppUri(Html16264.this, paramUri)) {
          Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(paramUri)), Toast.LENGTH_SHORT).show();
        }
        lastUrl = paramUri.toString();
        return true;
      }
      if ("tel".equals(str))
      {
        startActionIntent(Intent.ACTION_DIAL, IntentFactory.prepareUri(UriUtils.toDialUri(paramUri), 5432), R.string.dialer_not_available);
        return true;
      }
      if ((!externalLinks) && (("sms".equals(str)) || ("smsto".equals(str))))
      {
        launchExternalIntent(IntentFactory.prepareUri(paramUri, 5432), str);
        return true;
      }
      if ("mailto".equals(str))
      {
        startActionIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(paramUri, 5418), R.string.no_email_clients_configured);
        return true;
      }
      if ("geo".equals(str))
      {
        startActionIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(paramUri, 5418), R.string.no_app_found_to_open_map_location);
        return true;
      }
      if ("market".equals(str))
      {
        startActionIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(paramUri, 5432), R.string.no_app_found_to_open_market_link);
        return true;
      }
      if ("vnd.youtube".equals(str))
      {
        startActionIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(paramUri, 5383), R.string.no_app_found_to_open_url);
        return true;
      }
      if (externalLinks)
      {
        String externalUrl = null;
        Uri externalUri = null;
        try
        {
          if (UriUtils.isLocalUri(paramUri))
          {
            lastUrl = url;
            return false;
          }
          externalUri = IntentFactory.toExternalUri(paramUri);
          externalUrl = externalUri.toString();
          try
          {
            IntentUtils.openUrl(paramWebView.getContext(), externalUrl);
          }
          catch (ActivityNotFoundException localActivityNotFoundException)
          {
            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
          }
          lastUrl = externalUrl;
          return true;
        }
        catch (Exception localException) {}
        // Opening the link failed: report it to the user.
        if (UriUtils.isLocalUri(paramUri))
        {
          Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(paramUri))), Toast.LENGTH_SHORT).show();
        }
        else
        {
          if (externalUri != null)
          {
            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(externalUri)), Toast.LENGTH_SHORT).show();
            lastUrl = externalUrl;
            return true;
          }
          Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(paramUri)), Toast.LENGTH_SHORT).show();
        }
        lastUrl = url;
        return true;
      }
      if ("file:///android_asset/webkit/".equals(url)) {
        return false;
      }
      if ("about:blank".equalsIgnoreCase(url))
      {
        Uri lastUri = Uri.parse(lastUrl);
        boolean handledScheme = false;
        if (lastUri != null)
        {
          str = lastUri.getScheme();
          if (("andromo".equals(str)) || ("tel".equals(str)) || ("mailto".equals(str)) || ("geo".equals(str)) || ("market".equals(str)) || ("vnd.youtube".equals(str)) || ("sms".equals(str)) || ("smsto".equals(str))) {
            handledScheme = true;
          }
        }
        if (handledScheme) {
          handleUrlOverride(paramWebView, lastUri);
        } else {
          paramWebView.loadUrl(lastUrl);
        }
        return true;
      }
      lastUrl = url;
      return false;
    }
    
    private boolean startActionIntent(String paramString, Uri paramUri, int paramInt)
    {
      lastUrl = paramUri.toString();
      try
      {
        Intent localIntent = new Intent(paramString, paramUri);
        startActivity(localIntent);
        return true;
      }
      catch (Exception localException)
      {
        if (paramInt != 0) {
          Toast.makeText(getApplicationContext(), paramInt, Toast.LENGTH_SHORT).show();
        }
      }
      return false;
    }
    
    public final void onLoadResource(WebView paramWebView, String paramString) {}
    
    public final void onPageFinished(WebView paramWebView, String paramString)
    {
      pageLoading = false;
      if (refreshItem != null) {
        android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
      }
      CookieSyncManager.getInstance().sync();
      if (paramString.equals("about:blank")) {
        paramWebView.clearHistory();
      }
    }
    
    public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
    {
      if (!paramString.equals("about:blank")) {
        currentUrl = paramString;
      }
      pageLoading = true;
      updateRefreshIcon();
    }
    
    public final void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
    {
      handleFailedLoad(paramWebView, paramString2);
    }
    
    @TargetApi(Build.VERSION_CODES.N)
    public final void onReceivedError(WebView paramWebView, WebResourceRequest paramWebResourceRequest, WebResourceError paramWebResourceError)
    {
      paramWebResourceError.getErrorCode();
      handleFailedLoad(paramWebView, paramWebResourceRequest.getUrl().toString());
    }
    
    public final boolean onRenderProcessGone(WebView paramWebView, RenderProcessGoneDetail paramRenderProcessGoneDetail)
    {
      if (webView != null)
      {
        webView.destroy();
        webView = null;
      }
      return true;
    }
    
    public final WebResourceResponse shouldInterceptRequest(WebView paramWebView, String paramString)
    {
      return super.shouldInterceptRequest(paramWebView, paramString);
    }
    
    @TargetApi(Build.VERSION_CODES.N)
    public final boolean shouldOverrideUrlLoading(WebView paramWebView, WebResourceRequest paramWebResourceRequest)
    {
      return handleUrlOverride(paramWebView, paramWebResourceRequest.getUrl());
    }
    
    public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
    {
      if ((paramString == null) || (paramString.equals("")))
      {
        lastUrl = paramString;
        return true;
      }
      return handleUrlOverride(paramWebView, Uri.parse(paramString));
    }
  }
}
