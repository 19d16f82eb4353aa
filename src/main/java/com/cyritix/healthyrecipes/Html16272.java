/*
 * Hosts a full-screen WebView showing bundled HTML pages, with device intents for special links,
 * location permission prompts, download hand-off, a refresh spinner and an offline retry dialog.
 * onCreate configures the WebView, installs WebChromeHandler and PageWebViewClient, then loads an
 * asset page, restored state or the default content URL. PageWebViewClient shares reloadUrl,
 * pageLoading and resumed with the activity. Those fields are what let the menu, lifecycle
 * callbacks and error dialog agree on what to reload and when a dialog may be shown. A location
 * prompt parks its WebView callback in two fields until onRequestPermissionsResult answers it.
 */
package com.cyritix.healthyrecipes;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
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

public class Html16272 extends AndromoActivity
{
	WebView	webView;
	/**
	 * -1 means no theme resolved yet; onCreate fills it on first run.
	 */
	int themeId = -1;
	
	private static AndromoActivity.ActivityHelper activityHelper = new ActivityHelper();

	/**
	 * Last page URL the WebView started loading, skipping about:blank, so it still names the
	 * failed page after an error swaps in a blank page; Retry and the refresh item load it.
	 */
	private String					reloadUrl;
	/**
	 * True only between onResume and onPause; the offline dialog is skipped while false.
	 */
	private boolean	resumed;
	/**
	 * When true, ordinary links leave the app through IntentUtils instead of loading in the
	 * WebView, and sms links take that route too.
	 */
	private boolean	externalHandling				= false;
	private boolean	pageLoading						= false;
	private boolean	geolocationEnabled				= false;
	private boolean	zoomEnabled						= true;
	private static String[]				locationPermissions	= new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION };

	/**
	 * Held between asking the user for location access and the answer in
	 * onRequestPermissionsResult, which clears both fields after invoking the callback.
	 */
	private GeolocationPermissions.Callback	pendingLocationCallback			= null;
	private String							pendingLocationOrigin			= null;
	private final static int				REQUEST_LOCATION_PERMISSIONS	= 1;

	/**
	 * Looks up a public no-argument WebView method by name and calls it, doing nothing if the view
	 * is gone or the lookup or call throws a reflection exception; onPause and onResume use it to
	 * pause and resume the page.
	 */
	private void invokeWebViewMethod(String methodName)
	{
		if (webView == null)
		{
			return;
		}

		try
		{
			Method method = WebView.class.getMethod(methodName);
			method.invoke(webView);
		}
		catch (NoSuchMethodException e)
		{}
		catch (IllegalAccessException e)
		{}
		catch (InvocationTargetException e)
		{}
	}

	/**
	 * Answers page requests for geolocation and Web SQL storage.
	 */
	final class WebChromeHandler extends WebChromeClient
	{
		/**
		 * Each path ends by answering the callback now or parking it for
		 * onRequestPermissionsResult. The third invoke argument is always false, so no grant is
		 * retained and the page asks again next time.
		 */
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
		{
			if (geolocationEnabled == false)
			{
				callback.invoke(origin, false, false);
				return;
			}

			// Both fine and coarse must already be granted to allow without prompting; one missing
			// sends the flow on to a request.
			if ((ContextCompat.checkSelfPermission(Html16272.this,
																android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
				&& (ContextCompat.checkSelfPermission(Html16272.this,
																		android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
			{
				callback.invoke(origin, true, false);
				return;
			}

			// Stored before any dialog or request so the later answer, from the dialog buttons or
			// the permission result, can reach this page.
			pendingLocationCallback = callback;
			pendingLocationOrigin = origin;

			// If the system says a rationale is due for either permission, an explanatory dialog
			// comes first; OK then requests, while Cancel or dismissing it denies the page.
			if (ActivityCompat.shouldShowRequestPermissionRationale(Html16272.this,
																	android.Manifest.permission.ACCESS_FINE_LOCATION) //
				|| ActivityCompat.shouldShowRequestPermissionRationale(Html16272.this, android.Manifest.permission.ACCESS_COARSE_LOCATION))
			{
				String message = getString(R.string.location_permission_request);
				DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						switch (which)
						{
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Html16272.this, locationPermissions, REQUEST_LOCATION_PERMISSIONS);
								return;

							case DialogInterface.BUTTON_NEGATIVE:
							{
								pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
								return;
							}
						}
					}
				};
				
				DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
					}
				};

				new AlertDialog.Builder(Html16272.this)
										.setMessage(message)
										.setPositiveButton(android.R.string.ok, dialogListener)
										.setNegativeButton(android.R.string.cancel, dialogListener)
										.setOnCancelListener(cancelListener)
										.create()
										.show();
				return;
			}

			// No rationale needed, so the system request goes out directly and its result arrives
			// in onRequestPermissionsResult.
			ActivityCompat.requestPermissions(Html16272.this, locationPermissions, REQUEST_LOCATION_PERMISSIONS);
		}

		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
				long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
		{
			// Grants double the size the page estimated, for example 1,000,000 bytes becomes a
			// quota of 2,000,000.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}
	}

	/**
	 * Decides which links the WebView loads itself and which go to other apps, and drives the
	 * loading state, spinner and offline dialog.
	 */
	final class PageWebViewClient extends WebViewClient
	{
		/**
		 * URL of the last link handled; an about:blank navigation replays it.
		 */
		String	lastUrl	= "";

		@TargetApi(android.os.Build.VERSION_CODES.N)
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
		{
			return handleUrl(view, request.getUrl());
		}

		/**
		 * Records the URL, then starts an activity for it. Returns false on any launch failure,
		 * toasting the given message unless it is 0.
		 */
		private boolean launchIntentWithAction(String action, Uri url, int onErrorMessage)
		{
			lastUrl = url.toString();
			try
			{
				Intent intent = new Intent(action, url);
				startActivity(intent);
				return true;
			}
			catch (Exception e)
			{
				if (onErrorMessage != 0)
				{
					Toast.makeText(getApplicationContext(), onErrorMessage, Toast.LENGTH_SHORT).show();
				}

				return false;
			}
		}

		/**
		 * Like launchIntentWithAction but the Intent comes from IntentUtils.createIntent for the
		 * scheme, and failures always show the generic no-app toast.
		 */
		private boolean launchIntent(Uri url, String scheme)
		{
			lastUrl = url.toString();
			try
			{
				Intent intent = IntentUtils.createIntent(url, scheme);
				startActivity(intent);
				return true;
			}
			catch (Exception e)
			{
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		/**
		 * Older overload taking a string; null or empty URLs are swallowed by returning true so
		 * nothing loads, and the rest go to handleUrl.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			if ((url == null) || (url.equals("")))
			{
				lastUrl = url;
				return true;
			}

			Uri uri = Uri.parse(url);
			return handleUrl(view, uri);
		}

		/**
		 * Returns true when the link was consumed here and false to let the WebView load it.
		 * Checks run in a fixed order: app URIs, then tel, sms or smsto (only when
		 * externalHandling is off), mailto, geo, market and vnd.youtube. After those come the
		 * external-handling branch, the internal webkit asset, about:blank, and finally an
		 * ordinary load.
		 */
		private boolean handleUrl(WebView view, Uri uri)
		{
			String scheme = uri.getScheme();
			String url = uri.toString();

			// App URIs open through IntentUtils; a failure only shows a toast, and the link is
			// still marked handled.
			if (UriUtils.isAppUri(uri) == true)
			{
				if (!IntentUtils.openAppUri(Html16272.this, uri))
				{
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
				}

				lastUrl = uri.toString();
				return true;
			}

			// Phone links open the dialer with the number filled in rather than calling.
			if ("tel".equals(scheme))
			{
				launchIntentWithAction(Intent.ACTION_DIAL, IntentFactory.prepareUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
				return true;
			}

			if ((externalHandling == false) && ("sms".equals(scheme) || "smsto".equals(scheme)))
			{
				launchIntent(IntentFactory.prepareUri(uri, 5432), scheme);
				return true;
			}

			if ("mailto".equals(scheme))
			{
				launchIntentWithAction(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_email_clients_configured);
				return true;
			}

			if ("geo".equals(scheme))
			{
				launchIntentWithAction(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			}

			if ("market".equals(scheme))
			{
				launchIntentWithAction(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			}

			if ("vnd.youtube".equals(scheme))
			{
				launchIntentWithAction(Intent.ACTION_VIEW,
											IntentFactory.prepareUri(uri,
															5383),
											R.string.no_app_found_to_open_url);
				return true;
			}

			// Local URIs still load in the WebView. Every other URI is turned into an external URI
			// and opened outside the app, with a toast if no activity accepts it.
			if (externalHandling == true)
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
						IntentUtils.openUrl(view.getContext(), externalUri.toString());
					}
					catch (ActivityNotFoundException e)
					{
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}

					lastUrl = externalUrl;
					return true;
				}
				catch (Exception e)
				{
					// Eat it
				}

				// Reached only when the external conversion or launch threw something other than
				// ActivityNotFoundException; each case shows a failure toast naming the best URL
				// known and still returns true.
				String renderUrl;

				if (UriUtils.isLocalUri(uri))
				{
					renderUrl = UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri));
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, renderUrl), Toast.LENGTH_SHORT).show();

					lastUrl = url;
					return true;
				}

				if (externalUri != null)
				{
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(externalUri)), Toast.LENGTH_SHORT).show();

					lastUrl = externalUrl;
					return true;
				}

				Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();

				lastUrl = url;
				return true;
			}

			// This exact asset URL is always allowed to load in the WebView.
			if ("file:///android_asset/webkit/".equals(url))
			{
				return false;
			}

			// A blank page being navigated to replays lastUrl: if it has one of the special
			// schemes it goes back through handleUrl, otherwise the WebView loads it again.
			if ("about:blank".equalsIgnoreCase(url))
			{
				uri = Uri.parse(lastUrl);
				boolean supportedUrl = false;

				if (uri != null)
				{
					scheme = uri.getScheme();
					supportedUrl = ("andromo".equals(scheme)) || ("tel".equals(scheme)) || ("mailto".equals(scheme)) || ("geo".equals(scheme)) || ("market".equals(scheme)) || ("vnd.youtube".equals(scheme)) || ("sms".equals(scheme)) || ("smsto".equals(scheme));
				}

				if (supportedUrl)
					handleUrl(view, uri);
				else
				{
					view.loadUrl(lastUrl);
				}

				return true;
			}

			lastUrl = url;
			return false;
		}

		public void onLoadResource(WebView view, String url)
		{}

		/**
		 * Ends the loading state and collapses the refresh spinner. Clearing history after
		 * about:blank keeps Back from returning to the blank page used to hide network errors.
		 */
		public void onPageFinished(WebView view, String url)
		{
			pageLoading = false;

			if (refreshItem != null)
			{
				android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
			}
			CookieSyncManager.getInstance().sync();

			if (url.equals("about:blank"))
			{
				view.clearHistory();
			}
		}

		/**
		 * Skipping about:blank keeps reloadUrl pointing at the real page even after
		 * showNoConnectionDialog loads a blank one.
		 */
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			if (!url.equals("about:blank"))
			{
				reloadUrl = url;
			}
			pageLoading = true;
			startRefreshAnimation();
		}

		@SuppressWarnings("deprecation")
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			showNoConnectionDialog(view, failingUrl);
		}

		/**
		 * Both error overloads funnel into the same dialog; the newer one passes the request URL.
		 */
		@TargetApi(android.os.Build.VERSION_CODES.N)
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
		{
			error.getErrorCode();

			showNoConnectionDialog(view, request.getUrl().toString());
		}

		@SuppressWarnings("deprecation")
		@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
		public WebResourceResponse shouldInterceptRequest(WebView view, String url)
		{
			return super.shouldInterceptRequest(view, url);
		}

		/**
		 * Destroys and drops the crashed WebView and returns true so the app process keeps
		 * running. Later callers such as onKeyDown, onOptionsItemSelected, onSaveInstanceState and
		 * onDestroy check for null before using webView.
		 */
		@TargetApi(android.os.Build.VERSION_CODES.O)
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail)
		{
			if (webView != null)
			{
				webView.destroy();
				webView = null;
			}

			return true;
		}

		/**
		 * Reacts only when the failing URL equals reloadUrl, so errors on other resources are
		 * ignored. The page is blanked first, and the dialog shows only while resumed and not
		 * finishing. Retry reloads reloadUrl, which still names the failed page because
		 * onPageStarted ignores about:blank.
		 */
		private void showNoConnectionDialog(final WebView view, String failingUrl)
		{
			if ((reloadUrl == null) || (!reloadUrl.equals(failingUrl)))
			{
				return;
			}

			view.loadUrl("about:blank");
			if ((!resumed) || (isFinishing()))
			{
				return;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(Html16272.this);
			builder.setTitle("No Internet connection");
			builder.setMessage("Please check your connection and try again.");
			builder.setPositiveButton("Retry", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					if (reloadUrl != null)
					{
						view.loadUrl(reloadUrl);
					}
				}
			});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});

			builder.create().show();
		}
	}

	@Override
	protected boolean isParentReachable() {
		return activityHelper.isParentReachable(this, "material");
	}

	protected void setContentView() {
		setContentView(R.layout.webview_main);
	};

	protected final void startRefreshAnimation()
	{
		if (refreshItem != null)
		{
			android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
		}
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return this.getString(R.string.Html16272_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "HTML Archive";
	}

	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	private int savedIndex = -1;

	/**
	 * Rejects a URL if any decoded path segment is ".." or contains a backslash. For example
	 * "…/Html16272/a/../b.html" fails, while "…/Html16272/recipes/soup.html" passes.
	 */
	private static boolean isAssetPagePath(String url)
	{
		for (String segment : Uri.parse(url).getPathSegments())
		{
			if ("..".equals(segment) || (segment.indexOf('\\') >= 0))
			{
				return false;
			}
		}
		return true;
	}


	/**
	 * Order matters: the clients and settings are applied before any URL is loaded, so the first
	 * page already uses them.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (themeId == -1)
			themeId = ThemeResolver.resolveThemeId(this);

		setToolbarTitle(R.string.Html16272_activity_title);

		CookieSyncManager.createInstance(this);

		webView = ((WebView) findViewById(R.id.webView1));
		webView.setWebChromeClient(new WebChromeHandler());
		if (geolocationEnabled)
		{
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new PageWebViewClient());

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.setAcceptFileSchemeCookies(true);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
		{
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1)
		{
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		
		// zoomEnabled drives pinch zoom, overview mode and wide viewport together, while the
		// on-screen zoom buttons stay hidden either way.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// Downloads go to an app that views the URL with its MIME type. If none exists,
		// IntentUtils.openUrl is tried, and a toast shows if that also finds no activity.
		webView.setDownloadListener(new DownloadListener()
		{
			@Override
			public void onDownloadStart(final String url, String userAgent, String contentDisposition,
					final String mimetype, long contentLength)
			{
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimetype);
				try
				{
					startActivity(intent);
				}
				catch (ActivityNotFoundException ex)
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
		String pageId = "";
		Intent intent = getIntent();
		if (intent != null)
			pageId = intent.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE");
			if ((pageId != null) && (!pageId.equals("")) && isAssetPagePath("file:///android_asset/Html16272" + pageId))
			{
				String url = "file:///android_asset/";
				url += "Html16272";
				url += pageId;
				webView.loadUrl(url);
			}
			else if (savedInstanceState != null)
				webView.restoreState(savedInstanceState);
			else
				webView.loadUrl(getString(R.string.Html16272_webview_content));

		LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentAdLayout, AdConfig.CONTENT);
	}

	/**
	 * The menu may be built after a page has already started loading, so the spinner is expanded
	 * here if pageLoading is still true.
	 */
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
		refreshItem = menu.findItem(R.id.refresh);
		if (pageLoading) {
			startRefreshAnimation();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override  
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentAdLayout, AdConfig.CONTENT);
	}

	public void onDestroy()
	{
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Back steps through the WebView's own history first and only leaves the activity when there
	 * is nothing to go back to.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView != null && webView.canGoBack()))
		{
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	MenuItem refreshItem;

	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.refresh:
			if (webView != null) {
				// reloadUrl is preferred because after a network error the WebView shows
				// about:blank, and reload() would just reload that blank page.
				if (reloadUrl != null)
					webView.loadUrl(reloadUrl);
				else
					webView.reload();
			}
				break;
			default:
				return super.onOptionsItemSelected(item);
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

	/**
	 * Anything other than a pending location request goes to the superclass. Location is allowed
	 * only if every result is granted, so [GRANTED, DENIED] gives false, and an empty array from
	 * an interrupted request also denies.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if ((requestCode != REQUEST_LOCATION_PERMISSIONS) || (pendingLocationCallback == null) || (pendingLocationOrigin == null))
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}

		boolean allowed = false;

		if (grantResults.length > 0)
		{
			allowed = true;

			for (int result : grantResults)
			{
				if (result != PackageManager.PERMISSION_GRANTED)
				{
					allowed = false;
					break;
				}
			}
		}

		pendingLocationCallback.invoke(pendingLocationOrigin, allowed, false);
		pendingLocationCallback = null;
		pendingLocationOrigin = null;
	}

	/**
	 * Resumes the page and cookie syncing and sets resumed so the offline dialog may show again.
	 */
	public void onResume()
	{
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		resumed = true;
	}

	/**
	 * Saved WebView state is restored in onCreate only when no page extra selects an asset page.
	 */
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (webView != null) {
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
	
	/**
	 * Returning false leaves window colouring to the superclass default.
	 */
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	/**
	 * Class names of possible parent screens, read from a string-array resource.
	 */
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	

}
