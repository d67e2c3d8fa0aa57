/*
 * Drives the MyList screen over papers inserted straight into NewsDatabase: newest-first order,
 * opening a paper in the reader, deleting through a confirmation until the empty message shows,
 * adding through the dialog, reloading with sync and filtering by typed name. The seeded papers
 * carry different saved times, so each expected order rests on newest first.
 */
package com.priteren.all.poland.newspapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.priteren.all.poland.newspapers.bookmarks.NewsDatabase;

import java.util.Arrays;

import org.junit.Test;

/** The MyList screen, and the name filter it rests on. */
public class MyListTest extends AppHarness {

	private static ListView list(NewsListAddedByUserActivity screen) {
		return screen.findViewById(R.id.my_news_lisview);
	}

	/**
	 * The February paper is newer, so Rzeczpospolita must be row 0 and Fakt row 1.
	 */
	private NewsListAddedByUserActivity openWithTwoPapers() {
		NewsDatabase db = new NewsDatabase(app);
		db.insertAddedNews("Fakt", "http://www.fakt.pl", null, null, "0", "2026-01-01 10:00:00", 3, "2026-01-01 10:00:00");
		db.insertAddedNews("Rzeczpospolita", "http://www.rp.pl", null, null, "0", "2026-02-01 10:00:00", 1, "2026-02-01 10:00:00");
		return open(NewsListAddedByUserActivity.class);
	}

	@Test
	public void listsNewestFirstOpensDeletesWithConfirmationAndShowsTheEmptyMessage() {
		NewsListAddedByUserActivity screen = openWithTwoPapers();
		assertEquals(Arrays.asList("Rzeczpospolita", "Fakt"), rows(list(screen), R.id.tvNewsName));
		assertEquals(View.GONE, screen.findViewById(R.id.tvnewsmessage).getVisibility());

		// Row 1 is Fakt; the started intent is read from Robolectric's record and must carry
		// Fakt's url.
		row(list(screen), 1).performClick();
		Intent reader = nextStarted();
		assertEquals(NewsWebViewActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("http://www.fakt.pl", reader.getStringExtra("news_url"));

		// Leaving the confirmation with Back lets the delete icon ask again.
		row(list(screen), 0).findViewById(R.id.ivDelete).performClick();
		idle();
		dialog().onBackPressed();
		idle();
		// left counts papers remaining after each delete, 1 then 0; each pass deletes row 0 after
		// confirming, and the empty message must show once both are gone.
		for (int left = 1; left >= 0; left--) {
			row(list(screen), 0).findViewById(R.id.ivDelete).performClick();
			idle();
			assertTrue(dialog().isShowing());
			assertEquals("Are you sure you want to delete ?", message());
			click(dialog(), R.id.btnyes);
			assertEquals("Newspaper has been removed from list.", message());
			assertEquals(left, new NewsDatabase(app).getAddedNews().size());
		}
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tvnewsmessage).getVisibility());
	}

	@Test
	public void addButtonSavesAPaperAndSyncReloadsTheList() {
		NewsListAddedByUserActivity screen = open(NewsListAddedByUserActivity.class);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tvnewsmessage).getVisibility());
		click(screen, R.id.ivAddnews);
		fill(dialog(), "Gazeta Lokalna", "gazeta-lokalna.example.pl");
		click(dialog(), R.id.btnok);
		assertEquals(Arrays.asList("Gazeta Lokalna"), rows(list(screen), R.id.tvNewsName));
		assertEquals("http://gazeta-lokalna.example.pl", new NewsDatabase(app).getAddedNews().get(0).getLogoUrl());

		// Inserted behind the screen's back, so only sync's reload can raise the count from 1 to
		// 2.
		new NewsDatabase(app).insertAddedNews("Fakt", "http://www.fakt.pl", null, null, "0", "2026-01-01 10:00:00", 3, null);
		click(screen, R.id.ivSync);
		assertEquals(2, list(screen).getCount());
	}

	@Test
	public void filterMatchesAnyCasePartOfTheNameOnceAndClearingBringsAllBack() {
		NewsListAddedByUserActivity screen = openWithTwoPapers();
		// Narrowing from "F" to "FAK" must leave Fakt listed once, not once per keystroke.
		type(screen, R.id.etSearch, "F");
		type(screen, R.id.etSearch, "FAK");
		assertEquals(Arrays.asList("Fakt"), rows(list(screen), R.id.tvNewsName));
		// "pospolita" matches inside a word, and "Faktycznie", longer than any name, matches
		// nothing.
		type(screen, R.id.etSearch, "pospolita");
		assertEquals(Arrays.asList("Rzeczpospolita"), rows(list(screen), R.id.tvNewsName));
		type(screen, R.id.etSearch, "Faktycznie");
		assertEquals(0, list(screen).getCount());
		type(screen, R.id.etSearch, "");
		assertEquals(Arrays.asList("Rzeczpospolita", "Fakt"), rows(list(screen), R.id.tvNewsName));

		// With "fa" typed, pressing the search icon is expected to show both papers again.
		type(screen, R.id.etSearch, "fa");
		click(screen, R.id.ivNewsSearch);
		assertEquals(Arrays.asList("Rzeczpospolita", "Fakt"), rows(list(screen), R.id.tvNewsName));
	}
}
