/*
 * Walks the app through its screens under Robolectric, starting from the launch intent the package
 * manager gives for this package. Each round builds and sets up the intent's activity, prints its
 * class name, and renders its decor view to a PNG with the same step number. It then polls for the
 * next activity that screen starts, and feeds that intent back into the loop. The run ends when a
 * screen starts nothing within about 9 s, which leaves intent null.
 */
package com.telnonex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * Starts the app as Android would: the launcher activity from the manifest, then whatever it
 * opens after the splash's wait. Prints each screen and writes target/screen-N.png. Not a test:
 * run it with mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// This is null when the package has no launcher activity, and then the loop never runs.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		for (int step = 1; intent != null; step++) {
			// setup() takes the activity through create, start, post-create, resume and visible,
			// so its views are laid out and have a size before they are drawn.
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			System.out.println("Step " + step + ": " + activity.getClass().getSimpleName());
			View root = activity.getWindow().getDecorView();
			// createBitmap throws when either side is 0, so this relies on the layout done by
			// setup().
			Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(screen));
			// The path is relative to the working directory, and the target folder must already
			// exist there.
			try (FileOutputStream out = new FileOutputStream("target/screen-" + step + ".png")) {
				screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			// The splash waits 7 s on its own thread before it moves on; the main screen waits for
			// the user.
			for (int waited = 0; waited < 9000 && (intent = shadowOf(activity).getNextStartedActivity()) == null; waited += 100) {
				// Each round moves the main looper's clock 100 ms so posted work runs, and sleeps
				// 100 ms of real time so the splash's own thread can reach its wait. Ninety rounds
				// span the 9 s limit, which is more than the splash's 7 s.
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
				Thread.sleep(100);
			}
		}
	}
}
