package com.priteren.all.poland.newspapers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.priteren.all.poland.newspapers.ui.AppHelper;

import org.junit.Test;

/** The address check the add and bookmark dialogs rest on. */
public class AppHelperTest extends AppHarness {

	@Test
	public void validUrlNeedsAWholeWebAddress() {
		assertTrue(AppHelper.isValidUrl("http://www.rp.pl/kraj"));
		assertFalse(AppHelper.isValidUrl("http://not an address"));
		// A null address gives false rather than throwing.
		assertFalse(AppHelper.isValidUrl(null));
	}
}
