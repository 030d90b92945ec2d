/*
 * Runs as a JUnit test so the start command gets the whole app wired to the stub server from
 * AppTest. Its output goes to standard out and to target/, which must already exist for the PNG to
 * be written.
 */
package com.gallatec.user;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallatec.user.activity.MainActivity2;

/**
 * The start command (README): launches MainActivity2 against the stub server under Robolectric,
 * prints the texts the screen shows and saves a screenshot as target/screen.png. The window is a phone's
 * 720x1280 pixels; the screen is drawn once, the main looper's clock moved past the pictures' fade-in,
 * and drawn again for the screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTest {
	@Test
	public void start() throws Exception {
		System.out.println("stub server at " + server.baseUrl());
		// Native graphics start here on the main thread, before the image loaders' threads use them.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
		Activity main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		// The first idle runs what setup queued, the one-second sleep lets background loads reply,
		// and the second idle delivers those replies before the screen is read.
		waitFor(() -> true);
		Thread.sleep(1000);
		waitFor(() -> true);
		View root = main.getWindow().getDecorView();
		printTexts(root);
		// At xhdpi one dp is 2 px, so w360dp is 720 px wide and h640dp is 1280 px tall; the
		// measure matches the configured window.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		// The first draw starts the fade-ins; moving the clock on one second and drawing over the
		// same canvas captures them finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		root.draw(canvas);
		try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screen.png");
	}

	private static void printTexts(View view) {
		// A hidden view skips its whole subtree, and empty TextViews print nothing; the walk goes
		// depth first in child order.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
