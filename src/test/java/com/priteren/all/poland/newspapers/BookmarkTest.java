/*
 * Drives the bookmark list over bookmarks written straight into NewsDatabase: row order, opening a
 * row in the reader, deleting through a confirmation dialog, reloading with sync and filtering by
 * typed name. Both tests seed the same two bookmarks with different saved times, so every expected
 * order rests on newest first.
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

/** The bookmark list, and the name filter it rests on. */
public class BookmarkTest extends AppHarness {

	private static ListView list(BookmarkListActivity screen) {
		return screen.findViewById(R.id.bookmark_lisview);
	}

	/**
	 * Inserting before open() lets the screen's first load see both rows; the February bookmark is
	 * newer, so it must be row 0.
	 */
	private BookmarkListActivity openWithTwoBookmarks() {
		NewsDatabase db = new NewsDatabase(app);
		db.insertBookmark("Fakt sport", "http://www.fakt.pl/sport", null, null, "0", "2026-01-01 10:00:00", null);
		db.insertBookmark("Rzeczpospolita kraj", "http://www.rp.pl/kraj", null, null, "0", "2026-02-01 10:00:00", null);
		return open(BookmarkListActivity.class);
	}

	@Test
	public void listsOpensDeletesWithConfirmationSyncsAndShowsTheEmptyMessage() {
		BookmarkListActivity screen = openWithTwoBookmarks();
		assertEquals(Arrays.asList("Rzeczpospolita kraj", "Fakt sport"), rows(list(screen), R.id.tvBookmarkName));

		// Row 1 is the older Fakt bookmark; the started intent is read from Robolectric's record,
		// not launched, and must carry its url and name.
		row(list(screen), 1).performClick();
		Intent reader = nextStarted();
		assertEquals(NewsWebViewActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("http://www.fakt.pl/sport", reader.getStringExtra("news_url"));
		assertEquals("Fakt sport", reader.getStringExtra("news_name"));

		// Leaving the confirmation with Back lets the delete icon ask again.
		row(list(screen), 0).findViewById(R.id.ivDelete).performClick();
		idle();
		dialog().onBackPressed();
		idle();
		row(list(screen), 0).findViewById(R.id.ivDelete).performClick();
		idle();
		assertTrue(dialog().isShowing());
		assertEquals("Are you sure you want to delete ?", message());
		click(dialog(), R.id.btnyes);
		assertEquals("Bookmark has been removed from list.", message());
		assertEquals(Arrays.asList("Fakt sport"), rows(list(screen), R.id.tvBookmarkName));

		// Deletes the last bookmark behind the screen's back, so only the sync icon's reload can
		// empty the list and show the message in its place.
		new NewsDatabase(app).deleteBookmark(new NewsDatabase(app).getBookmarks().get(0).getNewspaperId());
		click(screen, R.id.ivSync);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tvbookmarkmessage).getVisibility());
		assertEquals(View.GONE, list(screen).getVisibility());
	}

	@Test
	public void filterMatchesAnyCasePartOfTheNameAndClearingBringsAllBack() {
		BookmarkListActivity screen = openWithTwoBookmarks();
		// "KRAJ" matching "Rzeczpospolita kraj" shows the filter ignores case and matches part of
		// a name; text longer than any name gives zero rows.
		type(screen, R.id.etSearch, "KRAJ");
		assertEquals(Arrays.asList("Rzeczpospolita kraj"), rows(list(screen), R.id.tvBookmarkName));
		type(screen, R.id.etSearch, "Fakt sport extra");
		assertEquals(0, list(screen).getCount());
		type(screen, R.id.etSearch, "");
		assertEquals(Arrays.asList("Rzeczpospolita kraj", "Fakt sport"), rows(list(screen), R.id.tvBookmarkName));

		type(screen, R.id.etSearch, "sport");
		// With "sport" typed, pressing the search icon is expected to show both bookmarks again.
		click(screen, R.id.ivNewsSearch);
		assertEquals(Arrays.asList("Rzeczpospolita kraj", "Fakt sport"), rows(list(screen), R.id.tvBookmarkName));
	}
}
