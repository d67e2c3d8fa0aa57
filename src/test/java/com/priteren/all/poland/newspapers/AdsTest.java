/*
 * Checks that the news list screen, once set up and its looper run, shows the ad frame holding a
 * PublisherAdView and writes its tracker, client and app-indexing entries to the captured log.
 * Stopping the screen must then add the view-end and disconnect entries, so the assertions follow
 * the order setup, idle, pause, stop.
 */
package com.priteren.all.poland.newspapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The ad frame shows once the ad loads; tracking and app indexing run with the list. */
public class AdsTest extends AppHarness {

	/**
	 * Gathers the message of every entry ShadowLog captured under one tag, in logged order, so a
	 * whole sequence can be compared with List.of; a tag with nothing logged gives an empty list.
	 */
	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void adFrameShowsAndIndexingStartsAndEndsWithTheList() {
		// setup() runs create, start and resume; idle() then runs posted main-looper work, so the
		// ad frame is already visible when checked.
		ActivityController<NewsListActivity> controller = Robolectric.buildActivity(NewsListActivity.class).setup();
		idle();
		NewsListActivity screen = controller.get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.lladviewframe).getVisibility());
		LinearLayout ads = screen.findViewById(R.id.lladview);
		assertTrue(ads.findViewById(R.id.advertisement) instanceof PublisherAdView);
		assertEquals(List.of("tracker UA-00000000-1"), logs("GoogleAnalytics"));
		assertEquals(List.of("connect"), logs("GoogleApiClient"));
		String view = "Polish Newspapers android-app://com.priteren.all.poland.newspapers/main";
		assertEquals(List.of("view start " + view), logs("AppIndex"));

		// The start entries stay in the log, since ShadowLog keeps every entry from this test, so
		// each list must grow by exactly one end entry.
		controller.pause().stop();
		assertEquals(List.of("view start " + view, "view end " + view), logs("AppIndex"));
		assertEquals(List.of("connect", "disconnect"), logs("GoogleApiClient"));
	}
}
