package com.obsatix.smallassistant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.obsatix.smallassistant.phone.activity.MainActivity;
import com.obsatix.smallassistant.phone.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void splashOpensMainWithTheServersCategories() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		MainActivity main = next(splash, MainActivity.class);
		main.findViewById(R.id.btn2).performClick();
		waitFor(() -> {
			GridView grid = main.findViewById(R.id.main_categray_list);
			return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
		});
		GridView grid = main.findViewById(R.id.main_categray_list);
		assertEquals(6, grid.getAdapter().getCount());
	}
}
