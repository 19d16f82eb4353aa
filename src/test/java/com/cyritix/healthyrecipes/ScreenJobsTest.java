/*
 * Runs each job the screens share over all listed screens, each started by Robolectric from an
 * intent naming its class. The helpers at the end find a screen's WebView by R.id.webView1 and
 * call its WebViewClient directly to imitate taps, page starts, errors and renderer crashes.
 * Results are read back from Robolectric shadows: the last url loaded into the WebView, the next
 * intent the screen started, the latest toast and the latest alert dialog. Those shadows keep
 * state across clicks, so the tests drain intents and reset toasts before each check that reads
 * them.
 */
package com.cyritix.healthyrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.DownloadListener;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Each job of the screens, run through every screen as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

	/** The screens the jobs run over. */
	static final String[] SCREENS = {"Html16261", "Html16263", "Html16264", "Html16266", "Html16269", "Html16270", "Html16272",
			"Html16273", "Html16275", "Html16276", "Html16277", "Html16278", "Html16280", "Html16281", "Html16287",
			"Html16288", "Html16289", "Html16290", "Html16291", "Html16292", "Html16294", "Html16296", "Html16303",
			"Html16305", "Html16306", "Html16308", "Html16309", "Html16310"};

	private static final String PACKAGE = "com.cyritix.healthyrecipes";

	/**
	 * The application context, used to build the intents that name each screen and to reach the
	 * package manager.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** Starts the launcher the way Android does and prints what it shows. */
	@Test
	public void launcherShowsFirstScreenWithItsPage() throws Exception {
		// The launch intent is resolved from the manifest's launcher entry, so this also checks
		// which screen the app declares as its first.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(PACKAGE);
		assertNotNull(launch);
		Activity screen = start(launch);

		// Printed only for someone reading the run output; the asserts below do the checking.
		System.out.println("Screen: " + screen.getTitle() + " | page: " + page(screen));
		assertEquals(PACKAGE + ".Html16261", screen.getClass().getName());
		assertEquals("Section 16261", screen.getTitle().toString());
		assertEquals("file:///android_asset/Html16261/index.html", page(screen));
	}

	@Test
	public void schemeLinksOpenTheirAppsOrSayNoneCan() throws Exception {
		// Each row gives the link, then the intent action and data the screen is expected to
		// start, then the toast shown when no app resolves that intent.
		String[][] links = {
				// link, action, data, toast when no app takes it
				{"tel:555-0100", Intent.ACTION_DIAL, "tel:555-0100", "The phone dialer is not available."},
				{"sms:555-0101", Intent.ACTION_SENDTO, "sms:555-0101", "No app found to open this link."},
				{"smsto:555-0102", Intent.ACTION_SENDTO, "smsto:555-0102", "No app found to open this link."},
				{"mailto:cook@example.com", Intent.ACTION_VIEW, "mailto:cook@example.com", "No email clients are configured."},
				{"geo:52.5,13.4", Intent.ACTION_VIEW, "geo:52.5,13.4", "No app found to open this map location."},
				{"market://details?id=x.y", Intent.ACTION_VIEW, "market://details?id=x.y", "No app found to open this market link."},
				{"vnd.youtube:abc123", Intent.ACTION_VIEW, "vnd.youtube:abc123", "No app found to open this link."},
		};
		for (String name : SCREENS) {
			Activity screen = start(name);
			for (String[] link : links) {
				// click returns shouldOverrideUrlLoading's answer; true means the screen handled
				// the link itself rather than letting the WebView load it.
				assertTrue(name + " " + link[0], click(screen, link[0]));
				// getNextStartedActivity removes the intent it returns, so each pass reads only
				// the intent this click started.
				Intent opened = shadowOf(screen).getNextStartedActivity();
				assertNotNull(name + " " + link[0], opened);
				assertEquals(name + " " + link[0], link[1], opened.getAction());
				assertEquals(name + " " + link[0], link[2], opened.getData().toString());
			}

			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
			for (String[] link : links) {
				// Reset so the toast read below comes from this click and not from an earlier
				// link.
				ShadowToast.reset();
				assertTrue(name + " " + link[0], click(screen, link[0]));
				assertEquals(name + " " + link[0], link[3], ShadowToast.getTextOfLatestToast());
			}
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		}
	}

	@Test
	public void appLinkOpensTheNamedScreenOnItsPage() throws Exception {
		for (int i = 0; i < SCREENS.length; i++) {
			String name = SCREENS[i];
			// The target is the next screen in the list, wrapping around at the end: with 28
			// screens, i = 27 gives 28 % 28 = 0, so the last screen links to Html16261.
			String target = SCREENS[(i + 1) % SCREENS.length];
			Activity screen = start(name);

			assertTrue(name, click(screen, "andromo://" + target + "/index.html"));
			Intent opened = shadowOf(screen).getNextStartedActivity();
			assertNotNull(name, opened);
			assertEquals(name, PACKAGE + "." + target, opened.getComponent().getClassName());
			// The link's path /index.html is expected to travel to the new screen as the
			// NAVIGATION_PAGE extra.
			assertEquals(name, "/index.html", opened.getStringExtra(PACKAGE + ".NAVIGATION_PAGE"));

			Activity next = start(opened);
			// substring(4) drops "Html", so Html16263 is expected to be titled "Section 16263".
			assertEquals(name, "Section " + target.substring(4), next.getTitle().toString());
			assertEquals(name, "file:///android_asset/" + target + "/index.html", page(next));

			ShadowToast.reset();
			// Html99999 is not a declared screen, so openAppUri fails. The screen still claims the
			// link, starts nothing and toasts the failure.
			assertTrue(name, click(screen, "andromo://Html99999/index.html"));
			assertNull(name, shadowOf(screen).getNextStartedActivity());
			assertEquals(name, "Failed to open andromo://Html99999/index.html", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void loadErrorOffersRetryOfTheCurrentPage() throws Exception {
		for (String name : SCREENS) {
			Activity screen = start(name);
			WebView webView = webView(screen);
			String url = "file:///android_asset/" + name + "/missing.html";
			// onPageStarted comes first so the screen records this url as its current page. The
			// retry below is expected to load that url again.
			client(screen).onPageStarted(webView, url, null);
			// A host-lookup error, which the screen is expected to treat as having no connection:
			// it blanks the page and shows the dialog checked below.
			client(screen).onReceivedError(webView, request(url), new WebResourceError() {
				@Override
				public int getErrorCode() {
					return WebViewClient.ERROR_HOST_LOOKUP;
				}

				@Override
				public CharSequence getDescription() {
					return "net::ERR_NAME_NOT_RESOLVED";
				}
			});
			assertEquals(name, "about:blank", page(screen));

			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertNotNull(name, dialog);
			assertTrue(name, dialog.isShowing());
			assertEquals(name, "No Internet connection", shadowOf(dialog).getTitle().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The retry may be posted to the main looper, so it is run before the page is read.
			ShadowLooper.idleMainLooper();
			assertEquals(name, url, page(screen));
		}
	}

	@Test
	public void blankPageGoesBackToTheLastLink() throws Exception {
		for (String name : SCREENS) {
			Activity screen = start(name);
			String url = "file:///android_asset/" + name + "/other.html";
			// A local file link is not claimed, so the WebView loads it itself. The screen is
			// still expected to remember it as the last link.
			assertFalse(name, click(screen, url));
			assertTrue(name, click(screen, "about:blank"));
			assertEquals(name, url, page(screen));

			assertTrue(name, click(screen, "tel:555-0100"));
			shadowOf(screen).getNextStartedActivity();
			assertTrue(name, click(screen, "about:blank"));
			Intent again = shadowOf(screen).getNextStartedActivity();
			assertNotNull(name, again);
			assertEquals(name, Intent.ACTION_DIAL, again.getAction());
		}
	}

	@Test
	public void refreshReloadsTheCurrentPage() throws Exception {
		for (String name : SCREENS) {
			Activity screen = start(name);
			WebView webView = webView(screen);
			String url = "file:///android_asset/" + name + "/other.html";
			client(screen).onPageStarted(webView, url, null);
			// Loading about:blank changes the WebView's last url, so the check at 492 proves that
			// refresh reloads the page recorded by onPageStarted.
			webView.loadUrl("about:blank");

			assertTrue(name, shadowOf(screen).clickMenuItem(R.id.refresh));
			assertEquals(name, url, page(screen));

			// The refresh item's action view is expected to expand while a page loads and collapse
			// when it finishes.
			MenuItem refresh = shadowOf(screen).getOptionsMenu().findItem(R.id.refresh);
			client(screen).onPageStarted(webView, url, null);
			assertTrue(name, refresh.isActionViewExpanded());
			client(screen).onPageFinished(webView, url);
			assertFalse(name, refresh.isActionViewExpanded());
		}
	}

	@Test
	public void downloadOpensInAViewerOrElseTheBrowser() throws Exception {
		String url = "https://example.com/recipes.pdf";
		for (String name : SCREENS) {
			Activity screen = start(name);
			DownloadListener downloads = shadowOf(webView(screen)).getDownloadListener();
			downloads.onDownloadStart(url, "agent", "attachment", "application/pdf", 1024);
			// Activity checks are off here, so the first intent, typed application/pdf, starts
			// whether or not any app could view it.
			Intent viewer = shadowOf(screen).getNextStartedActivity();
			assertEquals(name, Intent.ACTION_VIEW, viewer.getAction());
			assertEquals(name, url, viewer.getDataString());
			assertEquals(name, "application/pdf", viewer.getType());

			// With checks on, nothing resolves the pdf-typed intent, so the screen is expected to
			// fall back to a plain view of the url with no type.
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
			// A browser takes https links, but no app views pdf files.
			ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
			IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
			links.addDataScheme("https");
			links.addCategory(Intent.CATEGORY_DEFAULT);
			shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
			// By standard intent-filter matching, a filter with a scheme but no type matches only
			// intents that carry no type. The browser therefore takes the fallback but not the
			// first intent.
			shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, links);
			downloads.onDownloadStart(url, "agent", "attachment", "application/pdf", 1024);
			Intent browsing = shadowOf(screen).getNextStartedActivity();
			assertEquals(name, url, browsing.getDataString());
			assertNull(name, browsing.getType());
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		}
	}

	@Test
	public void backGoesBackInThePageHistory() throws Exception {
		for (String name : SCREENS) {
			Activity screen = start(name);
			ShadowWebView webView = shadowOf(webView(screen));
			webView.pushEntryToHistory("file:///android_asset/" + name + "/index.html");
			// Two history entries let the WebView go back, so Back should call goBack once and
			// keep the screen open.
			webView.pushEntryToHistory("file:///android_asset/" + name + "/other.html");

			assertTrue(name, screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			assertEquals(name, 1, webView.getGoBackInvocations());
			assertFalse(name, screen.isFinishing());

			// Once the page's renderer is gone, Back leaves the screen.
			assertTrue(name, client(screen).onRenderProcessGone(webView(screen), CRASHED));
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Both key events are sent because the framework's default Back handling runs on the
			// key up of a tracked press.
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue(name, screen.isFinishing());
		}
	}

	@Test
	public void rotationKeepsThePageHistoryAndTheViewState() throws Exception {
		for (String name : SCREENS) {
			Intent intent = new Intent().setClassName(context, PACKAGE + "." + name);
			ActivityController<? extends Activity> controller = controller(intent).setup();
			ShadowWebView webView = shadowOf(webView(controller.get()));
			webView.pushEntryToHistory("file:///android_asset/" + name + "/index.html");
			webView.pushEntryToHistory("file:///android_asset/" + name + "/other.html");

			Bundle saved = new Bundle();
			controller.saveInstanceState(saved);
			// Activity saves view state under this key, so a non-null bundle shows the views, the
			// WebView among them, saved their state.
			assertNotNull(name, saved.getBundle("android:viewHierarchyState"));

			// A new controller built from the saved bundle stands in for the screen recreated
			// after rotation. Back there is expected to go back once, which means the history came
			// through.
			Activity rotated = controller(intent).setup(saved).get();
			assertTrue(name, rotated.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			assertEquals(name, 1, shadowOf(webView(rotated)).getGoBackInvocations());
		}
	}

	@Test
	public void upGoesToTheParentScreen() throws Exception {
		Activity launcher = start(SCREENS[0]);
		// The first screen is expected to have no reachable parent, so the Up arrow stays off.
		assertEquals(0, launcher.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		for (int i = 1; i < SCREENS.length; i++) {
			String name = SCREENS[i];
			Activity screen = start(name);
			assertTrue(name, (screen.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

			// AndromoActivity handles Up on a screen that is not a detail screen by starting the
			// first parent class with CLEAR_TOP and then finishing. Here that parent is expected
			// to be Html16261.
			assertTrue(name, shadowOf(screen).clickMenuItem(android.R.id.home));
			Intent parent = shadowOf(screen).getNextStartedActivity();
			assertNotNull(name, parent);
			assertEquals(name, PACKAGE + ".Html16261", parent.getComponent().getClassName());
			assertTrue(name, screen.isFinishing());
		}
	}

	private Activity start(String name) throws Exception {
		return start(new Intent().setClassName(context, PACKAGE + "." + name));
	}

	private Activity start(Intent intent) throws Exception {
		// setup() takes the screen through create, start, resume and visible, so its views and
		// WebViewClient exist before the test touches them.
		return controller(intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<? extends Activity> controller(Intent intent) throws Exception {
		// The class is found by the intent's class name, so one helper can start any listed
		// screen. forName returns Class<?>, hence the unchecked cast.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent);
	}

	/** A renderer that crashed, as the WebView reports it. */
	private static final RenderProcessGoneDetail CRASHED = new RenderProcessGoneDetail() {
		@Override
		public boolean didCrash() {
			return true;
		}

		@Override
		public int rendererPriorityAtExit() {
			return WebView.RENDERER_PRIORITY_BOUND;
		}
	};

	private static WebView webView(Activity screen) {
		return screen.findViewById(R.id.webView1);
	}

	private static String page(Activity screen) {
		// The url of the latest load into the WebView, which the tests use as the screen's current
		// page.
		return shadowOf(webView(screen)).getLastLoadedUrl();
	}

	private static WebViewClient client(Activity screen) {
		return shadowOf(webView(screen)).getWebViewClient();
	}

	/** A tap on a link in the screen's page, as the WebView hands it to the screen. */
	private static boolean click(Activity screen, String url) {
		return client(screen).shouldOverrideUrlLoading(webView(screen), request(url));
	}

	private static WebResourceRequest request(String url) {
		// A main-frame GET with a user gesture and no redirect: the request a plain tap on a link
		// produces.
		return new WebResourceRequest() {
			@Override
			public Uri getUrl() {
				return Uri.parse(url);
			}

			@Override
			public boolean isForMainFrame() {
				return true;
			}

			@Override
			public boolean isRedirect() {
				return false;
			}

			@Override
			public boolean hasGesture() {
				return true;
			}

			@Override
			public String getMethod() {
				return "GET";
			}

			@Override
			public Map<String, String> getRequestHeaders() {
				return Collections.emptyMap();
			}
		};
	}
}
