/*
 * Exercises parts of the base library directly: FeedbackActivity started with a user name, a
 * BaseTask run through AsyncExecutor, and the flipper page transformers. feedback starts the
 * screen and waits until its option group holds three rows. submitted waits until the latest toast
 * equals a string resource, so a test can tell a first send from a repeated one by which reply is
 * shown. Both feedback sends in the first test use the same user name, and the second screen must
 * answer differently from the first.
 */
package com.obsatix.smallassistant;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obsatix.base.function.handler.AsyncExecutor;
import com.obsatix.base.function.handler.BaseTask;
import com.obsatix.base.ui.activity.feedback.FeedbackActivity;
import com.obsatix.base.ui.fragment.BaseObsatixFragment;
import com.obsatix.base.ui.widget.viewflipper.Transformers.FadeTransformer;
import com.obsatix.base.ui.widget.viewflipper.Transformers.FlipHorizontalTransformer;
import com.obsatix.base.ui.widget.viewflipper.Transformers.RotateUpTransformer;
import com.obsatix.base.ui.widget.viewflipper.Transformers.StackTransformer;
import com.obsatix.base.ui.widget.viewflipper.Transformers.ZoomInTransformer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 19 and 23: the library's feedback screen, and its parts no app screen uses. */
public class LibraryTest extends AppTest {

	private static FeedbackActivity feedback(String user) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class).putExtra(FeedbackActivity.USER_NAME, user);
		FeedbackActivity activity = start(FeedbackActivity.class, intent);
		waitFor(() -> ((ViewGroup) activity.findViewById(R.id.feedback_key_group)).getChildCount() == 3);
		return activity;
	}

	/**
	 * The string from the resource is the receiver of equals, so a null toast text while no toast
	 * has shown yet just gives false.
	 */
	private static void submitted(int reply) {
		waitFor(() -> RuntimeEnvironment.getApplication().getString(reply).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theLibrarysFeedbackScreenSendsAChoiceOncePerUser() {
		launch();
		FeedbackActivity first = feedback("reader");
		View other = ((ViewGroup) first.findViewById(R.id.feedback_key_group)).getChildAt(2);
		// Option 2 carries a text field; clicking its radio container selects it before the text
		// is typed.
		other.findViewById(R.id.feedback_radio_container).performClick();
		((EditText) other.findViewById(R.id.feedback_item_expand)).setText("更多菜谱");
		first.findViewById(R.id.feedback_submit).performClick();
		submitted(R.string.feedback_submit_reponse1);
		destroyActivities();
		// The second screen for the same user sends with no choice made and must show the second
		// reply, so the earlier send has to be remembered across screens.
		FeedbackActivity second = feedback("reader");
		second.findViewById(R.id.feedback_submit).performClick();
		submitted(R.string.feedback_submit_reponse2);
	}

	@Test
	public void theFeedbackScreenKeepsOneFormThroughARestoreAndALateAnswer() {
		launch();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class).putExtra(FeedbackActivity.USER_NAME, "visitor");
		ActivityController<FeedbackActivity> turned = Robolectric.buildActivity(FeedbackActivity.class, intent).setup();
		waitFor(() -> ((ViewGroup) turned.get().findViewById(R.id.feedback_key_group)).getChildCount() == 3);
		// recreate rebuilds the activity from saved state; a single child in feedback_content
		// shows the form was not added twice after the restore.
		turned.recreate();
		settle();
		assertEquals(1, ((ViewGroup) turned.get().findViewById(R.id.feedback_content)).getChildCount());
		turned.pause().stop().destroy();
		// left before the answer to a choice comes
		ActivityController<FeedbackActivity> left = Robolectric.buildActivity(FeedbackActivity.class, intent).setup();
		waitFor(() -> ((ViewGroup) left.get().findViewById(R.id.feedback_key_group)).getChildCount() == 3);
		// Submitting and then destroying at once makes the answer arrive for a destroyed activity;
		// settle runs it, and the test passes if nothing throws.
		left.get().findViewById(R.id.feedback_submit).performClick();
		left.pause().stop().destroy();
		settle();
	}

	@Test
	public void aBaseTaskRunsOffTheMainThreadAndPostsItsResult() {
		Message[] posted = new Message[1];
		String[] worker = new String[1];
		// async records the thread it runs on, and post keeps a copy of the message, so later
		// reuse of the original cannot change what is asserted.
		BaseObsatixFragment fragment = new BaseObsatixFragment() {
			@Override
			public BaseTask.TaskResult async(int requestCode, BaseTask task) {
				worker[0] = Thread.currentThread().getName();
				return new BaseTask.TaskResult("done " + requestCode);
			}

			@Override
			public void post(Message msg) {
				posted[0] = Message.obtain(msg);
			}
		};
		// Request code 7 is expected back as the message's what, with the TaskResult's value as
		// its obj.
		AsyncExecutor.getInstance().execMuliteTask(new BaseTask(7, fragment));
		waitFor(() -> posted[0] != null);
		assertEquals(7, posted[0].what);
		assertEquals("done 7", posted[0].obj);
		// The worker's thread name differing from the test thread's name shows that async ran on
		// another thread.
		assertEquals(false, Thread.currentThread().getName().equals(worker[0]));
	}

	@Test
	public void theFlipperTransformersMoveAPage() {
		View page = new View(RuntimeEnvironment.getApplication());
		// A layout of 200 by 100 gives the page a width for the transformers that move a page by
		// its width.
		page.layout(0, 0, 200, 100);
		// Each transformer changes the same page, and each assertion reads the property the
		// transformer just called should set. For example, stack at position 0.5 gives
		// translationX -100, that is -0.5 times the width of 200.
		new FadeTransformer().transformPage(page, 0.5f);
		assertEquals(0.5f, page.getAlpha(), 0.001f);
		new ZoomInTransformer().transformPage(page, 0.25f);
		assertEquals(0.75f, page.getScaleX(), 0.001f);
		new StackTransformer().transformPage(page, 0.5f);
		assertEquals(-100f, page.getTranslationX(), 0.001f);
		new RotateUpTransformer().transformPage(page, 1f);
		assertEquals(-15f, page.getRotation(), 0.001f);
		new FlipHorizontalTransformer().transformPage(page, 0.25f);
		assertEquals(45f, page.getRotationY(), 0.001f);
	}
}
