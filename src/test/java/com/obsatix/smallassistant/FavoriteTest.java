/*
 * Checks favourites from both sides: the app's favoriteInfo table, read through LHDatabaseHelper,
 * and the stub's FavoritePaging list. The taps come from the step screen's collection button and
 * from a list row's star. kept() requires both the chosen flag and the server flag to agree, so a
 * toggle counts only once the server's answer has been recorded locally. serverHolds() matches ids
 * in order and throws on a failed request. The last test stores favourites on the server before
 * the app logs in, then checks that they arrive locally.
 */
package com.obsatix.smallassistant;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatix.smallassistant.phone.activity.CategroyActivity;
import com.obsatix.smallassistant.phone.activity.MainActivity;
import com.obsatix.smallassistant.phone.activity.StepActivity;
import com.obsatix.smallassistant.phone.database.LHDatabaseHelper;
import com.obsatix.smallassistant.phone.fragment.MeFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 7: favourites, kept locally and on the server, and the Me tab's favourites. */
public class FavoriteTest extends AppTest {

	/**
	 * A page size of 100 fetches the whole list in one request for the few favourites these tests
	 * make.
	 */
	private static JSONArray serverFavorites(String token) throws Exception {
		return stub("Help/FavoritePaging?AccessToken=" + token + "&Page=1&PageSize=100&Size=", null).getJSONArray("Infos");
	}

	private static boolean localFavorite(MainActivity main, String id) {
		Cursor c = new LHDatabaseHelper(main).getReadableDatabase().rawQuery("select isFav from favoriteInfo where _id=?", new String[]{id});
		// A missing row reads as not a favourite.
		boolean fav = c.moveToFirst() && c.getInt(0) == 1;
		c.close();
		return fav;
	}

	/** Whether the favourite is kept here as fav, both as chosen and as the server last said. */
	private static boolean kept(MainActivity main, String id, int fav) {
		Cursor c = new LHDatabaseHelper(main).getReadableDatabase().rawQuery("select isFav, isFav_server from favoriteInfo where _id=?", new String[]{id});
		// For example, with fav 1 this holds only when both isFav and isFav_server are 1; a
		// missing row gives false.
		boolean kept = c.moveToFirst() && c.getInt(0) == fav && c.getInt(1) == fav;
		c.close();
		return kept;
	}

	private static boolean serverHolds(String token, String... ids) {
		try {
			JSONArray list = serverFavorites(token);
			// The count must match too, so serverHolds(token) with no ids means an empty server
			// list.
			if (list.length() != ids.length) {
				return false;
			}
			for (int i = 0; i < ids.length; i++) {
				if (!list.getJSONObject(i).getString("Id").equals(ids[i])) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			// A checked failure is rethrown unchecked because waitFor's BooleanSupplier cannot
			// throw one.
			throw new AssertionError(e);
		}
	}

	private static String favoriteCount() {
		View me = MeFragment.getInstance().getView();
		// An empty string while the Me tab has no view keeps waitFor polling.
		return me == null ? "" : ((TextView) me.findViewById(R.id.me_favorite_num)).getText().toString();
	}

	@Test
	public void theCollectionButtonTogglesTheFavouriteHereAndOnTheServer() throws Exception {
		MainActivity main = launch();
		String token = signIn(main, "collector");
		StepActivity step = InfoTest.openStep("1006");
		tap(step.findViewById(R.id.step_top_item_collection));
		waitFor(() -> serverHolds(token, "1006") && kept(main, "1006", 1));
		main.findViewById(R.id.btn3).performClick();
		waitFor(() -> "1".equals(favoriteCount()));
		tap(step.findViewById(R.id.step_top_item_collection));
		waitFor(() -> serverHolds(token) && kept(main, "1006", 0));
	}

	@Test
	public void aListRowsStarTogglesTheFavourite() throws Exception {
		MainActivity main = launch();
		String token = signIn(main, "starrer");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategroyActivity.class)
				.putExtra("categroy_id", "Computer").putExtra("categroy_title", "电脑");
		CategroyActivity list = start(CategroyActivity.class, intent);
		waitFor(() -> list.findViewById(R.id.categroy_list) != null && rows((ListView) list.findViewById(R.id.categroy_list)) == 2);
		ListView rows = list.findViewById(R.id.categroy_list);
		// The first row after the headers is the one the checks below expect as 1006.
		View row = rows.getChildAt(rows.getHeaderViewsCount());
		tap(row.findViewById(R.id.summary_collection));
		waitFor(() -> serverHolds(token, "1006") && kept(main, "1006", 1));
		tap(row.findViewById(R.id.summary_collection));
		waitFor(() -> serverHolds(token) && kept(main, "1006", 0));
		// the next start puts the server in step with the choices kept here
		destroyActivities();
		launch();
		// The server's list is read straight after the new launch, with no wait.
		assertEquals(0, serverFavorites(token).length());
	}

	@Test
	public void afterALoginOnAFreshInstallTheServersFavouritesAreMerged() throws Exception {
		String old = account("returning");
		stub("Help/SetFavorite?AccessToken=" + old + "&Id=1002", null);
		stub("Help/SetFavorite?AccessToken=" + old + "&Id=1008", null);
		MainActivity main = launch();
		// Logging in again under the same name gives a second token for the same account, and its
		// two favourites confirm the server kept them.
		String token = account("returning");
		assertEquals(2, serverFavorites(token).length());
		signIn(main, "returning");
		main.findViewById(R.id.btn3).performClick();
		waitFor(() -> MeFragment.getInstance().getView() != null);
		MeFragment.getInstance().getView().findViewById(R.id.me_favorite_btn).performClick();
		// The test sends the reload broadcast itself after opening the favourites.
		main.sendBroadcast(new Intent("action_favorite_reload"));
		// Merged means the Me count reads 2 and both ids are marked in the local table.
		waitFor(() -> "2".equals(favoriteCount()) && localFavorite(main, "1002") && localFavorite(main, "1008"));
	}
}
