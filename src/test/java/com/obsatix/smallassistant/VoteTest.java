/*
 * Casts votes on info screens opened with InfoTest.openStep, from the info's own page and from the
 * last page of the step guide. A vote made before anyone is logged in must start LoginActivity,
 * which logInFor answers. The next click must then raise the Good count by one, both on screen and
 * in the server's reply.
 */
package com.obsatix.smallassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obsatix.smallassistant.phone.activity.LoginActivity;
import com.obsatix.smallassistant.phone.activity.StepActivity;
import com.obsatix.smallassistant.phone.entity.ConfigInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Job 8: good and bad votes on an info, once per user and info, after a login. */
public class VoteTest extends AppTest {

	/**
	 * Takes the Good count from the Help/Detail reply with an empty token, so each test can expect
	 * exactly one more after its vote.
	 */
	private static int serverGood(String id) throws Exception {
		return stub("Help/Detail?Id=" + id + "&AccessToken=&Size=", null).getInt("Good");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The login a vote asks for, answered as LoginActivity answers a successful one. */
	private static void logInFor(StepActivity step, String name) throws Exception {
		// This is the login that the first, logged-out click must have started; it is taken from
		// the activity's pending requests for a result.
		ShadowActivity.IntentForResult login = shadowOf(step).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		String token = account(name);
		// Replies as a successful login would, with the token from account(); the assertion after
		// it checks that the app stored that token.
		shadowOf(step).receiveResult(login.intent, 2305, new Intent().putExtra("name", name).putExtra("pass", "pw").putExtra("token", token).putExtra("mode", 1));
		assertEquals(token, ConfigInfo.token);
	}

	@Test
	public void aVoteNeedsALoginAndCountsOncePerUser() throws Exception {
		StepActivity step = InfoTest.openStep("1005");
		int good = serverGood("1005");
		// This first click only starts the login; the vote counts on the second click.
		step.findViewById(R.id.impression_good_btn).performClick();
		logInFor(step, "voter");
		step.findViewById(R.id.impression_good_btn).performClick();
		// The label reads "( n )", so with good at 12 this waits for "( 13 )".
		waitFor(() -> text(step.getWindow().getDecorView(), R.id.impression_good_num).equals("( " + (good + 1) + " )"));
		assertEquals(good + 1, serverGood("1005"));
		// Once a good vote is counted, the bad button must be disabled.
		assertFalse(step.findViewById(R.id.impression_bad_btn).isEnabled());
	}

	/** The step guide opened on its last page, the votes'. */
	private static View votePage(StepActivity step) {
		// Each call first waits for the guide to be closed, so it can be called again only after
		// the login has closed the guide.
		waitFor(() -> step.findViewById(R.id.guide_pager) == null);
		step.findViewById(R.id.step_jump_to_step).performClick();
		waitFor(() -> step.findViewById(R.id.guide_pager) != null);
		ViewPager pager = step.findViewById(R.id.guide_pager);
		// Moves without animation to the last page, the votes' page: with 4 pages this selects
		// item 3.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		waitFor(() -> pager.findViewWithTag("impression") != null);
		return pager.findViewWithTag("impression");
	}

	@Test
	public void theStepGuidesVotePageAsksForALoginAndCountsFromTheInfosVotes() throws Exception {
		StepActivity step = InfoTest.openStep("1007");
		int good = serverGood("1007");
		votePage(step).findViewById(R.id.impression_good_btn).performClick();
		logInFor(step, "guidevoter");
		View again = votePage(step);
		// This vote is made on a freshly opened votes page, which must count it now that a user is
		// logged in.
		again.findViewById(R.id.impression_good_btn).performClick();
		waitFor(() -> text(again, R.id.impression_good_num).equals("( " + (good + 1) + " )"));
		assertEquals(good + 1, serverGood("1007"));
		// the info's page under the guide shows it on the same side
		assertEquals("( " + (good + 1) + " )", text(step.findViewById(R.id.step_main_container), R.id.impression_good_num));
		// a vote whose answer comes after the screen is left
		votePage(InfoTest.openStep("1008")).findViewById(R.id.impression_bad_btn).performClick();
		// The screens are destroyed right after the vote on 1008 is clicked, so its reply can only
		// arrive when no screen is left; settle() follows before the test ends.
		destroyActivities();
		settle();
	}
}
