/*
 * Runs the app as the launcher would, from SplashActivity until it starts MainActivity. It then
 * opens the second tab, whose category list must have children before the screen is printed and
 * drawn. print walks the visible view tree depth-first and prints each non-empty text. start draws
 * the decor view into an ARGB bitmap and writes it out as a PNG. Native graphics mode makes the
 * drawing produce real pixels.
 */
package com.obsatix.smallassistant;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatix.smallassistant.phone.activity.MainActivity;
import com.obsatix.smallassistant.phone.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (README): the manifest's launcher, SplashActivity, runs against the stub server
 * until MainActivity shows; the texts on its screen are printed and the screen saved as
 * target/main-screen.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		MainActivity main = next(splash, MainActivity.class);
		main.findViewById(R.id.btn2).performClick();
		waitFor(() -> main.findViewById(R.id.main_categray_list) != null
				&& ((ViewGroup) main.findViewById(R.id.main_categray_list)).getChildCount() > 0);
		View screen = main.getWindow().getDecorView();
		System.out.println("---- " + main.getClass().getSimpleName() + " shows:");
		print(screen);
		// The bitmap takes the decor view's laid-out size; a view with zero width or height would
		// make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			// The quality value of 100 is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("---- saved target/main-screen.png");
	}

	private static void print(View view) {
		// A view that is not VISIBLE is skipped together with all its children, so hidden subtrees
		// print nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
