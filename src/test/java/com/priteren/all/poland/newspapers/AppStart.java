package com.priteren.all.poland.newspapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric from its launcher, doing the host's part: it runs the services
 * the app starts and follows the activity the launcher screen opens. It then prints what that
 * screen shows and saves a picture of it to target/screen.png. This is the start, not a test: the
 * README's start command runs it, the test command does not.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Uses the launcher intent, so the start matches a tap on the app icon.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(MainActivity.class, launcher).setup();
		Intent next;
		// Polls until the launcher screen starts another activity. This never ends if none is
		// started.
		while ((next = shadowOf(app).getNextStartedActivity()) == null) {
			settle();
		}
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		ListView list = screen.findViewById(R.id.news_lisview);
		// The adapter is set only once the first load is done, so this waits for it.
		while (list.getAdapter() == null) {
			settle();
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		System.out.println("Title: " + ((TextView) screen.findViewById(R.id.tvappname)).getText());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + ((TextView) row.findViewById(R.id.tvNewsName)).getText());
		}
		View window = screen.getWindow().getDecorView();
		// The bitmap takes the window's laid-out size. A width or height of zero would make
		// createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		File file = new File("target/screen.png");
		try (OutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + file.getAbsolutePath());
	}

	/** Lets background work finish, runs the services the app started, and runs the main looper. */
	private static void settle() throws Exception {
		// Gives background threads real time to finish, since tasks here are not run in place as
		// they are in the test harness.
		Thread.sleep(100);
		Intent service;
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Robolectric.buildService(Class.forName(service.getComponent().getClassName())
					.asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
		}
		// Loopers run after the services, so work the services posted runs too.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
	}
}
