package com.cyritix.healthyrecipes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Intents that hand a link on to another app or another screen. */
public final class IntentUtils {

	static final String NAVIGATION_PAGE = "com.cyritix.healthyrecipes.NAVIGATION_PAGE";

	private IntentUtils() {
	}

	/** The messaging intent for an {@code sms:} or {@code smsto:} link, with its {@code body=} as the message. */
	public static Intent createIntent(Uri uri, String scheme) {
		String recipients = uri.getSchemeSpecificPart();
		String body = null;
		int query = recipients.indexOf('?');
		if (query >= 0) {
			for (String parameter : recipients.substring(query + 1).split("&")) {
				if (parameter.startsWith("body=")) {
					body = parameter.substring("body=".length());
				}
			}
			recipients = recipients.substring(0, query);
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(scheme, recipients, null));
		if (body != null) {
			intent.putExtra("sms_body", body);
		}
		return intent;
	}

	/**
	 * Opens the screen an {@code andromo:} link names: {@code andromo://Html16263/index.html} starts
	 * Html16263 on its page /index.html. False when the app has no such screen.
	 */
	public static boolean openAppUri(Activity activity, Uri uri) {
		String screen = uri.getHost();
		if (screen == null || screen.isEmpty()) {
			return false;
		}
		Intent intent = new Intent();
		intent.setClassName(activity, AndromoActivity.class.getPackage().getName() + "." + screen);
		if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
			return false;
		}
		String page = uri.getPath();
		if (page != null && !page.isEmpty()) {
			intent.putExtra(NAVIGATION_PAGE, page);
		}
		activity.startActivity(intent);
		return true;
	}

	/** Opens the url in another app; ActivityNotFoundException reaches the caller when none can. */
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
