/*
 * Shows the newspapers the user added, read from a NewsDatabase, with a name filter, a dialog to
 * add an entry and a navigation drawer to other screens. onCreate runs initViews, starts a
 * LoadTask and wires the search box, the buttons and a finishing Handler. LoadTask and SyncTask
 * fill the static newsList on a worker thread, then build a MyNewsAdapter or show the empty
 * message. The search watcher, the add dialog and both tasks rewrite the same newsList and replace
 * newsAdapter, so the list on screen follows whichever of them ran last.
 */
package com.priteren.all.poland.newspapers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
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

import com.priteren.all.poland.newspapers.adapter.MyNewsAdapter;
import com.priteren.all.poland.newspapers.adapter.NavigationListAdapter;
import com.priteren.all.poland.newspapers.bookmarks.NewsDatabase;
import com.priteren.all.poland.newspapers.cache.ApiConfig;
import com.priteren.all.poland.newspapers.model.Newspaper;
import com.priteren.all.poland.newspapers.ui.AdManager;
import com.priteren.all.poland.newspapers.ui.AppHelper;
import com.priteren.all.poland.newspapers.ui.ErrorLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class NewsListAddedByUserActivity extends BaseNewsActivity {
	/**
	 * Shared list of added newspapers: a LoadTask constructor clears it, both tasks replace it
	 * with a fresh database read, the search filter scans it and onDestroy empties it.
	 */
	public static LinkedList<Newspaper> newsList;
	private String adUrl;
	private MyNewsAdapter newsAdapter;
	private MyNewsAdapter searchAdapter;
	/**
	 * Trimmed length of the current query; names shorter than this are skipped by the filter.
	 */
	private int queryLength = 0;
	private LinearLayout adLayout;
	private FrameLayout adFrame;
	private ImageView adImage, homeButton, addNewsButton,searchButton;
	private TextView titleView;

	/**
	 * Set in onCreate before initViews, because the drawer adapter, the dialogs and the tasks use
	 * it as their Context.
	 */
	public static Activity activity;
	/**
	 * Passed to showDialog by the add button and matched in onCreateDialog.
	 */
	private final int addDialogId = 1;
	public static ImageView syncIcon;
	private ListView newsListView;
	/**
	 * Reused on every keystroke: it is cleared before each filter pass, so the adapter built over
	 * it always shows the latest query's matches.
	 */
	private LinkedList<Newspaper> filteredList;
	private NewsDatabase newsDb;
	public static RelativeLayout searchBar;
	/**
	 * True from SyncTask.onPreExecute until onSyncFinished, so the sync icon cannot start a second
	 * sync meanwhile.
	 */
	private boolean syncing = false;
	/**
	 * Kept up to date by drawerListener; the home button reads it to choose between opening and
	 * closing the drawer.
	 */
	private boolean drawerOpen = false;
	public static TextView emptyMessage;
	public static View emptyDivider;
	private RelativeLayout bottomBar;
	public static int counter = 0;

	 
	private EditText searchInput;
	private EditText aliasInput;
	private EditText locationInput;
	private String alias, location;
	 
	/**
	 * Finishes this screen when it gets message 0; the Home drawer item sends it.
	 */
	public static Handler handler;
	/* Drawer related */
	private String[] menuItems;
	public static ProgressBar progressBar;
	private ListView drawerList;
	private LinkedList<String> menuTitles;
	private DrawerLayout drawerLayout;
	private NavigationListAdapter drawerAdapter;
	private SimpleDateFormat dateFormat ;
	/**
	 * Must run after setContentView, since findViewById searches that layout. It hides the search
	 * bar, empty message and ad views until a load decides what to show. Any exception is logged
	 * and the lookups after it are skipped, so later fields stay null.
	 */
	public void initViews() {
		try {
			newsListView = (ListView) findViewById(R.id.my_news_lisview);
			progressBar = (ProgressBar) findViewById(R.id.progressbar);
			homeButton = (ImageView) findViewById(R.id.btngohome);
			addNewsButton=(ImageView)findViewById(R.id.ivAddnews);
			searchButton=(ImageView)findViewById(R.id.ivNewsSearch);
			syncIcon = (ImageView) findViewById(R.id.ivSync);
			searchBar = (RelativeLayout) findViewById(R.id.rlsearch);
			searchBar.setVisibility(View.GONE);
			titleView = (TextView) findViewById(R.id.tvappname);
			titleView.setText("MyList");
			emptyMessage = (TextView) findViewById(R.id.tvnewsmessage);
			emptyMessage.setVisibility(View.GONE);
			emptyDivider = findViewById(R.id.view1);
			emptyDivider.setVisibility(View.GONE);
			searchInput = (EditText) findViewById(R.id.etSearch);
			searchInput.setTextColor(Color.WHITE);
			filteredList = new LinkedList<Newspaper>();
			newsDb = new NewsDatabase(this);
			adFrame = (FrameLayout) findViewById(R.id.lladviewframe);
			adFrame.setVisibility(View.GONE);
			adImage = (ImageView) findViewById(R.id.ivadview);
			adImage.setVisibility(View.GONE);
			adLayout = (LinearLayout) findViewById(R.id.lladview);
			adLayout.setVisibility(View.GONE);
			bottomBar = (RelativeLayout) findViewById(R.id.rlbottom);
			adImage.setOnClickListener(adClickListener);
			menuItems = new String[] { "Home", "States", "MyList",
					"Bookmarks", "Rate the App"};
			menuTitles = new LinkedList<String>();
			drawerList = (ListView) findViewById(R.id.left_drawer);
			drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			for (int i = 0; i < menuItems.length; i++) {
				menuTitles.add(menuItems[i]);
			}
			drawerLayout.setDrawerListener(drawerListener);
			// Uses the static activity, which is why onCreate assigns it before calling initViews.
			drawerAdapter = new NavigationListAdapter(activity, menuTitles);
			drawerList.setAdapter(drawerAdapter);
			drawerList.setOnItemClickListener(itemClickListener);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.my_news_list);
			activity = this;
			initViews();
			 
			// The constructor clears any previous newsList on the UI thread, and execute() then
			// reloads it in the background.
			LoadTask loadTask = new LoadTask(this);
			loadTask.execute();
			searchInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					try {
						// An empty box restores the full list from the database whenever an adapter
						// exists, also after a filter that matched nothing.
						if (searchInput.getText().length() == 0) {
							if (searchAdapter != null) {
								if (searchAdapter.getCount() > 0)
									searchAdapter.clear(); 
							}
							searchButton
									.setImageResource(R.drawable.ic_btn_search);
							// Show complete database Data
							if (newsAdapter != null) {
									newsList=	newsDb.getAddedNews();
									newsAdapter =new MyNewsAdapter(activity, newsList,activity);
									 newsListView.setAdapter(newsAdapter);
								 	 newsAdapter.notifyDataSetChanged();
								 	newsAdapter.notifyDataSetInvalidated();
							}
						} else {
							// Show filtered Data

							queryLength = searchInput.getText().toString()
									.trim().length();

							filteredList.clear();
							searchButton
									.setImageResource(R.drawable.ic_menu_close_clear_cancel);
							for (int i = 0; i < newsList.size(); i++) {
								// Filter the data
								if (queryLength <= newsList.get(i).getName()
										.length()) {
									if (newsList.get(i).getName().toString()
											.toLowerCase()
											.contains(s.toString().toLowerCase().trim())) {
										// Duplicate detection uses LinkedList.contains, so it
										// depends on how Newspaper defines equals.
										if (!filteredList.contains(newsList
												.get(i)))// Remove duplicates
											filteredList.add(newsList.get(i));
									}
								}
							}
							// newsAdapter now wraps filteredList and is non-null, which lets an
							// emptied box later rebuild it from the database.
							newsAdapter = new MyNewsAdapter(activity,filteredList,activity);
							newsListView.setAdapter(newsAdapter);
						}
					} catch (Exception e) {

						ErrorLogger.log(e);

					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			searchButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// setText("") fires onTextChanged with empty text, which rebuilds
						// newsAdapter from the database before reloadItems runs on that new
						// adapter. A box holding only spaces is left unchanged.
						if (searchInput.getText().toString().trim().length() > 0) {
							searchInput.setText("");
							if (newsAdapter != null) {
								newsAdapter.reloadItems();
								newsAdapter.notifyDataSetChanged();
							}
							searchButton
									.setImageResource(R.drawable.ic_btn_search);
							AppHelper.hideKeyboard(activity);
						}

					} catch (Exception e) {
						ErrorLogger.log(e);
					}
				}
			});

			addNewsButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Runs onCreateDialog with this id through the platform's managed-dialog API.
					showDialog(addDialogId);
				}
			});

			homeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						AppHelper.hideKeyboard(activity);
						AppHelper.checkRatePrompt(activity);
						 // Toggles the drawer by the open state the drawerListener last reported.
						 if (drawerOpen == true) {
								drawerLayout.closeDrawers();
							} else {
								drawerLayout.openDrawer(Gravity.START);
							}
					 

					} catch (Exception e) {
						ErrorLogger.log(e);
					}
				}
			});
			 
			
			syncIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						// A click does nothing while a sync is running or when
						// checkInternetConnection reports no connection.
						if (!syncing) {
							if (AppHelper.checkInternetConnection(activity)) {
								SyncTask syncTask = new SyncTask(
										activity);
								syncTask.execute();
							}
						}
					} catch (Exception e) {
						ErrorLogger.log(e);
					}
				}
			});
 
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Only code 0 is handled; any other message is ignored.
					switch (msg.what) {
					case 0:
						finish();
					} 
				}
			};
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case addDialogId: {
			try {
				final Dialog dialog = new Dialog(this);

				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.add_news);
				aliasInput = (EditText) dialog.findViewById(R.id.etalias);
				locationInput = (EditText) dialog.findViewById(R.id.etlocation);
 
 				Button okDialogButton = (Button) dialog
						.findViewById(R.id.btnok);
				Button cancelDialogButton = (Button) dialog
						.findViewById(R.id.btncancel);
				cancelDialogButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();
					}
				});
				okDialogButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						AppHelper.hideKeyboard(NewsListAddedByUserActivity.this);
						
						// The HH pattern is the 24-hour clock, so 13:00 and 01:00 stay apart.
						dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						alias = aliasInput.getText().toString().trim();
						location = locationInput.getText().toString().trim();
 						// Both fields are trimmed first, so an entry made only of spaces counts as
 						// empty and the dialog stays open.
 						if (location.equals("") || alias.equals("")) {
							progressBar.setVisibility(View.INVISIBLE);
							AppHelper
									.showMessageDialog(NewsListAddedByUserActivity.this,
											"Please enter valid Newspaper details.");
						} else {

							if (!location.contains("http://") && !location.contains("https://")) {
								location = "http://" + location;
							}
							if (!AppHelper.isValidUrl(location)) {
								AppHelper.showMessageDialog(
										NewsListAddedByUserActivity.this,
										"Please check Url is not valid");
							} else {
								
								// The dialog is dismissed only once the URL passes isValidUrl, so
								// a rejected entry keeps the typed text for editing.
								dialog.dismiss();
								// A click handler already runs on the UI thread, so runOnUiThread
								// runs this Runnable at once: the row is inserted there, and the
								// new LoadTask then rereads the list with the new entry.
								NewsListAddedByUserActivity.this
										.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												newsDb.insertAddedNews(alias, location, null, null, "0",
														dateFormat.format(new Date()), 0, null);
												new LoadTask(activity).execute();
											}
										});

							}
						}
					}
				});
				dialog.show();
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
		}
		return null;

	}

	/**
	 * Branches compare the tapped title text, not the position. "MyList" matches none, so tapping
	 * it only closes the drawer and runs the closing helper calls.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			try {
				drawerLayout.closeDrawers();
				// Sends 0 to each finish or refresh handler that is set, including this screen's
				// own, and then also finishes this screen directly.
				if (menuTitles.get(position).equals("Home")) {
					if(NewsListActivity.refreshHandler!=null){
					NewsListActivity.refreshHandler.sendEmptyMessage(0);
					}
					if(CitywiseNewsListActivity.finishHandler!=null){
						CitywiseNewsListActivity.finishHandler.sendEmptyMessage(0);
						}
					if(handler!=null){
						handler.sendEmptyMessage(0);
						}
					if(BookmarkListActivity.finishHandler!=null){
						BookmarkListActivity.finishHandler.sendEmptyMessage(0);
						}
					if(NewsWebViewActivity.finishHandler!=null){
						NewsWebViewActivity.finishHandler.sendEmptyMessage(0);
						}
					if(CityListActivity.finishHandler!=null){
						CityListActivity.finishHandler.sendEmptyMessage(0);
						}
					finish();

				}
			 
 				// FLAG_ACTIVITY_CLEAR_TOP brings back an instance already in the task and removes
 				// the activities above it.
 				if (menuTitles.get(position).equals("States")) {
					Intent intent = new Intent(activity, CityListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
				}
				if (menuTitles.get(position).equals("Bookmarks")) {
					Intent intent = new Intent(activity,
							BookmarkListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
				}
 				// Saves the rate flag before opening the app's store page through a market URI.
 				if (menuTitles.get(position).equals("Rate the App")) {
					AppHelper.saveRateAppFlag(activity, true);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri
							.parse("market://details?id=com.priteren.all.poland.newspapers&write_review=true"));
					activity.startActivity(intent);
				}
				// Runs after every branch, even once Home has called finish().
				AppHelper.hideKeyboard(activity);
				AppHelper.checkRatePrompt(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {

		@Override
		public void onDrawerStateChanged(int newState) {

		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {

		}

		@Override
		public void onDrawerOpened(View drawerView) {
			drawerOpen = true;

		}

		@Override
		public void onDrawerClosed(View drawerView) {
			drawerOpen = false;
		}
	};

	/**
	 * Reloads the added newspapers off the UI thread and switches the screen between list and
	 * empty state.
	 */
	public class LoadTask extends AsyncTask<Void, Void, LinkedList<Newspaper>> {
		NewsDatabase database = new NewsDatabase(
				NewsListAddedByUserActivity.this);

		public LoadTask(Context context) {
			 
			if (newsList != null)
				if (newsList.size() > 0)
					newsList.clear();

		}

		/**
		 * Called from doInBackground on a worker thread. If the read throws, it returns whatever
		 * newsList held: the list the constructor cleared, or null.
		 */
		protected LinkedList<Newspaper> loadInBackground(
				Void... params) {
			try {

					newsList = new NewsDatabase(NewsListAddedByUserActivity.this).getAddedNews();

			} catch (Exception e) {

				if (e != null) {
					ErrorLogger.log(e);
				}
			}
			return newsList;
		}

		protected void onLoadFinished(LinkedList<Newspaper> result) {
			super.onPostExecute(result);
			try {
				// A null or empty result shows the empty message and hides both the list and the
				// search bar.
				if (result != null && result.size() > 0) {
					emptyMessage.setVisibility(View.GONE);
					emptyDivider.setVisibility(View.GONE);
					newsListView.setVisibility(View.VISIBLE);
					searchBar.setVisibility(View.VISIBLE);
					newsAdapter = new MyNewsAdapter(
							NewsListAddedByUserActivity.this,
							newsList,
							NewsListAddedByUserActivity.activity);
					newsListView.setAdapter(newsAdapter);
				} else {
					progressBar.setVisibility(View.GONE);
					emptyMessage.setVisibility(View.VISIBLE);
					emptyDivider.setVisibility(View.VISIBLE);
					newsListView.setVisibility(View.GONE);
					searchBar.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			try {
				
				// Runs in both branches, restoring the sync icon that onPreExecute hid.
				if (progressBar != null) {
					progressBar.setVisibility(View.INVISIBLE);
					syncIcon.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
 		}

		/**
		 * Reached only through publishProgress from the 30-second watchdog thread.
		 */
		protected void onLoadProgress(Void... values) {
			super.onProgressUpdate(values);
			try {
				progressBar.setVisibility(View.INVISIBLE);
 			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}

		/**
		 * These overrides delegate to the helpers above: doInBackground runs on a worker thread,
		 * and onPostExecute and onProgressUpdate run on the UI thread.
		 */
		@Override
		protected LinkedList<Newspaper> doInBackground(
				Void... params) {
			return loadInBackground(params);
		}

		@Override
		protected void onPostExecute(
				LinkedList<Newspaper> result) {
			onLoadFinished(result);
		}

		@Override
		protected void onPreExecute() {

			try {
 				// onPreExecute runs on the UI thread before doInBackground, so the spinner is up
 				// before the database read starts.
 				progressBar.setVisibility(View.VISIBLE);
				syncIcon.setVisibility(View.INVISIBLE);
				// This watchdog wakes after 30 seconds (1000 * 30 ms). If this load is still
				// running, it publishes progress, and that progress hides the spinner. A load that
				// hangs therefore never leaves the spinner up for good.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(1000 * 30);
							// The only action it takes is publishProgress, which the platform
							// delivers on the UI thread.
							if (LoadTask.this.getStatus() == AsyncTask.Status.RUNNING) {
								publishProgress();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {

			onLoadProgress(values);
		}

	}

	/**
	 * Started by the sync icon. It rereads the added newspapers and reports status codes through
	 * onSyncProgress.
	 */
	public class SyncTask extends
			AsyncTask<Void, Integer, LinkedList<Newspaper>> {
		NewsDatabase database = new NewsDatabase(
				NewsListAddedByUserActivity.activity);

		/**
		 * Never assigned in this class, so it keeps the long default of 0.
		 */
		private long insertedId;

		public SyncTask(Context context) {
		}

		/**
		 * Reads the last sync timestamp and builds an ApiConfig, then stores the database's added
		 * news in the shared newsList and returns it. On failure it returns newsList as it was.
		 */
		protected LinkedList<Newspaper> loadNews(
				Void... parameters) {
			try {
				@SuppressWarnings("unused")
				ApiConfig apiConfig = new ApiConfig(
						NewsListAddedByUserActivity.activity);
				String latestmodDate = database.getLastNewsSyncTimestamp();
				@SuppressWarnings("unused")
				LinkedList<Newspaper> newspaperList = new LinkedList<Newspaper>();
				 newsList = database.getAddedNews();
				 
			} catch (Exception e) {
				try {
					ErrorLogger.log(e);
				} catch (Exception exception) {
					if (exception != null) {
						ErrorLogger.log(exception);
					}
				}
			}
			return newsList;
		}

		protected void onSyncFinished(LinkedList<Newspaper> result) {
			super.onPostExecute(result);
			try {
				// The success dialog needs a positive id; with the default 0 it is not shown.
				if (insertedId != -1 && insertedId > 0) {
					AppHelper.showMessageDialog(
							NewsListAddedByUserActivity.activity,
							"Newspaper detail has been added successfully.");
				}
				if (result != null && result.size() > 0) {
					emptyMessage.setVisibility(View.GONE);
					emptyDivider.setVisibility(View.GONE);
					newsListView.setVisibility(View.VISIBLE);
					searchBar.setVisibility(View.VISIBLE);
					newsAdapter = new MyNewsAdapter(
							NewsListAddedByUserActivity.this,
							newsList,
							NewsListAddedByUserActivity.activity);
					newsListView.setAdapter(newsAdapter);
				} else {
					progressBar.setVisibility(View.GONE);
					emptyMessage.setVisibility(View.VISIBLE);
					emptyDivider.setVisibility(View.VISIBLE);
					newsListView.setVisibility(View.GONE);
					searchBar.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			try {
				progressBar.setVisibility(View.INVISIBLE);
				// Clearing the flag here lets the sync icon's click handler start a new sync.
				syncing = false;
				syncIcon.setVisibility(View.VISIBLE);
				AppHelper.hideKeyboard(activity);
				AppHelper.checkRatePrompt(activity);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}

		/**
		 * Status codes: 0 and 2 only hide the spinner, 1 shows a retry dialog, 3 a "no data"
		 * toast, 4 shows the spinner again, and others are ignored.
		 */
		protected void onSyncProgress(Integer... values) {
			super.onProgressUpdate(values);
			try {
				progressBar.setVisibility(View.INVISIBLE);
				// Reads only the first value; the watchdog always sends a single 0.
				int value = values[0];

				switch (value) {
				case 0:
					break;
				case 1:
					AppHelper.showMessageDialog(activity,
							"Please try again.");
					break;
				case 2:
 					break;
				case 3:

					AppHelper
							.showToast(
									activity,
									"No data found to synchronize.",
									Toast.LENGTH_LONG);
 					break;
				case 4:
					progressBar.setVisibility(View.VISIBLE);
 					break;
				default:
					break;
				}

			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onPreExecute() {

			try {
				syncIcon.setVisibility(View.INVISIBLE);
				syncing = true;
				progressBar.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// After 70 seconds (1000 * 70 ms), a sync still running publishes code
							// 0, which hides the spinner; syncing stays true until onPostExecute.
							Thread.sleep(1000 * 70);
							if (SyncTask.this.getStatus() == AsyncTask.Status.RUNNING) {
								publishProgress(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			super.onPreExecute();
		}

		@Override
		protected LinkedList<Newspaper> doInBackground(
				Void... params) {
			return loadNews(params);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			onSyncProgress(values);
		}

		@Override
		protected void onPostExecute(
				LinkedList<Newspaper> result) {
			onSyncFinished(result);
		}
	}

	/**
	 * Empties the shared static list; if no load ever set it, the resulting exception is logged.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			newsList.clear();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	protected void onPause() {
		try {
			super.onPause();
			// Destroys the ad held in the ad layout each time the screen leaves the foreground.
			AdManager.destroyAd((LinearLayout) findViewById(R.id.lladview));
			// Stores in NewsListActivity whether another app is now in the foreground.
			NewsListActivity.suppressPushIntent = AppHelper.isOtherAppInForeground(activity);
			 
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
 

	/**
	 * Keeps the bottom bar and ad frame hidden, refreshes a non-empty adapter, and drops focus
	 * from the search box.
	 */
	@Override
	protected void onResume() {
		try {
			super.onResume();
			AppHelper.hideKeyboard(activity);
			bottomBar.setVisibility(View.GONE);
			adFrame.setVisibility(View.GONE);
			if (newsAdapter != null) {
				if (newsAdapter.getCount() > 0) {
					newsAdapter.notifyDataSetChanged();
					newsAdapter.notifyDataSetInvalidated();
				}
			}
 			searchInput.clearFocus();
 			AppHelper.checkInternetConnection(activity);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	 
	/**
	 * Opens adUrl with an ACTION_VIEW intent when the ad image is tapped; a failure such as a null
	 * URL is printed, not logged.
	 */
	View.OnClickListener adClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				if (v.getId() == R.id.ivadview) {
					Intent appStore = new Intent(Intent.ACTION_VIEW);
					appStore.setData(Uri.parse(adUrl));
					activity.startActivity(appStore);
					AppHelper.checkInternetConnection(activity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
