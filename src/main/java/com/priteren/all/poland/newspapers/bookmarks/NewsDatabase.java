/*
 * Ships a prebuilt SQLite file in the app's assets and copies it to the app's database path the
 * first time the class is built; after that it reads and writes the file through an
 * SQLiteOpenHelper. Each query or update method opens a connection from the shared helper, runs
 * SQL on one of four tables (plnp_news, plnp_city, bookmarks, news_added_by_user), and maps cursor
 * rows into Article, Newspaper or Favorite models. Each of these methods closes that connection in
 * a finally block. They catch exceptions and return what they have instead of throwing: an empty
 * or partly filled list, null, 0 or -1. The helper's onCreate creates no tables, so the schema
 * comes only from the copied asset file.
 */
package com.priteren.all.poland.newspapers.bookmarks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.priteren.all.poland.newspapers.model.Article;
import com.priteren.all.poland.newspapers.model.Favorite;
import com.priteren.all.poland.newspapers.model.Newspaper;
import com.priteren.all.poland.newspapers.ui.ErrorLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;

public class NewsDatabase {
	/**
	 * Shared by every method; each call takes a database from it and closes that database
	 * afterwards, so the next call opens a fresh one.
	 */
	private DatabaseHelper helper;
	/**
	 * Needed to resolve the on-device database path and to open the asset file.
	 */
	private Context context;

	/**
	 * Exceptions are printed rather than rethrown. An Error thrown by createDatabaseIfMissing
	 * passes through, because Error is not an Exception.
	 */
	public NewsDatabase(Context context) {
		try {
			this.context = context;
			helper = new DatabaseHelper(context);

			// On first run the file is absent, so the asset copy happens. Later constructions find
			// the file and skip it, which keeps user bookmarks and added news across launches.
			if (!databaseExists()) {
				createDatabaseIfMissing();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Database Helper
	public class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Opens the file plnewsdb1.sqlite in the app's database directory at schema version 1.
		 * Raising this number makes the next open call onUpgrade.
		 */
		public DatabaseHelper(Context context) {
			super(context, "plnewsdb1.sqlite", null, 1);
		}

		/**
		 * Left empty because the tables arrive with the copied asset file, not from SQL run here.
		 */
		@Override
		public void onCreate(SQLiteDatabase database) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion,
				int newVersion) {
			try {
				// Drops all four tables. The onCreate call that follows adds none back, so after
				// an upgrade the file holds none of these tables.
				database.execSQL("DROP TABLE IF EXISTS " + "plnp_news");
				database.execSQL("DROP TABLE IF EXISTS " + "news_added_by_user");
				database.execSQL("DROP TABLE IF EXISTS " + "bookmarks");
				database.execSQL("DROP TABLE IF EXISTS " + "plnp_city");
				onCreate(database);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only checks whether a file exists at the path; its contents are not examined. An empty file
	 * left by the helper also counts as existing.
	 */
	private boolean databaseExists() {
		boolean checkDB = false;
		try {
			String myPath = context.getDatabasePath("plnewsdb1.sqlite").getPath();
			File dbfile = new File(myPath);
			checkDB = dbfile.exists();
		} catch (SQLiteException e) {
			System.out.println("Database doesn't exist");
		}
		return checkDB;
	}

	/**
	 * Overwrites the on-device file with the asset's bytes. Failures go to ErrorLogger and are not
	 * rethrown, so callers get no error from a failed copy.
	 */
	private void copyDatabaseFromAssets() throws IOException {
		try {
			InputStream assestDB = context.getAssets().open("plnewsdb1.sqlite");
			String dbPath = context.getDatabasePath("plnewsdb1.sqlite").getPath();
			OutputStream appDB = new FileOutputStream(dbPath);

			byte[] buffer = new byte[1024];
			int length;

			// read returns -1 at end of stream, which ends the loop. For example, a 2500-byte
			// asset is written as chunks of 1024, 1024 and 452 bytes.
			while ((length = assestDB.read(buffer)) > 0) {
				appDB.write(buffer, 0, length);
			}
			appDB.flush();
			appDB.close();
			assestDB.close();

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Public as well as called from the constructor. It repeats the existence check itself, so
	 * calling it on an existing database does nothing.
	 */
	public void createDatabaseIfMissing() {
		if (!databaseExists()) {
			// By calling this method an empty database will be created into the
			// default system path of this App so we are now able to overwrite
			// that database with our database.
			helper.getReadableDatabase();
			// The helper's connection is closed before the file is overwritten, so the first
			// query opens the copied database.
			helper.close();
			try {
				copyDatabaseFromAssets();
			} catch (IOException mioException) {
				// An Error is unchecked and not an Exception, so the constructor's catch block
				// does not absorb it.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * start is the number of rows skipped and offset is the maximum row count, following SQLite's
	 * "LIMIT skip, count" form. For example, start 20 and offset 10 returns the 21st to 30th
	 * names. GROUP BY Name keeps one row per distinct name, and NOCASE makes "gazeta" and "Gazeta"
	 * sort together.
	 */
	public LinkedList<Article> getNewsPage(int start, int offset) {
		SQLiteDatabase sqLiteDatabase = null;
		LinkedList<Article> articles = new LinkedList<Article>();
		try {
			sqLiteDatabase = helper.getReadableDatabase();
			Cursor cursor = sqLiteDatabase
					.rawQuery(
							"SELECT  * FROM plnp_news "
									+ "GROUP BY Name " +
									"ORDER BY Name COLLATE NOCASE ASC " +
									"LIMIT '"+ start +"','"+offset+"'",
							null);
			// An empty result fails the count check, so the loop is skipped and an empty list is
			// returned.
			cursor.moveToFirst();
			if (cursor != null && cursor.getCount() > 0) {
				// getColumnIndex returns -1 for a column the table lacks. The columns feed the
				// setters in these pairs: Status to image URL, Icon_Url to url, Url to summary,
				// Timestamp to thumb URL and toast to page number.
				int id_column_index = cursor.getColumnIndex("ID");
				int timestampColumnIndex = cursor.getColumnIndex("Timestamp");
				int nameColumnIndex = cursor.getColumnIndex("Name");
				int iconUrlColumnIndex = cursor.getColumnIndex("Icon_Url");
				int urlColumnIndex = cursor.getColumnIndex("Url");
				int newsIconColumnIndex = cursor.getColumnIndex("News_Icon");
				int imageUrlColumnIndex = cursor.getColumnIndex("Status");
				int dateColumnIndex = cursor.getColumnIndex("DateTime");
				int pageNumberColumnIndex = cursor.getColumnIndex("toast");
				while (!cursor.isAfterLast()) {
					Article article = new Article();
					article.setArticleId(cursor.getInt(id_column_index));
					article.setTitle(cursor.getString(nameColumnIndex));
					article.setImageUrl(cursor.getString(imageUrlColumnIndex));
					article.setDate(cursor.getString(dateColumnIndex));
					article.setImage(cursor.getBlob(newsIconColumnIndex));
					article.setUrl(cursor.getString(iconUrlColumnIndex));
					article.setSummary(cursor.getString(urlColumnIndex));
					article.setThumbUrl(cursor.getString(timestampColumnIndex));
					article.setPageNumber(cursor.getInt(pageNumberColumnIndex));
					articles.add(article);
					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The list is returned even after an exception, holding whatever articles were built
			// before it.
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		return articles;
	}
	/**
	 * The key is bound as a parameter and wrapped in % signs, so it matches anywhere in Name. For
	 * example, "zeta" matches "Gazeta". An empty key matches every row. SQLite's LIKE ignores case
	 * for ASCII letters. There is no LIMIT, so all matches are returned.
	 */
	public LinkedList<Article> searchNews(String key) {
		SQLiteDatabase sqLiteDatabase = null;
		LinkedList<Article> articles = new LinkedList<Article>();
		try {
			sqLiteDatabase = helper.getReadableDatabase();
			Cursor cursor = sqLiteDatabase
					.rawQuery(
							"select * from plnp_news where Name LIKE ? " +
									"GROUP BY Name " +
									"ORDER BY Name COLLATE NOCASE ASC",
							new String[] { "%" + key + "%" });
			cursor.moveToFirst();
			if (cursor != null && cursor.getCount() > 0) {
				int id_column_index = cursor.getColumnIndex("ID");
				int timestampColumnIndex = cursor.getColumnIndex("Timestamp");
				int nameColumnIndex = cursor.getColumnIndex("Name");
				int iconUrlColumnIndex = cursor.getColumnIndex("Icon_Url");
				int urlColumnIndex = cursor.getColumnIndex("Url");
				int newsIconColumnIndex = cursor.getColumnIndex("News_Icon");
				int imageUrlColumnIndex = cursor.getColumnIndex("Status");
				int dateColumnIndex = cursor.getColumnIndex("DateTime");
				int pageNumberColumnIndex = cursor.getColumnIndex("toast");
				// Only the search and by-city queries also copy city_id into the article's section
				// id.
				int cityIdColumnIndex=cursor.getColumnIndex("city_id");

				while (!cursor.isAfterLast()) {
					Article article = new Article();
					article.setArticleId(cursor.getInt(id_column_index));
					article.setTitle(cursor.getString(nameColumnIndex));
					article.setImageUrl(cursor.getString(imageUrlColumnIndex));
					article.setDate(cursor.getString(dateColumnIndex));
					article.setImage(cursor.getBlob(newsIconColumnIndex));
					article.setUrl(cursor.getString(iconUrlColumnIndex));
					article.setSummary(cursor.getString(urlColumnIndex));
					article.setThumbUrl(cursor.getString(timestampColumnIndex));
					article.setPageNumber(cursor.getInt(pageNumberColumnIndex));
					article.setSectionId(cursor.getInt(cityIdColumnIndex));
					articles.add(article);
					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		return articles;
	}

	/**
	 * page goes straight into the skip count, so it counts rows rather than pages. To get the
	 * third page of 10 results, a caller passes page 20 and limit 10.
	 */
	public LinkedList<Article> searchNewsPage(String key, int page, int limit) {
		SQLiteDatabase sqLiteDatabase = null;
		LinkedList<Article> articles = new LinkedList<Article>();
		try {
			sqLiteDatabase = helper.getReadableDatabase();
			Cursor cursor = sqLiteDatabase
					.rawQuery(
							"SELECT  * FROM plnp_news where Name Like ? " +
									"GROUP BY Name " +
									"ORDER BY Name COLLATE NOCASE ASC " +
									"LIMIT '"+page+"','"+limit+"' ",
							new String[] { "%" + key + "%" });
			cursor.moveToFirst();
			if (cursor != null && cursor.getCount() > 0) {
				int id_column_index = cursor.getColumnIndex("ID");
				int timestampColumnIndex = cursor.getColumnIndex("Timestamp");
				int nameColumnIndex = cursor.getColumnIndex("Name");
				int iconUrlColumnIndex = cursor.getColumnIndex("Icon_Url");
				int urlColumnIndex = cursor.getColumnIndex("Url");
				int newsIconColumnIndex = cursor.getColumnIndex("News_Icon");
				int imageUrlColumnIndex = cursor.getColumnIndex("Status");
				int dateColumnIndex = cursor.getColumnIndex("DateTime");
				int pageNumberColumnIndex = cursor.getColumnIndex("toast");

				while (!cursor.isAfterLast()) {
					Article article = new Article();
					article.setArticleId(cursor.getInt(id_column_index));
					article.setTitle(cursor.getString(nameColumnIndex));
					article.setImageUrl(cursor.getString(imageUrlColumnIndex));
					article.setDate(cursor.getString(dateColumnIndex));
					article.setImage(cursor.getBlob(newsIconColumnIndex));
					article.setUrl(cursor.getString(iconUrlColumnIndex));
					article.setSummary(cursor.getString(urlColumnIndex));
					article.setThumbUrl(cursor.getString(timestampColumnIndex));
					article.setPageNumber(cursor.getInt(pageNumberColumnIndex));
					articles.add(article);
					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		return articles;
	}

	/**
	 * Closes any connection still held by the helper. The data methods reopen one on demand, so
	 * the object stays usable afterwards.
	 */
	public void close() {
		try {
			helper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the new row id, or -1 when the insert fails or an exception is caught. The icon
	 * bytes go to the Icon column. getBookmarks lists a row only when its Status text equals '0'.
	 */
	public long insertBookmark(String nameVlue, String url, String iconUrl,
			byte[] icon, String status_value, String dateVlue, String syncTS) {

		SQLiteDatabase sqLiteDatabase = null;
		long row = -1L;
		try {
			sqLiteDatabase = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("Name", nameVlue);
			values.put("Url", url);
			values.put("Icon", icon);
			values.put("Icon_Url", iconUrl);
			values.put("Status", status_value);
			values.put("DateTime", dateVlue);
			values.put("Sync_Timestamp", syncTS);
			row = sqLiteDatabase.insert("bookmarks", null, values);

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		return row;
	}

	/**
	 * Returns the number of rows deleted. That is 0 when no row has this ID, and -1 when an
	 * exception is caught.
	 */
	public long deleteBookmark(int id) {

		SQLiteDatabase sqLiteDatabase = null;
		long row = -1L;
		try {
			sqLiteDatabase = helper.getWritableDatabase();
			row = sqLiteDatabase.delete("bookmarks", "ID='" + id + "'", null);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		return row;
	}

	/**
	 * newsId is kept in News_ID so deleteAddedNewsByNewsId and getPendingNewsIds can find the row.
	 * The icon is stored in My_List_Icon rather than Icon. Returns the row id, or -1 on failure.
	 */
	public long insertAddedNews(String nameVlue, String url, String iconUrl,
			byte[] icon, String status_value, String dateVlue, int newsId,
			String syncTS) {

		SQLiteDatabase sqLiteDatabase = null;
		long row = -1L;
		try {
			sqLiteDatabase = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("Name", nameVlue);
			values.put("Url", url);
			values.put("Status", status_value);
			values.put("My_List_Icon", icon);
			values.put("Icon_Url", iconUrl);
			values.put("DateTime", dateVlue);
			values.put("News_ID", newsId);
			values.put("Sync_Timestamp", syncTS);

			row = sqLiteDatabase.insert("news_added_by_user", null, values);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		return row;
	}

	public long deleteAddedNewsByNewsId(int id) {

		SQLiteDatabase sqLiteDatabase = null;
		long row = -1L;
		try {
			sqLiteDatabase = helper.getWritableDatabase();
			String where = "News_ID=?";
			// Bound as a parameter, this removes every row sharing the News_ID, not only the
			// first.
			row = sqLiteDatabase.delete("news_added_by_user", where,
					new String[] { String.valueOf(id) });
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		return row;
	}

	/**
	 * Deletes by the table's own ID, unlike deleteAddedNewsByNewsId. Returns the row count, or -1
	 * on an exception.
	 */
	public long deleteAddedNews(int id) {

		SQLiteDatabase sqLiteDatabase = null;
		long row = -1L;
		try {
			sqLiteDatabase = helper.getWritableDatabase();
			row = sqLiteDatabase
					.delete("news_added_by_user", "ID='" + id + "'", null);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		return row;
	}

	/**
	 * Returns the first value under ascending order, which is the smallest stored Sync_Timestamp.
	 * Text values sort character by character, so "9" comes after "10". SQLite sorts NULL first,
	 * so one row without a timestamp makes this return null. It also returns null when the table
	 * is empty or a query fails.
	 */
	public String getLastNewsSyncTimestamp() {
		SQLiteDatabase sqLiteDatabase = null;

		try {
			sqLiteDatabase = helper.getReadableDatabase();
			Cursor cursor = sqLiteDatabase.query("news_added_by_user",
					new String[] { "Sync_Timestamp" }, null, null, null, null,
					"Sync_Timestamp ASC");
			cursor.moveToFirst();
			int sync_column_index = cursor.getColumnIndex("Sync_Timestamp");
			if (cursor != null && cursor.getCount() > 0) {
				return cursor.getString(sync_column_index);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		return null;
	}

	/**
	 * Same rule as getLastNewsSyncTimestamp, applied to the bookmarks table: the smallest value,
	 * or null when the table is empty, the first value is NULL, or the query fails.
	 */
	public String getLastBookmarkSyncTimestamp() {
		SQLiteDatabase sqLiteDatabase = null;
		try {
			sqLiteDatabase = helper.getReadableDatabase();
			Cursor cursor = sqLiteDatabase.query("bookmarks",
					new String[] { "Sync_Timestamp" }, null, null, null, null,
					"Sync_Timestamp ASC");
			cursor.moveToFirst();
			int sync_column_index = cursor.getColumnIndex("Sync_Timestamp");
			if (cursor != null && cursor.getCount() > 0) {
				return cursor.getString(sync_column_index);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		return null;
	}

	/**
	 * Collects News_ID for rows whose Status text is '0', newest DateTime first as compared by
	 * SQLite. Status and DateTime are selected, but only News_ID is read.
	 */
	public ArrayList<Integer> getPendingNewsIds() {
		SQLiteDatabase sqLiteDatabase = null;
		ArrayList<Integer> pending_ids = new ArrayList<Integer>();
		try {
			sqLiteDatabase = helper.getReadableDatabase();
			Cursor cursor = sqLiteDatabase.query("news_added_by_user",
					new String[] { "News_ID", "Status", "DateTime" },
					"Status='0'", null, null, null, "DateTime DESC");
			cursor.moveToFirst();
			if (cursor != null && cursor.getCount() > 0) {
				int newsIDColumnIndex = cursor.getColumnIndex("News_ID");
				while (!cursor.isAfterLast()) {
					pending_ids.add(cursor.getInt(newsIDColumnIndex));
					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		return pending_ids;
	}

	/**
	 * Lists every added row whatever its Status, ordered by Sync_Timestamp descending. SQLite lets
	 * a query order by a column it does not select.
	 */
	public LinkedList<Newspaper> getAddedNews() {
		SQLiteDatabase sqLiteDatabase = null;
		LinkedList<Newspaper> newspapers = new LinkedList<Newspaper>();
		try {
			sqLiteDatabase = helper.getReadableDatabase();
			Cursor cursor = sqLiteDatabase.query("news_added_by_user",
					new String[] { "ID", "DateTime", "Status", "Name", "Url",
							"Icon_Url", "My_List_Icon", "News_ID" }, null,
					null, null, null, "Sync_Timestamp DESC");
			cursor.moveToFirst();
			if (cursor != null && cursor.getCount() > 0) {
				int id_column_index = cursor.getColumnIndex("ID");
				int newsIdColumnIndex = cursor.getColumnIndex("News_ID");
				int nameColumnIndex = cursor.getColumnIndex("Name");
				int urlColumnIndex = cursor.getColumnIndex("Url");
				int myListIconColumnIndex = cursor.getColumnIndex("My_List_Icon");
				int countryColumnIndex = cursor.getColumnIndex("Icon_Url");
				int statusColumnIndex = cursor.getColumnIndex("Status");
				int dateColumnIndex = cursor.getColumnIndex("DateTime");
				while (!cursor.isAfterLast()) {
					Newspaper newspaper = new Newspaper();
					// The columns feed the Newspaper setters in these pairs: News_ID to position,
					// Status to website, DateTime to cover URL, Url to logo URL, Icon_Url to
					// country and My_List_Icon to logo.
					newspaper.setNewspaperId(cursor.getInt(id_column_index));
					newspaper.setPosition(cursor.getInt(newsIdColumnIndex));
					newspaper.setName(cursor.getString(nameColumnIndex));
					newspaper.setWebsite(cursor.getString(statusColumnIndex));
					newspaper.setCoverUrl(cursor.getString(dateColumnIndex));
					newspaper.setLogoUrl(cursor.getString(urlColumnIndex));
					newspaper.setCountry(cursor.getString(countryColumnIndex));
					newspaper.setLogo(cursor.getBlob(myListIconColumnIndex));

					newspapers.add(newspaper);
					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		return newspapers;
	}

	/**
	 * Unlike getAddedNews, only rows with Status '0' are listed, newest DateTime first. The
	 * columns follow the same pairs, with Icon supplying the logo.
	 */
	public LinkedList<Newspaper> getBookmarks() {
		SQLiteDatabase sqLiteDatabase = null;
		LinkedList<Newspaper> newspapers = new LinkedList<Newspaper>();
		try {
			sqLiteDatabase = helper.getReadableDatabase();
			Cursor cursor = sqLiteDatabase.query("bookmarks", new String[] {
					"ID", "DateTime", "Status", "Name", "Url", "Icon_Url",
					"Icon" }, "Status='0'", null, null, null, "DateTime DESC");
			cursor.moveToFirst();
			if (cursor != null && cursor.getCount() > 0) {
				int id_column_index = cursor.getColumnIndex("ID");
				int nameColumnIndex = cursor.getColumnIndex("Name");
				int urlColumnIndex = cursor.getColumnIndex("Url");
				int statusColumnIndex = cursor.getColumnIndex("Status");
				int dateColumnIndex = cursor.getColumnIndex("DateTime");
				int iconColumnIndex = cursor.getColumnIndex("Icon");
				int iconUrlColumnIndex = cursor.getColumnIndex("Icon_Url");
				while (!cursor.isAfterLast()) {
					Newspaper newspaper = new Newspaper();
					newspaper.setNewspaperId(cursor.getInt(id_column_index));
					newspaper.setName(cursor.getString(nameColumnIndex));
					newspaper.setWebsite(cursor
							.getString(statusColumnIndex));
					newspaper.setCoverUrl(cursor.getString(dateColumnIndex));
					newspaper.setLogoUrl(cursor
							.getString(urlColumnIndex));
					newspaper.setCountry(cursor.getString(iconUrlColumnIndex));
					newspaper.setLogo(cursor.getBlob(iconColumnIndex));
					newspapers.add(newspaper);
					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		return newspapers;
	}
	/**
	 * Returns 0 both for an empty table and when the query fails.
	 */
	public int getCityCount() {
		SQLiteDatabase sqLiteDatabase = null;
		int count = 0;
		try {
			sqLiteDatabase = helper.getReadableDatabase();
			SQLiteStatement s;
			s = sqLiteDatabase.compileStatement("SELECT COUNT(*) FROM plnp_city");
			long size = s.simpleQueryForLong();
			if (size > 0) {
				// A count above Integer.MAX_VALUE would make parseInt throw, and the catch would
				// then leave the result at 0.
				count = Integer.parseInt(String.valueOf(size));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		return count;
	}
	/**
	 * Uses the same skip-then-count LIMIT as getNewsPage. For example, start 0 and offset 50 gives
	 * the first 50 cities. The order uses SQLite's default binary collation, so it is
	 * case-sensitive, unlike the NOCASE order of the news queries.
	 */
	public LinkedList<Favorite> getCityPage(int start, int offset) {
		SQLiteDatabase sqLiteDatabase = null;
		LinkedList<Favorite> favoriteLinkedList = new LinkedList<Favorite>();
		try {
			sqLiteDatabase = helper.getReadableDatabase();
			Cursor cursor = sqLiteDatabase
					.rawQuery(
							"SELECT * FROM plnp_city order by city_name ASC LIMIT '"+ start +"','"+offset+"' ",
							null);
			cursor.moveToFirst();
			if (cursor != null && cursor.getCount() > 0) {
				int idColumnIndex = cursor.getColumnIndex("id");
				int cityColumnIndex = cursor.getColumnIndex("city_name");
				int countyIdColumnIndex = cursor.getColumnIndex("county_id");
				while (!cursor.isAfterLast()) {
					// City rows are carried in Favorite objects: id goes to paper id, city_name to
					// name and county_id to sort order.
					Favorite favorite = new Favorite();
					favorite.setPaperId(cursor.getInt(idColumnIndex));
					favorite.setName(cursor.getString(cityColumnIndex));
					favorite.setSortOrder(cursor.getInt(countyIdColumnIndex));
					favoriteLinkedList.add(favorite);
					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		return favoriteLinkedList;
	}
	/**
	 * The key is bound inside % signs, as in searchNews. CITY_NAME names the same column as
	 * city_name because SQLite identifiers ignore case.
	 */
	public LinkedList<Favorite> searchCityPage(String key,int start, int offset) {
		SQLiteDatabase sqLiteDatabase = null;
		LinkedList<Favorite> favoriteLinkedList = new LinkedList<Favorite>();
		try {
			sqLiteDatabase = helper.getReadableDatabase();
			Cursor cursor = sqLiteDatabase
					.rawQuery(
							"SELECT * FROM plnp_city where city_name Like ? ORDER BY CITY_NAME LIMIT '"+start+"','"+offset+"' " ,
							new String[] { "%" + key + "%" });
			cursor.moveToFirst();
			if (cursor != null && cursor.getCount() > 0) {
				int idColumnIndex = cursor.getColumnIndex("id");
				int cityColumnIndex = cursor.getColumnIndex("city_name");
				int countyIdColumnIndex = cursor.getColumnIndex("county_id");
				while (!cursor.isAfterLast()) {
					Favorite favorite = new Favorite();
					favorite.setPaperId(cursor.getInt(idColumnIndex));
					favorite.setName(cursor.getString(cityColumnIndex));
					favorite.setSortOrder(cursor.getInt(countyIdColumnIndex));
					favoriteLinkedList.add(favorite);
					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		return favoriteLinkedList;
	}
	/**
	 * Matches city_id against the section number written into the SQL text. The query is printed
	 * to standard error before it runs. Articles use the same column pairs as searchNews,
	 * including the section id.
	 */
	public LinkedList<Article> getNewsByCity(int sectionNumber) {
		SQLiteDatabase sqLiteDatabase = null;
		LinkedList<Article> articles = new LinkedList<Article>();
		try {
			sqLiteDatabase = helper.getReadableDatabase();
			String query="select * from plnp_news where city_id='"+sectionNumber+"' " +
					"GROUP BY Name " +
					"ORDER BY Name COLLATE NOCASE ASC";
			System.err.println("lanWise QUERY = " + query);
			Cursor cursor = sqLiteDatabase.rawQuery(query, null);
			cursor.moveToFirst();
			if (cursor != null && cursor.getCount() > 0) {
				int id_column_index = cursor.getColumnIndex("ID");
				int timestampColumnIndex = cursor.getColumnIndex("Timestamp");
				int nameColumnIndex = cursor.getColumnIndex("Name");
				int iconUrlColumnIndex = cursor.getColumnIndex("Icon_Url");
				int urlColumnIndex = cursor.getColumnIndex("Url");
				int newsIconColumnIndex = cursor.getColumnIndex("News_Icon");
				int imageUrlColumnIndex = cursor.getColumnIndex("Status");
				int dateColumnIndex = cursor.getColumnIndex("DateTime");
				int pageNumberColumnIndex = cursor.getColumnIndex("toast");
				int cityIdColumnIndex=cursor.getColumnIndex("city_id");
				while (!cursor.isAfterLast()) {
					Article article = new Article();
					article.setArticleId(cursor.getInt(id_column_index));
					article.setTitle(cursor.getString(nameColumnIndex));
					article.setImageUrl(cursor.getString(imageUrlColumnIndex));
					article.setDate(cursor.getString(dateColumnIndex));
					article.setUrl(cursor.getString(iconUrlColumnIndex));
					article.setSummary(cursor.getString(urlColumnIndex));
					article.setThumbUrl(cursor.getString(timestampColumnIndex));
					article.setImage(cursor.getBlob(newsIconColumnIndex));
					article.setPageNumber(cursor.getInt(pageNumberColumnIndex));
					article.setSectionId(cursor.getInt(cityIdColumnIndex));
					articles.add(article);

					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		return articles;
	}

}
