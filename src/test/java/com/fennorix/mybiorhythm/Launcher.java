/*
 * Resolves the launcher activity through the package manager instead of naming it, runs it through
 * its full lifecycle and draws its window into a PNG under target. The qualifiers fix the screen
 * size and density, so the window gets a size for the bitmap.
 */
package com.fennorix.mybiorhythm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: opens the launcher activity as the home screen's icon does, with the host's clock,
 * and saves a screenshot of its window. Run with `mvn test -Dtest=Launcher`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
public class Launcher {
	@Test
	public void start() throws Exception {
		// Sets Robolectric's clock to the host's, so day counts on the screenshot match today.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The component's class name is loaded and checked to be an Activity before it is built.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		screenshot(activity.getWindow().getDecorView(), "main");
	}

	static void screenshot(View view, String name) throws Exception {
		// Uses the size the window got during setup; a view that had not been laid out would have
		// zero size.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// A relative path, resolved against the working directory, so the target folder must
		// exist.
		File file = new File("target/" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
