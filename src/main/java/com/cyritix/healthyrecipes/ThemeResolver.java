package com.cyritix.healthyrecipes;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/** The theme a screen runs under. */
public final class ThemeResolver {

	private ThemeResolver() {
	}

	/** The theme resource id of the screen (its own, else the app's). */
	public static int resolveThemeId(Context context) {
		if (context instanceof Activity) {
			try {
				return context.getPackageManager().getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
			} catch (PackageManager.NameNotFoundException e) {
				// Not a declared screen: fall back to the app's theme.
			}
		}
		return context.getApplicationInfo().theme;
	}
}
