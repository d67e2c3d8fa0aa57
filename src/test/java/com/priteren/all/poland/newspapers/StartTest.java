/*
 * launch() starts MainActivity from the launcher intent, checks that it finishes, and returns the
 * activity intent it started. On a first start, the started service stores the random id that
 * GCMRegistrar.register makes, where getRegistrationId reads it. The app also keeps a copy in
 * default preferences and starts the rate count at 1. A second start finds the stored id, starts
 * no service and keeps the count.
 */
package com.priteren.all.poland.newspapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.priteren.all.poland.newspapers.ui.AppHelper;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher registers for push in the background, then opens the newspaper list. */
public class StartTest extends AppHarness {

	private Intent launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		// Pending work is run before MainActivity is checked as finishing.
		idle();
		assertTrue(main.isFinishing());
		return nextStarted();
	}

	@Test
	public void firstStartRegistersThenOpensTheList() throws Exception {
		Intent list = launch();
		assertEquals(NewsListActivity.class.getName(), list.getComponent().getClassName());
		// Running the started service stores the id; before this, getRegistrationId would give "".
		runStartedServices();

		String id = GCMRegistrar.getRegistrationId(app);
		assertFalse(id.isEmpty());
		// The app keeps its own copy of the id in default preferences under this key.
		assertEquals(id, PreferenceManager.getDefaultSharedPreferences(app).getString("YOUR_GCM_SENDER_ID", null));
		assertFalse(AppHelper.getRateAppFlag(app));
		// The first start leaves the rate flag unset and the count at 1.
		assertEquals(1, AppHelper.getCount(app));

		NewsListActivity screen = open(NewsListActivity.class, list);
		assertEquals(13, ((ListView) screen.findViewById(R.id.news_lisview)).getCount());
	}

	@Test
	public void secondStartFindsTheStoredId() throws Exception {
		launch();
		runStartedServices();
		String id = GCMRegistrar.getRegistrationId(app);
		// A count set between the two starts shows that the second start leaves it as it is.
		AppHelper.saveCount(app, 7);

		Intent list = launch();
		assertEquals(NewsListActivity.class.getName(), list.getComponent().getClassName());
		// Because the id is already stored, no registration service is started.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(id, GCMRegistrar.getRegistrationId(app));
		assertEquals(7, AppHelper.getCount(app));
	}
}
