package com.cyritix.healthyrecipes;

import android.net.Uri;

/** What the screens need to know of a link. */
public final class UriUtils {

	private static final int MAX_DISPLAY_LENGTH = 60;

	private UriUtils() {
	}

	/** An {@code andromo:} link: one to another screen of this app. */
	public static boolean isAppUri(Uri uri) {
		return "andromo".equalsIgnoreCase(uri.getScheme());
	}

	/** The {@code tel:} uri of the number in a {@code tel:} link ({@code tel:555}, {@code tel://555}). */
	public static Uri toDialUri(Uri uri) {
		String number = uri.getSchemeSpecificPart();
		while (number.startsWith("/")) {
			number = number.substring(1);
		}
		return Uri.fromParts("tel", number, null);
	}

	/** The app's own bundled pages, which the WebView loads itself. */
	public static boolean isLocalUri(Uri uri) {
		String path = uri.getPath();
		return "file".equalsIgnoreCase(uri.getScheme()) && path != null && path.startsWith("/android_asset/");
	}

	/** The link as a person reads it. */
	public static String getDisplayUrl(Uri uri) {
		return Uri.decode(uri.toString());
	}

	/** The text shortened to fit a toast. */
	public static String formatForDisplay(String text) {
		if (text == null || text.length() <= MAX_DISPLAY_LENGTH) {
			return text;
		}
		return text.substring(0, MAX_DISPLAY_LENGTH - 1) + "\u2026";
	}
}
