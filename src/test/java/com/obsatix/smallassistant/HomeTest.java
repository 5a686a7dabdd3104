/*
 * Exercises the home tab's list against the stub server: paging with the footer, refreshing with a
 * pull, opening StepActivity from a row and recording that visit in the history table. A second
 * test stops the server to show the error view, then retries a failed refresh and a failed page.
 */
package com.obsatix.smallassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.obsatix.smallassistant.phone.activity.MainActivity;
import com.obsatix.smallassistant.phone.activity.StepActivity;
import com.obsatix.smallassistant.phone.database.LHDatabaseHelper;

import org.junit.Test;

/** Job 2: the home tab's list of infos. */
public class HomeTest extends AppTest {

	@Test
	public void listPagesRefreshesAndATapOpensTheInfoAndRecordsHistory() {
		MainActivity main = launch();
		ListView list = main.findViewById(R.id.main_content_list);
		// Pages hold 10 rows: loadMore makes 20, and the pull below brings back only the first 10.
		waitFor(() -> rows(list) == 10);
		loadMore(list);
		waitFor(() -> rows(list) == 20);
		list.setSelection(0);
		// The list is moved back to its top before the pull; the wait accepts position 0 or 1.
		waitFor(() -> list.getFirstVisiblePosition() <= 1);
		pullDown(list);
		waitFor(() -> rows(list) == 10);
		// Position 1 is the first row after the header, info 1001.
		shadowOf(list).performItemClick(1);
		StepActivity step = next(main, StepActivity.class);
		assertEquals("1001", step.getIntent().getStringExtra("info_id"));
		waitFor(() -> {
			Cursor c = new LHDatabaseHelper(main).getReadableDatabase().rawQuery("select _id from history", null);
			boolean found = c.moveToFirst() && "1001".equals(c.getString(0));
			c.close();
			return found;
		});
	}

	@Test
	public void theErrorViewShowsWithTheServerDownAndRetryReloads() throws Exception {
		MainActivity main = launch();
		ListView list = main.findViewById(R.id.main_content_list);
		waitFor(() -> rows(list) == 10);
		View error = main.findViewById(R.id.main_content_net_error);
		withServerDown(() -> {
			pullDown(list);
			waitFor(() -> error.getVisibility() == View.VISIBLE);
			// The pull's header is hidden once the error view shows.
			assertTrue(main.findViewById(R.id.xlistview_header_content).getVisibility() != View.VISIBLE);
		});
		// A tap on the error view loads the list again.
		error.performClick();
		waitFor(() -> error.getVisibility() == View.GONE && rows(list) == 10);
		// a page that failed comes with the next pull
		withServerDown(() -> {
			loadMore(list);
			waitFor(() -> error.getVisibility() == View.VISIBLE);
		});
		// With the server back up, the next loadMore brings the page that failed, so the list
		// reaches 20 rows.
		loadMore(list);
		waitFor(() -> rows(list) == 20);
	}
}
