/*
 * Screen that lists saved newspapers from the bookmark database, with a navigation drawer, a text
 * filter and a sync button. onCreate inflates the layout and calls setupViews to bind the views
 * and the drawer. It then starts LoadBookmarksTask, whose onPostExecute either installs a
 * BookmarkAdapter or shows the empty view. Typing in the search box rebuilds the adapter over a
 * filtered copy, and clearing the box reloads the list from the database. Several fields are
 * public static, including the bookmarks list, progress bar, sync button, activity and
 * finishHandler, so any class can reach them. Both tasks overwrite the static list from a worker
 * thread, and other screens can close this one by sending message 0 to finishHandler.
 */
package com.priteren.all.poland.newspapers;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.all.poland.newspapers.adapter.BookmarkAdapter;
import com.priteren.all.poland.newspapers.adapter.NavigationListAdapter;
import com.priteren.all.poland.newspapers.bookmarks.NewsDatabase;
import com.priteren.all.poland.newspapers.cache.ApiConfig;
import com.priteren.all.poland.newspapers.model.Newspaper;
import com.priteren.all.poland.newspapers.ui.AdManager;
import com.priteren.all.poland.newspapers.ui.AppHelper;
import com.priteren.all.poland.newspapers.ui.ErrorLogger;

import java.util.LinkedList;

public class BookmarkListActivity extends BaseNewsActivity {
  /**
   * Fixed drawer labels, copied into menuTitles by setupViews; drawerItemClickListener matches
   * clicks by exact label text, so renaming an entry silently disables its branch.
   */
  private String[] menuItems;
  private LinkedList<String> menuTitles;
  private ListView drawerList;
  private DrawerLayout drawerLayout;
  private NavigationListAdapter drawerAdapter;
  private ListView bookmarkList;
  public static ProgressBar progressBar;
  /**
   * List currently shown. It is replaced by each task's doInBackground on a worker thread and by
   * the search watcher, and it is cleared in onDestroy. Being static, it is shared by every
   * instance of this screen.
   */
  public static LinkedList<Newspaper> bookmarks;
  /**
   * Fresh database read taken in onResume, used only to compare its size with the shown list.
   */
  private LinkedList<Newspaper> refreshedBookmarks;
  public static ImageView syncButton;
  /**
   * Set to this in setupViews; most listeners and both tasks use it as their Context.
   */
  public static Activity activity;
  private TextView titleText;
  private ImageView homeButton;
  public static TextView emptyText;
  public static View emptyView;
  public static RelativeLayout searchLayout;
  private ImageView searchButton;
  private EditText searchInput;
  private BookmarkAdapter bookmarkAdapter;
  private BookmarkAdapter searchAdapter;
  /**
   * Built in onCreate on the main thread; a message with what 0 finishes this screen.
   */
  public static Handler finishHandler;
  /**
   * Trimmed text from the last search change, stored as "" when the box is emptied; onResume hands
   * it back to the adapter as its filter.
   */
  private String lastQuery;
  /**
   * Reused match list; it is cleared at the start of every non-empty query and then refilled.
   */
  private LinkedList<Newspaper> filteredBookmarks;
  private FrameLayout adFrame;
  private ImageView adImage;
  private RelativeLayout bottomLayout;
  private LinearLayout adLayout;
  private String adUrl;
  private NewsDatabase bookmarkDb;
  /**
   * Trimmed query length, used as a lower bound on name length while filtering.
   */
  private int searchLength = 0;
  /**
   * True from SyncBookmarksTask.onPreExecute until its onPostExecute, so a second tap on sync
   * cannot start an overlapping run.
   */
  private boolean syncing = false;
  /**
   * Mirrors the drawer state through drawerListener; the home button reads it to decide between
   * opening and closing.
   */
  private boolean drawerOpen = false;
  
  /**
   * Picks a branch by comparing the label at the clicked position, which works because the drawer
   * adapter is built from menuTitles in menuItems order. "Bookmarks" has no branch, so tapping it
   * only closes the drawer. Every click still ends with hiding the keyboard and the rate-prompt
   * check.
   */
  AdapterView.OnItemClickListener drawerItemClickListener = new ListView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      try {
        // Handling click on the drawer list items
        drawerLayout.closeDrawers();
            // 主页
            if (menuTitles.get(position).equals("Home")) {
                // Ask the other open screens to close before returning home
                if (NewsListAddedByUserActivity.handler != null) {
                    // The null checks skip any of these static handlers that is unset.
                    NewsListAddedByUserActivity.handler.sendEmptyMessage(0);
                }

                if (NewsWebViewActivity.finishHandler != null) {
                    NewsWebViewActivity.finishHandler.sendEmptyMessage(0);
                }

                if (CityListActivity.finishHandler != null) {
                    CityListActivity.finishHandler.sendEmptyMessage(0);
                }

                if (CitywiseNewsListActivity.finishHandler != null) {
                    CitywiseNewsListActivity.finishHandler.sendEmptyMessage(0);
                }

                // Finishing after signalling the other screens returns the user to whatever
                // activity lies beneath them in the back stack.
                finish();
            }

            if (menuTitles.get(position).equals("MyList")) {
                Intent listIntent = new Intent(activity, NewsListAddedByUserActivity.class);
                // With CLEAR_TOP, an existing instance of the target in this task is brought
                // forward and the activities above it are finished, rather than stacking a
                // duplicate.
                listIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(listIntent);
            }

            if (menuTitles.get(position).equals("States")) {
                Intent listIntent = new Intent(activity, CityListActivity.class);
                listIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(listIntent);
            }

            if (menuTitles.get(position).equals("Rate the App")) {
                // The flag is saved before the store intent is launched, so it is recorded even if
                // startActivity throws because no app handles the intent; the catch below then
                // swallows that error.
                AppHelper.saveRateAppFlag(activity, true);
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri
                        .parse("market://details?id=com.priteren.all.poland.newspapers&write_review=true"));
                activity.startActivity(marketIntent);
            }

        AppHelper.hideKeyboard(activity);
        AppHelper.checkRatePrompt(activity);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

  };
  /**
   * Shared by the home button and the ad image, which are told apart by view id.
   */
  View.OnClickListener headerClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      try {
        if (v.getId() == R.id.btnhome) {
          AppHelper.hideKeyboard(activity);
          // Toggles from drawerOpen rather than by querying DrawerLayout, so it depends on
          // drawerListener keeping that flag current.
          if (drawerOpen) {
            drawerLayout.closeDrawers();
          } else {
            drawerLayout.openDrawer(Gravity.START);
          }          
        } else if (v.getId() == R.id.ivadview) {
          Intent browseApp = new Intent(Intent.ACTION_VIEW);
          browseApp.setData(Uri.parse(adUrl));
          activity.startActivity(browseApp);

          if (AppHelper.checkInternetConnection(activity)) {
          }
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  };

  /**
   * Binds every view and sets the starting visibility: the empty message, empty view, search bar
   * and all ad containers start GONE, and LoadBookmarksTask.onPostExecute decides what to reveal.
   * It must run before any listener is attached, because it assigns activity, bookmarkDb and the
   * view fields those listeners use. An exception here is logged, and the fields after the failing
   * line stay null.
   */
  public void setupViews() {
    try {
      bookmarkList = (ListView) findViewById(R.id.bookmark_lisview);
      progressBar = (ProgressBar) findViewById(R.id.progressbar);
      titleText = (TextView) findViewById(R.id.tvappname);
      titleText.setText("Bookmarks");
      // Assigned before bookmarkDb and the drawer adapter are built, since both take activity as
      // their Context.
      activity = BookmarkListActivity.this;
      syncButton = (ImageView) findViewById(R.id.ivSync);
      homeButton = (ImageView) findViewById(R.id.btnhome);
      emptyText = (TextView) findViewById(R.id.tvbookmarkmessage);
      emptyText.setVisibility(View.GONE);
      homeButton.setOnClickListener(headerClickListener);
      emptyView = findViewById(R.id.bookmarkview);
      emptyView.setVisibility(View.GONE);
      searchButton = (ImageView) findViewById(R.id.ivNewsSearch);
      searchLayout = (RelativeLayout) findViewById(R.id.rlsearch);
      searchLayout.setVisibility(View.GONE);
      searchInput = (EditText) findViewById(R.id.etSearch);
      searchInput.setTextColor(Color.WHITE);
      filteredBookmarks = new LinkedList<Newspaper>();
      bookmarkDb = new NewsDatabase(activity);
      adFrame = (FrameLayout) findViewById(R.id.lladviewframe);
      adFrame.setVisibility(View.GONE);
      adImage = (ImageView) findViewById(R.id.ivadview);
      adImage.setVisibility(View.GONE);
      adLayout = (LinearLayout) findViewById(R.id.lladview);
      adLayout.setVisibility(View.GONE);
      bottomLayout = (RelativeLayout) findViewById(R.id.rlbottom);
      adImage.setOnClickListener(headerClickListener);
      menuItems = new String[] {"Home", "States", "MyList", "Bookmarks", "Rate the App"};
      menuTitles = new LinkedList<String>();
      drawerList = (ListView) findViewById(R.id.left_drawer);
      drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
      for (int i = 0; i < menuItems.length; i++) {
        menuTitles.add(menuItems[i]);
      }

      // Keeps drawerOpen in step with the drawer, which the home-button toggle relies on.
      drawerLayout.setDrawerListener(drawerListener);
      drawerAdapter = new NavigationListAdapter(activity, menuTitles);
      drawerList.setAdapter(drawerAdapter);
      drawerList.setOnItemClickListener(drawerItemClickListener);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  /**
   * Only the opened and closed callbacks matter here; slide and state changes are ignored.
   */
  DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
    @Override
    public void onDrawerClosed(View drawerView) {
      drawerOpen = false;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
      drawerOpen = true;
    }

    @Override
    public void onDrawerSlide(View drawerView, float sildeOffset) {

    }

    @Override
    public void onDrawerStateChanged(int drawerState) {

    }
  };

  /**
   * The load task is started before the listeners are attached. This is harmless because its
   * onPostExecute runs on the main thread only after onCreate returns. If any step throws, the
   * rest of the setup is skipped and the error is logged.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      setContentView(R.layout.bookmark_list);
      setupViews();
      LoadBookmarksTask loadBookmarksTask = new LoadBookmarksTask();
      loadBookmarksTask.execute();
      // Filtering happens in onTextChanged, so the list updates on every keystroke.
      searchInput.addTextChangedListener(new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          try {
            // An emptied search box restores the full list from the database and swaps the icon
            // back to search, also after a filter that matched nothing.
            if (searchInput.getText().length() == 0) {
              // The search adapter is cleared only if it exists and holds rows.
              if (searchAdapter != null && searchAdapter.getCount() > 0) {
                searchAdapter.clear();
              }
              searchButton.setImageResource(R.drawable.ic_btn_search);
              // The full list is restored only once an adapter exists. That happens after the load
              // found bookmarks or after a filter ran; otherwise the empty state stays.
              if (bookmarkAdapter != null) {
                // The list is re-read from the database and given a fresh adapter, rather than
                // reusing the filtered one.
                bookmarks = bookmarkDb.getBookmarks();
                bookmarkAdapter = new BookmarkAdapter(activity, bookmarks,
                        activity);
                bookmarkList.setAdapter(bookmarkAdapter);
                bookmarkAdapter.notifyDataSetChanged();
                bookmarkAdapter.notifyDataSetInvalidated();
              }
            } else {
              // Surrounding spaces are dropped, so "  gaz " counts as length 3.
              searchLength = searchInput.getText().toString().trim().length();
              filteredBookmarks.clear();
              searchButton.setImageResource(R.drawable.ic_menu_close_clear_cancel);
              // An empty shared list is refilled from the database before filtering, so a filter
              // never runs against nothing while rows exist.
              if (bookmarks.size() == 0) {
                bookmarks = bookmarkDb.getBookmarks();
              }
              // A bookmark matches when its name is at least searchLength long and its lowercased
              // name contains the lowercased trimmed query. For example, "gaz" (length 3) matches
              // "Gazeta" (6 characters, contains "gaz"), but "zet" does not match "Ze".
              // Lowercasing uses the default locale.
              for (int i = 0; i < bookmarks.size(); i++) {
                if (searchLength <= bookmarks.get(i).getName().length()
                        && (bookmarks
                        .get(i)
                        .getName()
                        .toString()
                        .toLowerCase()
                        .contains(
                                s.toString().toLowerCase().trim()))) {
                  // The list's contains uses Newspaper's equals, so entries it judges equal appear
                  // only once in the results.
                  if (!filteredBookmarks.contains(bookmarks.get(i))) {
                    filteredBookmarks.add(bookmarks.get(i));
                  }
                }
              }
              // The adapter wraps the reused filteredBookmarks list. A query with no matches
              // therefore shows an empty list, not the empty view.
              bookmarkAdapter = new BookmarkAdapter(activity,
                      filteredBookmarks, activity);
              bookmarkList.setAdapter(bookmarkAdapter);
            }
            // Recorded for both branches, so clearing the box stores "".
            lastQuery = s.toString().trim();
          } catch (Exception ex) {
            ErrorLogger.log(ex);
          }
        }
      });

      // The button acts only when the box holds non-blank text; a box containing only spaces is
      // ignored. The setText("") call fires onTextChanged at once, which already rebuilds
      // bookmarkAdapter over the full database list. The lines after it then work on that new
      // adapter.
      searchButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          if (searchInput.getText().toString().trim().length() > 0) {
            searchInput.setText("");
            if (bookmarkAdapter != null) {
              bookmarkAdapter.setSearchFilter(null);
              bookmarkAdapter.reloadBookmarks();
              bookmarkAdapter.notifyDataSetChanged();
            }
            searchButton.setImageResource(R.drawable.ic_btn_search);
            AppHelper.hideKeyboard(activity);
          }
        }
      });

      syncButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          try {
            // A sync starts only when none is running and AppHelper reports a connection.
            if (syncing == false && AppHelper.checkInternetConnection(activity)) {
              new SyncBookmarksTask(activity).execute();
            }
          } catch (Exception ex) {
            ErrorLogger.log(ex);
          }
        }
      });

      // The no-argument Handler binds to the main thread's looper, since onCreate runs there. Any
      // what other than 0 is ignored.
      finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          switch (msg.what) {
            case 0 :
              finish();
              break;
            default :
              break;
          }
        }
      };
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  /**
   * Clearing the static list empties that list object for every holder of the same reference, not
   * just this screen. The ad view is then released through AdManager.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    try {
      bookmarks.clear();
      LinearLayout adView = (LinearLayout) findViewById(R.id.lladview);
      AdManager.destroyAd(adView);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  /**
   * The ad view is released on every pause. The result of the foreground check is stored in
   * NewsListActivity.suppressPushIntent.
   */
  @Override
  protected void onPause() {
    try {
      super.onPause();
      LinearLayout adView = (LinearLayout) findViewById(R.id.lladview);
      AdManager.destroyAd(adView);

      boolean isOtherAppForeground = AppHelper.isOtherAppInForeground(activity);
      NewsListActivity.suppressPushIntent = isOtherAppForeground;

    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  /**
   * Focus and keyboard are cleared, and the bottom bar and ad frame are hidden each time the
   * screen returns.
   */
  @Override
  protected void onResume() {
    try {
      super.onResume();     
      searchInput.clearFocus();
      AppHelper.hideKeyboard(activity);
      bottomLayout.setVisibility(View.GONE);
      adFrame.setVisibility(View.GONE);
      // The list is reloaded only if one is already shown and the database now holds more rows.
      // For example, 3 shown and 4 stored triggers a reload, but 4 shown and 3 stored does not.
      if (bookmarks != null && bookmarks.size() > 0) {
        boolean refresh = false;
        // A new NewsDatabase is created on each resume and replaces the field's earlier instance.
        bookmarkDb = new NewsDatabase(activity);
        refreshedBookmarks = bookmarkDb.getBookmarks();
        if (bookmarks.size() < refreshedBookmarks.size()) {
          refresh = true;
        }
        if (refresh && bookmarkAdapter != null && bookmarkAdapter.getCount() > 0) {
          // The last query is re-applied, so a reload keeps the user's filter.
          bookmarkAdapter.setSearchFilter(lastQuery);
          bookmarkAdapter.reloadBookmarks();
          bookmarkAdapter.notifyDataSetChanged();
        }
      }
      // The rows are redrawn on every resume, even when nothing was reloaded.
      if (bookmarkAdapter != null && bookmarkAdapter.getCount() > 0) {
        bookmarkAdapter.notifyDataSetChanged();
      }
      AppHelper.checkInternetConnection(activity);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  /**
   * Reads bookmarks on a worker thread and shows either the list or the empty view on the main
   * thread.
   */
  public class LoadBookmarksTask
                  extends
                  AsyncTask<Void, Void, LinkedList<Newspaper>> {

    @Override
    protected void onPreExecute() {
      try {
        // The progress bar stays up and the sync button stays hidden until onPostExecute, so a
        // sync cannot start during the initial load.
        progressBar.setVisibility(View.VISIBLE);
        syncButton.setVisibility(View.INVISIBLE);
        // Report a timeout if loading is still running after 30 seconds
        new Thread(new Runnable() {
          public void run() {
            try {
              Thread.sleep(30000);
              // The watchdog checks once after 30 s. publishProgress only triggers the timeout
              // dialog on the main thread; the load itself keeps running and can still fill the
              // list later.
              if (LoadBookmarksTask.this.getStatus() == AsyncTask.Status.RUNNING) {
                publishProgress();
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }).start();

      } catch (Exception ex) {
        ErrorLogger.log(ex);
      }
      super.onPreExecute();
    }

    @Override
    protected LinkedList<Newspaper> doInBackground(Void... params) {
      try {
        NewsDatabase dbHelper = new NewsDatabase(BookmarkListActivity.this);
        // This overwrites the static list from the worker thread. If the read throws, whatever the
        // field held before is returned.
        bookmarks = dbHelper.getBookmarks();
      } catch (Exception e) {
        if (e != null) {
          ErrorLogger.log(e);
        }
      }
      return bookmarks;
    }

    @Override
    protected void onProgressUpdate(Void... progress) {
      super.onProgressUpdate(progress);
      try {
        progressBar.setVisibility(View.INVISIBLE);
        AppHelper.showMessageDialog(activity, "Connection time out");
      } catch (Exception ex) {
        ErrorLogger.log(ex);
      }
    }

    @Override
    protected void onPostExecute(LinkedList<Newspaper> bookmarks) {
      super.onPostExecute(bookmarks);
      try {
        // A null or empty result shows the empty message and view and hides both the list and the
        // search bar.
        if (bookmarks != null && bookmarks.size() > 0) {
          emptyText.setVisibility(View.GONE);
          emptyView.setVisibility(View.GONE);
          bookmarkList.setVisibility(View.VISIBLE);
          searchLayout.setVisibility(View.VISIBLE);
          bookmarkAdapter = new BookmarkAdapter(BookmarkListActivity.this,
                          bookmarks,
                          activity);
          bookmarkList.setAdapter(bookmarkAdapter);
        } else {
          progressBar.setVisibility(View.INVISIBLE);
          emptyText.setVisibility(View.VISIBLE);
          emptyView.setVisibility(View.VISIBLE);
          bookmarkList.setVisibility(View.GONE);
          searchLayout.setVisibility(View.GONE);
        }
      } catch (Exception ex) {
        ErrorLogger.log(ex);
      }

      // This is a separate try, so the progress bar is hidden and sync re-enabled even if the
      // display block above threw.
      try {
        progressBar.setVisibility(View.INVISIBLE);
        syncButton.setVisibility(View.VISIBLE);
      } catch (Exception ex) {
        ErrorLogger.log(ex);
      }
    }

  }

  /**
   * The constructor ignores its argument; dbHelper is built from the static activity when the task
   * object is created.
   */
  public class SyncBookmarksTask extends AsyncTask<Void, Integer, LinkedList<Newspaper>> {
    private byte[] buffer = null;
    private long insertedId;
    NewsDatabase dbHelper = new NewsDatabase(activity);
    public SyncBookmarksTask(Context ctx) { }

    @Override
    protected void onPreExecute() {
      try {
        syncButton.setVisibility(View.INVISIBLE);
        // This flag is set before the watchdog starts and is reset only in onPostExecute.
        syncing = true;
        progressBar.setVisibility(View.VISIBLE);
        // Report a timeout if syncing is still running after 70 seconds
        new Thread(new Runnable() {
          public void run() {
            try {
              Thread.sleep(1000 * 70);
              // After 70 s a still-running sync publishes code 0, which shows the timeout dialog
              // without stopping the task.
              if (SyncBookmarksTask.this.getStatus() == AsyncTask.Status.RUNNING) {
                publishProgress(0);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }).start();

      } catch (Exception ex) {
        ErrorLogger.log(ex);
      }
      super.onPreExecute();

    }

    @Override
    protected LinkedList<Newspaper> doInBackground(Void... params) {
      try {
        new ApiConfig(activity);
        dbHelper.getLastBookmarkSyncTimestamp();
        new LinkedList<Newspaper>();

        // The static list is reloaded from the database, and that reloaded list is what
        // onPostExecute displays.
        bookmarks = dbHelper.getBookmarks();
      } catch (Exception e) {
        try {
          ErrorLogger.log(e);
        } catch (Exception logError) {
          if (logError != null) {
            ErrorLogger.log(logError);
          }
        }
      }
      return bookmarks;
    }

    /**
     * Maps a status code to feedback: 0 shows a timeout dialog, 1 a retry dialog and 3 a toast.
     * Any other code only hides the progress bar.
     */
    @Override
    protected void onProgressUpdate(Integer... status) {
      super.onProgressUpdate(status);
      try {
        progressBar.setVisibility(View.INVISIBLE);
        int errorCode = status[0].intValue();
        if (errorCode == 0) {
          AppHelper.showMessageDialog(activity, "Connection time out");
        } else if (errorCode == 1) {
          AppHelper.showMessageDialog(activity, "Please try again.");
        } else if (errorCode == 3) {
          AppHelper.showToast(activity, "No data found to synchronize.", Toast.LENGTH_LONG);
        }
      } catch (Exception ex) {
        ErrorLogger.log(ex);
      }
    }

    @Override
    protected void onCancelled() {
      super.onCancelled();
    }

    @Override
    protected void onPostExecute(LinkedList<Newspaper> bookmarks) {
      super.onPostExecute(bookmarks);
      try {
        progressBar.setVisibility(View.INVISIBLE);
        // A success dialog appears only for a positive id; both 0 and -1 count as nothing
        // inserted.
        if (insertedId != -1L && insertedId > 0) {
          AppHelper.showMessageDialog(activity, "Bookmark detail has been added successfully.");
        }
        if (bookmarks != null && bookmarks.size() > 0) {
          emptyText.setVisibility(View.GONE);
          emptyView.setVisibility(View.GONE);
          bookmarkList.setVisibility(View.VISIBLE);
          searchLayout.setVisibility(View.VISIBLE);
          bookmarkAdapter = new BookmarkAdapter(BookmarkListActivity.this,
                          bookmarks,
                          activity);
          bookmarkList.setAdapter(bookmarkAdapter);
        } else {
          progressBar.setVisibility(View.INVISIBLE);
          emptyText.setVisibility(View.VISIBLE);
          emptyView.setVisibility(View.VISIBLE);
          bookmarkList.setVisibility(View.GONE);
          searchLayout.setVisibility(View.GONE);
        }
      } catch (Exception ex) {
        ErrorLogger.log(ex);
      }
      // Runs even if the display block threw, so syncing always returns to false and the sync
      // button becomes usable again.
      try {
        progressBar.setVisibility(View.INVISIBLE);
        syncing = false;
        syncButton.setVisibility(View.VISIBLE);
        AppHelper.hideKeyboard(activity);
        AppHelper.checkRatePrompt(activity);
      } catch (Exception ex) { ErrorLogger.log(ex); }
    }
  }
}
