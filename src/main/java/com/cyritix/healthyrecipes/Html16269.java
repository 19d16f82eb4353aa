/*
 * An Android screen that shows one bundled HTML page, or a configured URL, in a WebView with
 * JavaScript, DOM and database storage, cookies and optional zoom turned on. PageWebViewClient
 * looks at each navigation and either lets the WebView load it or hands it to another app by
 * scheme, such as dialer, mail, maps, store, video or an external browser. ChromeWebClient answers
 * geolocation prompts after a runtime permission request, and the answer comes back through
 * onRequestPermissionsResult. The client callbacks and the activity share pageUrl, isLoading,
 * isResumed and the pending geolocation callback. onCreate sets both clients and all settings
 * before the first load, so that load is already routed.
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
import java.lang.reflect.Method;

public class Html16269 extends AndromoActivity {

	/**
	 * Set to null by onRenderProcessGone, which is why the lifecycle, menu and key handlers check
	 * it before use.
	 */
	WebView webView;
	/**
	 * Assigned only in onCreateOptionsMenu, so it is null until the menu exists; page callbacks
	 * check for that.
	 */
	MenuItem refreshItem;
	private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();
	/**
	 * -1 marks a theme not yet resolved; onCreate resolves it once.
	 */
	int themeId = -1;
	private int pendingValue = -1;
	/**
	 * When true, non-local links open outside the app, and sms links skip their own branch and
	 * take that external path instead.
	 */
	private boolean externalHandling = false;
	/**
	 * Set by onPageStarted and cleared by onPageFinished, so a menu created in the middle of a
	 * load can still show the refresh indicator.
	 */
	private boolean isLoading = false;
	/**
	 * While false, every geolocation prompt is denied at once, and onCreate leaves WebView
	 * geolocation off.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * One flag drives five zoom and viewport settings in onCreate.
	 */
	private boolean zoomSupported = true;
	/**
	 * Requested together under request code 1, which onRequestPermissionsResult matches.
	 */
	private static String[] locationPermissions = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION};
	/**
	 * Together with geoOrigin, holds a geolocation prompt between the permission request and its
	 * result; both are cleared once it is answered.
	 */
	private GeolocationPermissions.Callback geoCallback = null;
	private String geoOrigin = null;

	// Invokes a no-argument WebView method by name, ignoring any failure
	private void callWebViewMethod(String m_name){
		if (webView != null){
			Method m;
			try {
                m = WebView.class.getMethod(m_name);
				if (m != null) {
		    		m.invoke(webView);
		    	}
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException iae) {
			} catch (InvocationTargetException ite) {
			}
		}
	}

	/**
	 * The expanded refresh action view works as a loading indicator, and onPageFinished collapses
	 * it; nothing happens before the menu is inflated.
	 */
	protected final void startRefreshing() {
		if (refreshItem != null) {
			android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
		}
	}
	
	/**
	 * Returning true from handleUri means this class dealt with the URL and the WebView loads
	 * nothing. lastUrl keeps the last URL handled so an about:blank navigation can be sent back to
	 * it.
	 */
	final class PageWebViewClient extends WebViewClient {
		
		String lastUrl = "";

		/**
		 * lastUrl is recorded before the attempt, so it changes even when no app can open the URI;
		 * any exception shows a toast and yields false.
		 */
		private boolean launchUriIntent(Uri uri, String schemeName) {
			lastUrl = uri.toString();
			try {
				startActivity(IntentUtils.createIntent(uri, schemeName));
				return true;
			} catch (Exception e) {
				//noinspection WrongConstant
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		/**
		 * A toast id of 0 suppresses the toast when no activity can take the intent.
		 */
		private boolean startIntentWithFallback(String actionName, Uri uri, int noAppToastStringId) {
			lastUrl = uri.toString();
			Intent intent;
			try {
				intent = new Intent(actionName, uri);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				if (noAppToastStringId != 0)  {
					Toast.makeText(getApplicationContext(), noAppToastStringId, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		}

		/**
		 * The checks run in a fixed order: app URIs, then fixed schemes, then the externalHandling
		 * rule, the internal asset page, about:blank, and finally ordinary loading. For example,
		 * "tel:123" becomes an ACTION_DIAL intent with a dial URI and returns true. Every
		 * fixed-scheme branch returns true even if no app handled it.
		 */
		private boolean handleUri(final WebView view, Uri uri) {
			final String scheme = uri.getScheme();
			final String stringUri = uri.toString();

			if (UriUtils.isAppUri(uri)) {
				if (!IntentUtils.openAppUri(Html16269.this, uri)) {
					Toast.makeText(getApplicationContext(),
						getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
				}
				// Recorded even when opening failed, so a later about:blank re-dispatches this app
				// URI.
				lastUrl = uri.toString();
				return true;
			} else if ("tel".equals(scheme)) {
				startIntentWithFallback(Intent.ACTION_DIAL,
						    IntentFactory.prepareUri(UriUtils.toDialUri(uri), 5432),
						    R.string.dialer_not_available);
				return true;
			} else if (!externalHandling && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				launchUriIntent(IntentFactory.prepareUri(uri, 5432), scheme);
				return true;
			} else if ("mailto".equals(scheme)) {
				startIntentWithFallback(Intent.ACTION_VIEW, 
					IntentFactory.prepareUri(uri, 5418),
							R.string.no_email_clients_configured);
				return true;
			} else if ("geo".equals(scheme)) {
				startIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418),
						R.string.no_app_found_to_open_map_location);
				return true;
			} else if ("market".equals(scheme)) {
				startIntentWithFallback(Intent.ACTION_VIEW,
						    IntentFactory.prepareUri(uri, 5432),
							R.string.no_app_found_to_open_market_link);
				return true;
			} else if ("vnd.youtube".equals(scheme)) {
				startIntentWithFallback(Intent.ACTION_VIEW,
						    IntentFactory.prepareUri(uri, 5383),
							R.string.no_app_found_to_open_url);
				return true;
			} else if (externalHandling) {
				Uri browserUri = null;
				String browserUrl = null;
				try {
					if (UriUtils.isLocalUri(uri)) {
						lastUrl = stringUri;
						return false;
					}
					browserUri = IntentFactory.toExternalUri(uri);
					browserUrl = browserUri.toString();
					try {
						try {
							IntentUtils.openUrl(view.getContext(), browserUrl);
						} catch(ActivityNotFoundException ex) {
							Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, 
							   Toast.LENGTH_SHORT).show();
						}
						lastUrl = browserUrl;
						return true;
					} catch (Exception e) {
						// Fall through to the failure message below
					}
				} catch (Exception e) {
				}
				// The failure message names the most specific URL known: the formatted local URL,
				// the converted browser URL if conversion got that far, or else the original.
				// Every path returns true so the WebView does not try the URL itself.
				String msg;
				if (UriUtils.isLocalUri(uri)) {
					msg = getString(R.string.failed_to_open_url, 
									UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri)));
				} else if (browserUri != null) {
					msg = getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(browserUri));
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					lastUrl = browserUrl;
					return true;
				} else {
					msg = getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri));
				}
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				lastUrl = stringUri;
				return true;
			} else if ("file:///android_asset/webkit/".equals(stringUri)) {
				return false;
			} else if ("about:blank".equalsIgnoreCase(stringUri)) {
				Uri lastUri = Uri.parse(lastUrl);
				boolean isExternalScheme = false;
				if (lastUri != null) {
					String scheme2 = lastUri.getScheme();
					if ("andromo".equals(scheme2) || "tel".equals(scheme2) || "mailto".equals(scheme2) ||
						"geo".equals(scheme2) || "market".equals(scheme2) || "vnd.youtube".equals(scheme2) ||
					    "sms".equals(scheme2) || "smsto".equals(scheme2)) {
						isExternalScheme = true;
					}
				}
				if (isExternalScheme) {
					handleUri(view, lastUri);
				} else {
					view.loadUrl(lastUrl);
				}
				return true;
			} else {
				// Any other URL loads in the WebView and becomes the new lastUrl.
				lastUrl = stringUri;
				return false;
			}
		}


		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			// A null or empty URL is consumed so the WebView loads nothing.
			if (url == null || url.equals("")) {
				lastUrl = url;
				return true;
			}

			final Uri uri = Uri.parse(url);
			return handleUri(view, uri);
		}

		/**
		 * Newer overload; it routes through the same handleUri with the request's Uri.
		 */
		@Override
		@TargetApi(Build.VERSION_CODES.N)
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			android.net.Uri url = request.getUrl();
			return handleUri(view, url);
		}

		/**
		 * Stops the indicator and flushes cookies to storage. When about:blank finishes, history
		 * is cleared, so the Back key, which walks WebView history in onKeyDown, has no stale
		 * pages behind the blank page.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			isLoading = false;
			if (Html16269.this.refreshItem != null) {
				android.support.v4.view.MenuItemCompat.collapseActionView(Html16269.this.refreshItem);
			}
			CookieSyncManager.getInstance().sync();
			if (url.equals("about:blank")) {
				view.clearHistory();
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		/**
		 * about:blank is not stored in pageUrl, so Retry and Refresh still aim at the real page
		 * after an error.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (!url.equals("about:blank")) {
				pageUrl = url;
			}
			isLoading = true;
			startRefreshing();
		}

		/**
		 * Only a failure of the main page counts: errors for other resources have a different URL
		 * and are ignored. The page is swapped for about:blank, and the dialog appears only while
		 * the activity is resumed and not finishing. Retry loads pageUrl again.
		 */
		private void handleLoadError(final WebView view, String failingUrl) {
			if (pageUrl != null &&
					pageUrl.equals(failingUrl)) {
				view.loadUrl("about:blank");
				if (isResumed && !isFinishing()) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(Html16269.this);
					builder.setTitle("No Internet connection");
					builder.setMessage("Please check your connection and try again.");
					builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							if (pageUrl != null) {
								view.loadUrl(pageUrl);
							}
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					});
					builder.create().show();
				}				
			}		
		}

		@Override
		@TargetApi(Build.VERSION_CODES.N)
		public void onReceivedError(WebView view,
                WebResourceRequest request,
                WebResourceError error) {
			// Both error overloads reduce to the failing URL and share handleLoadError.
			final int errorCode = error.getErrorCode();
			handleLoadError(view, request.getUrl().toString());			
		}

		@Override
		public void onReceivedError(final WebView view, int errorCode,
				String description, String failingUrl) {
			handleLoadError(view, failingUrl);
		}

		/**
		 * Returning true tells the WebView the crash was handled, so the app keeps running without
		 * a WebView; the field is nulled so later calls skip it.
		 */
		@Override
		public boolean onRenderProcessGone(WebView view,
				RenderProcessGoneDetail detail) {
			if (Html16269.this.webView != null) {
				webView.destroy();
				webView = null;
			}
			return true;
		}		

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		   return super.shouldInterceptRequest(view, url);
		}

	}

	final class ChromeWebClient extends WebChromeClient {

		@Override
		public void onExceededDatabaseQuota(
				String url, 
				String databaseIdentifier, 
				long currentQuota, 
				long estimatedSize, 
				long totalUsedQuota, 
				WebStorage.QuotaUpdater quotaUpdater) {
			// Each quota request is granted at twice the estimate, for example 5 MB estimated
			// becomes a 10 MB quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}
		
		@Override
	    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
	        if (!geolocationEnabled) {
	            callback.invoke(origin, false, false);
	        	return;
	        }
	        if ((ContextCompat.checkSelfPermission(Html16269.this,
	                Manifest.permission.ACCESS_FINE_LOCATION) == 
	        		PackageManager.PERMISSION_GRANTED) &&
	            (ContextCompat.checkSelfPermission(Html16269.this,
	                Manifest.permission.ACCESS_COARSE_LOCATION) ==
	            		PackageManager.PERMISSION_GRANTED)) {
	            callback.invoke(origin, true, false);
	        	return;
	        }
	        geoCallback = callback;
	        geoOrigin = origin;
	        if (ActivityCompat.shouldShowRequestPermissionRationale(Html16269.this,
	        Manifest.permission.ACCESS_FINE_LOCATION) ||
			ActivityCompat.shouldShowRequestPermissionRationale(Html16269.this,
			Manifest.permission.ACCESS_COARSE_LOCATION)) {
	        	final String rationale = getString(R.string.location_permission_request);
	        	// OK continues to the system request, Cancel denies at once, and the cancel
	        	// listener covers a dismiss by Back or outside tap, so the stored callback always
	        	// gets an answer.
	        	final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Html16269.this, 
									locationPermissions, 1);
								break;
						case DialogInterface.BUTTON_NEGATIVE:
							  geoCallback.invoke(geoOrigin, false, false);
							break;
						}
					}        		
	        	};
	        	final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						geoCallback.invoke(geoOrigin, false, false);						
					}        		
	        	};
	        	final AlertDialog.Builder builder = new AlertDialog.Builder(Html16269.this);
	        	builder.setMessage(rationale)
	        	       .setPositiveButton(android.R.string.ok, clickListener)
	        	       .setNegativeButton(android.R.string.cancel, clickListener)
	        	       .setOnCancelListener(cancelListener).create().show();
	        } else {
	        	ActivityCompat.requestPermissions(Html16269.this, 
	        		locationPermissions, 1);
	        }
	    } 

	}

	/**
	 * Checked by handleLoadError so the retry dialog is shown only on a visible, resumed screen.
	 */
	private boolean isResumed = false;
	/**
	 * The main page URL recorded by onPageStarted; Retry and Refresh load it.
	 */
	private String pageUrl;

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "HTML Archive";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Html16269_activity_title);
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
		return activityHelper.isParentReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}	

    /**
     * CookieSyncManager.createInstance must come before the getInstance calls in onResume, onPause
     * and onPageFinished.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (this.themeId == -1) { 
			this.themeId = ThemeResolver.resolveThemeId(this);
		}

		setToolbarTitle(R.string.Html16269_activity_title);

		CookieSyncManager.createInstance(this);

		webView = (WebView) this.findViewById(R.id.webView1);
		webView.setWebChromeClient(new ChromeWebClient());
		if (geolocationEnabled) {
			   webView.getSettings().setGeolocationEnabled(true); 
		}
		webView.setWebViewClient(new PageWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// The database directory is built from the package name under the app's data folder.
		webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() 
				                               + "/databases/");   
		webView.getSettings().setDomStorageEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.setAcceptFileSchemeCookies(true);
		// Mixed content mode and third-party cookies are set only on Lollipop and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		webView.getSettings().setBuiltInZoomControls(zoomSupported);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomSupported);
		webView.getSettings().setLoadWithOverviewMode(zoomSupported);
		webView.getSettings().setUseWideViewPort(zoomSupported);
		// A download is first offered to an app able to view its content type; failing that, the
		// URL is opened with openUrl, and if nothing can take it a toast is shown.
		webView.setDownloadListener(new DownloadListener () {
			 
	        @Override
	        public void onDownloadStart(String url, String userAgent, String contentDisposition, String contentType, long contentLength) {
	            Intent intent = new Intent(Intent.ACTION_VIEW);
	            intent.setDataAndType(Uri.parse(url), contentType);
	            try {
    				startActivity(intent);
    			} catch(android.content.ActivityNotFoundException ex) {
    				try {
    					IntentUtils.openUrl(webView.getContext(), url);
    				} catch (ActivityNotFoundException e2) {
    					Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
    				}
	           }
	        }
		});

		// Get the name of the page to be loaded from the intent that started this activity
		String pageName = "";
		Intent intent = this.getIntent();
		if (intent != null) {
			pageName = intent.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");
		}
		// If we were given a page name
		if (pageName != null && pageName.equals("") == false) {
			// Load it
			String url = "file:///android_asset/Html16269" + pageName;
			webView.loadUrl(url);
		}
		else if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		} else {
			// With neither an extra nor saved state, the start page comes from a string resource.
			webView.loadUrl(getString(R.string.Html16269_webview_content));
		}
		// Set up the banner ad in the content layout
		LinearLayout contentLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentLayout, AdConfig.CONTENT);
	}


	@Override
	protected void setContentView() {
		this.setContentView(R.layout.webview_main);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		// If a load began before the menu existed, the indicator starts now.
		this.refreshItem = menu.findItem(R.id.refresh);
		if (isLoading) {
			startRefreshing();
		}
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);		
		AdLoader.loadAd(this, contentAdLayout, AdConfig.CONTENT);
	}

	@Override
	public void onDestroy() {
		// The WebView is destroyed before the base class finishes teardown.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// check if the key event was the Back button and if there's history
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		// If it wasn't the Back key or there's no web page history, bubble up to the default
		// system behavior (probably exit the activity)
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The WebView's own onResume is reached by name through callWebViewMethod. isResumed turns
		// on error dialogs only after resume work is done.
		callWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		isResumed = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		callWebViewMethod("onPause");
		// Cookie syncing stops while paused, and isResumed going false suppresses error dialogs.
		CookieSyncManager.getInstance().stopSync();
		isResumed = false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (webView != null) {
			// Page history is saved so onCreate can restore it when no page extra is given.
			webView.saveState(outState);
		}
	}

	@Override
	public void onRequestPermissionsResult(
			int requestCode,
			String[] permissions, 
			int[] grantResults) {	
	    // Only request code 1 with a pending prompt is handled here. Access is allowed only if
	    // every result is granted, and an empty result array, as from an interrupted request,
	    // counts as denial. The pending pair is cleared afterwards so a later result cannot answer
	    // the same prompt twice.
	    if ((requestCode == 1) && (geoCallback != null) && (geoOrigin != null)) {
	        boolean allowed = true;
	        if (grantResults.length > 0) {
	            for (int result : grantResults) {
	                if (result != PackageManager.PERMISSION_GRANTED) {
	                    allowed = false;
	                    break;
	                }
	            }
	        } else {
	        	allowed = false;
	        }
	        geoCallback.invoke(geoOrigin, allowed, false);
	        geoCallback = null;
	        geoOrigin = null;
	    } else {
	    	super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
	    }
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.refresh:
        	if (webView != null) {
        		// pageUrl is preferred over reload because after an error the WebView shows
        		// about:blank, and reloading that would not bring the page back.
        		if (pageUrl != null) {
        			webView.loadUrl(pageUrl);
        		} else {
        			webView.reload();
        		}
        	}
            return true;

        default:
            return super.onOptionsItemSelected(item);            
        }
	}


	/**
	 * These overrides only pass through to the base class and add no behavior.
	 */
	@Override
	public void onBackPressed() {		
		super.onBackPressed();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
