/*
 * Drives the category tab of the main screen and CategroyActivity against the stub server, waiting
 * on loads with waitFor and counting list rows with rows(). Each category or search opened stacks
 * one more list in the body view group, and back removes the top list. Back with one list left
 * hides the whole container instead. The carousel is checked on a second main screen after a first
 * was left at once. CategroyActivity is also rebuilt as on a turn, and must show a single list
 * afterwards.
 */
package com.obsatix.smallassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.obsatix.smallassistant.phone.activity.CategroyActivity;
import com.obsatix.smallassistant.phone.activity.InfoDetailActivity;
import com.obsatix.smallassistant.phone.activity.MainActivity;
import com.obsatix.smallassistant.phone.fragment.CategoryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 3 and 4: the category tab, its lists and carousel, and CategroyActivity. */
public class CategoryTest extends AppTest {

	@Test
	public void aCategoryListsItsInfosInPagesAndItsSubCategoriesOpenDeeper() throws Exception {
		MainActivity main = launch();
		main.findViewById(R.id.btn2).performClick();
		// The grid is awaited with all six cells, since the clicks below pick cells by position: 2
		// for Life, 0 for MobilePhone, 1 for the category tried with the server down.
		waitFor(() -> main.findViewById(R.id.main_categray_list) != null
				&& ((GridView) main.findViewById(R.id.main_categray_list)).getChildCount() == 6);
		GridView grid = main.findViewById(R.id.main_categray_list);
		// Life: 12 infos, no sub-categories
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		ViewGroup body = main.findViewById(R.id.main_categroy_body);
		// Life's first page shows 10 of its 12 rows; loadMore asks for the next page, which brings
		// the last 2.
		waitFor(() -> body.getChildCount() == 1 && rows((ListView) body.findViewById(R.id.categroy_list)) == 10);
		ListView life = body.findViewById(R.id.categroy_list);
		loadMore(life);
		waitFor(() -> rows(life) == 12);
		View footer = life.getAdapter().getView(life.getAdapter().getCount() - 1, null, life);
		// Once every row is shown, the footer's loading view stays gone.
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_loading).getVisibility());
		main.onBackPressed();
		// With a single list in the body, back hides the container rather than leaving the body
		// empty.
		waitFor(() -> main.findViewById(R.id.main_categroy_container).getVisibility() == View.GONE);
		// MobilePhone: two sub-categories above its one info; Android holds two infos
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		waitFor(() -> body.getChildCount() == 1 && rows((ListView) body.findViewById(R.id.categroy_list)) == 3);
		shadowOf((ListView) body.findViewById(R.id.categroy_list)).performItemClick(1);
		// The row at position 1 opens a sub-category, pushed as a second child of the body, and
		// its name becomes the action title.
		waitFor(() -> body.getChildCount() == 2 && rows((ListView) body.getChildAt(1).findViewById(R.id.categroy_list)) == 2);
		assertEquals("安卓手机", main.mCustomActionTitle.getText().toString());
		main.onBackPressed();
		// Back pops only the top list, and the parent's title returns.
		waitFor(() -> body.getChildCount() == 1);
		assertEquals("手机数码", main.mCustomActionTitle.getText().toString());
		main.onBackPressed();
		View container = main.findViewById(R.id.main_categroy_container);
		waitFor(() -> container.getVisibility() == View.GONE);
		// a search from the grid shows its results in the body, and back leaves them
		View tab = CategoryFragment.getInstance().getView();
		((EditText) tab.findViewById(R.id.serach_edittext)).setText("电脑");
		tab.findViewById(R.id.search_right_btn).performClick();
		// The results list lives in the same container and body as a category's list, so back
		// hides it the same way.
		waitFor(() -> container.isShown() && body.getChildCount() == 1 && rows((ListView) body.findViewById(R.id.categroy_list)) == 2);
		main.onBackPressed();
		waitFor(() -> container.getVisibility() == View.GONE);
		// with the server down a category's list shows its error view
		withServerDown(() -> {
			grid.performItemClick(grid.getChildAt(1), 1, 1);
			waitFor(() -> body.getChildCount() == 1 && body.findViewById(R.id.category_response_failed_container).isShown());
		});
	}

	@Test
	public void theCarouselShowsTheFocusItemsAndATapOpensOne() {
		// the carousel's pictures that come after the tab is left go nowhere
		leaveTabAtOnce(R.id.btn2);
		MainActivity main = launch();
		main.findViewById(R.id.btn2).performClick();
		waitFor(() -> main.findViewById(R.id.hl_view_flipper) != null
				&& ((ViewGroup) main.findViewById(R.id.hl_view_flipper)).getChildCount() == 5);
		tap(main.findViewById(R.id.main_view_flipper));
		InfoDetailActivity detail = next(main, InfoDetailActivity.class);
		// The info_id extra is checked only by its prefix, since which focus item is shown when
		// the tap lands can vary.
		assertEquals(true, detail.getIntent().getStringExtra("info_id").startsWith("10"));
	}

	@Test
	public void categroyActivityOpenedByIntentListsACategory() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategroyActivity.class)
				.putExtra("categroy_id", "Computer").putExtra("categroy_title", R.string.main_categroy_pc);
		// This controller is built here rather than through start(), so destroyActivities never
		// sees it; it is torn down by hand at the end.
		ActivityController<CategroyActivity> turned = Robolectric.buildActivity(CategroyActivity.class, intent).setup();
		// recreate() destroys the activity and builds a new one from the same intent, so the
		// instance must be fetched again from the controller.
		turned.recreate();
		CategroyActivity activity = turned.get();
		waitFor(() -> activity.findViewById(R.id.categroy_list) != null
				&& rows((ListView) activity.findViewById(R.id.categroy_list)) == 2);
		// one list after the screen is made again, as on a turn
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.categroy_body)).getChildCount());
		// The title extra is a string resource id, and the title shows that resource's text.
		assertEquals("电脑", activity.mCustomActionTitle.getText().toString());
		// a search stacks its results over the list, and back returns to the list
		ViewGroup body = activity.findViewById(R.id.categroy_body);
		((EditText) activity.findViewById(R.id.serach_edittext)).setText("微信");
		activity.findViewById(R.id.search_right_btn).performClick();
		waitFor(() -> body.getChildCount() == 2);
		activity.onBackPressed();
		waitFor(() -> body.getChildCount() == 1);
		// Back with a search stacked over the list removes just the search, and the activity stays
		// open.
		assertFalse(activity.isFinishing());
		turned.pause().stop().destroy();
	}
}
