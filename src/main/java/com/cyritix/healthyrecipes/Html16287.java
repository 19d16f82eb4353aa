/*
 * Shows bundled HTML pages in a WebView and sends links with non-web schemes to other apps.
 * onCreate configures the WebView and picks the first page: a path from an intent extra, then
 * saved state, then a default resource. The inner WebViewClient tracks two URLs. pageUrl drives
 * refresh and error recovery, and lastUrl is used when about:blank is requested. The client also
 * toggles the refresh indicator through the shared pageLoading flag. Geolocation prompts from the
 * inner chrome client may start a runtime permission request with code 1, and its answer returns
 * through onRequestPermissionsResult using the stored pending callback and origin.
 */
package com.cyritix.healthyrecipes;

import android.Manifest;
import android.annotation.TargetApi;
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

public class Html16287 extends AndromoActivity {
	/**
	 * Both location permissions are requested together with request code 1, which
	 * onRequestPermissionsResult matches to finish a pending geolocation prompt.
	 */
	private static String [] locationPermissions = new String [] {
		Manifest.permission.ACCESS_FINE_LOCATION,
		Manifest.permission.ACCESS_COARSE_LOCATION
	};
	
	/**
	 * The helper is static, so every instance of this activity shares it; here it only answers
	 * isParentReachable.
	 */
	private static AndromoActivity.ActivityHelper andromoHelper = new AndromoActivity.ActivityHelper();
	WebView webView;
	/**
	 * -1 marks the theme as not yet resolved, so onCreate resolves it only once.
	 */
	int themeId = -1;
	/**
	 * Holds the last started URL other than about:blank. Refresh reloads it, and handleLoadError
	 * compares failures against it.
	 */
	private String pageUrl;	
	private int pendingRequestCode = -1;
	/**
	 * Set true in onResume and false in onPause, so the load-error dialog is only built while the
	 * activity is in the foreground.
	 */
	private boolean isResumed;
	private boolean handleExternalLinks = false;
	/**
	 * True from onPageStarted to onPageFinished. If the menu is built during a load,
	 * onCreateOptionsMenu uses it to start the indicator straight away.
	 */
	private boolean pageLoading = false;
	/**
	 * Gates both the WebView geolocation setting and the prompt handler; while false, every page
	 * request for location is denied at once.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * One flag drives built-in zoom, zoom support, overview mode and wide viewport together.
	 */
	private boolean zoomEnabled = true;
	/**
	 * Together with pendingLocationOrigin, holds a geolocation prompt while its permission request
	 * is in flight; onRequestPermissionsResult answers it and then clears both fields.
	 */
	private GeolocationPermissions.Callback pendingLocationCallback = null;
	private String pendingLocationOrigin = null;
	
	
    /**
     * Stays null until onCreateOptionsMenu runs, so every indicator call checks it first.
     */
    MenuItem refreshItem;

    /*
       ******************
       * Utility
       ******************
    */		
	// Calls a no-argument WebView method by name, ignoring any failure
	private void invokeWebViewMethod(String methodName) {
		// Looks up a public no-argument WebView method by name and calls it. If the method is
		// absent or the call throws, this does nothing, so onPause and onResume carry on either
		// way.
		if (webView != null) {
			try {
				Method exec;
				exec = WebView.class.getMethod(methodName);
				exec.invoke(webView);
			} catch (NoSuchMethodException e) {		
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}

	/**
	 * The expanded action view of the refresh item serves as the loading indicator; onPageFinished
	 * collapses it.
	 */
	protected final void startRefreshIndicator() {
		if (refreshItem != null) {
			android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
		}
	}

    /*
       ******************
       * AndromoActivity Overrides
       ******************
    */		
	@Override
	protected String getActivityTitleForAnalytics() 
    {
		return getString(R.string.Html16287_activity_title);
    }
			
	@Override
	protected String getActivityTypeForAnalytics() 
    {
		return "HTML Archive";
    }
	
	@Override
	protected boolean getHandleCustomWindowColor() 
	{
		return false;
	}
	
	@Override
	public String[] getParentClassNamesArray() 
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
    @Override
	protected boolean isDetailActivity()
    {
		return false;
    }
    
    @Override
	protected boolean isParentReachable()
    {
		return andromoHelper.isParentReachable(this, "material");
    }	    	
    
    @Override
	protected boolean isToolbarEnabled()
    {
		return true;
    }	    
    /*
       ******************
       * Activity Overrides
       ******************
    */
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Resolves the theme only while it is still unset (-1).
		if (themeId == -1) {
			themeId = ThemeResolver.resolveThemeId(this);
		}
		
		setToolbarTitle(R.string.Html16287_activity_title);
    
		
		// The sync manager must exist before onPause, onResume and onPageFinished call
		// CookieSyncManager.getInstance().
		CookieSyncManager.createInstance(this);
		webView = (WebView) findViewById(R.id.webView1);		
		
		webView.setWebChromeClient(new ArchiveChromeClient());	
		if (geolocationEnabled) {			
			webView.getSettings().setGeolocationEnabled(true);			
		}
		webView.setWebViewClient(new ArchiveWebViewClient());	
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);		
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Builds the path from the package name, e.g. a package "a.b" gives
		// "/data/data/a.b/databases/".
		String databasePath = "/data/data/" + getPackageName() + "/databases/";
		webView.getSettings().setDatabasePath(databasePath);
		webView.getSettings().setDomStorageEnabled(true);	
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().setAcceptFileSchemeCookies(true);
		// Mixed-content mode and third-party cookies are set only from API 21, where these setters
		// first exist.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		// Zoom follows zoomEnabled, but the on-screen zoom buttons stay hidden either way.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);    
		
		// Downloads are handed to another app with an ACTION_VIEW intent carrying the URL and MIME
		// type. If no app accepts it, this falls back to IntentUtils.openUrl, and if that also
		// fails, a toast is shown.
		webView.setDownloadListener(new android.webkit.DownloadListener() {
		    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		        Intent i = new Intent(Intent.ACTION_VIEW);
		        i.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(i);
				}
				catch (android.content.ActivityNotFoundException anf) {
					try {
						IntentUtils.openUrl(webView.getContext(), url);
					} catch (android.content.ActivityNotFoundException e2) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
				}
		    }
		});
		
		String startPage = "";
		Intent i= getIntent();
		if (i != null){				
			startPage = i.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");								
		}	
		if (startPage != null && !startPage.equals("")) {
			startPage = "file:///android_asset/Html16287" + startPage;
			webView.loadUrl(startPage);
		}
		else {
        	// Saved state is restored only when no start page was passed, so an intent extra
        	// always wins over restored history.
        	if (savedInstanceState != null){    		
        		webView.restoreState(savedInstanceState);
            }
            else{            	

        		webView.loadUrl(getString(R.string.Html16287_webview_content));
            }
		}
		// onDelayedAdLoad repeats this same call into the same layout.
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);            

        // The item is stored so the client callbacks can expand and collapse it later.
        refreshItem = menu.findItem(R.id.refresh);        
        if (pageLoading) {
            startRefreshIndicator();
        }				
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();	
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
	}

	@Override
	public void onDestroy() 
	{
		// webView can already be null here after onRenderProcessGone destroyed it.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();		
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		super.onSaveInstanceState(savedInstanceState);
		if (webView != null) {
			// Saves the back/forward list that onCreate restores when no start page is given.
			webView.saveState(savedInstanceState); 
		}
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
        // Back first walks the WebView history; only when there is nowhere to go back does the
        // activity handle the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) 
        {
        	webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
        switch (item.getItemId()) {               
	        case R.id.refresh:            	
            	if (webView != null){
            		// Loading pageUrl instead of calling reload matters after an error: the view
            		// then shows about:blank, but pageUrl still holds the page that failed.
            		if (pageUrl != null) {
            			webView.loadUrl(pageUrl);
            		}
            		else {
            			webView.reload();
            		}
            	}	                	
	            return true;
        }
        return super.onOptionsItemSelected(item);		
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		// WebView pause/resume are called by name through reflection.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
		isResumed = false;
	}
	
	@Override
	public void onRequestPermissionsResult(
		int requestCode,
		String[] permissions,
		int[] grantResults) {
		
		boolean result = true;		
		// Code 1 with a pending prompt means a geolocation request. The result is true only if
		// every entry was granted; for example [GRANTED, DENIED] gives false. An empty array also
		// counts as denied.
		if (
			(requestCode == 1) && 
			(pendingLocationCallback != null) && (pendingLocationOrigin != null)) {
			if (grantResults.length > 0) {
		        for (int r : grantResults) {
		        	if (r != PackageManager.PERMISSION_GRANTED) {
		        		result = false;
		        		break;
		        	}
		        }
			}
			else {
				result = false;
			}
			// The answer is given with retain set to false, so the WebView asks again next time.
			// The pending state is then cleared, so later code-1 results go to super.
			pendingLocationCallback.invoke(pendingLocationOrigin, result, false);
			pendingLocationCallback = null;
			pendingLocationOrigin = null;
		}
		else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}		

	@Override
	public void onResume() 
	{
		super.onResume();
		invokeWebViewMethod("onResume");	
		CookieSyncManager.getInstance().startSync();
		isResumed = true;
    }	

	@Override
	public void onStart() 
	{
		super.onStart();
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();		
	}

    @Override
    protected void setContentView() 
    {
    	setContentView(R.layout.webview_main);
    }  
    /*
       ******************
       * Inner Classes
       ******************
    */
	final class ArchiveChromeClient extends WebChromeClient {
		@Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                            long totalQuota, WebStorage.QuotaUpdater quotaUpdater)
        {
           // Grants twice the estimated size, e.g. an estimate of 5 MB gives a 10 MB quota.
           quotaUpdater.updateQuota(estimatedSize * 2);
        }  		
		
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			
		    if (!geolocationEnabled) {
		    	callback.invoke(origin, false, false);
		    }
		    else {
		    	// The prompt is granted at once only if both fine and coarse location are already
		    	// granted.
		    	boolean permission = 
		    		android.support.v4.content.ContextCompat.checkSelfPermission(Html16287.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
		    		android.support.v4.content.ContextCompat.checkSelfPermission(Html16287.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
			    if (permission) {
			      callback.invoke(origin, true, false);
			    }
			    else {
			    	// Stored before asking, so the permission result or the dialog listeners can
			    	// answer the WebView later.
			    	pendingLocationCallback = callback;
			    	pendingLocationOrigin = origin;
				    // If the system advises a rationale for either permission, a dialog comes
				    // first. OK starts the request, while Cancel or dismissing the dialog denies
				    // the prompt.
				    if (ActivityCompat.shouldShowRequestPermissionRationale(
					    	Html16287.this, 
					    	Manifest.permission.ACCESS_FINE_LOCATION) ||
				    	ActivityCompat.shouldShowRequestPermissionRationale(
						    	Html16287.this, 
						    	Manifest.permission.ACCESS_COARSE_LOCATION)) {
				    	
				    	String whyReason = getString(R.string.location_permission_request);
						DialogInterface.OnClickListener requesterListener =
							new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int button) {
						        	switch (button) {
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Html16287.this, locationPermissions, 1); 
											break;
										
										case DialogInterface.BUTTON_NEGATIVE:
											pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
											break;
						        		
						        	}
						        }
						    };
						    
						    DialogInterface.OnCancelListener cancelListener =
							    new DialogInterface.OnCancelListener() {
						        
						        public void onCancel(DialogInterface arg0) {
						        	pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
						        }
						    };
						    
					        new android.support.v7.app.AlertDialog.Builder(Html16287.this)
							    .setMessage(whyReason)
							    .setPositiveButton(android.R.string.ok, requesterListener)
							    .setNegativeButton(android.R.string.cancel, requesterListener)
							    .setOnCancelListener(cancelListener)
							    .create()
							    .show();
				    }
				    else {
				    	ActivityCompat.requestPermissions(Html16287.this, locationPermissions, 1);					    
				    }			    	
			    }
		    }		    		        
		 }		
	}

	final class ArchiveWebViewClient extends WebViewClient {
		/**
		 * Records the last URL passed to another app or allowed to load; the about:blank branch of
		 * handleUrlOverride replays it.
		 */
		String lastUrl = "";
		
		@Override
		public void onLoadResource(WebView view, String url) {			
		}
		
		
		private void handleLoadError(final WebView view, String failingUrl) {	
			// Only a failure of the main page is handled; failing subresources are ignored. The
			// page is replaced with about:blank, which onPageStarted does not store, so Retry
			// reloads the failed URL.
			if (pageUrl != null && pageUrl.equals(failingUrl)) {			
				view.loadUrl("about:blank");
				// The dialog is skipped when the activity is paused or finishing, so it is not
				// shown over a window that is going away.
				if (isResumed && !isFinishing()) {
					
					android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html16287.this);
					builder.setTitle("No Internet connection");
					builder.setMessage("Please check your connection and try again.");
					builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (pageUrl != null) {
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
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Ends the loading state: clears the flag, collapses the indicator and flushes
			// cookies.
			pageLoading = false;
			if (refreshItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);            
            }
			CookieSyncManager.getInstance().sync();		
			// Clears all history once the blank error page is up, so Back leaves the activity
			// instead of walking back through it.
			if (url.equals("about:blank")) {
				view.clearHistory();
			}
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// about:blank is never stored, so pageUrl keeps the page that was being loaded.
			if (!url.equals("about:blank")) {
				pageUrl = url;
			}		
			pageLoading = true;
			startRefreshIndicator();			
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			handleLoadError(view, failingUrl);
		}
		
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			error.getErrorCode();
			// Uses the request URL for the same main-page check as the older callback.
			handleLoadError(view, request.getUrl().toString());		
		}
		
		/**
		 * Returns true when the WebView must not load the URL itself and false to let it load.
		 * Branch order matters: app URIs and the fixed schemes are sent out before the
		 * external-links branch. sms and smsto go out here only while handleExternalLinks is
		 * false; otherwise they reach the external-links branch.
		 */
		private boolean handleUrlOverride(WebView view, Uri remoteUri) {			
			String scheme = remoteUri.getScheme();
			String url = remoteUri.toString();
			boolean isExternalScheme = false;
			
		    if (UriUtils.isAppUri(remoteUri)) {
				
				if (!IntentUtils.openAppUri(Html16287.this, remoteUri)) {
					Toast.makeText(
						getApplicationContext(), 
						getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(remoteUri)), 
						Toast.LENGTH_SHORT).show();
				}
				lastUrl = remoteUri.toString();
				return true;
			}
			else if ("tel".equals(scheme)) {
                // tel links open the dialer with the converted number; they do not place a call.
                launchIntentWithFallback(
                    Intent.ACTION_DIAL, 
                    IntentFactory.prepareUri(UriUtils.toDialUri(remoteUri), 5432), 
                    R.string.dialer_not_available);
                
                return true;
			}
			else if (("sms".equals(scheme) || "smsto".equals(scheme)) && !handleExternalLinks) {
                launchIntentForUri(
                    IntentFactory.prepareUri(remoteUri, 5432), 
                    scheme);
                return true;
			}
			else if ("mailto".equals(scheme)) {
				launchIntentWithFallback(
					Intent.ACTION_VIEW, 
					IntentFactory.prepareUri(remoteUri, 5418), 
					R.string.no_email_clients_configured);
				
				return true;
			}		
			else if ("geo".equals(scheme)) {

				launchIntentWithFallback(
					Intent.ACTION_VIEW, 
					IntentFactory.prepareUri(remoteUri, 5418),
					R.string.no_app_found_to_open_map_location);

				return true;
			}
			else if ("market".equals(scheme)) {
				launchIntentWithFallback(
					Intent.ACTION_VIEW, 
					IntentFactory.prepareUri(remoteUri, 5432), 
					R.string.no_app_found_to_open_market_link);
				
				return true;
			}				
			else if ("vnd.youtube".equals(scheme)) {
				launchIntentWithFallback(
					Intent.ACTION_VIEW, 
					IntentFactory.prepareUri(remoteUri, 5383), 
					R.string.no_app_found_to_open_url);
				return true;
			}	
			else if (handleExternalLinks) {			
				String externalUrl = null;
				Uri externalUri = null;
				try {
					if (UriUtils.isLocalUri(remoteUri)) {
						lastUrl = url;
						return false;
					}
					else {
						externalUri = IntentFactory.toExternalUri(remoteUri);
						externalUrl = externalUri.toString();
						try {
							IntentUtils.openUrl(view.getContext(), externalUrl);						
						}
						catch(android.content.ActivityNotFoundException e) {
							Toast.makeText(
								getApplicationContext(), 
								R.string.no_app_found_to_open_url, 
								Toast.LENGTH_SHORT).show();
						}					
						lastUrl = externalUrl;
						return true;					
					}
				}
				catch (Exception e)  {
					if (UriUtils.isLocalUri(remoteUri)) {
						Toast.makeText(
							getApplicationContext(), 
							getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(remoteUri))), 
							Toast.LENGTH_SHORT).show();
					}
					else if (externalUri != null) {
						Toast.makeText(
							getApplicationContext(), 
							getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(externalUri)), 
							Toast.LENGTH_SHORT).show();
						lastUrl = externalUrl;				
						return true;
					}
					else {
						Toast.makeText(
							getApplicationContext(), 
							getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(remoteUri)), 
							Toast.LENGTH_SHORT).show();
					}
					lastUrl = url;
					return true;			
				}
			}
			else if ("file:///android_asset/webkit/".equals(url)) {
				return false;
			}
			else if ("about:blank".equalsIgnoreCase(url)) {
				Uri uri = Uri.parse(lastUrl);
				if (uri != null) {
					String historyScheme = uri.getScheme();		
					isExternalScheme = "andromo".equals(historyScheme) ||
						"tel".equals(historyScheme) ||
						"mailto".equals(historyScheme) ||
						"geo".equals(historyScheme) ||
						"market".equals(historyScheme) ||
						"vnd.youtube".equals(historyScheme) ||
						"sms".equals(historyScheme) ||
						"smsto".equals(historyScheme);
				}
				if (isExternalScheme) {
					handleUrlOverride(view, uri);
				}
				else {
					view.loadUrl(lastUrl);
				}
				return true;
			}						
						
			// Any other URL is recorded and left to the WebView.
			lastUrl = url;
			return false;
		}
		
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {			
			return super.shouldInterceptRequest(view, url);
		}
		
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {		
			return handleUrlOverride(view, request.getUrl());			
		}
		
		@Override 
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is swallowed: nothing loads, and lastUrl takes that value.
			if (url != null && !url.equals("")) {
				return handleUrlOverride(view, Uri.parse(url));
			}
			else {
				lastUrl = url;
				return true;
			}
		}	
		
		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			// Destroys the WebView and nulls the field so the null checks elsewhere skip it;
			// returning true reports the crash as handled so the app process keeps running.
			if (webView != null) {				
				webView.destroy();
				webView = null;
			}
			return true;
		}
		
		/**
		 * Builds the intent for the scheme through IntentUtils. lastUrl is set before the launch,
		 * so it is recorded even when the launch fails and only a toast is shown.
		 */
		private boolean launchIntentForUri(Uri uri, String scheme) {
			Intent uriIntent = null;
			boolean succeeded = false;
			
			lastUrl = uri.toString();
			try {
				uriIntent = IntentUtils.createIntent(uri, scheme);
				startActivity(uriIntent);
				succeeded = true;
			} 
			catch (Exception e) {
				Toast.makeText(
					getApplicationContext(), 
					R.string.no_app_found_to_open_url, 
					Toast.LENGTH_SHORT).show();
			}
			
			return succeeded;
		}		
		private boolean launchIntentWithFallback(String action, Uri uri, int fallbackErrorMessage) {
			Intent uriIntent = null;
			boolean succeeded = false;
			
			lastUrl = uri.toString();
			try {
				uriIntent = new Intent(action, uri);
				startActivity(uriIntent);
				succeeded = true;
			} 
			catch (Exception e) {
				// A message id of 0 means failures are silent.
				if (fallbackErrorMessage != 0) {
					Toast.makeText(
						getApplicationContext(), 
						fallbackErrorMessage, 
						Toast.LENGTH_SHORT).show();
				}
			}
			
			return succeeded;
		}
	}
}
