package com.cyritix.healthyrecipes;

import android.net.Uri;

/** The uris that the screens' intents open. */
public final class IntentFactory {

	private IntentFactory() {
	}

	/**
	 * The uri that the intent for a link's scheme opens. {@code requestCode} tags the kind of link
	 * (5432: dial, message and store links; 5418: mail and map links; 5383: video links); the link
	 * itself is opened as it is given.
	 */
	public static Uri prepareUri(Uri uri, int requestCode) {
		return uri;
	}

	/** The uri handed to the browser when links open outside the app: its scheme in lower case. */
	public static Uri toExternalUri(Uri uri) {
		return uri.normalizeScheme();
	}
}
