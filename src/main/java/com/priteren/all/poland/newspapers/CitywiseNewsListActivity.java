/*
 * Lists the newspapers of one city, read from the local NewsDatabase, in a ListView. It adds a
 * search box that swaps in a second adapter of matches, a navigation drawer, and dialogs to add an
 * entry to MyList or remove one. onCreate reads the city id from the intent, starts LoadNewsTask
 * and wires the listeners. Scrolling to within loadThreshold rows of the end starts LoadNewsTask
 * again, or LoadMoreSearchTask while a search is active, and the flags endReached, searching and
 * searchExhausted decide which of them may run. Every task does its database calls in
 * doInBackground, then updates the shared lists, newsIds and the adapters on the UI thread. Each
 * task also starts a watchdog thread that hides the progress bar after 70 seconds if the task is
 * still running.
 */
package com.priteren.all.poland.newspapers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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

import com.priteren.all.poland.newspapers.adapter.NavigationListAdapter;
import com.priteren.all.poland.newspapers.adapter.NewsAdapter;
import com.priteren.all.poland.newspapers.cache.ApiConfig;
import com.priteren.all.poland.newspapers.bookmarks.NewsDatabase;
import com.priteren.all.poland.newspapers.model.Article;
import com.priteren.all.poland.newspapers.ui.AdManager;
import com.priteren.all.poland.newspapers.ui.AppHelper;
import com.priteren.all.poland.newspapers.ui.ErrorLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

/**
 * The activity keeps two lists: newsItems, the city papers loaded so far, and searchResults, the
 * matches of the current search. newsListView shows one of them at a time through newsAdapter or
 * searchAdapter. The inner AsyncTask classes write some of these fields from doInBackground on a
 * worker thread and others from onPostExecute on the UI thread.
 */
public class CitywiseNewsListActivity extends BaseNewsActivity {

    /**
     * Replaced by AddNewsTask.doInBackground on each add, where it formats the current time as
     * yyyy-MM-dd HH:mm:ss for the stored row.
     */
    private SimpleDateFormat dateFormat;
    private EditText searchBox;
    /**
     * Null until the first SearchNewsTask finishes its query, which is why the code checks it for
     * null. SearchNewsTask replaces it with every match, and LoadMoreSearchTask appends later
     * pages to it.
     */
    private LinkedList<Article> searchResults;
    /**
     * Holds the selected article's getUrl() value, copied when the MyList dialog opens and passed
     * to insertAddedNews by AddNewsTask.
     */
    private String newsCategory;
    /**
     * Copied from NewsAdapter.selectedNews together with newsCategory and newsImage, and written
     * into the MyList row by AddNewsTask.
     */
    private int articleId;
    private byte[] newsImage;
    private NewsDatabase newsDb;
    private ArrayList<Integer> selectedIds;
    private ListView drawerList;
    private DrawerLayout drawerLayout;
    /**
     * Drawer labels. itemClickListener matches the clicked label by its exact text, so a label
     * changed here must also change in the matching branch there, or choosing it only hides the
     * keyboard.
     */
    private String[] menuItems;
    private LinkedList<String> menuTitles;
    private NavigationListAdapter drawerAdapter;
    private LoadNewsTask loadNewsTask;
    private LoadMoreSearchTask loadMoreTask;
    /**
     * Text of the last submitted search. Both search tasks query with this field rather than with
     * their execute argument, so it has to be set before a task starts, as the Enter and button
     * handlers do.
     */
    private String searchQuery;
    private Button searchButton;
    /**
     * Comes from the intent extra "id" and stays 0 when the intent has no extras. LoadNewsTask
     * passes it to getNewsByCity.
     */
    private int cityId;
    private String adUrl;
    private LinearLayout adLayout;
    private FrameLayout adFrame;
    private ImageView adImage;
    private ListView newsListView;
    /**
     * Every city article loaded so far, in load order. LoadNewsTask uses its size as the number of
     * rows to skip and appends each new page to it.
     */
    private LinkedList<Article> newsItems;
    /**
     * Pending MyList ids most recently read from the database. The tasks refresh it in
     * doInBackground and hand it to the adapters, which use it to mark rows already added.
     */
    private ArrayList<Integer> newsIds;
    private ImageView shareButton, homeButton;
    private EditText aliasField, locationField;
    /**
     * Taken from the two dialog fields when OK is accepted, and read by AddNewsTask when it
     * inserts the row.
     */
    private String newsAlias, newsUrl;
    private NewsAdapter newsAdapter, searchAdapter;
    private TextView appNameView;
    private Activity activity;
    /**
     * requestShare is the request code of the share intent, checked in onActivityResult.
     * requestAdd is both a request code there and the id of the Add to MyList case in
     * onCreateDialog.
     */
    private final int requestShare = 1, requestAdd = 2;
    public static ImageView searchIcon;
    /**
     * Row id returned by insertAddedNews. AddNewsTask sets it to -1 before each insert and reports
     * success only when it ends above 0.
     */
    private long insertedId = 0;
    static public ProgressBar progressBar;
    static public Handler finishHandler, refreshHandler;
    public static RelativeLayout searchLayout;
    /**
     * True from AddNewsTask.onPreExecute until its onPostExecute. The MyList dialog's Cancel
     * button and its offline branch also set it false.
     */
    public static boolean loading = false;
    /**
     * dismissed tells the MyList dismiss listener that an accepted OK closed the dialog.
     * drawerOpen mirrors the drawer state so the home button can toggle it.
     */
    private boolean dismissed = false, drawerOpen = false;
    /**
     * Blocks city paging while true. It turns true when a city load or a search starts. It turns
     * false after a city load that got a non-empty page, or when the search text is cleared.
     */
    private boolean endReached = false;
    /**
     * False for the first load, so its onPostExecute builds newsAdapter. The scroll handler sets
     * it true for later loads, which then only refresh the existing adapter.
     */
    private boolean appendMode = false, searching = false;
    /**
     * While true, scrolling to the end starts no LoadMoreSearchTask. A new search sets it false;
     * an empty page or clearing the search text sets it true.
     */
    private boolean searchExhausted = false;
    /**
     * Set when the first LoadMoreSearchTask starts. LoadMoreSearchTask.onPostExecute pushes the
     * grown list into searchAdapter only while it is true.
     */
    private boolean loadingSearchMore = false;
    /**
     * Keeps Enter and the search button from starting a second SearchNewsTask before the first one
     * reaches onPostExecute.
     */
    private boolean searchInProgress = false;
    /**
     * Example: with 20 rows, count minus threshold is 18, so a load starts when scrolling stops
     * with position 18 or 19 as the last visible row.
     */
    private int loadThreshold = 2; // pre-load near end
    /**
     * The previously submitted text. Submitting the same trimmed text again starts no new search
     * until the box is emptied, which resets this to empty.
     */
    private String lastQuery = "";

    /**
     * Initialize all screen views, lists and ad layout.
     */

    public void initViews() {
        // onCreate assigns activity before calling this, which matters because NewsDatabase and
        // NavigationListAdapter are built with it here.
        try {
            newsListView = (ListView) findViewById(R.id.news_lisview);
            progressBar = (ProgressBar) findViewById(R.id.progressbar);
            homeButton = (ImageView) findViewById(R.id.btnhome);
            shareButton = (ImageView) findViewById(R.id.btnshare);
            searchIcon = (ImageView) findViewById(R.id.ivSearch);
            selectedIds = new ArrayList<Integer>();
            appNameView = (TextView) findViewById(R.id.tvappname);
            searchBox = (EditText) findViewById(R.id.etSearch);
            searchBox.setTextColor(Color.WHITE);
            searchBox.setSelected(false);
            searchBox.clearFocus();
            newsItems = new LinkedList<Article>();
            searchButton = (Button) findViewById(R.id.btnsearch);
            // The title bar text is fixed here rather than taken from the city.
            appNameView.setText("Polish Newspapers");
            shareButton.setOnClickListener(clickListener);
            searchButton.setOnClickListener(clickListener);
            searchIcon.setOnClickListener(clickListener);
            searchLayout = (RelativeLayout) findViewById(R.id.rlsearch);
            // The search bar stays hidden until LoadNewsTask returns a non-empty list; its
            // onPostExecute makes the bar visible.
            searchLayout.setVisibility(View.GONE);
            newsDb = new NewsDatabase(activity);
            adFrame = (FrameLayout) findViewById(R.id.lladviewframe);
            // All three ad views start hidden, and onResume hides the frame again on each resume.
            adFrame.setVisibility(View.GONE);
            adImage = (ImageView) findViewById(R.id.ivadview);
            adImage.setVisibility(View.GONE);
            adLayout = (LinearLayout) findViewById(R.id.lladview);
            adLayout.setVisibility(View.GONE);
            adImage.setOnClickListener(clickListener);
            menuItems = new String[]{"Home", "States", "MyList", "Bookmarks", "Rate the App"};
            menuTitles = new LinkedList<String>();
            drawerList = (ListView) findViewById(R.id.left_drawer);
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            // The adapter takes the labels as a LinkedList, and itemClickListener looks up the
            // clicked position in this same list.
            for (int i = 0; i < menuItems.length; i++) {
                menuTitles.add(menuItems[i]);
            }
            // drawerListener keeps drawerOpen in step with the drawer, and the home button below
            // reads it to choose between closing and opening.
            drawerLayout.setDrawerListener(drawerListener);
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The keyboard is hidden before the drawer moves, so it does not stay over the
                    // drawer.
                    AppHelper.hideKeyboard(activity);
                    if (drawerOpen) {
                        drawerLayout.closeDrawers();
                    } else {
                        drawerLayout.openDrawer(Gravity.START);
                    }
                }
            });
            drawerAdapter = new NavigationListAdapter(activity, menuTitles);
            drawerList.setAdapter(drawerAdapter);
            drawerList.setOnItemClickListener(itemClickListener);
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    /**
     * Confirmation dialog to remove a News article from the List.
     */

    public void confirmRemove(final Article item) {
        try {
            final Dialog openDialog = new Dialog(activity);
            // Reuses the rate_application layout and relabels its text and its two buttons as a
            // remove confirmation.
            openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            openDialog.setContentView(R.layout.rate_application);
            TextView messageText = (TextView) openDialog.findViewById(R.id.tvaboutapp);
            messageText.setText("Are you sure you want to remove it from MyList ?");
            Button btnYes = (Button) openDialog.findViewById(R.id.btnyes);
            Button btnLater = (Button) openDialog.findViewById(R.id.btndolater);
            btnYes.setText("Okay");
            btnLater.setText("Cancel");
            btnLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        openDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        openDialog.dismiss();
                        // Without a connection the dialog just closes and nothing is removed; no
                        // message is shown.
                        if (AppHelper.checkInternetConnection(activity)) {
                            // The article id reaches RemoveFromListTask.doInBackground as
                            // params[0].
                            new RemoveFromListTask().execute(item.getArticleId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            openDialog.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * On activity result, after sharing the app or adding news.
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not read, so any return from the share request shows the success
        // toast.
        try {
            if (requestCode == requestShare) {
                AppHelper.showToast(this, "Newspaper content has been shared successfully", Toast.LENGTH_SHORT);
            } else if (requestCode == requestAdd) {
                // After an add request the MyList ids are read again so the city list marks any
                // row that was added.
                NewsDatabase dbase = new NewsDatabase(activity);
                ArrayList<Integer> idsList = dbase.getPendingNewsIds();
                if (newsAdapter != null) {
                    newsAdapter.setAddedNewsIds(idsList);
                    newsAdapter.notifyDataSetChanged();
                    newsAdapter.notifyDataSetInvalidated();
                    newsListView.refreshDrawableState();
                }
                // The ids are read a second time for the search adapter, which gets them only when
                // at least one id exists.
                ArrayList<Integer> searchIdsList = dbase.getPendingNewsIds();
                if (searchAdapter != null) {
                    if (searchIdsList != null && searchIdsList.size() > 0) {
                        searchAdapter.setAddedNewsIds(searchIdsList);
                        searchAdapter.notifyDataSetChanged();
                    }
                    newsAdapter.notifyDataSetInvalidated();
                }
            }
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    /**
     * On activity create initialize all views.
     * Load News articles from database.
     * Implement event listeners on key press and scroll.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView runs before initViews because every findViewById call there needs this
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_list);
        try {
            // This must come before initViews, which builds NewsDatabase and the drawer adapter
            // with this reference.
            activity = CitywiseNewsListActivity.this;
            initViews();
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // getInt returns 0 when the extras lack the "id" key.
                cityId = extras.getInt("id");
            }
            // The first load runs with appendMode false, so its onPostExecute creates newsAdapter
            // and sets it on the list.
            loadNewsTask = new LoadNewsTask(activity);
            loadNewsTask.execute();
            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    try {
                        // A blank box ends the search. The search rows are dropped, the city
                        // adapter goes back on the list, and the flags re-enable city paging while
                        // blocking search paging.
                        if (charSequence.toString().trim().length() == 0) {
                            endReached = false;
                            if (searchAdapter != null && searchAdapter.getCount() > 0) {
                                searchAdapter.clear();
                            }
                            searchIcon.setImageResource(R.drawable.ic_btn_search);
                            if (newsAdapter != null && newsAdapter.getCount() > 0) {
                                // The city adapter is put back only when it already holds rows;
                                // otherwise the list keeps whatever adapter it had.
                                newsListView.setAdapter(newsAdapter);
                                newsAdapter.notifyDataSetChanged();
                                newsAdapter.notifyDataSetInvalidated();
                            }
                            searchQuery = searchBox.getText().toString().trim();
                            // searching false together with endReached false lets the scroll
                            // handler page the city list again; searchExhausted true stops further
                            // search pages.
                            searching = false;
                            searchExhausted = true;
                            searchQuery = "";
                            // Clearing lastQuery lets the same text be searched again after the
                            // box was emptied.
                            lastQuery = "";
                        } else {
                            // Any non-blank text turns the search icon into a clear button, which
                            // the ivSearch click case acts on.
                            searchIcon.setImageResource(R.drawable.ic_menu_close_clear_cancel);
                        }

                    } catch (Exception error) {
                        ErrorLogger.log(error);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            newsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    // Each change of scroll state drops the search box focus.
                    searchBox.clearFocus();
                    // Fires only when scrolling stops near the end; see loadThreshold for the
                    // numbers.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && newsListView.getLastVisiblePosition() >= newsListView.getCount() - loadThreshold) {
                        if (searching) {
                            if (searchBox.getText().length() > 0 && !searchExhausted) {
                                // The flag is set before the task starts, so further idle events
                                // at the bottom start no second load.
                                // LoadMoreSearchTask.onPostExecute sets it false again unless the
                                // page was empty.
                                searchExhausted = true;
                                loadMoreTask = new LoadMoreSearchTask(activity);
                                loadMoreTask.execute(searchQuery);
                                // Marks that search paging has begun, which
                                // LoadMoreSearchTask.onPostExecute requires before it updates the
                                // adapter.
                                loadingSearchMore = true;
                            }
                        } else if (!endReached) {
                            // The same guard for the city list. LoadNewsTask.onPostExecute sets
                            // endReached false again after a non-empty page.
                            endReached = true;
                            loadNewsTask = new LoadNewsTask(activity);
                            loadNewsTask.execute();
                            // Setting this after execute still works. execute runs onPreExecute at
                            // once, but onPostExecute is posted later to the UI thread and sees
                            // the new value.
                            appendMode = true;
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });

            // Created on the UI thread with no looper argument, so handleMessage runs on the main
            // thread. Message 0 finishes the screen, and other codes do nothing.
            finishHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 0:
                            finish();
                            break;
                    }
                }
            };

            // Message 0 re-reads the MyList ids and refreshes newsAdapter, then searchAdapter;
            // other codes do nothing.
            refreshHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 0:
                            // handleMessage already runs on the UI thread, so runOnUiThread
                            // executes this block at once.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ArrayList<Integer> newsIds = new NewsDatabase(activity).getPendingNewsIds();
                                    if (newsAdapter != null) {
                                        newsAdapter.setAddedNewsIds(newsIds);
                                        newsAdapter.notifyDataSetChanged();
                                        newsAdapter.notifyDataSetInvalidated();
                                        newsListView.refreshDrawableState();
                                    }
                                }
                            });
                            // Uses newsDb from initViews, unlike the block above, which opens a
                            // new NewsDatabase.
                            ArrayList<Integer> searchIdsList = newsDb.getPendingNewsIds();
                            if (searchAdapter != null) {
                                if (searchIdsList != null && searchIdsList.size() > 0) {
                                    searchAdapter.setAddedNewsIds(searchIdsList);
                                    searchAdapter.notifyDataSetChanged();
                                }
                                newsAdapter.notifyDataSetInvalidated();
                            }
                            break;
                    }
                }
            };
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Registered outside the try block, so the listener is set even when an earlier step
        // threw.
        searchBox.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                try {
                    // Only the key-up event of Enter counts, so one press starts at most one
                    // search.
                    if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        AppHelper.hideKeyboard(activity);
                        // A blank box or a search still running makes Enter do nothing but hide
                        // the keyboard.
                        if (searchBox.getText().toString().trim().length() > 0 && !searchInProgress) {
                            searchQuery = searchBox.getText().toString().trim();
                            // The same text as lastQuery starts nothing. A new search sets
                            // endReached so city paging stops, and sets searching so the scroll
                            // handler pages search results. It also clears searchExhausted so the
                            // first search page can be extended.
                            if (!searchQuery.equals(lastQuery) && !searchInProgress) {
                                new SearchNewsTask(activity).execute(searchQuery);
                                searchInProgress = true;
                                endReached = true;
                                searching = true;
                                searchExhausted = false;
                                searchIcon.setImageResource(R.drawable.ic_menu_close_clear_cancel);
                            }
                            // lastQuery is updated even when no search started.
                            lastQuery = searchBox.getText().toString().trim();
                        }
                    }
                } catch (Exception error) {
                    ErrorLogger.log(error);
                }
                // Returning false leaves the key to the EditText's normal handling.
                return false;
            }
        });
    }

    /**
     * Create the dialogs on specific id.
     */

    @Override
    protected Dialog onCreateDialog(int dialogId) {
        // Both cases build and show their own Dialog, and the method returns null for every id.
        switch (dialogId) {
            // Dialog 1 adds a newspaper from a typed name and address.
            case 1:
                try {
                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.add_news);
                    aliasField = (EditText) dialog.findViewById(R.id.etalias);
                    locationField = (EditText) dialog.findViewById(R.id.etlocation);
                    Button btnOk = (Button) dialog.findViewById(R.id.btnok);
                    Button btnCancel = (Button) dialog.findViewById(R.id.btncancel);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppHelper.hideKeyboard(CitywiseNewsListActivity.this);
                            newsAlias = aliasField.getText().toString().trim();
                            newsUrl = locationField.getText().toString().trim();
                            // Both trimmed fields must be non-empty; otherwise a message dialog
                            // asks again and this dialog stays open.
                            if (newsUrl.equals("") || newsAlias.equals("")) {
                                AppHelper.showMessageDialog(CitywiseNewsListActivity.this,
                                        "Please enter valid Newspaper details.");
                            } else {
                                if (!newsUrl.contains("http://") && !newsUrl.contains("https://")) {
                                    newsUrl = "http://" + newsUrl;
                                }
                                // Validation runs on the prefixed address, and a rejected address
                                // keeps the dialog open.
                                if (!AppHelper.isValidUrl(newsUrl)) {
                                    AppHelper.showMessageDialog(CitywiseNewsListActivity.this,
                                            "Please check Url is not valid");
                                } else {
                                    dialog.dismiss();
                                    // The click already runs on the UI thread, so AddNewsTask
                                    // starts at once.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new AddNewsTask(activity).execute();
                                        }
                                    });
                                }
                            }
                        }
                    });
                    dialog.show();
                } catch (Exception error) {
                    ErrorLogger.log(error);
                }
                break;

            // requestAdd opens the Add to MyList dialog for NewsAdapter.selectedNews. Nothing
            // happens if that article is already flagged read.
            case requestAdd:
                try {
                    // The read flag on the selected article keeps a second MyList dialog from
                    // opening while one is already up for it.
                    if (!NewsAdapter.selectedNews.isRead()) {
                        NewsAdapter.selectedNews.setRead(true);
                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.add_news);
                        TextView headerTxt
                                = (TextView) dialog.findViewById(R.id.tvnewsheader);
                        headerTxt.setText("Add to MyList");
                        aliasField = (EditText) dialog.findViewById(R.id.etalias);
                        locationField = (EditText) dialog.findViewById(R.id.etlocation);
                        Button btnOk = (Button) dialog.findViewById(R.id.btnok);
                        Button btnCancel = (Button) dialog.findViewById(R.id.btncancel);
                        // The title fills the first field and the summary the second. The url, id
                        // and image are kept in fields for AddNewsTask, which does not take them
                        // from the dialog.
                        aliasField.setText(NewsAdapter.selectedNews.getTitle());
                        locationField.setText(NewsAdapter.selectedNews.getSummary());
                        newsCategory = NewsAdapter.selectedNews.getUrl();
                        articleId = NewsAdapter.selectedNews.getArticleId();
                        newsImage = NewsAdapter.selectedNews.getImage();
                        // Puts the caret after the prefilled title.
                        aliasField.setSelection(aliasField.getText().length());
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Cancel undoes the flags so the same article can open the dialog
                                // again.
                                NewsAdapter.selectedNews.setRead(false);
                                loading = false;
                                dialog.dismiss();
                            }
                        });
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppHelper.hideKeyboard(activity);
                                newsAlias = aliasField.getText().toString().trim();
                                newsUrl = locationField.getText().toString().trim();
                                if (newsUrl.equals("") || newsAlias.equals("")) {
                                    AppHelper.showMessageDialog(activity,
                                            "Please enter valid Newspaper details.");
                                } else {
                                    if (!newsUrl.contains("http://") && !newsUrl.contains("https://")) {
                                        newsUrl = "http://" + newsUrl;
                                    }
                                    if (!AppHelper.isValidUrl(newsUrl)) {
                                        AppHelper.showMessageDialog(activity,
                                                "Please check Url is not valid");
                                    } else {
                                        // dismissed marks that an accepted OK was pressed, so the
                                        // dismiss listener does not clear the active flag while
                                        // AddNewsTask is still to run. AddNewsTask resets dismissed
                                        // to false when it finishes.
                                        dismissed = true;
                                        NewsAdapter.selectedNews.setRead(true);
                                        // While the add is pending, every loaded article, city and
                                        // search alike, is flagged read. AddNewsTask.onPostExecute
                                        // or the offline branch below sets them back to false.
                                        if (newsItems.size() > 0) {
                                            for (int i = 0; i < newsItems.size(); i++) {
                                                newsItems.get(i).setRead(true);
                                            }
                                        }
                                        if (searchResults != null && searchResults.size() > 0) {
                                            for (int i = 0; i < searchResults.size(); i++) {
                                                searchResults.get(i).setRead(true);
                                            }
                                        }
                                        // The dialog is closed before the task starts; the dismiss
                                        // listener leaves the read flag alone because dismissed is
                                        // already true.
                                        dialog.dismiss();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Offline, no task starts and every flag set above
                                                // is reverted, so the dialog can be opened again.
                                                if (AppHelper.checkInternetConnection(activity)) {
                                                    if (NewsAdapter.selectedNews.isRead()) {
                                                        new AddNewsTask(activity).execute();
                                                    }
                                                } else {
                                                    NewsAdapter.selectedNews.setRead(false);
                                                    loading = false;
                                                    dismissed = false;
                                                    if (newsItems.size() > 0) {
                                                        for (
                                                                int
                                                                i = 0;
                                                                i
                                                                        < newsItems
                                                                        .size();
                                                                i++) {
                                                            newsItems
                                                                    .get(i).setRead(false);
                                                        }
                                                    }
                                                    if (searchResults != null && searchResults.size() > 0) {
                                                        for (int i = 0; i < searchResults.size(); i++) {
                                                            searchResults.get(i).setRead(false);
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        });
                        // Runs after Cancel and after an accepted OK. Unless an OK was accepted,
                        // the read flag is cleared so the article can open the dialog again.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (!dismissed) {
                                    NewsAdapter.selectedNews.setRead(false);
                                }
                                AppHelper.hideKeyboard(activity);
                                // Closing the dialog by any path hides the keyboard and calls the
                                // rate prompt check.
                                AppHelper.checkRatePrompt(activity);
                            }
                        });
                        dialog.show();
                    }
                } catch (Exception error) {
                    ErrorLogger.log(error);
                }
                break;
        }
        return null;
    }

    /**
     * Destroy ad view and finish activity.
     */

    @Override
    protected void onDestroy() {
        // The ad view is torn down and the static NewsAdapter.selectedNews is cleared when this
        // screen is destroyed.
        try {
            super.onDestroy();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdManager.destroyAd((LinearLayout) findViewById(R.id.lladview));
                }
            });
            NewsAdapter.selectedNews = null;
            finish();
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    /**
     * Show the message passed with a new intent.
     */

    @Override
    protected void onNewIntent(Intent intent) {
        // Shows the "message" extra of an intent delivered to this running instance.
        super.onNewIntent(intent);
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                AppHelper.showMessageDialog(activity, extras.getString("message"));
            }
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    /**
     * No menu items are handled here.
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item ids are handled, so every item goes to the superclass.
        switch (item.getItemId()) {
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Destroy ad view.
     */

    @Override
    protected void onPause() {
        try {
            super.onPause();
            // The ad is torn down on each pause as well as in onStop and onDestroy.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdManager.destroyAd((LinearLayout) findViewById(R.id.lladview));
                }
            });
            // Stores whether another app is in the foreground in the static
            // NewsListActivity.suppressPushIntent.
            NewsListActivity.suppressPushIntent = AppHelper.isOtherAppInForeground(activity);
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    /**
     * Hide the ad frame and refresh the MyList markers in the lists.
     */

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Each resume hides the ad frame and re-reads the MyList ids, so rows added or removed
            // while the screen was paused are marked correctly.
            adFrame.setVisibility(View.GONE);
            ArrayList<Integer> ids = new NewsDatabase(activity).getPendingNewsIds();
            if (newsAdapter != null) {
                newsAdapter.setAddedNewsIds(ids);
                newsAdapter.notifyDataSetChanged();
            }
            // The search adapter is refreshed only while the box holds text.
            if (searchBox.getText().toString().trim().length() > 0) {
                if (searchAdapter != null) {
                    searchAdapter.setAddedNewsIds(ids);
                    searchAdapter.notifyDataSetChanged();
                }
            }
            searchBox.clearFocus();
            // The returned value is not used.
            AppHelper.checkInternetConnection(activity);
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    /**
     * Destroy ad view.
     */

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Errors from the ad teardown are logged rather than thrown.
            AdManager.destroyAd((LinearLayout) findViewById(R.id.lladview));
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    /**
     * Navigation drawer item click handler.
     */

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // The drawer closes first, whatever was chosen.
                drawerLayout.closeDrawers();
                // Home sends message 0 to each other screen's finish handler that is set, then
                // finishes this one.
                if (menuTitles.get(position).equals("Home")) {
                    if (NewsListAddedByUserActivity.handler != null)
                        NewsListAddedByUserActivity.handler.sendEmptyMessage(0);
                    if (NewsWebViewActivity.finishHandler != null)
                        NewsWebViewActivity.finishHandler.sendEmptyMessage(0);
                    if (BookmarkListActivity.finishHandler != null)
                        BookmarkListActivity.finishHandler.sendEmptyMessage(0);
                    if (CityListActivity.finishHandler != null)
                        CityListActivity.finishHandler.sendEmptyMessage(0);
                    if (NewsWebViewActivity.finishHandler != null)
                        NewsWebViewActivity.finishHandler.sendEmptyMessage(0);
                    finish();
                }
                // FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the task and closes the
                // activities above it; the same flag is used for States and Bookmarks.
                if (menuTitles.get(position).equals("MyList")) {
                    Intent intent = new Intent(activity, NewsListAddedByUserActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
                if (menuTitles.get(position).equals("States")) {
                    Intent intent = new Intent(activity, CityListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
                if (menuTitles.get(position).equals("Bookmarks")) {
                    Intent intent = new Intent(activity, BookmarkListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
                // Saves the rate flag, then opens this app's store page with write_review=true
                // through a market: URI.
                if (menuTitles.get(position).equals("Rate the App")) {
                    AppHelper.saveRateAppFlag(activity, true);
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="
                                    + "com.priteren.all.poland.newspapers" + "&write_review=true"));
                    activity.startActivity(intent);
                }
                // These two calls run after every drawer choice.
                AppHelper.hideKeyboard(activity);
                AppHelper.checkRatePrompt(activity);
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    };

    /**
     * Click handler for the share, search and ad views.
     */

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    // The share intent is started with requestShare, so onActivityResult shows the
                    // success toast when it returns.
                    case R.id.btnshare:
                        searchBox.clearFocus();
                        AppHelper.hideKeyboard(activity);
                        Intent sharingIntent = new Intent();
                        sharingIntent.setAction(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Polish Newspapers");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT,
                                "Download Polish newspapers android application from http://app.example/download");
                        startActivityForResult(sharingIntent, requestShare);
                        AppHelper.hideKeyboard(activity);
                        AppHelper.checkRatePrompt(activity);
                        break;
                    case R.id.ivSearch:
                        // With text present the icon clears it. setText("") fires onTextChanged,
                        // which does the full search reset.
                        if (searchBox.getText().toString().trim().length() > 0) {
                            searchBox.setText("");
                            if (newsAdapter != null && newsAdapter.getCount() > 0) {
                                newsListView.setAdapter(newsAdapter);
                            }
                            searchIcon.setImageResource(R.drawable.ic_btn_search);
                            AppHelper.hideKeyboard(activity);
                        }
                        break;
                    // Follows the same rules as Enter in the key listener, and also calls the rate
                    // prompt check.
                    case R.id.btnsearch:
                        AppHelper.hideKeyboard(activity);
                        if (searchBox.getText().toString().trim().length() > 0
                                && !searchInProgress) {
                            searchQuery = searchBox.getText().toString().trim();
                            if (!searchQuery.equals(lastQuery) && !searchInProgress) {
                                new SearchNewsTask(activity).execute(searchQuery);
                                searchInProgress = true;
                                endReached = true;
                                searching = true;
                                searchExhausted = false;
                                searchIcon.setImageResource(R.drawable.ic_menu_close_clear_cancel);
                            }
                            lastQuery = searchBox.getText().toString().trim();
                        }
                        AppHelper.checkRatePrompt(activity);
                        break;

                    // Opens adUrl with ACTION_VIEW.
                    case R.id.ivadview:
                        Intent adIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl));
                        activity.startActivity(adIntent);
                        if (AppHelper.checkInternetConnection(activity)) {
                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    };

    /**
     * Tracks whether the navigation drawer is open.
     */

    DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerStateChanged(int newState) {

        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // onDrawerOpened and onDrawerClosed keep drawerOpen current for the home button.
            drawerOpen = true;
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            drawerOpen = false;
        }
    };

    /**
     * Search News items for the query and show the result.
     */

    public class SearchNewsTask
            extends AsyncTask<String, Void, LinkedList<Article>> {
        /**
         * Keeps the execute argument; doInBackground searches with the searchQuery field.
         */
        String query;

        /**
         * Field initialisers run on the thread that builds the task, which is the UI thread here.
         */
        NewsDatabase db = new NewsDatabase(activity);

        /**
         * The context argument is ignored; the task uses the outer activity.
         */
        public SearchNewsTask(Context context) {
        }

        @Override
        protected LinkedList<Article> doInBackground(String... params) {
            try {
                query = params[0];
                // searchResults is assigned here on the worker thread and becomes the list that
                // LoadMoreSearchTask later extends.
                searchResults = db.searchNews(searchQuery);
                newsIds = db.getPendingNewsIds();
            } catch (Exception error) {
                if (error != null) {
                    ErrorLogger.log(error);
                }
            }
            return searchResults;
        }

        @Override
        protected void onPreExecute() {
            try {
                // The bar shows until onPostExecute or the watchdog hides it.
                progressBar.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This watchdog waits 70 seconds (70000 ms). If this task is still
                            // running by then, publishProgress runs onProgressUpdate on the UI
                            // thread, which hides the bar. A task that finishes in time is no
                            // longer running, so the check fails and nothing happens.
                            Thread.sleep(70000);
                            if (SearchNewsTask.this.getStatus() == AsyncTask.Status.RUNNING) {
                                publishProgress();
                            }
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    }
                }).start();
            } catch (Exception error) {
                ErrorLogger.log(error);
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(LinkedList<Article> result) {
            super.onPostExecute(result);
            try {
                // A non-empty result gets a fresh searchAdapter over the matches, shown in place
                // of the city adapter.
                if (result != null && result.size() > 0) {
                    searchAdapter = new NewsAdapter(CitywiseNewsListActivity.this,
                            result, activity, newsIds);
                    if (searchAdapter != null && selectedIds != null
                            && selectedIds.size() > 0) {
                        searchAdapter.setAddedNewsIds(newsIds);
                        searchAdapter.notifyDataSetChanged();
                    }
                    newsListView.setAdapter(searchAdapter);
                } else {
                    // Even with no match the list adapter is replaced, so the list shows the
                    // search adapter and a toast says nothing was found.
                    searchAdapter = new NewsAdapter(CitywiseNewsListActivity.this,
                            result, activity, newsIds);
                    newsListView.setAdapter(searchAdapter);
                    AppHelper.showToast(activity, "No Newspaper Found", Toast.LENGTH_SHORT);
                }
            } catch (Exception error) {
                ErrorLogger.log(error);
            }
            try {
                // Runs whatever the result, so a new search can start afterwards.
                progressBar.setVisibility(View.GONE);
                searchInProgress = false;
            } catch (Exception error) {
                ErrorLogger.log(error);
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            try {
                // The watchdog path only hides the bar; searchInProgress stays true until
                // onPostExecute.
                progressBar.setVisibility(View.INVISIBLE);
            } catch (Exception error) {
                ErrorLogger.log(error);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Load the News of the selected city.
     */

    public class LoadNewsTask extends AsyncTask<Void, Void, LinkedList<Article>> {
        /**
         * Number of city rows already listed when this load starts.
         */
        int previousCount;
        /**
         * Holds only the new page; onPostExecute appends it to newsItems.
         */
        private LinkedList<Article> loadedItems;

        /**
         * Built on the UI thread when the task is created.
         */
        NewsDatabase db = new NewsDatabase(CitywiseNewsListActivity.this);

        public LoadNewsTask(Context context) {
        }

        @Override
        protected void onPreExecute() {
            try {
                // The list size before this page is recorded here; doInBackground skips that many.
                previousCount = newsItems.size();
                progressBar.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This is the same 70-second watchdog. For the city load,
                            // onProgressUpdate also shows a "Connection time out" dialog. The
                            // dialog appears only if this load has not finished yet.
                            Thread.sleep(70000);
                            if (LoadNewsTask.this.getStatus() == AsyncTask.Status.RUNNING) {
                                publishProgress();
                            }
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    }
                }).start();
            } catch (Exception error) {
                ErrorLogger.log(error);
            }

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(LinkedList<Article> result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    // The page is appended on the UI thread before any adapter is touched.
                    newsItems.addAll(loadedItems);
                    // result is newsItems itself, so this size counts all rows. With 20 rows
                    // listed and an empty page it is still 20, and in append mode the adapter is
                    // only refreshed.
                    if (result.size() > 0) {
                        if (appendMode) {
                            newsAdapter.setAddedNewsIds(newsIds);
                            newsAdapter.notifyDataSetChanged();
                        } else {
                            // Only a load with appendMode false builds newsAdapter; later loads
                            // reuse it.
                            newsAdapter = new NewsAdapter(CitywiseNewsListActivity.this,
                                    result, activity, newsIds);
                            newsListView.setAdapter(newsAdapter);
                        }
                        // Any non-empty list shows the search bar.
                        searchLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception error) {
                    ErrorLogger.log(error);
                }
            }
            try {
                // Runs even when result is null, so the bar is hidden and the search icon shown in
                // every case.
                progressBar.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);
                // endReached stays true only after an empty page. Example: a city of 20 papers
                // gives 20 rows on the first load and endReached false. The next scroll load skips
                // 20, gets an empty page and sets it true, so scrolling loads nothing more.
                endReached = false;
                if (loadedItems.size() == 0 && loadedItems != null) {
                    endReached = true;
                }
            } catch (Exception error) {
                ErrorLogger.log(error);
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            try {
                progressBar.setVisibility(View.INVISIBLE);
                // Besides hiding the bar, a timeout here shows a dialog; the task itself keeps
                // running.
                AppHelper.showMessageDialog(activity, "Connection time out");
            } catch (Exception error) {
                ErrorLogger.log(error);
            }
        }

        @Override
        protected LinkedList<Article> doInBackground(Void... params) {
            try {
                // Runs on the worker thread and reads cityId as onCreate set it.
                loadedItems = db.getNewsByCity(cityId);
                // getNewsByCity returns the whole city, so only the papers past those already
                // listed make this page; a later load gets an empty page.
                loadedItems.subList(0, Math.min(previousCount, loadedItems.size())).clear();
                newsIds = db.getPendingNewsIds();
                // onPostExecute appends each page to newsItems on the UI thread, and the whole
                // accumulated list is the result, not just this page. For example, two pages of
                // 20 give a result of 40 items.
            } catch (Exception error) {
                if (error != null) {
                    ErrorLogger.log(error);
                }
            }
            return newsItems;
        }
    }

    /**
     * Load more search results while scrolling.
     */

    public class LoadMoreSearchTask extends AsyncTask<String, Void, LinkedList<Article>> {
        String query;
        /**
         * searchResults.size() when the task starts, that is, the number of matches already shown.
         */
        int previousCount;
        /**
         * Holds only the new matches; onPostExecute appends them to searchResults.
         */
        private LinkedList<Article> pageResults;
        NewsDatabase db = new NewsDatabase(activity);

        public LoadMoreSearchTask(Context context) {
        }

        @Override
        protected LinkedList<Article> doInBackground(String... params) {
            try {
                query = params[0];
                // The page is fetched with the searchQuery field. searchNews returns every match,
                // so only the matches past those already listed are appended, by onPostExecute.
                pageResults = db.searchNews(searchQuery);
                // Example: with 15 matches shown, searchNews returns the same 15, all are skipped,
                // the page is empty, and onPostExecute sets searchExhausted.
                pageResults.subList(0, Math.min(previousCount, pageResults.size())).clear();
                newsIds = db.getPendingNewsIds();
            } catch (Exception error) {
                if (error != null) {
                    ErrorLogger.log(error);
                }
            }
            // Returns the shared searchResults, which onPostExecute only checks for null and size.
            return searchResults;
        }

        @Override
        protected void onPreExecute() {
            try {
                previousCount = searchResults.size();
                // Shown until onPostExecute or the watchdog hides it.
                progressBar.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(70000);
                            if (LoadMoreSearchTask.this.getStatus() == AsyncTask.Status.RUNNING) {
                                publishProgress();
                            }
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    }
                }).start();
            } catch (Exception error) {
                ErrorLogger.log(error);
            }

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(LinkedList<Article> result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    searchResults.addAll(pageResults);
                    // Only while loadingSearchMore is set does searchAdapter get the grown list
                    // and the current ids.
                    if (result.size() > 0 && loadingSearchMore) {
                        searchAdapter.setNewsList(searchResults);
                        searchAdapter.setAddedNewsIds(newsIds);
                        searchAdapter.notifyDataSetChanged();
                    }
                } catch (Exception error) {
                    ErrorLogger.log(error);
                }
            }
            try {
                progressBar.setVisibility(View.GONE);
                // searchExhausted goes back to false after a non-empty page, so the next scroll to
                // the end can load again.
                searchExhausted = false;
                if (pageResults.size() == 0 && pageResults != null) {
                    searchExhausted = true;
                }
            } catch (Exception error) {
                ErrorLogger.log(error);
            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            try {
                // The watchdog path only hides the bar; the task keeps running.
                progressBar.setVisibility(View.INVISIBLE);
            } catch (Exception error) {
                ErrorLogger.log(error);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Add the selected article into My List.
     */

    public class AddNewsTask extends AsyncTask<Void, Integer, Integer> {

        /**
         * Pending ids read after the insert and handed to both adapters in onPostExecute.
         */
        ArrayList<Integer> resultIds;

        NewsDatabase db = new NewsDatabase(activity);

        private String newsTitle;

        public AddNewsTask(Context context) {
        }

        @Override
        protected void onPreExecute() {
            try {
                // Keeps the article flagged and loading set for the whole add.
                NewsAdapter.selectedNews.setRead(true);
                loading = true;
                progressBar.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(70000);
                            if (AddNewsTask.this.getStatus() == AsyncTask.Status.RUNNING) {
                                publishProgress(0);
                            }
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    }
                }).start();
            } catch (Exception error) {
                ErrorLogger.log(error);
            }
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                Date dateRead = new Date();
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // A failed insert reports -1, not the id of an earlier add.
                insertedId = -1;
                try {
                    new ApiConfig(CitywiseNewsListActivity.this.activity);
                    // The row takes the two dialog values, the fields copied from the selected
                    // article, a "0" value and the timestamp.
                    insertedId = db.insertAddedNews(newsAlias,
                            newsUrl, newsCategory, newsImage, "0", dateFormat.format(dateRead),
                            articleId, newsTitle);
                    resultIds = db.getPendingNewsIds();
                } catch (Exception error) {
                    ErrorLogger.log(error);
                }
            } catch (Exception error) {
                if (error != null) {
                    ErrorLogger.log(error);
                }
            }
            // The long id is narrowed to int for the result.
            return (int) insertedId;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                // A failed insert gives -1 and skips the adapter refresh. Example: an insert
                // returning 7 hides the bar, shows the success dialog and passes the new ids to
                // both adapters, while 0 refreshes them without the dialog.
                if (result >= 0) {
                    progressBar.setVisibility(View.GONE);
                    if (insertedId != -1) {
                        if (insertedId > 0) {
                            AppHelper.showMessageDialog(activity,
                                    "Newspaper detail has been added successfully.");
                        }
                    }
                    if (newsAdapter != null) {
                        newsAdapter.setAddedNewsIds(resultIds);
                        newsAdapter.notifyDataSetChanged();
                    }
                    if (searchAdapter != null) {
                        searchAdapter.setAddedNewsIds(resultIds);
                        searchAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception error) {
                ErrorLogger.log(error);
            }
            try {
                // Runs whatever the result. loading, every read flag and dismissed go back to
                // false, so a new MyList dialog can open.
                progressBar.setVisibility(View.GONE);
                loading = false;
                for (int i = 0; i < newsItems.size(); i++) {
                    newsItems.get(i).setRead(false);
                }
                if (searchResults != null && searchResults.size() > 0) {
                    for (int i = 0; i < searchResults.size(); i++) {
                        searchResults.get(i).setRead(false);
                    }
                }
                dismissed = false;
            } catch (Exception error) {
                ErrorLogger.log(error);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            try {
                progressBar.setVisibility(View.INVISIBLE);
                int
                        value = values[0];
                // The watchdog publishes 0, which shows the timeout message; 1 shows a retry
                // message.
                if (value == 0) {
                    AppHelper.showMessageDialog(activity, "Connection time out");
                } else if (value == 1) {
                    AppHelper.showMessageDialog(activity, "Please try again.");
                }
            } catch (Exception error) {
                ErrorLogger.log(error);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Remove a article from My List
     */

    public class RemoveFromListTask extends AsyncTask<Integer, Integer, Integer> {
        /**
         * Opened in doInBackground, on the worker thread.
         */
        private NewsDatabase db;
        /**
         * Count of deleted MyList rows, 0 until the delete runs.
         */
        private long removedCount = 0;

        /**
         * Starts as an empty list and is replaced by the pending ids read after the delete.
         */
        private ArrayList<Integer> resultIds = new ArrayList<Integer>();

        @Override
        protected void onPreExecute() {
            try {
                progressBar.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(70000);
                            if (RemoveFromListTask.this.getStatus() == AsyncTask.Status.RUNNING) {
                                publishProgress(0);
                            }
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    }
                }).start();
            } catch (Exception error) {
                error.printStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                db = new NewsDatabase(activity);
                new ApiConfig(CitywiseNewsListActivity.this.activity);
                // Deletes MyList rows by news id, the article id passed from confirmRemove.
                removedCount = db.deleteAddedNewsByNewsId(params[0]);
                resultIds = db.getPendingNewsIds();
                // Also updates the shared newsIds, which the load tasks otherwise refresh.
                newsIds = resultIds;
            } catch (Exception exception) {
                if (exception != null) {
                    exception.printStackTrace();
                }
            }
            return (int) removedCount;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    // Only a positive count shows the message and refreshes both adapters.
                    // Example: deleting one row gives 1 and unmarks that article, while 0 changes
                    // nothing on screen.
                    if (removedCount != -1) {
                        if (removedCount > 0) {
                            AppHelper.showMessageDialog(activity,
                                    "Newspaper has been removed from list.");
                            if (newsAdapter != null) {
                                newsAdapter.setAddedNewsIds(resultIds);
                                newsAdapter.notifyDataSetChanged();
                            }
                            if (searchAdapter != null) {
                                searchAdapter.setAddedNewsIds(resultIds);
                                searchAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            try {
                if (progressBar != null) {
                    // The bar is made INVISIBLE here, which keeps its layout space, while the
                    // other tasks' onPostExecute use GONE.
                    progressBar.setVisibility(View.INVISIBLE);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            try {
                progressBar.setVisibility(View.INVISIBLE);
                int
                        value = values[0];
                // The watchdog publishes 0, the timeout message; 1 shows a retry message.
                if (value == 0) {
                    AppHelper.showMessageDialog(activity, "Connection time out");
                } else if (value == 1) {
                    AppHelper.showMessageDialog(activity, "Please try again.");
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
