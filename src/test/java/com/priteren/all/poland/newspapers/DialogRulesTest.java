package com.priteren.all.poland.newspapers;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.priteren.all.poland.newspapers.bookmarks.NewsDatabase;
import com.priteren.all.poland.newspapers.model.Newspaper;

import java.util.List;

import org.junit.Test;

/**
 * The add and bookmark dialogs: an empty field and a bad address give their messages and save
 * nothing; an address without a scheme gets "http://".
 */
public class DialogRulesTest extends AppHarness {

	/** Tries an empty name, then a bad address, then an address without a scheme. */
	private void checkFields(Dialog form, String emptyMessage) {
		fill(form, "", "www.fakt.pl");
		click(form, R.id.btnok);
		assertEquals(emptyMessage, message());
		fill(form, "Fakt", "not an address");
		click(form, R.id.btnok);
		assertEquals("Please check Url is not valid", message());
		fill(form, "Fakt", "www.fakt.pl/sport");
		click(form, R.id.btnok);
	}

	/** Only the last try was saved, with the scheme added. */
	private static void assertSavedOnce(List<Newspaper> saved) {
		// A single record shows that the two refused tries wrote nothing.
		assertEquals(1, saved.size());
		assertEquals("http://www.fakt.pl/sport", saved.get(0).getLogoUrl());
	}

	@Test
	public void addToMyListDialogFromTheList() {
		NewsListActivity screen = open(NewsListActivity.class);
		row((ListView) screen.findViewById(R.id.news_lisview), 0).findViewById(R.id.ivAddnews).performClick();
		idle();
		checkFields(dialog(), "Please enter valid Newspaper details.");
		assertSavedOnce(new NewsDatabase(app).getAddedNews());
	}

	@Test
	public void myListsOwnAddDialog() {
		click(open(NewsListAddedByUserActivity.class), R.id.ivAddnews);
		checkFields(dialog(), "Please enter valid Newspaper details.");
		assertSavedOnce(new NewsDatabase(app).getAddedNews());
	}

	@Test
	public void bookmarkDialogInTheReader() {
		// The reader is opened with only the news_url extra.
		click(open(NewsWebViewActivity.class, new Intent(app, NewsWebViewActivity.class)
				.putExtra("news_url", "http://www.fakt.pl")), R.id.ivbookmark);
		checkFields(dialog(), "Please enter valid bookmark details.");
		assertSavedOnce(new NewsDatabase(app).getBookmarks());
	}
}
