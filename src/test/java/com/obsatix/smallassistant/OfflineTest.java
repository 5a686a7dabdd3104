/*
 * Tests offline downloads and the viewing history through MainActivity, StepActivity and
 * LHOfflineDownloadService, checking both the lists on screen and the app's SQLite tables. count
 * runs a raw query on a readable database from LHDatabaseHelper and returns its row count. mePage
 * switches to the Me tab, opens one of its sub-pages and waits until that page's list shows a
 * given number of rows. The download service is run by hand from the intent the app asked to
 * start, because Robolectric records service starts without running them.
 */
package com.obsatix.smallassistant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatix.smallassistant.phone.activity.MainActivity;
import com.obsatix.smallassistant.phone.activity.StepActivity;
import com.obsatix.smallassistant.phone.database.LHDatabaseHelper;
import com.obsatix.smallassistant.phone.fragment.MeFragment;
import com.obsatix.smallassistant.phone.service.LHOfflineDownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 9 and 10: infos downloaded for offline use, and the history of infos viewed. */
public class OfflineTest extends AppTest {

	/**
	 * A new helper per call; a query with no match gives 0, and the cursor is closed before
	 * returning.
	 */
	private static int count(MainActivity main, String sql) {
		Cursor c = new LHDatabaseHelper(main).getReadableDatabase().rawQuery(sql, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/** The list of the Me tab's page pos (0 history, 1 favourites, 2 offline), once it has n rows. */
	static ListView mePage(MainActivity main, int pos, int n) {
		main.findViewById(R.id.btn3).performClick();
		waitFor(() -> MeFragment.getInstance().getView() != null);
		View me = MeFragment.getInstance().getView();
		int[] buttons = {R.id.me_history_btn, R.id.me_favorite_btn, R.id.me_offline_btn};
		me.findViewById(buttons[pos]).performClick();
		// The page fragment is found by a tag built from the pager id and the position, so
		// position 2 gives me_sub:, then the pager id, then :2.
		String tag = "me_sub:" + R.id.me_sub_pager + ":" + pos;
		waitFor(() -> {
			android.app.Fragment page = main.getFragmentManager().findFragmentByTag(tag);
			// The null checks come first because a page not yet created, or one without a view,
			// would make the row lookup throw.
			return page != null && page.getView() != null && rows((ListView) page.getView().findViewById(R.id.me_sub_list)) == n;
		});
		return main.getFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.me_sub_list);
	}

	@Test
	public void anInfoDownloadedOpensWithTheServerDownAndIsDeleted() throws Exception {
		MainActivity main = launch();
		StepActivity step = InfoTest.openStep("1002");
		// a download whose info cannot be had is no longer pending
		step.findViewById(R.id.step_top_item_offline).performClick();
		// The service intent is taken while the server is up, and the service then runs with it
		// while the server is down; the wait ends once 1002 leaves the static offlineItem map.
		Intent failing = startedService(LHOfflineDownloadService.class);
		withServerDown(() -> {
			Robolectric.buildService(LHOfflineDownloadService.class, failing).create().startCommand(0, 1);
			waitFor(() -> !LHOfflineDownloadService.offlineItem.containsKey("1002"));
		});
		step.findViewById(R.id.step_top_item_offline).performClick();
		Intent download = startedService(LHOfflineDownloadService.class);
		// The second click must start the service again with detail_id 1002, so the failed attempt
		// does not block a retry.
		assertEquals("1002", download.getStringExtra("detail_id"));
		Robolectric.buildService(LHOfflineDownloadService.class, download).create().startCommand(0, 1);
		// One detailinfo row with _id 1002 marks the info as stored.
		waitFor(() -> count(main, "select * from detailinfo where _id='1002'") == 1);
		ListView offline = mePage(main, 2, 1);
		// getChildAt counts header views, so the first data row sits right after them.
		View row = offline.getChildAt(offline.getHeaderViewsCount());
		withServerDown(() -> {
			// The server is down while the info opens, so its title can only come from the stored
			// copy.
			row.findViewById(R.id.click_layer).performClick();
			StepActivity opened = next(main, StepActivity.class);
			waitFor(() -> ((TextView) opened.findViewById(R.id.step_title)).getText().toString().equals("如何调大手机字体"));
		});
		// Deleting must empty the list, detailinfo and favoriteInfo_offline alike.
		row.findViewById(R.id.click_event_trigger).performClick();
		waitFor(() -> rows(offline) == 0 && count(main, "select * from detailinfo") == 0
				&& count(main, "select * from favoriteInfo_offline") == 0);
	}

	@Test
	public void infosViewedAreListedAndASideSlipDeletesOne() throws Exception {
		MainActivity main = launch();
		ListView home = main.findViewById(R.id.main_content_list);
		// The home list must hold ten rows before the item at position 1 is clicked; the download
		// later waits for info 1001.
		waitFor(() -> rows(home) == 10);
		shadowOf(home).performItemClick(1);
		StepActivity first = next(main, StepActivity.class);
		waitFor(() -> ((TextView) first.findViewById(R.id.step_title)).getText().length() > 0);
		// the first info is kept for offline use too
		first.findViewById(R.id.step_top_item_offline).performClick();
		// The service is built from the intent the app asked to start, and startCommand runs the
		// download inside the test.
		Robolectric.buildService(LHOfflineDownloadService.class, startedService(LHOfflineDownloadService.class)).create().startCommand(0, 1);
		waitFor(() -> count(main, "select * from detailinfo where _id='1001'") == 1);
		shadowOf(home).performItemClick(2);
		next(main, StepActivity.class);
		// The history page is awaited at two rows, one for each info opened.
		ListView history = mePage(main, 0, 2);
		settle();
		// in the order first viewed, as the app keeps them
		assertEquals("如何给手机连接无线网络", ((TextView) history.getChildAt(1).findViewById(R.id.summary_text)).getText().toString());
		// Deleting the entry at child 1 must leave one row on screen and one row in the history
		// table.
		history.getChildAt(1).findViewById(R.id.click_event_trigger).performClick();
		waitFor(() -> rows(history) == 1 && count(main, "select * from history") == 1);
		// the offline copy of the deleted entry still opens
		withServerDown(() -> {
			// is_offline set to true opens the stored copy; with the server down, only that path
			// can fill in the title.
			Intent intent = new Intent(main, StepActivity.class).putExtra("info_id", "1001").putExtra("is_offline", true);
			StepActivity offline = start(StepActivity.class, intent);
			waitFor(() -> ((TextView) offline.findViewById(R.id.step_title)).getText().toString().equals("如何给手机连接无线网络"));
		});
	}
}
