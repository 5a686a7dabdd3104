package com.obsatix.smallassistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.obsatix.smallassistant.phone.activity.MainActivity;
import com.obsatix.smallassistant.phone.activity.SplashActivity;
import com.obsatix.smallassistant.phone.entity.ConfigInfo;
import com.obsatix.smallassistant.phone.entity.UserInfo;
import com.obsatix.smallassistant.util.AsyncTaskHelper;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Runs the app under Robolectric against the stub server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	private static final List<ActivityController<?>> activities = new ArrayList<>();

	@BeforeClass
	public static void startStub() throws Exception {
		StubServer.start();
	}

	/** Each test starts as the app does: with the stored user (none on a fresh install) checked. */
	@Before
	public void checkStoredUser() {
		ConfigInfo.isUserLogined = true;
		AsyncTaskHelper.asyncUserInfoCheck(RuntimeEnvironment.getApplication(), null);
		waitFor(() -> !ConfigInfo.isUserLogined);
	}

	/** The app's fragments are singletons: each test's activities go, so the next test can add them. */
	@After
	public void destroyActivities() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			activities.get(i).pause().stop().destroy();
		}
		activities.clear();
	}

	/** Opens a tab of a new main screen and leaves the screen before the tab's answers come. */
	protected void leaveTabAtOnce(int tab) {
		launch().findViewById(tab).performClick();
		destroyActivities();
		settle();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		activities.add(controller);
		return controller.get();
	}

	/** Runs the main looper (its clock too) until cond holds; fails after twenty seconds. */
	protected static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** SplashActivity run until it opens MainActivity, which is returned created and resumed. */
	protected static MainActivity launch() {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		SplashActivity splash = start(SplashActivity.class, null);
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return next(splash, MainActivity.class);
	}

	/** A pull down the list by 200 pixels, as a finger makes it. */
	protected static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 110, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 210, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 210, 0));
	}

	/** A tap on the list's footer, which loads the next page. */
	protected static void loadMore(ListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
	}

	/** A finger's tap on view: down and up at one spot. */
	protected static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** The number of rows of a list, less its header and footer. */
	protected static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Runs body with the stub server stopped, and starts it again after. */
	protected static void withServerDown(Runnable body) throws Exception {
		StubServer.stop();
		try {
			body.run();
		} finally {
			StubServer.start();
		}
	}

	/** A request to the stub server, as the app sends it; the reply's body. */
	protected static JSONObject stub(String pathAndQuery, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://service.example/" + pathAndQuery).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
	}

	/** An account of this name on the stub (made on first use, password "pw"), logged in; its token. */
	protected static String account(String name) throws Exception {
		stub("Passport/Register", "UserName=" + name + "&Email=" + name + "%40mail.example&Password=pw");
		return stub("Passport/Login", "UserName=" + name + "&Password=pw").getJSONObject("AccessToken").getString("AccessToken");
	}

	/**
	 * A new account on the stub, logged in and saved as the app's user the way the app saves a
	 * login; its token.
	 */
	protected static String signIn(Context context, String name) throws Exception {
		String token = account(name);
		AsyncTaskHelper.asyncUserInfoSave(context, new UserInfo(name, "pw", token, 1), null);
		waitFor(() -> token.equals(ConfigInfo.token));
		AsyncTaskHelper.asyncUserInfoCheck(context, null);
		waitFor(() -> ConfigInfo.isUserLogined);
		return token;
	}

	/** The intent that started the given service last; the start also offers an update. */
	protected static Intent startedService(Class<?> type) {
		Intent found = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			if (i.getComponent().getClassName().equals(type.getName())) {
				found = i;
			}
		}
		return found;
	}

	/** Lets the loads a screen started twice over (a page shown, made visible) all arrive. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** The activity that from started next, created and resumed. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
		}
		return start(type, intent);
	}
}
