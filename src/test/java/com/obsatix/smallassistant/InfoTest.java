/*
 * Drives StepActivity and InfoDetailActivity under Robolectric for infos picked by id, and checks
 * what their pages show and which activities or intents they start. openStep starts a StepActivity
 * with the info_id extra and returns only once the title has text, so each test begins on a filled
 * page. all collects every view with one id from a tree, which lets tests count item rows that
 * repeat inside one container. Clicks go to real views, and results are read back through
 * Robolectric shadows, such as the next started activity or a media player's registered media
 * info.
 */
package com.obsatix.smallassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.obsatix.smallassistant.phone.activity.InfoDetailActivity;
import com.obsatix.smallassistant.phone.activity.StepActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

/** Jobs 6, 16 and 21: an info's page, its detail page, and sharing it. */
public class InfoTest extends AppTest {

	/**
	 * Starts a StepActivity for the id and waits on its title; tests that read the page right
	 * after this call depend on that wait, because the title starts empty and only gets text
	 * later.
	 */
	static StepActivity openStep(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StepActivity.class).putExtra("info_id", id);
		StepActivity step = start(StepActivity.class, intent);
		waitFor(() -> ((TextView) step.findViewById(R.id.step_title)).getText().length() > 0);
		return step;
	}

	/** The views under root with this id, in layout order. */
	static ArrayList<View> all(View root, int id) {
		// Walks depth-first and adds a view before its descendants, so a parent and a child that
		// share the id come out parent first. A root that is not a ViewGroup yields at most
		// itself, and a tree with no match gives an empty list rather than null.
		ArrayList<View> found = new ArrayList<>();
		if (root.getId() == id) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return found;
	}

	/**
	 * Casts without a check, so the view must be a TextView; a null view throws
	 * NullPointerException.
	 */
	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void anInfosPageShowsItsPartsAndAQuoteOpensTheQuotedInfo() {
		// Info 1003 is expected to have two materials, two step titles, three step items, a notice
		// and a quote that points to info 1004.
		StepActivity step = openStep("1003");
		assertEquals("如何用微信视频通话", text(step.findViewById(R.id.step_title)));
		View materials = step.findViewById(R.id.step_material);
		assertEquals(View.VISIBLE, step.findViewById(R.id.step_material_container).getVisibility());
		assertEquals(2, ((ViewGroup) materials).getChildCount());
		// The first click collapses the materials and the test waits for GONE; the second click's
		// result is asserted at once, so re-expanding must take effect immediately.
		step.findViewById(R.id.step_meterial_expand_btn).performClick();
		waitFor(() -> materials.getVisibility() == View.GONE);
		step.findViewById(R.id.step_meterial_expand_btn).performClick();
		assertEquals(View.VISIBLE, materials.getVisibility());
		View content = step.findViewById(R.id.step_content);
		// all is used rather than findViewById because findViewById returns only the first match,
		// while these ids repeat once per item.
		assertEquals(2, all(content, R.id.step_title_name).size());
		assertEquals(3, all(content, R.id.step_item_description).size());
		assertTrue(text(all(content, R.id.notice_item_description).get(0)).endsWith("遇到问题可以请家人帮忙。"));
		// the round back button, taken off the banner and put back, is drawn again
		ViewGroup banner = (ViewGroup) step.mTopBannerBack.getParent();
		banner.removeView(step.mTopBannerBack);
		banner.addView(step.mTopBannerBack);
		settle();
		// The quote row's click must start a StepActivity for the quoted info;
		// getNextStartedActivity reads that intent from the shadow without running the activity.
		all(content, R.id.quote_item_description).get(0).performClick();
		assertEquals("1004", shadowOf(step).getNextStartedActivity().getStringExtra("info_id"));
	}

	@Test
	public void theStepGuideOpensOnItsPagesWithACounter() {
		StepActivity step = openStep("1003");
		// The guide appears only after the click has been handled, so the test waits for the pager
		// instead of asserting on it.
		step.findViewById(R.id.step_jump_to_step).performClick();
		waitFor(() -> step.findViewById(R.id.guide_pager) != null);
		ViewPager pager = step.findViewById(R.id.guide_pager);
		// the page gives way to the guide, which stays
		waitFor(() -> !step.findViewById(R.id.step_title).isShown());
		settle();
		assertTrue(pager.isShown());
		// description, materials, three steps, notices, votes
		assertEquals(7, pager.getAdapter().getCount());
		// the guide's arguments, its info with the materials, go into a saved state
		Parcel parcel = Parcel.obtain();
		// Parcel.writeBundle throws if a value in the guide fragment's arguments cannot be
		// written, so this line fails the test when the info put there is not parcelable; the
		// parcel is recycled unread.
		parcel.writeBundle(step.getFragmentManager().findFragmentById(R.id.guid_container).getArguments());
		parcel.recycle();
		// The counter shows 3, the number of steps, while the adapter holds 7 pages.
		assertEquals("3", text(step.findViewById(R.id.step_totle_page)));
		// Back while the guide is shown removes it, and the wait confirms the pager has left the
		// view hierarchy.
		step.onBackPressed();
		waitFor(() -> step.findViewById(R.id.guide_pager) == null);
		// a back before the page has given way leaves the page
		step.findViewById(R.id.step_jump_to_step).performClick();
		waitFor(() -> step.findViewById(R.id.guide_pager) != null);
		// This back comes as soon as the pager exists, before the title is hidden; settle lets
		// pending work run before the title is checked.
		step.onBackPressed();
		settle();
		assertTrue(step.findViewById(R.id.step_title).isShown());
	}

	@Test
	public void theDetailPageShowsContentCoverTheVideosControlsAndTextSize() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoDetailActivity.class).putExtra("info_id", "1001");
		// left before its content comes
		Robolectric.buildActivity(InfoDetailActivity.class, intent).create().destroy();
		settle();
		InfoDetailActivity detail = start(InfoDetailActivity.class, intent);
		waitFor(() -> text(detail.findViewById(R.id.help_title)).length() > 0);
		assertEquals("如何给手机连接无线网络", text(detail.findViewById(R.id.help_title)));
		assertTrue(text(detail.findViewById(R.id.help_summary)).contains("打开设置"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.help_video_container).getVisibility());
		// A drawable whose getCreatedFromResId is -1 was not loaded from a resource id, so the
		// wait ends once the image view holds the fetched cover.
		waitFor(() -> shadowOf(((android.widget.ImageView) detail.findViewById(R.id.help_image)).getDrawable()).getCreatedFromResId() == -1);
		// Registers a 60000 ms duration and a preparation delay of 0 for the video's data source,
		// so the shadow media player has media info for it and can prepare it when the play button
		// is clicked.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://service.example/Files/lesson-1001.mp4"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		detail.findViewById(R.id.help_video_btn).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.help_video).getVisibility());
		waitFor(() -> detail.findViewById(R.id.video_prepare_progress).getVisibility() == View.GONE);
		View surface = detail.findViewById(R.id.video_surface);
		// The width is saved before toggling full screen so that the exit can be checked to
		// restore exactly the same layout width.
		int width = surface.getLayoutParams().width;
		detail.findViewById(R.id.video_full_btn).performClick();
		detail.findViewById(R.id.video_exit_full_btn).performClick();
		assertEquals(width, surface.getLayoutParams().width);
		detail.findViewById(R.id.video_pause_btn).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.video_play_btn).getVisibility());
		// Index 0 gives a larger summary text size than index 2, as the comparison of the two
		// pixel sizes checks.
		detail.onTextSizeActionSelect(0);
		float large = ((TextView) detail.findViewById(R.id.help_summary)).getTextSize();
		detail.onTextSizeActionSelect(2);
		float small = ((TextView) detail.findViewById(R.id.help_summary)).getTextSize();
		assertTrue(large > small);
	}

	@Test
	public void sharingAnInfoOffersItsTitleAndLink() {
		StepActivity step = openStep("1006");
		step.findViewById(R.id.step_top_item_share).performClick();
		// The share button starts a chooser, and the actual send intent is its EXTRA_INTENT. The
		// text is passed as the failure message so that a mismatch prints it.
		Intent chooser = shadowOf(step).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertNotNull(send);
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("如何打开电脑上的浏览器"));
		assertTrue(text, text.endsWith("http://share.example/Computer/2026/12/6/1006.html"));
	}
}
