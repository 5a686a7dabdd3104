package com.obsatix.smallassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.obsatix.smallassistant.phone.activity.MainActivity;
import com.obsatix.smallassistant.phone.fragment.MeFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 14: a new avatar from the gallery or the camera, cropped, uploaded and shown. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarTest extends AppTest {

	private static ImageView avatar() {
		return MeFragment.getInstance().getView().findViewById(R.id.me_top_avatar);
	}

	/** Whether the avatar shows a picture that came from the network, not the placeholder. */
	private static boolean shown() {
		return avatar().getDrawable() != null && shadowOf(avatar().getDrawable()).getCreatedFromResId() != R.drawable.me_head;
	}

	private static MainActivity meTab() {
		MainActivity main = launch();
		main.findViewById(R.id.btn3).performClick();
		waitFor(() -> MeFragment.getInstance().getView() != null);
		return main;
	}

	/** The colour in the middle of the avatar shown. */
	private static int color() {
		Bitmap shown = ((BitmapDrawable) avatar().getDrawable()).getBitmap();
		return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
	}

	/** The crop the app asks for next, answered with a cropped picture of one colour. */
	private static void crop(MainActivity main, Uri expected, int color) {
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(34, crop.requestCode);
		assertEquals(expected, crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(color);
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	/** A picture of one colour picked from the gallery as the avatar. */
	private static void pickFromGallery(MainActivity main, int color) {
		avatar().performClick();
		assertTrue(main.mAvatarPicWindow.isShowing());
		main.mAvatarPicWindow.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(32, pick.requestCode);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		crop(main, picked, color);
	}

	private static String storedPicture(MainActivity main) {
		return main.getSharedPreferences("avatar_base64string", Context.MODE_PRIVATE).getString("avatar_base64string_key", "");
	}

	@Test
	public void anAvatarFromTheGalleryIsUploadedAndShownAlsoAfterARestart() throws Exception {
		MainActivity main = meTab();
		String token = signIn(main, "painter");
		pickFromGallery(main, Color.RED);
		waitFor(() -> main.getSharedPreferences("avatar_info", Context.MODE_PRIVATE).getString("avatar_info_url", "").endsWith("/Avatar/painter.png"));
		assertEquals("http://service.example/Avatar/painter.png", stub("Passport/GetUserExpand?AccessToken=" + token, null).getString("Avatar"));
		waitFor(AvatarTest::shown);
		settle();
		destroyActivities();
		// a Me tab left before the avatar's answer comes
		leaveTabAtOnce(R.id.btn3);
		meTab();
		waitFor(AvatarTest::shown);
		// on another phone, where nothing of the avatar is kept, the server's copy shows
		settle();
		destroyActivities();
		main.getSharedPreferences("avatar_info", Context.MODE_PRIVATE).edit().clear().commit();
		main.getSharedPreferences("avatar_base64string", Context.MODE_PRIVATE).edit().clear().commit();
		meTab();
		waitFor(AvatarTest::shown);
	}

	@Test
	public void anAvatarFromTheCameraReplacesTheFirstAtOnceAndALogoutForgetsIt() throws Exception {
		MainActivity main = meTab();
		signIn(main, "photographer");
		pickFromGallery(main, Color.RED);
		waitFor(() -> shown() && color() == Color.RED);
		avatar().performClick();
		main.mAvatarPicWindow.getContentView().findViewById(R.id.btn_take_photo).performClick();
		ShadowActivity.IntentForResult take = shadowOf(main).getNextStartedActivityForResult();
		// a camera left without a picture leads to no crop
		shadowOf(main).receiveResult(take.intent, Activity.RESULT_CANCELED, null);
		for (ShadowActivity.IntentForResult started; (started = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
			assertNotEquals(34, started.requestCode);
		}
		assertEquals(33, take.requestCode);
		Uri output = take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(Uri.fromFile(main.mAvatarPicWindow.tempFile), output);
		shadowOf(main).receiveResult(take.intent, Activity.RESULT_OK, null);
		crop(main, output, Color.BLUE);
		waitFor(() -> color() == Color.BLUE);
		// the avatar goes with the user, and a picture the server refuses is not kept
		MeFragment.getInstance().getView().findViewById(R.id.me_exit).performClick();
		assertFalse(shown());
		pickFromGallery(main, Color.GREEN);
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", storedPicture(main));
		// the next user, with no avatar, sees none after a restart
		signIn(main, "plain");
		settle();
		destroyActivities();
		meTab();
		settle();
		assertFalse(shown());
	}
}
