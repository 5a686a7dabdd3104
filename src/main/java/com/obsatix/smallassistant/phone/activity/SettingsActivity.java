/*
 * Sets up the layout and custom action bar before calling super.onCreate, then adds the settings
 * fragment to the body container. Back presses are taken over while exactly one fragment
 * transaction is on the back stack.
 */
package com.obsatix.smallassistant.phone.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.fragment.SettingsFragment;

/**
 * The settings screen, opened from the action bar: it hosts SettingsFragment, whose feedback page
 * opens on top of it; back closes that page first.
 */
public class SettingsActivity extends LHBaseActivity {

	private static final int CONTENT_ID = R.id.settings_body;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setting_page_activity);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		setCustomActionBarEnable(true);
		setCustomActionBarTitle(R.string.main_actionbar_title_setting);
		mCustomActionBack.setVisibility(View.VISIBLE);
		super.onCreate(savedInstanceState);
		SettingsFragment fragment = SettingsFragment.getInstance();
		// The fragment comes from getInstance and may already be added, so it is added only when
		// it is not.
		if (!fragment.isAdded()) {
			getFragmentManager().beginTransaction().add(CONTENT_ID, fragment).commit();
		}
	}

	@Override
	public void onBackPressed() {
		// With exactly one entry, popping it returns to the settings page, so the title and the
		// feedback button are restored here. Any other count falls through to the default back
		// behaviour.
		if (getFragmentManager().getBackStackEntryCount() == 1) {
			getFragmentManager().popBackStack();
			mCustomActionTitle.setText(R.string.main_actionbar_title_setting);
			SettingsFragment.getInstance().enableGetFeedbackBtn();
			return;
		}
		super.onBackPressed();
	}
}
