// Stand-in for the ad network (not rebuilt here): it serves no ad, so the empty banner area is hidden.
package com.cyritix.healthyrecipes;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {

	private AdLoader() {
	}

	public static void loadAd(Activity activity, LinearLayout layout, AdConfig config) {
		if (layout != null) {
			layout.setVisibility(View.GONE);
		}
	}
}
