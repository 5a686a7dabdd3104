/*
 * Drives SearchActivity with typed keywords and checks results, paging, the empty case and the
 * saved history. search types into the edit field and clicks the search button. results takes the
 * last child of the page body, where the latest search's view sits on top. resultRows returns -1
 * while that view has no result list yet, a value no awaited count equals. savedKeywords counts
 * the rows of the searchlog table.
 */
package com.obsatix.smallassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatix.smallassistant.phone.activity.SearchActivity;
import com.obsatix.smallassistant.phone.database.LHDatabaseHelper;

import org.junit.Test;

/** Job 5: keyword search, "nothing found", and the saved search history. */
public class SearchTest extends AppTest {

	private SearchActivity activity;

	private void search(String keyword) {
		((EditText) activity.findViewById(R.id.serach_edittext)).setText(keyword);
		activity.findViewById(R.id.search_right_btn).performClick();
	}

	/** The results of the latest search: its list is on top of the body. */
	private View results() {
		ViewGroup body = activity.findViewById(R.id.search_page_body);
		return body.getChildAt(body.getChildCount() - 1);
	}

	private int resultRows() {
		ListView list = results().findViewById(R.id.categroy_list);
		return list == null ? -1 : rows(list);
	}

	private ViewGroup history() {
		return activity.findViewById(R.id.search_info_history_view);
	}

	@Test
	public void aKeywordFindsItsInfosInPagesAndAnUnknownOneNothing() throws Exception {
		activity = start(SearchActivity.class, null);
		search("如何");
		// The first page holds ten rows; a later loadMore must add ten more.
		waitFor(() -> resultRows() == 10);
		// a page that failed ends its footer and comes with the next pull
		ListView found = results().findViewById(R.id.categroy_list);
		withServerDown(() -> {
			loadMore(found);
			// The adapter's last position is the list footer; its loading view turning GONE marks
			// the failed page as ended.
			waitFor(() -> found.getAdapter().getView(found.getAdapter().getCount() - 1, null, found)
					.findViewById(R.id.xlistview_footer_loading).getVisibility() == View.GONE);
		});
		loadMore(found);
		waitFor(() -> resultRows() == 20);
		// Back while results are shown returns to the search page instead of finishing the
		// activity.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		search("没有这回事");
		waitFor(() -> results().findViewById(R.id.categroy_search_none).getVisibility() == View.VISIBLE);
		// An unknown keyword shows the none view together with an empty list, so the count is 0
		// rather than -1.
		assertEquals(0, resultRows());
		// with the server down the search ends its progress
		activity.onBackPressed();
		withServerDown(() -> {
			search("微信");
			waitFor(() -> results().findViewById(R.id.categroy_list) != null
					&& results().findViewById(R.id.categroy_progress).getVisibility() == View.GONE);
		});
	}

	private int savedKeywords() {
		Cursor c = new LHDatabaseHelper(activity).getReadableDatabase().rawQuery("select * from searchlog", null);
		int count = c.getCount();
		c.close();
		return count;
	}

	@Test
	public void eachKeywordJoinsTheHistoryAndATapOnItSearchesAgain() {
		activity = start(SearchActivity.class, null);
		search("微信");
		waitFor(() -> resultRows() == 2);
		activity.onBackPressed();
		search("电脑");
		// Both keywords saved means two rows in searchlog.
		waitFor(() -> resultRows() == 2 && savedKeywords() == 2);
		activity.onBackPressed();
		waitFor(() -> history().getChildCount() == 2);
		// Newest first: the last keyword searched sits at child 0.
		assertEquals("电脑", ((TextView) history().getChildAt(0)).getText().toString());
		// Child 1 is the older keyword; its rerun is confirmed by a result summary that contains
		// it.
		history().getChildAt(1).performClick();
		waitFor(() -> resultRows() == 2
				&& ((TextView) ((ListView) results().findViewById(R.id.categroy_list)).getAdapter().getView(1, null, null)
						.findViewById(R.id.summary_text)).getText().toString().contains("微信"));
		activity.onBackPressed();
		history().getChildAt(0).performClick();
		waitFor(() -> resultRows() == 2
				&& ((TextView) ((ListView) results().findViewById(R.id.categroy_list)).getAdapter().getView(1, null, null)
						.findViewById(R.id.summary_text)).getText().toString().contains("电脑"));
	}
}
