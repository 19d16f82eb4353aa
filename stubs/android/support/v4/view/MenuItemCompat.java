// Stand-in for the Android support library's MenuItemCompat (not served by our registries): hands on to the framework.
package android.support.v4.view;

import android.view.MenuItem;

public class MenuItemCompat {

	public static boolean expandActionView(MenuItem item) {
		return item.expandActionView();
	}

	public static boolean collapseActionView(MenuItem item) {
		return item.collapseActionView();
	}
}
