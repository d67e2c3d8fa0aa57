package com.priteren.all.poland.newspapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priteren.all.poland.newspapers.bookmarks.NewsDatabase;
import com.priteren.all.poland.newspapers.ui.AppHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app's screens under Robolectric for the tests: background tasks run in place, and the
 * app's static state from an earlier test is dropped, since Robolectric gives each test a new
 * application but keeps the app's classes loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	protected Application app;

	@Before
	public void startClean() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Runs each AsyncTask on the calling thread, so a screen's load is done once the looper
		// has idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// AppHelper keeps its preferences in a private static field. Clearing it stops a value
		// tied to an earlier test's application from being reused.
		Field prefs = AppHelper.class.getDeclaredField("prefs");
		prefs.setAccessible(true);
		prefs.set(null, null);
		// These static handlers would otherwise still reach activities from an earlier test.
		NewsListActivity.finishHandler = null;
		NewsListActivity.refreshHandler = null;
		CityListActivity.finishHandler = null;
		CitywiseNewsListActivity.finishHandler = null;
		CitywiseNewsListActivity.refreshHandler = null;
		BookmarkListActivity.finishHandler = null;
		NewsWebViewActivity.finishHandler = null;
		NewsListAddedByUserActivity.handler = null;
	}

	/** Starts a screen as the system would for this intent, and lets its first load finish. */
	protected <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	protected <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(app, screen));
	}

	/** Starts the screen the intent started last names. */
	protected Activity follow() throws Exception {
		Intent intent = nextStarted();
		// Opens the named class with the same intent, so its extras reach the new screen. This
		// fails if no activity was started.
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** The intent of the activity started last, taken off Robolectric's record. */
	protected Intent nextStarted() {
		// Each call removes the intent it returns, and gives null once none are left.
		return shadowOf(app).getNextStartedActivity();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the services the app started, as the system would, until they have done their work. */
	protected void runStartedServices() throws Exception {
		Intent service;
		// The loop keeps going until no service is left, so services started by a service also
		// run.
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			// Each service is created and given one start command with start id 1.
			Robolectric.buildService(Class.forName(service.getComponent().getClassName())
					.asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
			// All loopers are run, not just the main one, since a service may post work to its own
			// thread.
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				shadowOf(looper).idle();
			}
		}
	}

	protected void setOnline(boolean online) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Online is a connected Wi-Fi network. Offline is no active network at all.
		shadowOf(manager).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The text of the app's message dialogs, which all use the rate_application layout. */
	protected static String message() {
		return ((TextView) dialog().findViewById(R.id.tvaboutapp)).getText().toString();
	}

	protected static String message(Activity screen) {
		return ((TextView) screen.findViewById(R.id.tvaboutapp)).getText().toString();
	}

	/**
	 * Idles after the click, so work the click posts has run before the next check.
	 */
	protected static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
		idle();
	}

	protected static void fill(Dialog dialog, String name, String url) {
		((EditText) dialog.findViewById(R.id.etalias)).setText(name);
		((EditText) dialog.findViewById(R.id.etlocation)).setText(url);
	}

	/** Adds papers to the bundled database after the app has copied it. */
	protected void addPapers(String... names) {
		// The helper is created only so the app copies its bundled database file before that file
		// is opened directly.
		new NewsDatabase(app);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("plnewsdb1.sqlite").getPath(),
				null, SQLiteDatabase.OPEN_READWRITE);
		for (String name : names) {
			ContentValues values = new ContentValues();
			values.put("Name", name);
			values.put("Url", "http://" + name.replace(" ", "").toLowerCase() + ".example");
			// Every paper added here belongs to city 1.
			values.put("city_id", 1);
			db.insert("plnp_news", null, values);
		}
		db.close();
	}

	/** Scrolls the list to its last row and lets it settle, as a fling to the end would. */
	protected static void scrollToEnd(ListView list) {
		// setSelection alone lays out no rows. Measuring and laying out at the current size brings
		// in the last rows, and the idle scroll state then lets the screen load its next page.
		list.setSelection(list.getCount() - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
	}

	protected static View row(ListView list, int position) {
		// Builds a fresh row each time with no recycled view, so it shows the adapter's current
		// data.
		return list.getAdapter().getView(position, null, list);
	}

	/** The text each row of the list shows in the given view. */
	protected static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		// Goes over every adapter row, not only the rows on screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
		}
		return texts;
	}
}
