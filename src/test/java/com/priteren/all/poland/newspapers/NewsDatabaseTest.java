/*
 * Checks NewsDatabase queries directly on the bundled data: offset-and-count paging of papers and
 * cities, part-name search that ignores case, papers by city, and the MyList and bookmark tables'
 * insert, delete, order and status rules. Paper titles are checked against NewsListTest.ALL, so
 * both tests rest on one order.
 */
package com.priteren.all.poland.newspapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.priteren.all.poland.newspapers.bookmarks.NewsDatabase;
import com.priteren.all.poland.newspapers.model.Article;
import com.priteren.all.poland.newspapers.model.Favorite;
import com.priteren.all.poland.newspapers.model.Newspaper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The rules of the bundled database that the lists rest on. */
public class NewsDatabaseTest extends AppHarness {

	/**
	 * Keeps the query's order, so list equality also checks sorting.
	 */
	private static List<String> titles(List<Article> articles) {
		List<String> titles = new ArrayList<String>();
		for (Article article : articles) {
			titles.add(article.getTitle());
		}
		return titles;
	}

	/**
	 * Keeps the query's order, so list equality also checks sorting.
	 */
	private static List<String> names(List<Newspaper> newspapers) {
		List<String> names = new ArrayList<String>();
		for (Newspaper newspaper : newspapers) {
			names.add(newspaper.getName());
		}
		return names;
	}

	@Test
	public void pagesContinueWhereTheLastEndedAndEndEmpty() {
		NewsDatabase db = new NewsDatabase(app);
		// Worked: 13 papers in pages of 5 give rows 0 to 4, 5 to 9, then only 3 rows, 10 to 12;
		// offset 13 is past the end and gives an empty list.
		assertEquals(NewsListTest.ALL.subList(0, 5), titles(db.getNewsPage(0, 5)));
		assertEquals(NewsListTest.ALL.subList(5, 10), titles(db.getNewsPage(5, 5)));
		assertEquals(NewsListTest.ALL.subList(10, 13), titles(db.getNewsPage(10, 5)));
		assertTrue(db.getNewsPage(13, 5).isEmpty());
		// Offset 11 with count 1 picks the twelfth paper in ALL order, whose summary holds its
		// url.
		Article rp = db.getNewsPage(11, 1).get(0);
		assertEquals("http://www.rp.pl", rp.getSummary());

		// Four papers match "gazeta"; offset 1 skips "Dziennik Gazeta Prawna" and count 2 takes
		// the next two, while offset 4 is past all four.
		assertEquals(Arrays.asList("Gazeta Krakowska", "Gazeta Wrocławska"), titles(db.searchNewsPage("gazeta", 1, 2)));
		assertTrue(db.searchNewsPage("gazeta", 4, 2).isEmpty());
		// With 6 cities, a page at offset 4 holds the last 2; Warszawa comes first and getPaperId
		// gives its city id, 1.
		assertEquals(6, db.getCityCount());
		List<Favorite> cities = db.getCityPage(4, 4);
		assertEquals(2, cities.size());
		assertEquals("Warszawa", cities.get(0).getName());
		assertEquals(1, cities.get(0).getPaperId());
	}

	@Test
	public void searchMatchesAnyCaseAndPartOfTheNameAndCityFilters() {
		NewsDatabase db = new NewsDatabase(app);
		assertEquals(Arrays.asList("Dziennik Gazeta Prawna", "Gazeta Krakowska", "Gazeta Wrocławska",
				"Gazeta Wyborcza"), titles(db.searchNews("GAZETA")));
		// "ws" matches "Wschodni" with a capital W and "Krakowska" mid-word, so the search ignores
		// case and matches any part.
		assertEquals(Arrays.asList("Dziennik Wschodni", "Gazeta Krakowska", "Gazeta Wrocławska"),
				titles(db.searchNews("ws")));
		assertTrue(db.searchNews("Pravda").isEmpty());
		assertEquals(Arrays.asList("Kraków"), Arrays.asList(db.searchCityPage("KRA", 0, 50).get(0).getName()));
		assertTrue(db.searchCityPage("Berlin", 0, 50).isEmpty());

		// City 6 gives Lublin's two papers; an unknown id gives an empty list.
		List<Article> lublin = db.getNewsByCity(6);
		assertEquals(Arrays.asList("Dziennik Wschodni", "Kurier Lubelski"), titles(lublin));
		assertTrue(db.getNewsByCity(99).isEmpty());
	}

	@Test
	public void myListInsertDeletePendingOnlyForStatusZeroNewestFirst() {
		NewsDatabase db = new NewsDatabase(app);
		// Worked: status "0" makes Fakt (news id 3) and Rzeczpospolita (12) pending and status "1"
		// keeps Puls Biznesu out; pending ids come newest first, 12 then 3, and getAddedNews lists
		// all three by time: March, February, January.
		long fakt = db.insertAddedNews("Fakt", "http://www.fakt.pl", null, null, "0", "2026-01-01 10:00:00", 3, "2026-01-01 10:00:00");
		db.insertAddedNews("Rzeczpospolita", "http://www.rp.pl", null, null, "0", "2026-03-01 10:00:00", 12, "2026-03-01 10:00:00");
		db.insertAddedNews("Puls Biznesu", "http://www.pb.pl", null, null, "1", "2026-02-01 10:00:00", 11, "2026-02-01 10:00:00");
		assertTrue(fakt > 0);
		assertEquals(Arrays.asList(12, 3), db.getPendingNewsIds());
		assertEquals(Arrays.asList("Rzeczpospolita", "Puls Biznesu", "Fakt"), names(db.getAddedNews()));

		// Deleting by row id returns the rows removed, 1 then 0 for the same id;
		// deleteAddedNewsByNewsId removes by news id, leaving only Puls Biznesu, which is not
		// pending.
		assertEquals(1, db.deleteAddedNews((int) fakt));
		assertEquals(0, db.deleteAddedNews((int) fakt));
		assertEquals(1, db.deleteAddedNewsByNewsId(12));
		assertEquals(Arrays.asList("Puls Biznesu"), names(db.getAddedNews()));
		assertTrue(db.getPendingNewsIds().isEmpty());
	}

	@Test
	public void bookmarksNewestFirstOnlyStatusZeroDeleteAndTheCopyIsKept() {
		NewsDatabase db = new NewsDatabase(app);
		db.insertBookmark("Old", "http://old.example", null, null, "0", "2026-01-01 10:00:00", null);
		long recent = db.insertBookmark("New", "http://new.example", null, null, "0", "2026-05-01 10:00:00", null);
		// Hidden is the newest, but status "1" keeps it out of getBookmarks, so only New then Old
		// are listed.
		db.insertBookmark("Hidden", "http://hidden.example", null, null, "1", "2026-06-01 10:00:00", null);
		assertEquals(Arrays.asList("New", "Old"), names(db.getBookmarks()));
		assertEquals("http://new.example", db.getBookmarks().get(0).getLogoUrl());

		assertEquals(1, db.deleteBookmark((int) recent));
		assertEquals(0, db.deleteBookmark((int) recent));
		// A new NewsDatabase must still see the deletion, so constructing it again keeps the
		// existing database rather than replacing it.
		assertEquals(Arrays.asList("Old"), names(new NewsDatabase(app).getBookmarks()));
	}
}
