/*
 * Shows a paged list of cities read from NewsDatabase, with a text search over the same data and a
 * navigation drawer. Three AsyncTask subclasses do the database reads off the UI thread.
 * LoadCitiesTask appends pages to homeCities, SearchCitiesTask replaces searchResults with a first
 * page of matches, and SearchMoreCitiesTask appends later pages of matches. The scroll listener
 * picks which task to start from searchMode, and the flags searching, searchRunning and
 * loadingMore decide when a new task may start. Offsets advance inside the background methods and
 * are read by the next task, and static views and handlers let other classes reach this activity.
 */
package com.priteren.all.poland.newspapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.all.poland.newspapers.adapter.CityAdapter;
import com.priteren.all.poland.newspapers.adapter.NavigationListAdapter;
import com.priteren.all.poland.newspapers.bookmarks.NewsDatabase;
import com.priteren.all.poland.newspapers.model.Favorite;
import com.priteren.all.poland.newspapers.ui.AdManager;
import com.priteren.all.poland.newspapers.ui.AppHelper;
import com.priteren.all.poland.newspapers.ui.ErrorLogger;

import java.util.ArrayList;
import java.util.LinkedList;

public class CityListActivity extends BaseNewsActivity {

	/**
	 * In this class the flag is only ever reset to false, in initViews.
	 */
	public static boolean exitFlag = false;

	private LinkedList<Favorite> homeCities;
	private LinkedList<Favorite> searchResults;
	private CityAdapter homeAdapter;
	private CityAdapter searchAdapter;
	private ListView cityListView;
	/**
	 * Static and assigned in initViews. Each task shows it in onPreExecute and hides it when its
	 * results are handled.
	 */
	public static ProgressBar progressBar;
	public static RelativeLayout searchPanel;
	private LoadCitiesTask homeLoadTask;
	private SearchMoreCitiesTask searchMoreTask;
	private Activity activity;
	private ImageView shareButton;
	public static ImageView searchIcon;
	private EditText searchEditText;
	private Button searchButton;
	/**
	 * Assigned in onCreate; a message with what 0 finishes this activity. The drawer's Home item
	 * sends that message here and to the other activities' handlers.
	 */
	public static Handler finishHandler;
	private String searchQuery;
	private ImageView homeButton;
	private ArrayList<Integer> selectedIds;
	private FrameLayout adFrame;

	private ImageView adImageView;
	private String adUrl;
	private NewsDatabase repository;
	private boolean paused = false;
	private TextView appNameView;

	private ListView drawerListView;
	private NavigationListAdapter drawerAdapter;
	private LinkedList<String> menuList;
	private String[] menuItems;
	private DrawerLayout drawerLayout;
	private boolean drawerOpen = false;
	/**
	 * Also acts as the busy flag for LoadCitiesTask: the scroll listener starts a home page only
	 * while it is false, and showCities clears it. Starting a search sets it too, and emptying the
	 * field clears it.
	 */
	private boolean searching = false;
	/**
	 * City count read once in initViews. Both offsets stop advancing once they reach it; if it is
	 * 0, homeOffset never moves off 0.
	 */
	private int totalCount = 0;
	/**
	 * False for the first home load, so showCities builds homeAdapter. The scroll listener sets it
	 * true right after execute, which is before the post step runs on the UI thread, so later
	 * pages only notify the existing adapter.
	 */
	private boolean appendMode = false;
	private LinearLayout adLayout;

	/**
	 * Rows per database page, for both the home list and the search list.
	 */
	private int pageSize = 50;
	/**
	 * Start row of the next home page. loadCities reads here, then adds pageSize while the offset
	 * is below totalCount. With totalCount 120, reads run at 0, 50 and 100, after which the offset
	 * is 150 and stays there.
	 */
	private int homeOffset = 0;
	private int prevHomeOffset = 0;
	/**
	 * Reset to 0 when a new search starts. searchMoreCities advances it before reading, so the
	 * first extra page is read at 50, the first search page having covered rows 0 to 49.
	 */
	private int searchOffset = 0;
	private int prevSearchOffset = 0;
	/**
	 * True from the start of a search until the field is emptied. It picks the task the scroll
	 * listener starts, and SearchCitiesTask shows its results only while it is set.
	 */
	private boolean searchMode = false;
	/**
	 * Blocks a second SearchMoreCitiesTask while one is pending, and showMoreResults sets it back
	 * to false. Emptying the field sets it true, so no search page loads until a new search sets
	 * it false.
	 */
	private boolean loadingMore = false;
	/**
	 * showMoreResults rebinds the search adapter only when this is set.
	 */
	private boolean searchAppendPending = false;
	/**
	 * True while a SearchCitiesTask is in flight; button and Enter presses are ignored until
	 * showSearchResults clears it.
	 */
	private boolean searchRunning = false;
	/**
	 * Distance from the end of the list. With 100 rows, an idle stop whose last visible position
	 * is 92 or more starts the next page.
	 */
	private int scrollThreshold = 8;
	/**
	 * Text of the last accepted search, so a repeated search is skipped. Emptying the field resets
	 * it, so the same text can be searched again.
	 */
	private String lastSearchText = "";

	/**
	 * Drawer rows are matched by their label text in menuList, so these strings must match the
	 * labels built in initViews.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				drawerLayout.closeDrawers();
				if (menuList.get(position).equals("Home")) {

					// Each null check skips an activity whose static handler has not been set.
					if (NewsListActivity.refreshHandler != null) {
						NewsListActivity.refreshHandler.sendEmptyMessage(0);
					}
					if (CitywiseNewsListActivity.refreshHandler != null) {
						CitywiseNewsListActivity.refreshHandler.sendEmptyMessage(0);
					}

					if (NewsListAddedByUserActivity.handler != null) {
						NewsListAddedByUserActivity.handler.sendEmptyMessage(0);
					}

					if (BookmarkListActivity.finishHandler != null) {
						BookmarkListActivity.finishHandler.sendEmptyMessage(0);
					}

					if (NewsWebViewActivity.finishHandler != null) {
						NewsWebViewActivity.finishHandler.sendEmptyMessage(0);
					}

					if (finishHandler != null) {
						finishHandler.sendEmptyMessage(0);
					}

					// This activity also finishes directly, without waiting for its own handler
					// message.
					finish();
				}
				if (menuList.get(position).equals("MyList")) {
					Intent intent = new Intent(activity, NewsListAddedByUserActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
				}
				if (menuList.get(position).equals("Polish Newspapers")) {
					Intent intent = new Intent(activity, NewsListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
				}

				if (menuList.get(position).equals("Bookmarks")) {
					Intent intent = new Intent(activity, BookmarkListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
				}

				if (menuList.get(position).equals("Rate the App")) {
					// The flag is saved before the review page is opened with a view intent.
					AppHelper.saveRateAppFlag(activity, true);
					Intent rateIntent = new Intent(android.content.Intent.ACTION_VIEW);
					rateIntent.setData(Uri.parse("market://details?id=com.priteren.all.poland.newspapers&write_review=true"));
					activity.startActivity(rateIntent);
				}

				// Runs after every row, including rows that match no branch.
				AppHelper.hideKeyboard(activity);
				AppHelper.checkRatePrompt(activity);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	/**
	 * Tracks whether the drawer is open so the home button can toggle it.
	 */
	DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {

		@Override
		public void onDrawerOpened(View drawerView) {
			drawerOpen = true;
		}

		@Override
		public void onDrawerStateChanged(int newState) {
		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
		}

		@Override
		public void onDrawerClosed(View drawerView) {
			drawerOpen = false;
		}

	};

	/**
	 * One listener serves the share, clear, search and ad views, told apart by view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			try {
				if (view.getId() == R.id.btnshare) {
					searchEditText.clearFocus();
					AppHelper.hideKeyboard(activity);
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Polish Newspapers");
					sendIntent.putExtra(Intent.EXTRA_TEXT,
							"Download Polish newspapers android application from https://app.example/download");
					startActivity(sendIntent);

					AppHelper.checkRatePrompt(activity);
				} else {
					if (view.getId() == R.id.ivSearch) {
						// The icon clears the field only when it holds text. setText also fires
						// onTextChanged, which resets the search state.
						if (searchEditText.getText().toString().trim().length() > 0) {
							searchEditText.setText("");
							// The home list is restored only if it has rows.
							if (homeAdapter != null && homeAdapter.getCount() > 0) {
								if (homeAdapter != null) {
									cityListView.setAdapter(homeAdapter);
								}
							}
							searchIcon.setImageResource(R.drawable.ic_btn_search);
							AppHelper.hideKeyboard(activity);
						}
					} else {
						if (view.getId() == R.id.btnsearch) {
							AppHelper.hideKeyboard(activity);
							AppHelper.checkRatePrompt(activity);
							if (searchEditText.getText().toString().trim().length() > 0) {
								// While a search task runs, the press is ignored entirely,
								// lastSearchText included.
								if (!searchRunning) {
									searchQuery = searchEditText.getText().toString().trim();
									// Searching for the same trimmed text as last time is skipped.
									// lastSearchText is updated below only when no task is running.
									if (!searchQuery.equals(lastSearchText)) {
										if (!searchRunning) {
											SearchCitiesTask searchTask = new SearchCitiesTask(activity);
											searchTask.execute(searchQuery);
											searchRunning = true;
											searching = true;
											searchMode = true;
											loadingMore = false;
											searchIcon.setImageResource(R.drawable.ic_menu_close_clear_cancel);
											// A new search starts paging from the first page
											// again.
											searchOffset = 0;
											prevSearchOffset = 0;

										}
									}
									lastSearchText = searchEditText.getText().toString().trim();
								}
							}

						} else {
							if (view.getId() == R.id.ivadview) {
								Intent adIntent = new Intent(Intent.ACTION_VIEW);
								adIntent.setData(Uri.parse(adUrl));
								activity.startActivity(adIntent);
								boolean result = AppHelper.checkInternetConnection(activity);

								if (result) {
								}
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Looks up views, wires listeners and builds the drawer. It must run before any task starts,
	 * because the tasks and listeners use the fields it sets. totalCount is read here, before the
	 * first page load needs it.
	 */
	public void initViews() {
		try {
			cityListView = (ListView) findViewById(R.id.news_lisview);
			progressBar = (ProgressBar) findViewById(R.id.progressbar);
			homeButton = (ImageView) findViewById(R.id.btnhome);
			shareButton = (ImageView) findViewById(R.id.btnshare);
			searchIcon = (ImageView) findViewById(R.id.ivSearch);
			selectedIds = new ArrayList<Integer>();
			appNameView = (TextView) findViewById(R.id.tvappname);
			searchEditText = (EditText) findViewById(R.id.etSearch);
			searchEditText.setSelected(false);
			searchEditText.clearFocus();
			homeCities = new LinkedList<Favorite>();
			searchButton = (Button) findViewById(R.id.btnsearch);
			exitFlag = false;
			appNameView.setText("States");

			shareButton.setOnClickListener(clickListener);
			searchButton.setOnClickListener(clickListener);
			searchIcon.setOnClickListener(clickListener);
			// Hidden until showCities receives a non-empty list.
			searchPanel = (RelativeLayout) findViewById(R.id.rlsearch);
			searchPanel.setVisibility(View.GONE);

			// This instance serves the count read and is closed in onDestroy. Each task opens its
			// own NewsDatabase.
			repository = new NewsDatabase(activity);

			adFrame = (FrameLayout) findViewById(R.id.lladviewframe);
			// The ad views start hidden, and onResume hides the frame again on every resume.
			adFrame.setVisibility(View.GONE);

			adImageView = (ImageView) findViewById(R.id.ivadview);
			adImageView.setVisibility(View.GONE);

			adLayout = (LinearLayout) findViewById(R.id.lladview);
			adLayout.setVisibility(View.GONE);

			adImageView.setOnClickListener(clickListener);

			// Labels must match the strings compared in itemClickListener.
			menuItems = new String[] { "Home", "States", "MyList", "Bookmarks", "Rate the App" };

			menuList = new LinkedList<String>();
			drawerListView = (ListView) findViewById(R.id.left_drawer);
			drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

			for (int i = 0; i < menuItems.length; i++) {
				menuList.add(menuItems[i]);
			}

			drawerLayout.setDrawerListener(drawerListener);

			// Opens the drawer from the start edge or closes it, based on drawerOpen.
			homeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					AppHelper.hideKeyboard(activity);
					if (drawerOpen) {
						drawerLayout.closeDrawers();
					} else {
						drawerLayout.openDrawer(Gravity.START);
					}
				}
			});

			drawerAdapter = new NavigationListAdapter(activity, menuList);
			drawerListView.setAdapter(drawerAdapter);
			drawerListView.setOnItemClickListener(itemClickListener);

			totalCount = repository.getCityCount();

			drawerLayout.closeDrawers();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

	}

	/**
	 * The layout is set before initViews, which looks views up in it. The first LoadCitiesTask
	 * runs with appendMode false, so its result builds homeAdapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);
		try {
			activity = CityListActivity.this;
			initViews();

			homeLoadTask = new LoadCitiesTask(activity);
			homeLoadTask.execute();

			searchEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					try {
						// An emptied field switches back to the home list and resets the search
						// state. Non-empty text only swaps the icon, because searches start only
						// from the button or the Enter key.
						if (s.toString().trim().length() == 0) {
							searching = false;
							if (searchAdapter != null && searchAdapter.getCount() > 0) {
								searchAdapter.clear();
							}
							searchIcon.setImageResource(R.drawable.ic_btn_search);
							if (homeAdapter != null && homeAdapter.getCount() > 0) {
								cityListView.setAdapter(homeAdapter);
								homeAdapter.notifyDataSetChanged();
								homeAdapter.notifyDataSetInvalidated();
							}

							searchQuery = searchEditText.getText().toString().trim();

							searchMode = false;
							// Blocks search paging until a new search sets it false again.
							loadingMore = true;
							searchQuery = "";
							lastSearchText = "";

						} else {
							searchIcon.setImageResource(R.drawable.ic_menu_close_clear_cancel);
						}

					} catch (Exception e) {
						ErrorLogger.log(e);
					}
				}
			});

			cityListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

					// Any scroll state change takes focus from the search field.
					searchEditText.clearFocus();

					// Load the next page once scrolling stops near the end of the list
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						if (cityListView.getLastVisiblePosition() >= cityListView.getCount() - scrollThreshold) {

							// searchMode decides whether the next page is a search page or a home
							// page.
							if (searchMode) {
								// Search paging needs text in the field as well as searchMode.
								if (searchEditText.getText().length() > 0) {
									if (!loadingMore) {
										loadingMore = true;
										searchMoreTask = new SearchMoreCitiesTask(activity);
										searchMoreTask.execute(searchQuery);
										searchAppendPending = true;
									}
								}

							} else {

								// searching stays true until showCities runs, so idle stops during
								// a load start nothing.
								if (!searching) {
									searching = true;
									homeLoadTask = new LoadCitiesTask(activity);
									homeLoadTask.execute();
									appendMode = true;
								}
							}
						}
					}

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Created outside the try block, so it is set even when view setup throws.
		finishHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					finish();
					break;
				}
			}
		};

		// Follows the same path as the search button, but without the rate prompt.
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_UP counts, so one Enter press starts at most one search. Returning
				// false leaves the key event to the default handling.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {

					AppHelper.hideKeyboard(activity);

					if (searchEditText.getText().toString().trim().length() > 0) {
						if (!searchRunning) {
							searchQuery = searchEditText.getText().toString().trim();
							if (!searchQuery.equals(lastSearchText)) {
								if (!searchRunning) {
									SearchCitiesTask searchTask = new SearchCitiesTask(activity);
									searchTask.execute(searchQuery);
									searchRunning = true;
									searching = true;
									searchMode = true;
									loadingMore = false;
									searchIcon.setImageResource(R.drawable.ic_menu_close_clear_cancel);
									searchOffset = 0;
									prevSearchOffset = 0;

								}
							}
							lastSearchText = searchEditText.getText().toString().trim();
						}
					}
				}

				return false;
			};
		});
	}

	/**
	 * onDestroy runs on the UI thread, so runOnUiThread runs the ad cleanup block at once.
	 */
	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();

			repository.close();

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LinearLayout ad = (LinearLayout) findViewById(R.id.lladview);
					AdManager.destroyAd(ad);
				}
			});

			finish();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		try {
			super.onPause();
			// Stores in NewsListActivity whether another app is now in the foreground.
			NewsListActivity.suppressPushIntent = AppHelper.isOtherAppInForeground(activity);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

				}
			});
			paused = true;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

	}

	/**
	 * Rebinds the adapters to the current activity instance and refreshes them. The search adapter
	 * is refreshed only while the field holds text.
	 */
	@Override
	protected void onResume() {
		try {
			super.onResume();
			activity = this;
			adFrame.setVisibility(View.GONE);
			if (homeAdapter != null) {
				homeAdapter.setActivity(activity);
				homeAdapter.notifyDataSetChanged();
			}
			if (!(searchEditText.getText().toString().trim().length() <= 0))
				if (searchAdapter != null) {
					searchAdapter.setActivity(activity);
					searchAdapter.notifyDataSetChanged();
				}
			searchEditText.clearFocus();
			AppHelper.checkInternetConnection(activity);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected void onStop() {
		super.onStop();
		try {
			paused = true;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

	};

	/**
	 * Reads the first page of matches into the shared searchResults field, replacing the earlier
	 * list. SearchMoreCitiesTask later appends to that same list.
	 */
	public class SearchCitiesTask extends AsyncTask<String, Void, LinkedList<Favorite>> {

		NewsDatabase repository = new NewsDatabase(CityListActivity.this);
		String query;

		public SearchCitiesTask(Context context) {
		}

		@Override
		protected void onPreExecute() {
			try {
				progressBar.setVisibility(View.VISIBLE);

				// Hide the progress bar if the search is still running after 70 seconds
				Thread timer = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(70000);
							// publishProgress leads to onProgressUpdate on the UI thread, which
							// hides the bar, but only if the task is still running after the wait.
							if (SearchCitiesTask.this.getStatus() == AsyncTask.Status.RUNNING) {
								publishProgress();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				timer.start();
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			super.onPreExecute();
		}

		/**
		 * Runs on the background thread. The read uses the field searchQuery, set just before
		 * execute to the same trimmed text as the parameter. On an exception, the previous
		 * searchResults is returned.
		 */
		protected LinkedList<Favorite> searchCities(String... searchtext) {

			try {
				query = searchtext[0];
				searchResults = repository.searchCityPage(searchQuery, 0, pageSize);
			} catch (Exception e) {
				if (e != null)
					ErrorLogger.log(e);
			}

			return searchResults;

		}

		/**
		 * Results that arrive after the field was emptied are not shown. An empty or null result
		 * still installs an adapter, so the list shows no rows instead of the previous results.
		 */
		protected void showSearchResults(LinkedList<Favorite> searchResult) {
			super.onPostExecute(searchResult);

			try {
				if (searchMode) {
				if (searchResult != null && searchResult.size() > 0) {

					searchAdapter = new CityAdapter(activity, searchResult);
					if (searchAdapter != null && selectedIds != null && selectedIds.size() > 0) {
						searchAdapter.notifyDataSetChanged();
					}
					cityListView.setAdapter(searchAdapter);
				} else {
					searchAdapter = new CityAdapter(activity, searchResult);
					cityListView.setAdapter(searchAdapter);
					AppHelper.showToast(activity, "No Cities Found", Toast.LENGTH_SHORT);
				}
				}

			} catch (Exception e) {
				ErrorLogger.log(e);
			}

			try {
				progressBar.setVisibility(View.GONE);
				// Cleared on both the results and no-results paths, so the next search can start.
				searchRunning = false;
			} catch (Exception e) {
				ErrorLogger.log(e);
			}

		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			try {
				// INVISIBLE hides the bar but keeps its space in the layout.
				progressBar.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected LinkedList<Favorite> doInBackground(String... params) {
			return searchCities(params);
		}

		@Override
		protected void onPostExecute(LinkedList<Favorite> result) {
			showSearchResults(result);
		}

	}

	/**
	 * Appends the next page of matches. doInBackground only reads the page into results and
	 * returns the shared searchResults, and showMoreResults does the append on the UI thread.
	 */
	public class SearchMoreCitiesTask extends AsyncTask<String, Void, LinkedList<Favorite>> {

		NewsDatabase repository = new NewsDatabase(CityListActivity.this);
		String query;
		int sizeBefore;
		private LinkedList<Favorite> results;

		public SearchMoreCitiesTask(Context context) {
		}

		@Override
		protected void onPreExecute() {
			try {
				// If searchResults is still null, the exception is logged and the progress bar is
				// not shown.
				sizeBefore = searchResults.size();
				progressBar.setVisibility(View.VISIBLE);

				// Hide the progress bar if loading is still running after 70 seconds
				Thread timer = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(70000);
							if (SearchMoreCitiesTask.this.getStatus() == AsyncTask.Status.RUNNING) {
								publishProgress();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				timer.start();
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			super.onPreExecute();
		}

		protected LinkedList<Favorite> searchMoreCities(String... searchtext) {

			try {
				query = searchtext[0];
				// Example with totalCount 120: after a first search the offset is 0. Successive
				// calls then read at 50, 100 and 150. totalCount is the count of all cities, not
				// of matches.
				if (searchOffset < totalCount) {
					prevSearchOffset = searchOffset;
					searchOffset = searchOffset + pageSize;
				}

				results = repository.searchCityPage(query, searchOffset, pageSize);
				// showMoreResults appends the new matches to the shared searchResults list on the
				// UI thread, then hands that same list back to searchAdapter.
			} catch (Exception e) {
				if (e != null)
					ErrorLogger.log(e);
			}

			return searchResults;

		}

		/**
		 * Runs on the UI thread. searchResult is the same object as searchResults, so the size
		 * check sees the list after the append.
		 */
		protected void showMoreResults(LinkedList<Favorite> searchResult) {
			super.onPostExecute(searchResult);
			try {
				searchResults.addAll(results);
				if (searchResult != null && searchResult.size() > 0) {

					if (searchAppendPending) {
						// Already on the UI thread here, so the block runs at once.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									searchAdapter.setCities(searchResults);
									searchAdapter.notifyDataSetChanged();
								} catch (Exception e) {
									ErrorLogger.log(e);
								}
							}
						});
					}
				}

				// Shows when a page past the last match comes back empty.
				if (results.size() == 0) {
					if (results != null) {
						AppHelper.showToast(activity, "No Cities Found", Toast.LENGTH_SHORT);
					}
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}

			try {
				progressBar.setVisibility(View.GONE);
				searchMoreTask.cancel(true);
				// Cleared so that the next idle stop near the end can fetch another page.
				loadingMore = false;
			} catch (Exception e) {
				ErrorLogger.log(e);
			}

		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			try {
				progressBar.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected LinkedList<Favorite> doInBackground(String... params) {
			return searchMoreCities(params);
		}

		@Override
		protected void onPostExecute(LinkedList<Favorite> result) {
			showMoreResults(result);
		}
	}

	/**
	 * Reads one page from homeOffset and appends it to homeCities on the UI thread. It returns
	 * homeCities itself, so showCities sees the whole list after the append.
	 */
	public class LoadCitiesTask extends AsyncTask<Void, Void, LinkedList<Favorite>> {

		NewsDatabase repository = new NewsDatabase(CityListActivity.this);
		int sizeBefore;
		private LinkedList<Favorite> pageResults;

		public LoadCitiesTask(Context context) {
		}

		@Override
		protected void onPreExecute() {
			try {
				sizeBefore = homeCities.size();
				progressBar.setVisibility(View.VISIBLE);

				// Hide the progress bar if loading is still running after 70 seconds
				Thread timer = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(70000);
							if (LoadCitiesTask.this.getStatus() == AsyncTask.Status.RUNNING) {
								publishProgress();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				timer.start();
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			super.onPreExecute();
		}

		protected LinkedList<Favorite> loadCities(Void... params) {

			try {
				// The read uses the offset before it moves, so the first call covers rows 0 to 49.
				pageResults = repository.getCityPage(homeOffset, pageSize);

				if (homeOffset < totalCount) {
					prevHomeOffset = homeOffset;
					homeOffset = homeOffset + pageSize;
				}
			} catch (Exception e) {
				if (e != null)
					ErrorLogger.log(e);
			}

			return homeCities;

		}

		protected void showCities(LinkedList<Favorite> cities) {
			super.onPostExecute(cities);

			try {
				// The page is appended here, on the UI thread.
				homeCities.addAll(pageResults);
				// cities is homeCities, so an empty later page still leaves earlier rows. The list
				// is empty only if no page ever returned rows, and then the search panel stays
				// hidden.
				if (cities != null && cities.size() > 0) {
					if (appendMode) {
						if (homeAdapter != null) {
							homeAdapter.notifyDataSetChanged();
						}
					} else {
						// The first load builds the adapter and sets it on the list.
						homeAdapter = new CityAdapter(CityListActivity.this, cities);
						cityListView.setAdapter(homeAdapter);
					}
					searchPanel.setVisibility(View.VISIBLE);
				}

				// Shows when the page read at the current offset had no rows, such as one read
				// past the end.
				if (pageResults.size() == 0) {
					if (pageResults != null) {
						AppHelper.showToast(activity, "No Cities Found", Toast.LENGTH_SHORT);
					}
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}

			try {
				progressBar.setVisibility(View.GONE);
				searchIcon.setVisibility(View.VISIBLE);
				homeLoadTask.cancel(true);
				// Cleared last, so the scroll listener may start the next home page.
				searching = false;
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			try {
				progressBar.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected LinkedList<Favorite> doInBackground(Void... params) {
			return loadCities(params);
		}

		@Override
		protected void onPostExecute(LinkedList<Favorite> result) {
			showCities(result);
		}
	}

}
