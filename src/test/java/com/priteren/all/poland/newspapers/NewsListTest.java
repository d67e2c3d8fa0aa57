/*
 * Robolectric tests of the newspaper list screen: each opens NewsListActivity through AppHarness,
 * drives its search box, buttons and row icons, and reads back the names the ListView shows.
 * Paging is checked by adding 60 papers to the built-in ones and scrolling past the first 50 rows.
 * Search is checked with queries matched against those names, and MyList marks through the
 * NewsDatabase contents and the row icons' drawables. Expected names and row positions rest on
 * ALL, the built-in papers in the A-to-Z order the list shows.
 */
package com.priteren.all.poland.newspapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priteren.all.poland.newspapers.bookmarks.NewsDatabase;
import com.priteren.all.poland.newspapers.model.Newspaper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The newspaper list: paging, search and MyList marks, and the search rules they rest on. */
public class NewsListTest extends AppHarness {

	/**
	 * The 13 names the list shows with nothing added; row 4 is Fakt and row 11 Rzeczpospolita,
	 * positions the MyList and reader tests tap.
	 */
	static final List<String> ALL = Arrays.asList("Dziennik Bałtycki", "Dziennik Gazeta Prawna",
			"Dziennik Polski", "Dziennik Wschodni", "Fakt", "Gazeta Krakowska", "Gazeta Wrocławska",
			"Gazeta Wyborcza", "Głos Wielkopolski", "Kurier Lubelski", "Puls Biznesu", "Rzeczpospolita",
			"Super Express");

	private static ListView list(NewsListActivity screen) {
		return screen.findViewById(R.id.news_lisview);
	}

	private static List<String> names(NewsListActivity screen) {
		return rows(list(screen), R.id.tvNewsName);
	}

	/**
	 * Scrolls to the end while the next page loads in the background: until that page is shown,
	 * the shown list must stay as the list view was last told.
	 */
	private static void scrollToEndLoadingInTheBackground(ListView list) {
		// Background work of any AsyncTask started during the scroll is held in this list instead
		// of being run.
		List<Runnable> background = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		scrollToEnd(list);
		// Tasks started from here on run at once again, so the held work below runs on this thread
		// after the scroll has returned.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		for (Runnable work : background) {
			work.run();
		}
		// The ListView's row count must still equal the adapter's: the loading work may not change
		// the adapter's rows from the background, and a mismatch here means it did.
		assertEquals(list.getCount(), list.getAdapter().getCount());
		idle();
	}

	@Test
	public void listShowsPapersAToZFiftyAPageAndTheNextPageAtTheEnd() {
		// "Paper 01" to "Paper 60"; the two-digit number keeps text order the same as number
		// order.
		String[] extra = new String[60];
		for (int i = 0; i < extra.length; i++) {
			extra[i] = String.format("Paper %02d", i + 1);
		}
		addPapers(extra);
		NewsListActivity screen = open(NewsListActivity.class);
		List<String> firstPage = names(screen);
		assertEquals(50, firstPage.size());
		// In A-to-Z order Kurier Lubelski comes before Paper 01 and Paper 60 before Puls Biznesu,
		// so page one is the first 10 built-in names and then Paper 01 to Paper 40.
		assertEquals(ALL.subList(0, 10), firstPage.subList(0, 10));
		assertEquals("Paper 01", firstPage.get(10));

		scrollToEndLoadingInTheBackground(list(screen));
		List<String> all = names(screen);
		// Page two adds Paper 41 to Paper 60 and the last three built-in names: 50 + 23 = 73,
		// ending with Super Express.
		assertEquals(73, all.size());
		// No row repeats across the page break.
		assertEquals(73, new HashSet<String>(all).size());
		assertEquals("Super Express", all.get(72));

		// At the end of the data a further scroll loads nothing more.
		scrollToEnd(list(screen));
		assertEquals(73, list(screen).getCount());

		// Lower-case "paper" matches the 60 added names and none of the built-in ones; the results
		// are paged like the full list.
		type(screen, R.id.etSearch, "paper");
		click(screen, R.id.btnsearch);
		assertEquals(50, list(screen).getCount());
		scrollToEndLoadingInTheBackground(list(screen));
		assertEquals(60, new HashSet<String>(names(screen)).size());
	}

	@Test
	public void searchShowsMatchesNoMatchSaysSoAndClearBringsTheListBack() {
		NewsListActivity screen = open(NewsListActivity.class);
		// A match may sit anywhere in the name and ignores case; the results keep A-to-Z order.
		type(screen, R.id.etSearch, "gazeta");
		click(screen, R.id.btnsearch);
		assertEquals(Arrays.asList("Dziennik Gazeta Prawna", "Gazeta Krakowska", "Gazeta Wrocławska",
				"Gazeta Wyborcza"), names(screen));

		type(screen, R.id.etSearch, "nothing like it");
		EditText box = screen.findViewById(R.id.etSearch);
		// Releasing Enter in the box runs the search just as the button does.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		idle();
		assertEquals(0, list(screen).getCount());
		assertEquals("No Newspaper Found", ShadowToast.getTextOfLatestToast());

		// The search icon empties the box and brings back the full list.
		click(screen, R.id.ivSearch);
		assertEquals("", box.getText().toString());
		assertEquals(ALL, names(screen));
	}

	@Test
	public void searchRepeatingTheLastQueryIsNotRunAgain() {
		NewsListActivity screen = open(NewsListActivity.class);
		type(screen, R.id.etSearch, "fakt");
		click(screen, R.id.btnsearch);
		assertEquals(Arrays.asList("Fakt"), names(screen));

		addPapers("Fakty Wieczorne");
		// The same query as last time leaves the new paper hidden, so the search was not run
		// again.
		click(screen, R.id.btnsearch);
		assertEquals(Arrays.asList("Fakt"), names(screen));

		// Changing the text in between lets the same query run again, and it now finds the added
		// paper.
		type(screen, R.id.etSearch, "");
		type(screen, R.id.etSearch, "fakt");
		click(screen, R.id.btnsearch);
		assertEquals(Arrays.asList("Fakt", "Fakty Wieczorne"), names(screen));
	}

	@Test
	public void addIconSavesThePaperToMyListAndTheFilledIconRemovesIt() {
		NewsListActivity screen = open(NewsListActivity.class);
		// A refused OK, then Cancel, leaves the other rows' add icons opening their dialog.
		row(list(screen), 0).findViewById(R.id.ivAddnews).performClick();
		idle();
		Dialog refused = dialog();
		fill(refused, "", "www.dziennikbaltycki.pl");
		click(refused, R.id.btnok);
		click(refused, R.id.btncancel);

		// Row 4 is Fakt, and the add dialog comes filled from that row.
		row(list(screen), 4).findViewById(R.id.ivAddnews).performClick();
		idle();
		assertEquals("Add to MyList", ((TextView) dialog().findViewById(R.id.tvnewsheader)).getText().toString());
		assertEquals("Fakt", ((EditText) dialog().findViewById(R.id.etalias)).getText().toString());
		assertEquals("http://www.fakt.pl", ((EditText) dialog().findViewById(R.id.etlocation)).getText().toString());

		click(dialog(), R.id.btnok);
		assertEquals("Newspaper detail has been added successfully.", message());
		List<Newspaper> added = new NewsDatabase(app).getAddedNews();
		assertEquals(1, added.size());
		assertEquals("Fakt", added.get(0).getName());
		assertEquals("http://www.fakt.pl", added.get(0).getLogoUrl());
		ImageView icon = row(list(screen), 4).findViewById(R.id.ivAddnews);
		// addf is the filled icon of a paper in MyList; add, checked below, marks one that is not
		// in it.
		assertEquals(R.drawable.addf, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// The filled icon asks to remove the paper instead of opening the add dialog.
		icon.performClick();
		idle();
		assertEquals("Are you sure you want to remove it from MyList ?", message());
		click(dialog(), R.id.btnyes);
		assertEquals("Newspaper has been removed from list.", message());
		assertTrue(new NewsDatabase(app).getAddedNews().isEmpty());
		icon = row(list(screen), 4).findViewById(R.id.ivAddnews);
		assertEquals(R.drawable.add, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
