/*
 * Drives the navigation drawer on each screen that has it. choose() opens a screen, drains the
 * intents it started while loading, clicks one drawer item and returns the intent that click
 * started. Choosing the screen already shown must start nothing, Rate the App must open the store
 * review link and set the rate flag, and Home finishes every screen but the news list. The last
 * test checks the home button slides the drawer open and shut.
 */
package com.priteren.all.poland.newspapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;

import com.priteren.all.poland.newspapers.ui.AppHelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The drawer's Home, States, MyList, Bookmarks and Rate the App on each screen with it. */
public class DrawerTest extends AppHarness {

	/**
	 * Drawer rows in display order; indexOf gives the position clicked, so this order must match
	 * the drawer's adapter.
	 */
	private static final List<String> MENU = Arrays.asList("Home", "States", "MyList", "Bookmarks", "Rate the App");

	private Intent intentFor(Class<? extends Activity> screen) {
		// One intent serves every screen: id 1 for the city paper list and a url for the reader.
		return new Intent(app, screen).putExtra("id", 1).putExtra("news_url", "http://www.rp.pl");
	}

	private Intent choose(Class<? extends Activity> screenClass, String item) {
		Activity screen = open(screenClass, intentFor(screenClass));
		// Empties Robolectric's record of started activities, so the intent returned at the end
		// comes only from the drawer click, or is null if it started nothing.
		while (nextStarted() != null) {
		}
		ListView drawer = screen.findViewById(R.id.left_drawer);
		int position = MENU.indexOf(item);
		// performItemClick needs the row view as well as its position; row() builds it from the
		// adapter.
		drawer.performItemClick(row(drawer, position), position, position);
		idle();
		// Home from any screen but the news list must finish that screen.
		if (item.equals("Home") && screenClass != NewsListActivity.class) {
			assertTrue(screenClass.getSimpleName(), screen.isFinishing());
		}
		return nextStarted();
	}

	@Test
	public void drawerItemsWorkFromEachScreen() {
		Map<String, Class<? extends Activity>> targets = new LinkedHashMap<String, Class<? extends Activity>>();
		targets.put("States", CityListActivity.class);
		targets.put("MyList", NewsListAddedByUserActivity.class);
		targets.put("Bookmarks", BookmarkListActivity.class);
		List<Class<? extends Activity>> screens = Arrays.asList(NewsListActivity.class, CityListActivity.class,
				CitywiseNewsListActivity.class, NewsListAddedByUserActivity.class, BookmarkListActivity.class,
				NewsWebViewActivity.class);
		for (Class<? extends Activity> screen : screens) {
			for (Map.Entry<String, Class<? extends Activity>> target : targets.entrySet()) {
				Intent started = choose(screen, target.getKey());
				// Choosing the entry for the screen already shown must start nothing.
				if (target.getValue() == screen) {
					assertNull(screen.getSimpleName(), started);
				} else {
					assertEquals(screen.getSimpleName(), target.getValue().getName(), started.getComponent().getClassName());
				}
			}
			// Clears the rate flag first, so the assertion after the click proves the click set
			// it.
			AppHelper.saveRateAppFlag(app, false);
			Intent store = choose(screen, "Rate the App");
			assertEquals("market://details?id=com.priteren.all.poland.newspapers&write_review=true",
					store.getDataString());
			assertTrue(AppHelper.getRateAppFlag(app));

			Intent home = choose(screen, "Home");
			// Only the reader's Home is checked to start the news list.
			if (screen == NewsWebViewActivity.class) {
				assertEquals(NewsListActivity.class.getName(), home.getComponent().getClassName());
			}
		}
	}

	@Test
	public void homeFromMyListClosesTheOtherScreensAndLeavesTheList() {
		// Opens the news list and four other screens together; Home from MyList must finish the
		// four and leave the list running.
		NewsListActivity list = open(NewsListActivity.class);
		List<Activity> others = Arrays.<Activity>asList(open(CityListActivity.class),
				open(CitywiseNewsListActivity.class, intentFor(CitywiseNewsListActivity.class)),
				open(BookmarkListActivity.class), open(NewsWebViewActivity.class, intentFor(NewsWebViewActivity.class)));
		choose(NewsListAddedByUserActivity.class, "Home");
		for (Activity other : others) {
			assertTrue(other.getClass().getSimpleName(), other.isFinishing());
		}
		assertFalse(list.isFinishing());
	}

	@Test
	public void homeButtonOpensAndClosesTheDrawer() {
		NewsListActivity screen = open(NewsListActivity.class);
		DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
		click(screen, R.id.btnhome);
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.START));
		click(screen, R.id.btnhome);
		settle(drawer);
		assertFalse(drawer.isDrawerVisible(Gravity.START));
	}

	/** Runs the drawer's slide to its end, as the frames of the animation would. */
	private static void settle(DrawerLayout drawer) {
		// Each pass advances the drawer's slide one step and runs posted work; 100 passes are
		// taken as enough for the slide to end before isDrawerOpen or isDrawerVisible is read.
		for (int i = 0; i < 100; i++) {
			drawer.computeScroll();
			idle();
		}
	}
}
