/*
 * Opens SettingsActivity from MainActivity's action bar and tests the version check and the in-app
 * feedback page. The installed version is set through the package manager shadow, so the same
 * check says up to date at 1.1 and starts a download at 1.0. The download runs in LHUpdateService,
 * built by hand from the intent the app started, and ends in an install intent for the saved APK
 * file. Feedback is shown inside the settings screen, and its two sends check the first and the
 * repeated reply by toast text.
 */
package com.obsatix.smallassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obsatix.smallassistant.phone.activity.MainActivity;
import com.obsatix.smallassistant.phone.activity.SettingsActivity;
import com.obsatix.smallassistant.phone.service.LHUpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 17 and 18: settings with the update check, and the app's feedback page. */
public class SettingsTest extends AppTest {

	private static SettingsActivity openSettings() {
		MainActivity main = launch();
		// Action bar buttons are found by tag, using the drawable resource id each button was
		// given.
		tap(main.mCustomAcitonView.findViewWithTag(R.drawable.action_setting));
		return next(main, SettingsActivity.class);
	}

	private static String version(SettingsActivity settings) {
		return ((TextView) settings.findViewById(R.id.settings_version_name)).getText().toString();
	}

	@Test
	public void theVersionCheckSaysUpToDateOrDownloadsTheNewVersion() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// getInternalMutablePackageInfo lets the test set the versionName that the app reads,
		// shown as v1.1.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
		SettingsActivity settings = openSettings();
		assertEquals("v1.1", version(settings));
		// a check that fails shows the version again
		withServerDown(() -> {
			settings.findViewById(R.id.setting_version_udpate_check).performClick();
			waitFor(() -> settings.findViewById(R.id.settings_version_name).isShown());
		});
		settings.findViewById(R.id.setting_version_udpate_check).performClick();
		waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
		// Earlier service starts are cleared so that the next one seen is the update's.
		shadowOf(app).clearStartedServices();
		settings.findViewById(R.id.setting_version_udpate_check).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent update = shadowOf(app).getNextStartedService();
		assertEquals(LHUpdateService.class.getName(), update.getComponent().getClassName());
		// The update path comes from the version answer and names the new APK.
		assertEquals("http://service.example/Files/SmallAssistant-1.1.apk", update.getStringExtra("update_path"));
		Robolectric.buildService(LHUpdateService.class, update).create().startCommand(0, 1);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file must be at least 64 KiB, 65536 bytes, so an empty or short download fails.
		assertTrue(apk.getName().equals("SmallAssistant-1.1.apk") && apk.length() >= 64 * 1024);
	}

	@Test
	public void feedbackShowsTheQuestionAndSendsTheChoiceOnce() throws Exception {
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.setting_feedback_get_layout).performClick();
		waitFor(() -> settings.findViewById(R.id.feedback_key_group) != null
				&& ((ViewGroup) settings.findViewById(R.id.feedback_key_group)).getChildCount() == 3);
		assertEquals("您觉得小助手怎么样？", ((TextView) settings.findViewById(R.id.feedback_question_title)).getText().toString());
		ViewGroup options = settings.findViewById(R.id.feedback_key_group);
		View other = options.getChildAt(2);
		other.findViewById(R.id.feedback_radio_container).performClick();
		EditText text = other.findViewById(R.id.feedback_item_expand);
		// Choosing the third option shows and enables its text field.
		assertEquals(View.VISIBLE, text.getVisibility());
		assertTrue(text.isEnabled());
		text.setText("字再大一点");
		settings.findViewById(R.id.feedback_submit).performClick();
		waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.feedback_submit_reponse1).equals(ShadowToast.getTextOfLatestToast()));
		settings.onBackPressed();
		settings.findViewById(R.id.setting_feedback_get_layout).performClick();
		waitFor(() -> settings.findViewById(R.id.feedback_key_group) != null
				&& ((ViewGroup) settings.findViewById(R.id.feedback_key_group)).getChildCount() == 3);
		((ViewGroup) settings.findViewById(R.id.feedback_key_group)).getChildAt(0).findViewById(R.id.feedback_radio_container).performClick();
		settings.findViewById(R.id.feedback_submit).performClick();
		waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.feedback_submit_reponse2).equals(ShadowToast.getTextOfLatestToast()));
		// a send whose answer comes after the screen is left
		settings.findViewById(R.id.feedback_submit).performClick();
		destroyActivities();
		// settle runs whatever answer arrives after the activities are gone.
		settle();
	}
}
