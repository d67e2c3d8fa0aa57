/*
 * Covers the city list and one city's papers. The first test adds fifty cities to the database,
 * then checks the first page, the page loaded on scrolling to the end, search and opening a city's
 * papers. The second opens city 1 and walks through the add-to-MyList dialog, search, opening the
 * reader and removing the added paper.
 */
package com.priteren.all.poland.newspapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.priteren.all.poland.newspapers.bookmarks.NewsDatabase;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The cities ("States") and one city's papers. */
public class CityTest extends AppHarness {

	/**
	 * Warsaw's six papers in name order; the list must show exactly these, before and after
	 * scrolling.
	 */
	private static final List<String> WARSAW = Arrays.asList("Dziennik Gazeta Prawna", "Fakt",
			"Gazeta Wyborcza", "Puls Biznesu", "Rzeczpospolita", "Super Express");

	private static ListView list(Activity screen) {
		return screen.findViewById(R.id.news_lisview);
	}

	@Test
	public void citiesAToZPagedSearchedAndATapOpensTheCityPapers() throws Exception {
		// Creating NewsDatabase first, as addPapers does, makes the app prepare its database file
		// before it is opened directly.
		new NewsDatabase(app);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("plnewsdb1.sqlite").getPath(),
				null, SQLiteDatabase.OPEN_READWRITE);
		for (int i = 1; i <= 50; i++) {
			ContentValues values = new ContentValues();
			// %02d pads to two digits, so the names sort as text in number order: "Miasto 09"
			// before "Miasto 10".
			values.put("city_name", String.format("Miasto %02d", i));
			db.insert("plnp_city", null, values);
		}
		db.close();
		CityListActivity screen = open(CityListActivity.class);
		List<String> cities = rows(list(screen), R.id.tvCityName);
		// Worked: 6 bundled cities plus 50 added make 56; in name order Gdańsk, Kraków and Lublin
		// come before "Miasto 01", so the first 50 rows end at "Miasto 47".
		assertEquals(50, cities.size());
		assertEquals(Arrays.asList("Gdańsk", "Kraków", "Lublin", "Miasto 01"), cities.subList(0, 4));
		// Reaching the last row loads the rest: Miasto 48 to 50, then Poznań, Warszawa and Wrocław
		// at positions 53 to 55.
		scrollToEnd(list(screen));
		cities = rows(list(screen), R.id.tvCityName);
		assertEquals(56, cities.size());
		assertEquals(Arrays.asList("Poznań", "Warszawa", "Wrocław"), cities.subList(53, 56));

		// "RAK" finding "Kraków" shows the search ignores case and matches part of a name; for
		// "Berlin" the toast is the only sign besides the empty list.
		type(screen, R.id.etSearch, "RAK");
		click(screen, R.id.btnsearch);
		assertEquals(Arrays.asList("Kraków"), rows(list(screen), R.id.tvCityName));
		type(screen, R.id.etSearch, "Berlin");
		click(screen, R.id.btnsearch);
		assertEquals(0, list(screen).getCount());
		assertEquals("No Cities Found", ShadowToast.getTextOfLatestToast());

		// After the search icon, row 1 must be Kraków again; follow() then opens the screen the
		// tap started, with its intent.
		click(screen, R.id.ivSearch);
		row(list(screen), 1).performClick();
		CitywiseNewsListActivity city = (CitywiseNewsListActivity) follow();
		assertEquals(Arrays.asList("Dziennik Polski", "Gazeta Krakowska"), rows(list(city), R.id.tvNewsName));
	}

	@Test
	public void cityPapersShowOnceSearchOpenAndMyList() {
		// Extra "id" is the city id the screen loads; NewsDatabaseTest shows id 1 is Warszawa.
		Intent intent = new Intent(app, CitywiseNewsListActivity.class).putExtra("id", 1);
		CitywiseNewsListActivity screen = open(CitywiseNewsListActivity.class, intent);
		assertEquals(WARSAW, rows(list(screen), R.id.tvNewsName));
		// Scrolling to the end twice must leave the same six papers, with no row added twice.
		scrollToEnd(list(screen));
		scrollToEnd(list(screen));
		assertEquals(WARSAW, rows(list(screen), R.id.tvNewsName));

		// A refused OK, then Cancel, leaves the other papers' add icons opening their dialog.
		row(list(screen), 0).findViewById(R.id.ivAddnews).performClick();
		idle();
		Dialog refused = dialog();
		fill(refused, "", "www.gazetaprawna.pl");
		click(refused, R.id.btnok);
		click(refused, R.id.btncancel);
		row(list(screen), 1).findViewById(R.id.ivAddnews).performClick();
		idle();
		EditText location = dialog().findViewById(R.id.etlocation);
		assertEquals("http://www.fakt.pl", location.getText().toString());
		location.setText("https://www.fakt.pl");
		click(dialog(), R.id.btnok);
		assertEquals("Newspaper detail has been added successfully.", message());
		// The saved entry keeps the edited https address, not the prefilled one.
		assertEquals("https://www.fakt.pl", new NewsDatabase(app).getAddedNews().get(0).getLogoUrl());

		type(screen, R.id.etSearch, "fakt");
		click(screen, R.id.btnsearch);
		assertEquals(Arrays.asList("Fakt"), rows(list(screen), R.id.tvNewsName));
		// Scrolling during a search must not bring back the other papers.
		scrollToEnd(list(screen));
		assertEquals(Arrays.asList("Fakt"), rows(list(screen), R.id.tvNewsName));

		row(list(screen), 0).performClick();
		Intent reader = nextStarted();
		assertEquals(NewsWebViewActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("http://www.fakt.pl", reader.getStringExtra("news_url"));
		assertEquals("Fakt", reader.getStringExtra("news_name"));

		// Once Fakt is in MyList its icon shows addf, and tapping it asks to remove; Yes deletes
		// the MyList entry.
		ImageView icon = row(list(screen), 0).findViewById(R.id.ivAddnews);
		assertEquals(R.drawable.addf, shadowOf(icon.getDrawable()).getCreatedFromResId());

		icon.performClick();
		idle();
		click(dialog(), R.id.btnyes);
		assertEquals("Newspaper has been removed from list.", message());
		assertTrue(new NewsDatabase(app).getAddedNews().isEmpty());
	}
}
