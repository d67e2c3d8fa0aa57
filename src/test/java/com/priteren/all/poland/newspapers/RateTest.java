/*
 * Counted actions, here share-button taps, raise a count kept by AppHelper, and once it passes 50
 * the next one shows the rate dialog. Later sets the count back to 1. Okay sets the rated flag and
 * starts the store, and after that, taps neither prompt nor count.
 */
package com.priteren.all.poland.newspapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.priteren.all.poland.newspapers.ui.AppHelper;

import org.junit.Test;

/** Counted actions bring the rate dialog past 50; Later restarts the count, Okay rates. */
public class RateTest extends AppHarness {

	/**
	 * The newest dialog before and after the tap are compared by identity; null means the tap
	 * opened none.
	 */
	private Dialog countedAction(NewsListActivity screen) {
		Dialog before = dialog();
		click(screen, R.id.btnshare);
		return dialog() == before ? null : dialog();
	}

	@Test
	public void promptPastFiftyLaterRestartsTheCountAndOkayOpensTheStore() {
		AppHelper.saveRateAppFlag(app, false);
		AppHelper.saveCount(app, 49);
		NewsListActivity screen = open(NewsListActivity.class);
		// The count goes from 49 to 50 and from 50 to 51 with no prompt, so reaching 50 is not
		// enough.
		assertEquals(null, countedAction(screen));
		assertEquals(null, countedAction(screen));
		assertEquals(51, AppHelper.getCount(app));

		Dialog rate = countedAction(screen);
		assertTrue(message().startsWith("You seem to be enjoying Polish Newspapers"));
		click(rate, R.id.btndolater);
		// Later restarts the count at 1 and leaves the rated flag unset.
		assertEquals(1, AppHelper.getCount(app));
		assertFalse(AppHelper.getRateAppFlag(app));

		AppHelper.saveCount(app, 51);
		rate = countedAction(screen);
		click(rate, R.id.btnyes);
		assertTrue(AppHelper.getRateAppFlag(app));
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.priteren.all.poland.newspapers&write_review=true", store.getDataString());

		// Once rated, a tap neither prompts nor adds to the count, which stays at 51.
		assertEquals(null, countedAction(screen));
		assertEquals(51, AppHelper.getCount(app));
	}
}
