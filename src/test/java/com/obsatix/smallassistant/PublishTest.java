/*
 * Checks MainActivity's publishers tab and PublishActivity, which shows a publisher's page in a
 * WebView. Each test opens the tab with btn4 and waits for three publisher rows. publishers
 * returns null until PublishFragment's single instance has a view, so every wait tests for null
 * before counting rows.
 */
package com.obsatix.smallassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.obsatix.smallassistant.phone.activity.MainActivity;
import com.obsatix.smallassistant.phone.activity.PublishActivity;
import com.obsatix.smallassistant.phone.activity.StepActivity;
import com.obsatix.smallassistant.phone.fragment.PublishFragment;

import org.junit.Test;

/** Job 15: the publishers' tab and a publisher's page. */
public class PublishTest extends AppTest {

	@Test
	public void publishersAreListedAndOnesPageLinksToAnInfo() {
		MainActivity main = launch();
		main.findViewById(R.id.btn4).performClick();
		waitFor(() -> publishers(main) != null && rows(publishers(main)) == 3);
		shadowOf(publishers(main)).performItemClick(2);
		PublishActivity page = next(main, PublishActivity.class);
		WebView web = page.findViewById(R.id.publish_webv);
		assertEquals("http://help.portal.example/a/b/c/d/1001.html", shadowOf(web).getLastLoadedUrl());
		// shouldOverrideUrlLoading returning true means the WebView does not load the link itself;
		// a StepActivity is started instead, with the info_id taken from the link's file name,
		// 1012 here.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://help.portal.example/a/b/c/d/1012.html"));
		StepActivity step = next(page, StepActivity.class);
		assertEquals("1012", step.getIntent().getStringExtra("info_id"));
	}

	@Test
	public void aListLeftBeforeItsAnswerShowsWhenOpenedAgain() {
		// The tab is first left before its answer arrives, then opened in a new launch, where the
		// list must still reach three rows.
		leaveTabAtOnce(R.id.btn4);
		MainActivity main = launch();
		main.findViewById(R.id.btn4).performClick();
		waitFor(() -> publishers(main) != null && rows(publishers(main)) == 3);
		settle();
	}

	@Test
	public void aFailedRefreshShowsTheErrorViewAndClosesTheHeader() throws Exception {
		MainActivity main = launch();
		main.findViewById(R.id.btn4).performClick();
		waitFor(() -> publishers(main) != null && rows(publishers(main)) == 3);
		View root = PublishFragment.getInstance().getView();
		withServerDown(() -> {
			// A pull-down with the server down must show the error view, and by then the pull
			// header's content must already be hidden.
			pullDown(publishers(main));
			waitFor(() -> root.findViewById(R.id.main_content_net_error).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, root.findViewById(R.id.xlistview_header_content).getVisibility());
		});
	}

	/** The publishers' list; the home tab's list of the same id is hidden behind it. */
	private static ListView publishers(MainActivity main) {
		return PublishFragment.getInstance().getView() == null ? null
				: PublishFragment.getInstance().getView().findViewById(R.id.main_content_list);
	}
}
