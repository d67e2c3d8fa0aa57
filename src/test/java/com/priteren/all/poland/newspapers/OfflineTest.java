/*
 * One test walks the offline path. With no network, NewsListActivity finishes at once and starts
 * InternetConnectionActivity. On that screen Retry (btnyes) only shows a toast while still
 * offline, and once online it starts the list again and finishes. Exit (btndolater) finishes the
 * screen.
 */
package com.priteren.all.poland.newspapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A screen that finds no network opens the offline screen; Retry and Exit work there. */
public class OfflineTest extends AppHarness {

	@Test
	public void offlineScreenRetriesUntilTheNetworkIsBackAndExits() {
		// The network is off before the list opens, which is when it finishes.
		setOnline(false);
		NewsListActivity list = open(NewsListActivity.class);
		assertTrue(list.isFinishing());
		Intent offline = nextStarted();
		assertEquals(InternetConnectionActivity.class.getName(), offline.getComponent().getClassName());

		InternetConnectionActivity screen = open(InternetConnectionActivity.class, offline);
		assertEquals("Internet connection is not available", message(screen));
		click(screen, R.id.btnyes);
		assertEquals("Try again !", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		setOnline(true);
		click(screen, R.id.btnyes);
		Intent retried = nextStarted();
		assertEquals(NewsListActivity.class.getName(), retried.getComponent().getClassName());
		assertTrue(screen.isFinishing());

		// The first offline screen is already finishing, so Exit is tried on a new one built from
		// the same intent.
		InternetConnectionActivity again = open(InternetConnectionActivity.class, offline);
		click(again, R.id.btndolater);
		assertTrue(again.isFinishing());
	}
}
