package com.cyritix.healthyrecipes;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of every screen: sets the screen's layout, shows its title in the action bar with the Up arrow
 * when its parent can be reached, and takes Up to the parent screen.
 */
public abstract class AndromoActivity extends Activity {

	protected abstract void setContentView();

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean isParentReachable();

	protected abstract boolean isDetailActivity();

	public abstract String[] getParentClassNamesArray();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			if (isToolbarEnabled()) {
				actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
			} else {
				actionBar.hide();
			}
		}
	}

	protected void setToolbarTitle(int titleId) {
		setTitle(titleId);
	}

	/** Hook for loading a screen's ads later than onCreate; the screens load their banner here. */
	public void onDelayedAdLoad() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (!isDetailActivity()) {
				Intent parent = new Intent();
				parent.setClassName(this, getParentClassNamesArray()[0]);
				parent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(parent);
			}
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public static class ActivityHelper {

		/** True when the screen's parent class array names a screen other than the screen itself. */
		public boolean isParentReachable(AndromoActivity activity, String navigationStyle) {
			String[] parents = activity.getParentClassNamesArray();
			return parents != null && parents.length > 0 && !parents[0].equals(activity.getClass().getName());
		}
	}
}
