/*
 * Shows a WebView screen with bundled HTML pages or a configured start URL, and routes each
 * clicked link either into the WebView or out to another app, depending on its scheme. onCreate
 * sets up the view, cookies and downloads, then picks what to load: an asset page named by an
 * intent extra, saved WebView state, or the default URL string resource. The inner
 * WebViewClientImpl tracks the last handled URL and the page being loaded, and the refresh item
 * and the retry dialog reuse them. The inner WebChromeClientImpl grants storage quota and asks for
 * location permission. It parks the pending geolocation callback in fields that
 * onRequestPermissionsResult later answers and clears.
 */
package com.cyritix.healthyrecipes;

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

public class Html16278 extends AndromoActivity {

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Both location permissions are requested together under request code 1.
	 * onRequestPermissionsResult treats that request as granted only when every entry in the
	 * result is granted.
	 */
	private static String[] locationPermissions = new String[]{
		android.Manifest.permission.ACCESS_FINE_LOCATION,
		android.Manifest.permission.ACCESS_COARSE_LOCATION
      };
	
	WebView webView;
	MenuItem refreshMenuItem;

	/**
	 * -1 means no theme has been resolved yet; onCreate fills it from ThemeResolver while it is
	 * still -1.
	 */
	int themeId = -1;
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	/**
	 * URL of the last page that started loading, never about:blank. Refresh and Retry reload it,
	 * and showRetryDialog reacts only to errors for this exact URL.
	 */
	private String currentUrl;
	private int pendingRequestCode = -1;
	/**
	 * When true, links that are not local are handed to an external app instead of loading in the
	 * WebView. sms and smsto links then also take that external path rather than the sms branch.
	 */
	private boolean externalLinksMode = false;
	/**
	 * True between onPageStarted and onPageFinished; onCreateOptionsMenu reads it so a menu built
	 * mid-load shows the busy state at once.
	 */
	private boolean loading = false;
	/**
	 * Gates both the WebView geolocation setting and the prompt handler; while false, every
	 * location prompt is denied.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * Drives pinch zoom, overview mode and wide viewport together; the on-screen zoom buttons stay
	 * hidden either way.
	 */
	private boolean zoomEnabled = true;
	/**
	 * Set in onResume and cleared in onPause, so the retry dialog only appears while the activity
	 * is in the foreground.
	 */
	private boolean resumed;
	/**
	 * Static, so one helper is shared by every instance of this screen.
	 */
	private static AndromoActivity.ActivityHelper navHelper = new AndromoActivity.ActivityHelper();

	/**
	 * Calls a public no-argument WebView method by name through reflection. A missing method or an
	 * exception thrown inside the call is silently ignored, and nothing happens once webView is
	 * null.
	 */
	private void invokeWebViewMethod(String methodName) {
		if (webView == null)
			return;
		
		try {
			Method method = WebView.class.getMethod(methodName);
			method.invoke(webView);
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
	}
	
	/**
	 * Pending geolocation answer held while the runtime permission request is outstanding. Both
	 * this and geoOrigin must be set for a code-1 permission result to be routed here.
	 */
	private GeolocationPermissions.Callback geoCallback = null;
	private String geoOrigin = null;
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "HTML Archive";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return this.getString(R.string.Html16278_activity_title);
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
	   return navHelper.isParentReachable(this, "material");
	}   

	/**
	 * Expanding the refresh item's action view marks a load in progress, and onPageFinished
	 * collapses it again. Does nothing until onCreateOptionsMenu has stored the item.
	 */
	protected final void updateRefreshIcon() {
		if (refreshMenuItem != null) {
			android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
		}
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

        setToolbarTitle(R.string.Html16278_activity_title);
        
        // Must run before onPause and onResume call CookieSyncManager.getInstance, which fails if
        // no instance was created.
        CookieSyncManager.createInstance(this);

        webView = (WebView)findViewById(R.id.webView1);
        webView.setWebChromeClient(new WebChromeClientImpl());
        
        // The prompt handler in WebChromeClientImpl checks the same flag, so both must agree for
        // location to work.
        if (geolocationEnabled)
        	webView.getSettings().setGeolocationEnabled(true);
        
    	// clicking a link will either a) load the new URL in the WebView 
        // or b) open an external activity for external URLs
        webView.setWebViewClient(new WebViewClientImpl());
    	webView.getSettings().setJavaScriptEnabled(true);
    	webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    	webView.getSettings().setLightTouchEnabled(true);
    	webView.getSettings().setDatabaseEnabled(true);
    	// Database files go under the app's private data directory, which is built from the
    	// package name.
    	webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
    	webView.getSettings().setDomStorageEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().setAcceptFileSchemeCookies(true);
		// Mixed-content and third-party-cookie settings only exist from Lollipop on, hence the
		// version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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

    	// Downloads go to whatever app can view the URL with its MIME type. If none exists, the
    	// URL is opened through IntentUtils, and a toast appears only if that also fails.
    	webView.setDownloadListener(new DownloadListener() {
    	    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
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
		if (intent != null)
			page = intent.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");

		if (page != null && !page.equals("")) {
			String url = "file:///android_asset/Html16278"+page;
			webView.loadUrl(url);
		} else {
			if (savedInstanceState != null) {
				// Restore the state of the WebView
				webView.restoreState(savedInstanceState);
			} else {
				webView.loadUrl(getString(R.string.Html16278_webview_content));
			}
		}

        // Load the ad
    	AdLoader.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

	@Override 
	protected void setContentView() {
      setContentView(R.layout.webview_main);
	}
    
	@Override
    public void onDestroy() {
    	// webView may already be null after the render process died, hence the check.
    	if (webView != null) {
    		webView.destroy();
    	}
    	super.onDestroy();
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back first steps through WebView history; the key reaches the activity only when there
	    // is nothing left to go back to.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
	        webView.goBack();
	        return true;
	    }

	    return super.onKeyDown(keyCode, event);
	}
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped when the render process died and webView was nulled.
        if (webView != null)
            webView.saveState(outState);
    }
    
	@Override
	public void onPause() {
		super.onPause();

		// Pauses the WebView and stops cookie syncing; clearing resumed keeps the retry dialog
		// from appearing while paused.
		invokeWebViewMethod("onPause");

		CookieSyncManager.getInstance().stopSync();
		resumed = false;
	}
    
	@Override
	public void onResume() {
		super.onResume();

		// Mirrors onPause: resumes the WebView, restarts cookie syncing and allows the retry
		// dialog again.
		invokeWebViewMethod("onResume");

		CookieSyncManager.getInstance().startSync();
		resumed = true;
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

		// Load the ad
    	AdLoader.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.webview_options_menu, menu);

	    // Kept so the page callbacks can expand and collapse it. If a load is already running when
	    // the menu is built, the busy state is applied right away.
	    refreshMenuItem = menu.findItem(R.id.refresh);
	    if (loading)
	    	updateRefreshIcon();
	    
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.refresh: {
	            if (webView != null) {
		            // Loads currentUrl rather than calling reload, because after an error the
		            // WebView shows about:blank and reload would only reload that placeholder.
		            if (currentUrl != null)
		            	webView.loadUrl(currentUrl);
		            else
		            	webView.reload();
	            }
	            return true;
	        }
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Code 1 matches the requestPermissions calls in WebChromeClientImpl.
		switch (requestCode) {
			case 1: {
				if (geoCallback != null && geoOrigin != null) {
					boolean allowed = false;
					// An empty result array counts as denied. Otherwise allowed ends true only if
					// every entry is granted; for example, {GRANTED, DENIED} ends false.
					if (grantResults.length > 0) {
						allowed = false;
						for (int result : grantResults) {
							if (result != PackageManager.PERMISSION_GRANTED) {
	                            allowed = false;
	                            break;
	                        }
							allowed = true;
						}
					}
					if (allowed) {
	                    geoCallback.invoke(geoOrigin, true, false);
					} else {
						// permission denied
						geoCallback.invoke(geoOrigin, false, false);
					}

					// Cleared after answering, so a later code-1 result with nothing pending falls
					// through to the superclass.
					geoCallback = null;
					geoOrigin = null;
					return;
				}
			}
		}
		// Reached for other request codes, and for code 1 when no geolocation callback is pending.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Decides for each navigation whether the WebView loads the URL itself (returns false) or the
	 * URL is handled here (returns true). lastUrl records the URL most recently handled and is
	 * replayed when the WebView is sent to about:blank.
	 */
	class WebViewClientImpl extends WebViewClient {

		String lastUrl = "";
		
		@Override
		public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
			// Non-empty URLs go through handleUrl; a null or empty URL is swallowed by returning
			// true.
			if (url != null && !url.equals(""))
				return handleUrl(view, Uri.parse(url));
			lastUrl = url;
			return true;
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
			// The API 24+ variant takes the URL from the request and shares the same routing.
			return handleUrl(view, request.getUrl());
		}
		
		/**
		 * Checks run in a fixed order, and the first match wins. First come app URIs, then tel,
		 * sms/smsto (only outside external links mode), mailto, geo, market and vnd.youtube, each
		 * sent to another app. In external links mode, any other non-local URL goes out too.
		 * Otherwise only the asset webkit page and about:blank are special, and everything else
		 * loads in place.
		 */
		private boolean handleUrl(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String uriString = uri.toString();
			if (UriUtils.isAppUri(uri)) {
				if (!IntentUtils.openAppUri(Html16278.this, uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)),
							Toast.LENGTH_SHORT).show();
				}
				lastUrl = uri.toString();
				return true;
			}
			// ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
			if ("tel".equals(scheme)) {
				// e.g. tel:1234567
		         launchIntent(Intent.ACTION_DIAL, 
		        		 IntentFactory.prepareUri(UriUtils.toDialUri(uri), 5432), 
		        		 R.string.dialer_not_available);
		         return true;
			}
			if (!externalLinksMode && ("sms".equals(scheme) || "smsto".equals(scheme))) {
		        launchExternalUri(IntentFactory.prepareUri(uri, 5432), scheme);
		        return true;
			}
			if ("mailto".equals(scheme)) {
		        launchIntent(Intent.ACTION_VIEW, 
		        		IntentFactory.prepareUri(uri, 5418),
		        		R.string.no_email_clients_configured);
		        return true;
			}
			if ("geo".equals(scheme)) {
	            launchIntent(Intent.ACTION_VIEW, 
	            		IntentFactory.prepareUri(uri, 5418),
	            		R.string.no_app_found_to_open_map_location);
	            return true;
			}
			if ("market".equals(scheme)) {
	            launchIntent(Intent.ACTION_VIEW, 
	            		IntentFactory.prepareUri(uri, 5432),
	            		R.string.no_app_found_to_open_market_link);
	            return true;
			}
			if ("vnd.youtube".equals(scheme)) {
	            launchIntent(Intent.ACTION_VIEW, 
	            		IntentFactory.prepareUri(uri, 5383),
	            		R.string.no_app_found_to_open_url);
	            return true;
			}
			if (externalLinksMode) {
				Uri openUri = null;
				try {
					// Local URIs keep loading inside the WebView even in external links mode.
					if (UriUtils.isLocalUri(uri)) {
						// handled internally
						lastUrl = uriString;
				        return false;
					}
					openUri = IntentFactory.toExternalUri(uri);
					// open in an external activity
					uriString = openUri.toString();			
					try {
						IntentUtils.openUrl(view.getContext(), uriString);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}

					// prevent the webview from loading the URL
					lastUrl = uriString;
					return true;
				} catch (Exception e) {
				}
				// Any exception above lands here. A non-null openUri means the conversion
				// succeeded before the failure, so the toast shows the converted URL instead of
				// the original.
				String s;
				if (UriUtils.isLocalUri(uri)) {
					s = getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri)));
				} else {
					if (openUri != null) {
						Toast.makeText(getApplicationContext(), 
								getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(openUri)),
								Toast.LENGTH_SHORT).show();
						lastUrl = uriString;
						return true;
					}				
					s = getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri));
				}
				Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
				lastUrl = uriString;
		        return true;
			}
			// Passed through to the WebView without touching lastUrl.
			if ("file:///android_asset/webkit/".equals(uriString)) {
		        return false;
			} else if ("about:blank".equalsIgnoreCase(uriString)) {
				uri = Uri.parse(lastUrl);
				boolean isExternalScheme = false;
				if (uri != null) {
					scheme = uri.getScheme();
					isExternalScheme = ("andromo".equals(scheme) || "tel".equals(scheme) || "mailto".equals(scheme) || "geo".equals(scheme) || "market".equals(scheme) || "vnd.youtube".equals(scheme) || "sms".equals(scheme) || "smsto".equals(scheme));
				}
				if (isExternalScheme) {
					handleUrl(view, uri);
				} else {
					view.loadUrl(lastUrl);
				}
				return true;
			}
			
	    	lastUrl = uriString;
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Pre-API 23 callback; it fires only for the main page, so the URL check in
			// showRetryDialog normally passes.
			showRetryDialog(view, failingUrl);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error) {
			error.getErrorCode();
			showRetryDialog(view, request.getUrl().toString());
		}
		
		/**
		 * Only errors for the page currently loading count, so failures of other URLs, such as
		 * sub-resources on newer APIs, are ignored. The broken page is replaced with about:blank,
		 * and Retry reloads currentUrl.
		 */
		private void showRetryDialog(final WebView view, String failingUrl) {
			if (currentUrl == null || !currentUrl.equals(failingUrl))
				return;

			view.loadUrl("about:blank");
			// Avoids showing a dialog from a paused or finishing activity; the blank page is still
			// loaded in that case.
			if (resumed && !isFinishing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Html16278.this);
				builder.setTitle("No Internet connection");
				builder.setMessage("Please check your connection and try again.");
				builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				        if (currentUrl != null) {
				            view.loadUrl(currentUrl);
				        }
				    }
				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int id) {
				        dialog.dismiss();
				    }
				});
				AlertDialog alertDialog = builder.create();
			 	alertDialog.show();	
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Clears the busy state set in onPageStarted.
			loading = false;
			if (refreshMenuItem != null)
				android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);

			// Update cookies in database
			CookieSyncManager.getInstance().sync();

		    // clearHistory drops all back history, so after an error the back key no longer walks
		    // into the failed page or the placeholder.
		    if (url.equals("about:blank")) {
		        view.clearHistory();
		    }
		}
		  
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is skipped so refresh and Retry keep targeting the real page.
            if (!url.equals("about:blank")) {
            	currentUrl = url;
            }
            loading = true;
            updateRefreshIcon();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

		@Override
		public boolean onRenderProcessGone (WebView view, RenderProcessGoneDetail detail) {
			// Destroys the dead WebView and nulls the field, which is why the other methods check
			// webView for null. Returning true tells the system the crash was handled, so the app
			// process is not killed.
			if (webView != null) {
				webView.destroy();
				webView = null;
			}
			
			return true;
		}
		
		/**
		 * Records the URI in lastUrl before trying, so about:blank replay can reopen it. Returns
		 * whether an activity started; an errorMessageId of 0 suppresses the toast.
		 */
		private boolean launchIntent(String action, Uri uri, int errorMessageId) {
			Intent intent;
			lastUrl = uri.toString();
			try {
				intent = new Intent(action, uri);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				if (errorMessageId != 0)
					Toast.makeText(getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		/**
		 * Like launchIntent, but IntentUtils builds the intent from the URI and its scheme, and
		 * failure always shows the generic toast.
		 */
		private boolean launchExternalUri(Uri uri, String scheme) {
			lastUrl = uri.toString();
			try {
				Intent intent = IntentUtils.createIntent(uri, scheme);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), 
					R.string.no_app_found_to_open_url,
					Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
		}
	} 
	
	class WebChromeClientImpl extends WebChromeClient {
	    @Override
	    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
	            long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
	        // provide twice the estimated size
	        long newQuota = estimatedSize * 2;
	        // For example, a 5 MB estimated size is granted a 10 MB quota, regardless of the
	        // current quota or total used.
	        quotaUpdater.updateQuota(newQuota);
	    }  

	    @Override
	    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
	    	// When both permissions are already held, access is granted at once without being
	    	// remembered (third argument false). Otherwise the callback is stored and the system
	    	// request is made directly, unless a rationale should be shown. In that case a dialog
	    	// explains first: OK requests permission, while Cancel or dismissing the dialog
	    	// denies.
	    	if (geolocationEnabled) {
	    		// Checking permission
	    		if (ContextCompat.checkSelfPermission(Html16278.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
	    			ContextCompat.checkSelfPermission(Html16278.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
	                callback.invoke(origin, true, false);
	    		} else {
	                geoCallback = callback;
	                geoOrigin = origin;

	                if (!ActivityCompat.shouldShowRequestPermissionRationale(Html16278.this,
	                    	android.Manifest.permission.ACCESS_FINE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(Html16278.this,
	    	                   	android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
	                	ActivityCompat.requestPermissions(Html16278.this, locationPermissions, 1);
	                } else {
		    	    	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		    	    	    @Override
		    	    	    public void onClick(DialogInterface dialog, int which) {
		    	    	        switch (which){
		    	    	        case DialogInterface.BUTTON_POSITIVE:
		    	                	ActivityCompat.requestPermissions(Html16278.this, locationPermissions, 1);
		    	    	            break;

		    	    	        case DialogInterface.BUTTON_NEGATIVE:
		    	                    geoCallback.invoke(geoOrigin, false, false);
		    	    	            break;
		    	    	        }
		    	    	        return;
		    	    	    }
		    	    	};
		    	    	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		    	    	    @Override
		    	    	    public void onCancel(DialogInterface dialog) {
		    	                geoCallback.invoke(geoOrigin, false, false);
		    	    	    }
		    	    	};
		    	    	new AlertDialog.Builder(Html16278.this)
		    	    		.setMessage(getString(R.string.location_permission_request))
		    	    		.setPositiveButton(android.R.string.ok, listener)
		    	    		.setNegativeButton(android.R.string.cancel, listener)
		    	    		.setOnCancelListener(cancelListener)
		    	    		.create()
		    	    		.show();	    	    	
	                }
	    		}
	    	} else {
                // With geolocation disabled, every origin is denied and the choice is not
                // remembered.
                callback.invoke(origin, false, false);
	    	}
	    }
	}
}
