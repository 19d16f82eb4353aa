/*
 * Hosts a WebView that shows either a bundled HTML page named by an intent extra or a default page
 * from resources, and decides which tapped links stay in the view and which are handed to other
 * apps. onCreate configures the view and attaches ChromeWebViewClient, which handles geolocation
 * prompts and storage quota, and PageWebViewClient, which routes links, tracks loading and offers
 * a retry dialog on errors. They share activity state. currentUrl is the last real page and is
 * used by refresh and retry. loading and refreshItem drive the menu's action view. geoCallback and
 * geoOrigin hold a pending location request until the dialog or onRequestPermissionsResult answers
 * it.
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

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This activity displays simple webpage.
 * 
 */
public class Html16276
  extends AndromoActivity
{
  /**
   * Set in onPageStarted for every URL except about:blank, so it keeps pointing at the real page
   * after an error replaces it with a blank one.
   */
  private String currentUrl;
  
  /**
   * Shared by all instances and used by isParentReachable.
   */
  private static ActivityHelper helper = new ActivityHelper();
  /**
   * -1 means not yet resolved; onCreate resolves it on the first call only.
   */
  int themeId = -1;
  /**
   * Both location permissions are requested together under request code 1, which
   * onRequestPermissionsResult matches.
   */
  private static String[] locationPermissions = {
          Manifest.permission.ACCESS_FINE_LOCATION,
          Manifest.permission.ACCESS_COARSE_LOCATION
    };

  /**
   * Null until onCreateOptionsMenu runs, so every use checks it first.
   */
  MenuItem refreshItem;
  
  /**
   * Calls a no-argument WebView method by name through reflection. If the method is missing or
   * throws, it quietly does nothing, and it also does nothing once webView has been cleared after
   * a render crash.
   */
  private void invokeWebViewMethod(String name) {
    if (webView == null)
      return;
    try {
      Method m = WebView.class.getMethod(name);
      m.invoke(webView);
    } catch (NoSuchMethodException e) {
    } catch (IllegalAccessException e) {
    } catch (InvocationTargetException e) {
    }
  }

  /**
   * Expanding the refresh item's action view is how a page load in progress is shown;
   * onPageFinished collapses it again.
   */
  protected final void updateRefreshItem() {
    if (refreshItem != null) {
      android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
    }
  }

  /**
   * True between onResume and onPause; showRetryDialog checks it so it does not open a dialog for
   * an activity that is not in the foreground.
   */
  private boolean resumed;
  private int pendingIndex = -1;

  /**
   * When true, non-local web links leave the app and sms links skip their own branch in handleUrl.
   */
  private boolean openExternally = false;
  private boolean loading = false;
  private boolean geolocationEnabled = false;
  private boolean zoomEnabled = true;
  /**
   * Hold a geolocation request while the user or the system is asked; cleared after
   * onRequestPermissionsResult answers it.
   */
  private GeolocationPermissions.Callback geoCallback = null;
  private String geoOrigin = null;
  
  /**
   * Set to null by onRenderProcessGone, so later callers check for null.
   */
  WebView webView;

  final class ChromeWebViewClient
    extends WebChromeClient
  {

    /**
     * Grants twice the estimated size, so a database estimated at 1,000,000 bytes gets a
     * 2,000,000-byte quota.
     */
    public final void onExceededDatabaseQuota(String url_of_the_database, String database_identifier, long current_quota, long estimated_size_for_the_database, long total_used_quota, WebStorage.QuotaUpdater quota_updater) {
      quota_updater.updateQuota(estimated_size_for_the_database * 2);
    }
    
    /**
     * Answers the page's location request. It answers at once when the feature is off or both
     * permissions are already held. Otherwise it stores the callback and asks, with or without a
     * rationale dialog first.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
      if (geolocationEnabled) {
        
        if (ContextCompat.checkSelfPermission(Html16276.this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(Html16276.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
          // We've already been granted location permission, so call the callback.
          callback.invoke(origin, true, false);
          return;
        }
        
        // Stored so that the dialog listeners or onRequestPermissionsResult can answer the page
        // later.
        geoCallback = callback;
        geoOrigin = origin;
        // Asks the system directly when no rationale is needed; if either permission needs one,
        // the dialog below explains first.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(Html16276.this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                && !ActivityCompat.shouldShowRequestPermissionRationale(Html16276.this,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
          ActivityCompat.requestPermissions(Html16276.this,
                  locationPermissions, 1);
        } else {
          String message = getString(R.string.location_permission_request);
          DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                  ActivityCompat.requestPermissions(Html16276.this,
                          locationPermissions, 1);
                  break;
                case DialogInterface.BUTTON_NEGATIVE:
                  // Declining denies the page without asking the system; the final false means the
                  // choice is not remembered.
                  geoCallback.invoke(geoOrigin, false, false);
                  break;
              }

            }
          };
          // Dismissing the dialog without a button counts as a refusal, so the page is never left
          // waiting.
          DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
              geoCallback.invoke(geoOrigin, false, false);
            }
          };
          new AlertDialog.Builder(Html16276.this).setMessage(message)
                  .setPositiveButton(android.R.string.ok, listener)
                  .setNegativeButton(android.R.string.cancel, listener)
                  .setOnCancelListener(cancelListener)
                  .create()
                  .show();
        }
      } else {
        callback.invoke(origin, false, false);
      }
    }
  }

  final class PageWebViewClient
    extends WebViewClient
  {
    /**
     * Remembers the last URL routed through handleUrl or an intent launcher. An about:blank load
     * then re-dispatches or reloads it.
     */
    String lastUrl = "";

    public final void onLoadResource(WebView view, String url) {
    }

    /**
     * Defers to the default, which lets the WebView fetch the resource itself.
     */
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
      
      return super.shouldInterceptRequest(view, url);
    }
    
    /**
     * Reacts only when the failing URL is the current page, so errors for other URLs are ignored.
     * It replaces the error page with about:blank. Retry reloads currentUrl, which still holds the
     * failed page because onPageStarted never stores about:blank.
     */
    private void showRetryDialog(final WebView view, String url) {
      if (currentUrl != null && currentUrl.equals(url)) {
        view.loadUrl("about:blank");
        // Showing a dialog for a paused or finishing activity is avoided; the blank page is still
        // loaded.
        if (resumed && !isFinishing()) {
          AlertDialog.Builder builder = new AlertDialog.Builder(Html16276.this);
          builder.setTitle("No Internet connection");
          builder.setMessage("Please check your connection and try again.");
          builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                      if (currentUrl != null) {
                        view.loadUrl(currentUrl);
                      }
              }
            });
          builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                      dialog.dismiss();
              }
            });
          builder.create().show();
        }
      }
    }

    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      showRetryDialog(view, failingUrl);
    }

    /**
     * Newer-API variant of the error callback; it uses the request's URL so both variants share
     * the same retry logic.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      error.getErrorCode();
      Uri failingUrlUri = request.getUrl();
      String failingUrlString = failingUrlUri.toString();
      showRetryDialog(view, failingUrlString);
    }
    
    /**
     * Newer-API variant of link routing; both variants end in handleUrl.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      Uri uri = request.getUrl();
      return handleUrl(view, uri);
    }

    /**
     * Returning true tells the WebView not to load the URL itself; false lets it load normally.
     */
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      boolean handled = false;
      // A null or empty URL is consumed, so the WebView never tries to load it.
      if (url == null || url.equals("")) {
        lastUrl = url;
        handled = true;
        return handled;
      } 
      Uri uri = Uri.parse(url);
      return handleUrl(view, uri);
    }

    /**
     * Picks a branch by scheme in a fixed order. App URIs come first, then dial, sms, mail, map,
     * store and YouTube links, each launched as an intent and returning true. The external-browser
     * mode is next, then the webkit asset and about:blank special cases. Any other URL is recorded
     * in lastUrl and returns false so the WebView loads it. The sms branch is skipped when
     * openExternally is true, so those links then go through the external branch.
     */
    private boolean handleUrl(WebView view, Uri uri) {
      boolean handled = false;
      final String scheme = uri.getScheme();

      String url = uri.toString();

      if (UriUtils.isAppUri(uri)) {
        // Handle links to other activities
        if (!IntentUtils.openAppUri(Html16276.this, uri)) {
          Toast.makeText(getApplicationContext(), 
              getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)),
              Toast.LENGTH_SHORT).show();
        }
        handled = true;
        lastUrl = uri.toString();
        return handled;
      } else if ("tel".equals(scheme)) {
        // The tel URI is converted to a dial URI first, so the dialer opens with the number filled
        // in rather than placing the call.
        launchActionWithToast(Intent.ACTION_DIAL, IntentFactory.prepareUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
        handled = true;
        return true;
      } else if (!openExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
        launchUriIntent(IntentFactory.prepareUri(uri, 5432), scheme);
        handled = true;
        return true;
      } else if ("mailto".equals(scheme)) {
        launchActionWithToast(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_email_clients_configured);
        handled = true;
        return true;
      } else if ("geo".equals(scheme)) {
        launchActionWithToast(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_app_found_to_open_map_location);
        handled = true;
        return true;
      } else if ("market".equals(scheme)) {
        launchActionWithToast(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5432), R.string.no_app_found_to_open_market_link);
        handled = true;
        return true;
      } else if ("vnd.youtube".equals(scheme)) {
        launchActionWithToast(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5383), R.string.no_app_found_to_open_url);
        handled = true;
        return true;
      } else  if (openExternally) {
        Uri browseUri = null;
        String sUri = null;
        boolean success = false;
        if (UriUtils.isLocalUri(uri)) {
          lastUrl = url;
          return handled;
        } else {
          try {
            browseUri = IntentFactory.toExternalUri(uri);
            sUri = browseUri.toString();
            try {
              IntentUtils.openUrl(view.getContext(), sUri);
            } catch (ActivityNotFoundException ex) {
              Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url,
                  Toast.LENGTH_SHORT).show();
            }
            success = true;
          } catch (Exception e) {
          }
          // On failure it shows the best display URL it has. If the external URI was built, it
          // records it and consumes the link. Otherwise it still consumes the link after the
          // toast.
          if (!success) {
            if (UriUtils.isLocalUri(uri)) {
              Toast.makeText(getApplicationContext(), 
                  getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))),
                  Toast.LENGTH_SHORT).show();
            } else if (browseUri != null) {
              Toast.makeText(getApplicationContext(), 
                  getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(browseUri)),
                  Toast.LENGTH_SHORT).show();
              lastUrl = sUri;
              return true;
            } else {
              Toast.makeText(getApplicationContext(), 
                  getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)),
                  Toast.LENGTH_SHORT).show();
            }
            handled = true;
            lastUrl = url;
          } else {
            lastUrl = sUri;
            handled = true;
          }
        }
        return handled;
      } else if ("file:///android_asset/webkit/".equals(url)) {
        return handled;
      } else if ("about:blank".equalsIgnoreCase(url)) {
        Uri lastUri = Uri.parse(lastUrl);
        if (lastUri != null) {
          String lastScheme = lastUri.getScheme();
          if ("andromo".equals(lastScheme) || 
              "tel".equals(lastScheme) || 
              "mailto".equals(lastScheme) ||
              "geo".equals(lastScheme) ||
              "market".equals(lastScheme) ||
              "vnd.youtube".equals(lastScheme) ||
              "sms".equals(lastScheme) ||
              "smsto".equals(lastScheme)
              ) {
            handleUrl(view, lastUri);
          } else {
            view.loadUrl(lastUrl);
          }
        } else {
          view.loadUrl(lastUrl);
        }
        handled = true;
        return handled;
      }
      lastUrl = url;
      return handled;
    }

    /**
     * Records the URI in lastUrl before launching, so an about:blank load can dispatch it again.
     * Any launch exception shows the given message, unless its id is 0, and returns false.
     */
    private boolean launchActionWithToast(String action, Uri data, int errorMessageId) {
      lastUrl = data.toString();
      try {
        Intent intent = new Intent(action, data);
        startActivity(intent);
        return true;
      } catch (Exception e) {
        if (errorMessageId != 0) {
          Toast.makeText(getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();
        }
        return false;
      }
    }
    
    /**
     * Same pattern as launchActionWithToast, but the intent is built by IntentUtils.createIntent
     * for the given scheme and the failure message is fixed.
     */
    private boolean launchUriIntent(Uri uri, String scheme) {
      lastUrl = uri.toString();
      try {
        Intent intent = IntentUtils.createIntent(uri, scheme);
        startActivity(intent);
        return true;
      } catch (Exception e) {
        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
        return false;
      }

    }
    
    /**
     * Ends the loading state and syncs cookies. Clearing history on about:blank means back
     * navigation does not step through the blank placeholder.
     */
    public final void onPageFinished(WebView view, String url) {
      loading = false;
      if (refreshItem != null) {
        android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
      }
      CookieSyncManager.getInstance().sync();
      if (url.equals("about:blank")) {
        view.clearHistory();
      }
    }

    /**
     * Skipping about:blank keeps currentUrl on the real page for refresh and retry.
     */
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
      if (!url.equals("about:blank")) {
        currentUrl = url;
      }
      loading = true;
      updateRefreshItem();
    }

    /**
     * Returning true tells the system the app handled the renderer's death, so the app process is
     * not killed. The view is destroyed and nulled, and every later webView use checks for null.
     */
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
      
      // If webview has crashed, we want to handle it and return true
      if (webView != null) {
        webView.destroy();
        webView = null;
      }
      return true;
    }
  }

  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Html16276_activity_title);
  }

  protected String getActivityTypeForAnalytics() {
    return "HTML Archive";
  }

  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  /**
   * Parent activity class names come from a string-array resource.
   */
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  protected boolean isDetailActivity() {
    return false;
  }

  protected boolean isParentReachable() {
    // Delegates to the shared helper with the "material" argument.
    return helper.isParentReachable(this, "material");
  }

  protected boolean isToolbarEnabled() {
    return true;
  }

  public void onBackPressed() {
    super.onBackPressed();
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    
    // Only resolved when still -1, so a value already set is kept.
    if (themeId == -1) {
      themeId = ThemeResolver.resolveThemeId(this);
    }

    setToolbarTitle(R.string.Html16276_activity_title);

    // Must run before any CookieSyncManager.getInstance call, which onResume, onPause and
    // onPageFinished all make.
    CookieSyncManager.createInstance(this);
    webView = (WebView)findViewById(R.id.webView1);
    
    webView.setWebChromeClient(new ChromeWebViewClient());
    
    // geolocationEnabled starts false and is not changed in this class, so the WebView setting
    // stays at its default unless that changes.
    if (geolocationEnabled) {
      webView.getSettings().setGeolocationEnabled(true);
    }
    
    webView.setWebViewClient(new PageWebViewClient());
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setLightTouchEnabled(true);

    webView.getSettings().setDatabaseEnabled(true);
    // Web SQL databases are stored under the app's own databases directory.
    webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
    webView.getSettings().setDomStorageEnabled(true);
    
    CookieManager.getInstance().setAcceptCookie(true);
    CookieManager.getInstance().setAcceptFileSchemeCookies(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Compatibility mode lets an https page load some http content on Lollipop and later, where
      // the stricter default would block it.
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }
    
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
      webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }
    // All zoom-related settings follow zoomEnabled, but the on-screen zoom buttons stay hidden.
    webView.getSettings().setBuiltInZoomControls(zoomEnabled);
    webView.getSettings().setDisplayZoomControls(false);

    webView.getSettings().setSupportZoom(zoomEnabled);
    webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
    webView.getSettings().setUseWideViewPort(zoomEnabled);

    
    // A download is first offered to any app that can view the URL with its MIME type. If none
    // exists, IntentUtils.openUrl is tried, and a toast appears if that fails too.
    webView.setDownloadListener(new DownloadListener() {
        
      public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
          Intent i = new Intent(Intent.ACTION_VIEW);
          i.setDataAndType(Uri.parse(url), mimetype);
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
    
    String page = "";
    Intent intent = getIntent();
    if (intent != null) {
      page = intent.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");
    }
    if ((page == null) || (page.equals(""))) {
      if (savedInstanceState != null) {
        webView.restoreState(savedInstanceState);
      } else {
        webView.loadUrl(getString(R.string.Html16276_webview_content));
      }
    } else {
      String pageUrl = "file:///android_asset/Html16276" + page;
      webView.loadUrl(pageUrl);
    }
    
    // onCreate and onDelayedAdLoad both pass this layout to AdLoader.loadAd with the CONTENT
    // config.
    LinearLayout ll = (LinearLayout)Html16276.this.findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(this, ll, AdConfig.CONTENT);
  }

  /**
   * The menu can be built after a load has already begun, so the refresh item is expanded here if
   * loading is still true.
   */
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.webview_options_menu, menu);
    refreshItem = menu.findItem(R.id.refresh);
    if (loading)
      updateRefreshItem();
    return super.onCreateOptionsMenu(menu);
  }

  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    
    LinearLayout ll = (LinearLayout)Html16276.this.findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(this, ll, AdConfig.CONTENT);
  }

  /**
   * Skips destroying when a render crash has already destroyed and nulled the view.
   */
  public void onDestroy() {
    if (webView != null) {
      webView.destroy();
    }
    super.onDestroy();
  }

  /**
   * Back steps through the WebView's history first and leaves the activity only when there is
   * nothing to go back to.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if ((keyCode == KeyEvent.KEYCODE_BACK) &&
      webView != null && webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.refresh) {
      if (webView != null) {
        // currentUrl is loaded instead of calling reload, because after an error the view holds
        // about:blank and reload would only reload the blank page.
        if (currentUrl != null) {
          webView.loadUrl(currentUrl);
        } else {
          webView.reload();
        }
      }
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }
  
  /**
   * Pauses the WebView and stops cookie syncing. Clearing resumed stops later error dialogs from
   * opening.
   */
  public void onPause() {
    super.onPause();

    invokeWebViewMethod("onPause");
    CookieSyncManager.getInstance().stopSync();
    resumed = false;
  }
  
  /**
   * Code 1 answers a pending geolocation prompt. An empty result array, which happens when the
   * request is cancelled, counts as a denial. Every entry must be granted, so {GRANTED, DENIED}
   * answers false. The pending pair is cleared afterward. Other codes, or no pending prompt, fall
   * through to the superclass.
   */
  public void onRequestPermissionsResult(int requestCode,
                                         String[] permissions,
                                         int[] grantResults) {
    switch (requestCode) {
      case 1: {
        // If request is cancelled, the result arrays are empty.
        if (geoCallback != null && geoOrigin != null) {
          boolean permissionGranted = true;
          if (grantResults.length > 0) {
            for (int result : grantResults) {
              if (result != PackageManager.PERMISSION_GRANTED) {
                permissionGranted = false;
                break;
              }
            }
          } else {
            permissionGranted = false;
          }
          geoCallback.invoke(geoOrigin, permissionGranted, false);
          geoCallback = null;
          geoOrigin = null;
          return;
        }
      }
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
  
  /**
   * Mirrors onPause: the WebView and cookie syncing resume, and error dialogs may show again.
   */
  public void onResume() {
    super.onResume();

    invokeWebViewMethod("onResume");
    CookieSyncManager.getInstance().startSync();
    resumed = true;
  }
  
  /**
   * Saves the WebView's back/forward state so onCreate can restore it when no page extra is given.
   */
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (webView != null) {
      webView.saveState(outState);
    }
  }

  public void onStart() {
    super.onStart();
    
  }

  public void onStop() {
    super.onStop();
  }

  /**
   * onCreate looks up R.id.webView1 and R.id.contentAdLayout, so this layout has to provide both.
   */
  protected void setContentView() {
    setContentView(R.layout.webview_main);
  }
}
