/*
 * Checks the link helpers on their own, without a loaded page: how UriUtils sorts links, pulls a
 * dial number out of a link and shortens display text, and how IntentUtils builds a messaging
 * intent and opens another screen of the app. Robolectric supplies android.net.Uri and a real
 * first screen to start from.
 */
package com.cyritix.healthyrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the screens' link handling rests on. */
@RunWith(RobolectricTestRunner.class)
public class LinkRulesTest {

	@Test
	public void linksAreSortedAndNumbersDialledAsWritten() {
		assertTrue(UriUtils.isLocalUri(Uri.parse("file:///android_asset/Html16261/index.html")));
		assertFalse(UriUtils.isLocalUri(Uri.parse("file:///sdcard/index.html")));
		// Only the file scheme counts, so an https link whose path starts with /android_asset/ is
		// not local.
		assertFalse(UriUtils.isLocalUri(Uri.parse("https://example.com/android_asset/index.html")));
		assertTrue(UriUtils.isAppUri(Uri.parse("andromo://Html16263/index.html")));
		assertFalse(UriUtils.isAppUri(Uri.parse("https://example.com/")));

		// The decoded scheme-specific part is "//+1 555-0100". toDialUri strips both leading
		// slashes and keeps the plus sign and the space as written.
		assertEquals("+1 555-0100", UriUtils.toDialUri(Uri.parse("tel://+1%20555-0100")).getSchemeSpecificPart());
	}

	@Test
	public void displayTextIsDecodedAndShortenedForAToast() {
		assertEquals("https://example.com/a b", UriUtils.getDisplayUrl(Uri.parse("https://example.com/a%20b")));
		String shortText = "https://example.com/";
		assertEquals(shortText, UriUtils.formatForDisplay(shortText));
		// 20 characters plus ten 7-character segments make 90, which is over the 60 limit.
		// formatForDisplay keeps the first 59 and adds the ellipsis, giving exactly 60.
		String longText = "https://example.com/" + "recipe/".repeat(10);
		String shown = UriUtils.formatForDisplay(longText);
		assertEquals(60, shown.length());
		assertTrue(shown.endsWith("\u2026"));
		assertTrue(longText.startsWith(shown.substring(0, 59)));
	}

	@Test
	public void messageLinksCarryTheirBodyAndAppLinksNeedAScreen() {
		// The scheme-specific part comes back decoded, so the body parameter after '?' reads
		// "Dinner at 8". The recipient is the part before the '?'.
		Intent message = IntentUtils.createIntent(Uri.parse("smsto:555-0101?body=Dinner%20at%208"), "smsto");
		assertEquals(Intent.ACTION_SENDTO, message.getAction());
		assertEquals("555-0101", message.getData().getSchemeSpecificPart());
		assertEquals("Dinner at 8", message.getStringExtra("sms_body"));

		Activity screen = Robolectric.buildActivity(Html16261.class).setup().get();
		// Three slashes leave the host empty, so there is no screen name and openAppUri returns
		// false before it looks anything up.
		assertFalse(IntentUtils.openAppUri(screen, Uri.parse("andromo:///index.html")));
		// This link has no path, so the intent gets no page extra.
		assertTrue(IntentUtils.openAppUri(screen, Uri.parse("andromo://Html16305")));
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertNull(opened.getStringExtra("com.cyritix.healthyrecipes.NAVIGATION_PAGE"));
	}
}
