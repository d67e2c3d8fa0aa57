/*
 * Shows a paged list of newspaper articles read from a local database, and lets the user search it
 * and add items to or remove them from a personal list. It also provides a navigation drawer, a
 * share button, an ad area and analytics and app-indexing hooks. onCreate calls initViews, starts
 * a LoadNewsTask for the first page, and attaches the text watcher, the scroll listener and the
 * Enter-key search that drive paging and searching. Four AsyncTask inner classes do the database
 * work off the UI thread and write shared fields (newsList, searchResults, idList), which their
 * UI-thread callbacks then read to rebuild or refresh the list adapters. The flags searching,
 * searchActive, loadingMore and searchRunning decide whether a scroll or a search request starts a
 * new task or is ignored. Static handlers let code outside this screen close it or make it re-read
 * the pending ids.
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
import com.priteren.all.poland.newspapers.adapter.NewsListAdapter;
import com.priteren.all.poland.newspapers.cache.ApiConfig;
import com.priteren.all.poland.newspapers.bookmarks.NewsDatabase;
import com.priteren.all.poland.newspapers.model.Article;
import com.priteren.all.poland.newspapers.ui.AdManager;
import com.priteren.all.poland.newspapers.ui.AppHelper;
import com.priteren.all.poland.newspapers.ui.ErrorLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

public class NewsListActivity extends BaseNewsActivity{
	
	private ListView newsListView;
	/**
	 * Static and shared by every task: each one shows it in onPreExecute and hides it in its
	 * result or timeout callback.
	 */
	public static ProgressBar progressBar;
	/**
	 * Both are assigned in onCreate on the main thread, so their handleMessage runs there.
	 * finishHandler closes the screen on what 0, and refreshHandler re-reads the pending ids into
	 * the adapters on what 0. Any other what value is ignored.
	 */
	public static Handler finishHandler=null,refreshHandler=null;
	/**
	 * newsList accumulates every main page loaded so far, and the first main adapter is built on
	 * this same list. searchResults holds the pages of the current search and is replaced by each
	 * new SearchTask.
	 */
	private LinkedList<Article> newsList,searchResults;
	private ImageView homeButton,shareButton;
	/**
	 * Static so that other code can reach it. It switches between a search icon and a clear icon
	 * depending on whether a query is active.
	 */
	public static ImageView searchIcon;

	/**
	 * idList always holds the latest pending ids read by whichever task ran last. It is written on
	 * a background thread and read in that task's UI callback.
	 */
	private ArrayList<Integer> idList,selectedIds;
	private EditText aliasEdit,locationEdit,searchEditText;
	/**
	 * Filled from the add dialogs when OK passes validation, and read by AddNewsTask when it
	 * inserts the row.
	 */
	private String aliasText,locationUrl;
	private NewsListAdapter newsAdapter,searchAdapter;
	private SimpleDateFormat dateFormat;
	/**
	 * Row id returned by the last insert. AddNewsTask sets it to -1 before inserting, so a failed
	 * insert reports -1.
	 */
	private long lastInsertId;
	private TextView appNameView;
	public static RelativeLayout searchLayout;
	private Button searchButton;
	private Activity activity;
	private NewsDatabase dbHelper;
	private static Tracker tracker;
	private NavigationListAdapter drawerAdapter;
	private ListView drawerList;
	private DrawerLayout drawerLayout;
	private String[] menuItems;
	private LinkedList<String> menuTitles;
	private static GoogleAnalytics analyticsClient;
	/**
	 * Ids handled by onCreateDialog; each one selects which dialog is built there.
	 */
	private final int addDialogId=1;
	private final int addToListDialogId=2;
	private String adUrl;
	private LinearLayout adLayout;
	private FrameLayout adFrame;
	private ImageView adImageView;
    /**
     * Request codes matched in onActivityResult. They share numbers with the dialog ids, but they
     * are compared in a separate switch.
     */
    private final int shareRequestCode=1;
    private final int listRequestCode=2;
    
    private boolean drawerOpen=false;
    private int searchLength=0;
    /**
     * addingNews is true while an add is in progress. suppressPushIntent is recorded in onPause,
     * and while it is true onNewIntent skips the push-message dialog.
     */
    public static boolean addingNews=false,suppressPushIntent=false;
    /**
     * Set only when OK in the add-to-list dialog passes validation. The dismiss listener reads it
     * to decide whether to undo the read mark on the selected item.
     */
    private boolean addConfirmed=false;
    private boolean paused=false;
    /**
     * In main-list mode this blocks further scroll-triggered loads while one is running. It is
     * left true after an empty page, so reaching the end of the data stops the loading.
     */
    private boolean searchActive=false;
    /**
     * False for the first load, which builds the adapter. The scroll listener sets it to true
     * right after starting a load; this still happens before onPostExecute, because both run on
     * the UI thread.
     */
    private boolean appendMode=false;
    /**
     * Rows per database page for both the main list and the search.
     */
    private int pageSize=50;
    /**
     * searching routes scroll paging to the search while a query is shown. loadingMore blocks
     * search paging while a page is in flight or after an empty page. searchPaging marks that a
     * page was asked for by scrolling. searchRunning blocks a second SearchTask.
     */
    private boolean searching=false;
    private boolean loadingMore=false;
    private boolean searchPaging=false;
    private boolean searchRunning=false;
    private LoadMoreSearchTask loadMoreTask;
    private LoadNewsTask loadTask;
    private String searchQuery;
    /**
     * An idle scroll requests the next page when the last visible row is within this many rows of
     * the end. For example, with 50 rows loaded, the request fires once position 42 or later is
     * visible.
     */
    private int loadThreshold=8;
    /**
     * The last submitted query; submitting the same text again starts nothing. It is reset when
     * the box is emptied, so the same query can run again after that.
     */
    private String lastSearchQuery="";
    /**
     * Copied from the selected article when the add-to-list dialog opens and passed on to
     * insertAddedNews. newsCountry receives the article's url.
     */
    private int newsId;
    private Bundle intentExtras;
    private byte[] newsImage;
    private String newsCountry;
    
    
	/**
	 * apiClient is created and connected in onStart only when online, then ended and set to null
	 * in onStop. actionTitle and appUri are kept so that onStop can build the matching end action.
	 */
	private GoogleApiClient apiClient;
	private String actionTitle="";
	private Uri appUri;
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);
		try {
			activity=this;
			initViews();
			intentExtras = getIntent().getExtras();
			// Extras from a push notification (message, url, msg_id) are shown in a dialog once.
			// The field is then cleared so the same extras are not handled again.
			if(intentExtras!=null){
				AppHelper.appContext=getApplicationContext();
				AppHelper.showPushMessageDialog(activity, intentExtras.getString("message"),
						intentExtras.getString("url"), (intentExtras.getString("msg_id")));
				intentExtras=null;
			}
			// First page. appendMode is still false here, so showLoadedNews builds the adapter
			// rather than only notifying it.
			loadTask=new LoadNewsTask(activity);
			loadTask.execute();
			searchEditText.addTextChangedListener(new TextWatcher() {

				@Override
		        public void onTextChanged(CharSequence s, int start, int before, int count) {
		        	try{
		        		// A box holding only whitespace counts as empty and leaves search mode:
		        		// the search adapter is cleared, the main adapter is restored, and the
		        		// query state is reset.
		        		if(s.toString().trim().length()==0){
		            	searchActive=false;
		            	if(searchAdapter!=null&&searchAdapter.getCount()>0){
		            		searchAdapter.clear();
		            	}
		            	searchIcon.setImageResource(android.R.drawable.ic_menu_search);

		            	if(newsAdapter!=null&&newsAdapter.getCount()>0){
		            	newsListView.setAdapter(newsAdapter);
		            	newsAdapter.notifyDataSetChanged();
		            	newsAdapter.notifyDataSetInvalidated();
		            
		            	}
		            	searchQuery=searchEditText.getText().toString().trim();
		            	searching=false;
		            	// loadingMore stays true so that scroll paging of the old search cannot
		            	// start; the next submitted search sets it back to false.
		            	loadingMore=true;
		            	searchQuery="";
		            	// Reset so that typing the same query again runs a fresh search instead of
		            	// matching lastSearchQuery.
		            	lastSearchQuery="";
		            	}
		        		else{
		        			searchLength=searchEditText.getText().toString().trim().length();
		        			searchIcon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);

		        			
		        		}
		        	}catch(Exception error){
		        		ErrorLogger.log(error);
		        	}
		        }

				@Override
		        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		          
		        }

				@Override
				public void afterTextChanged(Editable s) {
				
					
				}
		    });
			 newsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
		        @Override
		        public void onScrollStateChanged(AbsListView lw, int scrollState) {
		        	// Any scroll state change removes focus from the search box.
		        	searchEditText.clearFocus();
		        	if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
		                // Check if the last view is visible
		                if (newsListView.getLastVisiblePosition() >= newsListView.getCount() - loadThreshold) {
		                    
		                	// While a search is shown, the next search page is fetched; otherwise
		                	// the next main page is fetched. Each branch has its own flag, so
		                	// repeated idle events do not stack tasks of the same kind.
		                	if(searching){
		                		if(searchEditText.getText().length()>0&&(!loadingMore)){
		                		loadingMore=true;
		                		loadMoreTask=new LoadMoreSearchTask(activity);
		                		loadMoreTask.execute(searchQuery);
		                		// Set after execute, which is still before showMoreResults can
		                		// run, since that callback also runs on the UI thread.
		                		searchPaging=true;
		                		}

		                	}
		                	else{
		                		if(!searchActive){
		                			searchActive=true;
		                			loadTask=new LoadNewsTask(activity);
		                			loadTask.execute();
		                			// From now on, showLoadedNews notifies the existing adapter
		                			// instead of replacing it.
		                			appendMode=true;
		                			}
		                	}
		                }
		            }
		            
		        }
				
				@Override
		        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		        
		        }
		    });
		} catch (Exception error) {
			error.printStackTrace();
			
		}
		// Lets other screens close this one by sending what 0.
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
		// On what 0, reloads the pending ids so that items added or removed elsewhere show their
		// current marking.
		refreshHandler = new Handler() {
		    @Override
		    public void handleMessage(Message msg) {
		        super.handleMessage(msg);
		        switch (msg.what) {
		        	case 0:
		        		// The handler already runs on the main thread, so this runnable runs at
		        		// once; it reads the ids through a fresh NewsDatabase.
		        		runOnUiThread(new Runnable() {
		        			
		        			@Override
		        			public void run() {
		        				NewsDatabase newsDatabase=new NewsDatabase(activity);
		        				ArrayList<Integer> pendingIds=newsDatabase.getPendingNewsIds();
		        				if(newsAdapter!=null){
		        					newsAdapter.setAddedIds(pendingIds);
		        					newsAdapter.notifyDataSetChanged();
		        					newsAdapter.notifyDataSetInvalidated();
		        					newsListView.refreshDrawableState();
		        					
		        				}
		        	
		        			}
		        		});
		        	ArrayList<Integer> pendingIds=dbHelper.getPendingNewsIds();
		        	if(searchAdapter!=null){
		        		// The search adapter is only updated when there is at least one pending
		        		// id, so an empty set leaves its previous marks in place.
		        		if(pendingIds!=null&&pendingIds.size()>0){
		        		searchAdapter.setAddedIds(pendingIds);
		        		searchAdapter.notifyDataSetChanged();
		        		
		        		}
		        		newsAdapter.notifyDataSetInvalidated();
		        	
		        	}
		        	break;
		        }
		    }
		};
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
            	// Only key release counts, so one Enter press starts at most one search instead of
            	// one for key-down and one for key-up.
            	if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    
            		AppHelper.hideKeyboard(activity);
                    if(searchEditText.getText().toString().trim().length()>0&&(!searchRunning)){
                    	searchQuery=searchEditText.getText().toString().trim();
        	        	// A repeat of lastSearchQuery, or a search already running, starts
        	        	// nothing. searching routes later scrolls to search paging, and
        	        	// loadingMore is cleared to allow it.
        	        	if(!searchQuery.equals(lastSearchQuery)&&(!searchRunning)){
        	        		new SearchTask(activity).execute(searchQuery);
        	        		searchRunning=true;
        	        		searchActive=true;
        	        		searching=true;
        					loadingMore=false;
        					searchIcon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);

        	        	}
        	        	// Updated whenever a non-empty query is submitted, even if no new task was
        	        	// started.
        	        	lastSearchQuery=searchEditText.getText().toString().trim();
            		}
                   
                }
                // Returning false lets the EditText handle the key as well.
                return false;
            }
        });
		try{
		AppHelper.checkInternetConnection(activity);
		}
		catch(Exception error){
			ErrorLogger.log(error);
				
		}

		
	}
	/**
	 * Looks up the views and wires their listeners, allocates the lists, hides the search bar and
	 * the ad views, and builds the drawer. It must run after setContentView; an exception part-way
	 * is logged and leaves the remaining fields null.
	 */
	public void initViews(){
		try {
			newsListView=(ListView)findViewById(R.id.news_lisview);
			progressBar=(ProgressBar) findViewById(R.id.progressbar);
			
			homeButton=(ImageView)findViewById(R.id.btnhome);
			shareButton=(ImageView)findViewById(R.id.btnshare);
			searchIcon=(ImageView)findViewById(R.id.ivSearch);
			selectedIds=new ArrayList<Integer>();
			idList=new ArrayList<Integer>();
			appNameView=(TextView)findViewById(R.id.tvappname);
			searchEditText=(EditText)findViewById(R.id.etSearch);
			searchEditText.setTextColor(Color.WHITE);
			searchEditText.setSelected(false);
			searchEditText.clearFocus();
			newsList=new LinkedList<Article>();
			searchButton=(Button) findViewById(R.id.btnsearch);
			// Static, so it keeps its value across instances; it is reset for this new screen.
			suppressPushIntent=false;
			appNameView.setText("Polish Newspapers");
			shareButton.setOnClickListener(buttonClickListener);
			searchButton.setOnClickListener(buttonClickListener);
			searchIcon.setOnClickListener(buttonClickListener);
			searchLayout=(RelativeLayout) findViewById(R.id.rlsearch);
			// Hidden until the first non-empty page arrives; showLoadedNews makes it visible.
			searchLayout.setVisibility(View.GONE);
			dbHelper=new NewsDatabase(activity);
			adFrame=(FrameLayout)findViewById(R.id.lladviewframe);
			adFrame.setVisibility(View.GONE);
			adImageView=(ImageView) findViewById(R.id.ivadview);
			adImageView.setVisibility(View.GONE);
			adLayout=(LinearLayout) findViewById(R.id.lladview);
			adLayout.setVisibility(View.GONE);
			adImageView.setOnClickListener(buttonClickListener); 
			
			 // drawerItemClickListener matches these exact titles, so renaming an entry here needs
			 // the same change there. "Home" matches no branch and only closes the drawer.
			 menuItems=new String []{"Home","States","MyList","Bookmarks","Rate the App"};
			 menuTitles=new LinkedList<String>();
		
	        drawerList=(ListView) findViewById(R.id.left_drawer);
	        
	        drawerLayout=(DrawerLayout) findViewById(R.id.drawer_layout);
	     
			for(int index=0;index < menuItems.length;index++){
		        	 menuTitles.add(menuItems[index]);
		    }
			drawerLayout.setDrawerListener(drawerListener);
			homeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppHelper.hideKeyboard(activity);
				
					// drawerOpen is kept in step by drawerListener, which lets the home button
					// toggle the drawer.
					if(drawerOpen){
						drawerLayout.closeDrawers();
					}
					else{
						drawerLayout.openDrawer(Gravity.START);
					}
				
				}
			});
			drawerAdapter=new NavigationListAdapter(activity, menuTitles);
			drawerList.setAdapter(drawerAdapter);
			drawerList.setOnItemClickListener(drawerItemClickListener);
			drawerLayout.closeDrawers();
		} catch (Exception error) {
			ErrorLogger.log(error);
		}
		
	}
	
	
	/**
	 * Asks for confirmation before removing an article from the user's list. On Okay, and only
	 * when online, it starts RemoveNewsTask with the article id. It reuses the rate_application
	 * layout and replaces its text and button labels.
	 */
	public void showRemoveDialog(final Article newsItem){
		try{
			final Dialog dialog=new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.rate_application);
			TextView tvAboutApp=(TextView)dialog.findViewById(R.id.tvaboutapp);
			tvAboutApp.setText("Are you sure you want to remove it from MyList ?");
			Button btnyes=(Button)dialog.findViewById(R.id.btnyes);
			Button btndolater=(Button)dialog.findViewById(R.id.btndolater);
			btnyes.setText("Okay");
			btndolater.setText("Cancel");
			btndolater.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						dialog.dismiss();
					}
					catch(Exception ex){
						ex.printStackTrace();
					}
				}
			});
			
			btnyes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						dialog.dismiss();
						if(AppHelper.checkInternetConnection(activity)){
							new RemoveNewsTask().execute(newsItem.getArticleId());
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					
				}
			});
			dialog.show();
		}
		catch(final Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			// The share result shows the toast whatever resultCode says. The list result re-reads
			// the pending ids so that both adapters match the database.
			switch(requestCode){
				case shareRequestCode:
					AppHelper.showToast(activity, "Newspaper content has been shared successfully", Toast.LENGTH_SHORT);
					break;
				case listRequestCode:
					NewsDatabase newsDatabase=new NewsDatabase(activity);
    		        ArrayList<Integer> pendingIds=newsDatabase.getPendingNewsIds();
    		        
    		        if(newsAdapter!=null){
    		        	newsAdapter.setAddedIds(pendingIds);
    		        	newsAdapter.notifyDataSetChanged();
    		        	newsAdapter.notifyDataSetInvalidated();
    		        	newsListView.refreshDrawableState();
    		        }
    		        // The pending ids are read a second time for the search adapter, which is only
    		        // updated when that list is non-empty.
    		        ArrayList<Integer> searchPendingIds=newsDatabase.getPendingNewsIds();
					if(searchAdapter!=null){
    		        	
    		        	if(searchPendingIds!=null&&searchPendingIds.size()>0){
    		        	searchAdapter.setAddedIds(searchPendingIds);
    		        	searchAdapter.notifyDataSetChanged();
    		        	}

    		        	newsAdapter.notifyDataSetInvalidated();
    		        
    		        }
    		        break;
			}
		}
		catch(final Exception ex){
			ErrorLogger.log(ex);
		}
	}

	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Each case builds and shows its own Dialog, and the method returns null for every id.
		switch(id){
			case addDialogId:
					try{
						// Plain add dialog: the user types a name and a url, and AddNewsTask
						// inserts them.
						final Dialog dialog=new Dialog(this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.add_news);
						aliasEdit=(EditText)dialog.findViewById(R.id.etalias);
						locationEdit=(EditText)dialog.findViewById(R.id.etlocation);		
						Button btnOkAdd=(Button)dialog.findViewById(R.id.btnok);
						Button btnCancelAdd=(Button)dialog.findViewById(R.id.btncancel);
						NewsDatabase newsDatabase=new NewsDatabase(this);
						
						
						
						btnCancelAdd.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						btnOkAdd.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AppHelper.hideKeyboard(NewsListActivity.this);
								aliasText=aliasEdit.getText().toString().trim();
								locationUrl=locationEdit.getText().toString().trim();
								if(!locationUrl.equals("")&&!aliasText.equals("")){
									if(!locationUrl.contains("http://") && !locationUrl.contains("https://")){
										locationUrl="http://"+locationUrl;
									}
									if(!AppHelper.isValidUrl(locationUrl)){
										AppHelper.showMessageDialog(NewsListActivity.this, "Please check Url is not valid");
									}
									else{
										dialog.dismiss();
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												new AddNewsTask(activity).execute();
											}
										});
										
									}
								}
								else{
									AppHelper.showMessageDialog(NewsListActivity.this, "Please enter valid Newspaper details.");
								}
							}
						});
						dialog.show();
					}
					catch(Exception ex){
						ErrorLogger.log(ex);
					}
			break;
			case addToListDialogId:
					try{
						// The selected article's read flag doubles as an add-in-progress mark: the
						// dialog opens only when it is clear, and opening it sets the flag.
						if(!NewsListAdapter.selectedItem.isRead()){
						NewsListAdapter.selectedItem.setRead(true);
						final Dialog dialog=new Dialog(activity);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.add_news);
						TextView tvHeader=(TextView)dialog.findViewById(R.id.tvnewsheader);
						tvHeader.setText("Add to MyList");
						aliasEdit=(EditText)dialog.findViewById(R.id.etalias);
						locationEdit=(EditText)dialog.findViewById(R.id.etlocation);		
						Button btnOkAdd=(Button)dialog.findViewById(R.id.btnok);
						Button btnCancelAdd=(Button)dialog.findViewById(R.id.btncancel);
						// Prefilled from the selected article: its title goes into the name field
						// and its summary into the location field. Its url, id and image are kept
						// for the insert.
						aliasEdit.setText(NewsListAdapter.selectedItem.getTitle());
						locationEdit.setText(NewsListAdapter.selectedItem.getSummary());
						newsCountry=NewsListAdapter.selectedItem.getUrl();
						newsId=NewsListAdapter.selectedItem.getArticleId();
						newsImage=NewsListAdapter.selectedItem.getImage();
						aliasEdit.setSelection(aliasEdit.getText().length());
						btnCancelAdd.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								NewsListAdapter.selectedItem.setRead(false);
								addingNews=false;
								dialog.dismiss();
							}
						});
						btnOkAdd.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AppHelper.hideKeyboard(activity);
								aliasText=aliasEdit.getText().toString().trim();
								locationUrl=locationEdit.getText().toString().trim();
								if(!locationUrl.equals("")&&!aliasText.equals("")){
									if(!locationUrl.contains("http://") && !locationUrl.contains("https://")){
										locationUrl="http://"+locationUrl;
									}
									if(!AppHelper.isValidUrl(locationUrl)){
										AppHelper.showMessageDialog(activity, "Please check Url is not valid");
										
									}
									else{
										// Every loaded article in both lists is marked while the
										// add runs. AddNewsTask clears all of them when it
										// finishes, and the offline branch below clears them at
										// once.
										addConfirmed=true;
										NewsListAdapter.selectedItem.setRead(true);
										for(int index=0;index<newsList.size();index++){
											newsList.get(index).setRead(true);
											
										}
										if(searchResults!=null&&searchResults.size()>0){
											for(int index=0;index<searchResults.size();index++){
												searchResults.get(index).setRead(true);
												
											}
										}
										dialog.dismiss();
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// Connectivity is checked only after the dialog
												// closes. When offline, every flag set above is
												// undone and no task starts.
												if(AppHelper.checkInternetConnection(activity)){
													if(NewsListAdapter.selectedItem.isRead()){
														new AddNewsTask(activity).execute();
													}
												}
												else{
													
													addingNews=false;
													addConfirmed=false;
													NewsListAdapter.selectedItem.setRead(false);
													for(int index=0;index<newsList.size();index++){
														newsList.get(index).setRead(false);
													}
													if(searchResults!=null&&searchResults.size()>0){
														for(int index=0;index<searchResults.size();index++){
															searchResults.get(index).setRead(false);
															
														}
													}
												}
											}
											
										});
									}
								}
								else{
									AppHelper.showMessageDialog(activity, "Please enter valid Newspaper details.");
								}
							}
						});
						// Runs for OK and Cancel alike. Without a confirmed add, the selected
						// article's mark is cleared; in either case the rating prompt check
						// follows.
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								if(!addConfirmed){
									NewsListAdapter.selectedItem.setRead(false);
								}
								dialog.dismiss();
								AppHelper.checkRatePrompt(activity);
							}
						});
						dialog.show();
					}
						
					}
					catch(Exception ex){
						ErrorLogger.log(ex);
					}
			break;
			default:return null;
		}
		return null;
	}
	
	
	

	@Override
	protected void onDestroy() {
		try{
			super.onDestroy();
			dbHelper.close();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AdManager.destroyAd((LinearLayout)findViewById(R.id.lladview));
				}
			});
			NewsListAdapter.selectedItem=null;
			AppHelper.dialogStatus=null;
			AppHelper.eventParams=null;
			AppHelper.targetUrl=null;
			finish();
		}
		catch(Exception error){
			ErrorLogger.log(error);
		}
		
	}
	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try{
			// A push intent that arrives while another app was in front at the last pause is
			// ignored.
			if(!suppressPushIntent){
			intentExtras=intent.getExtras();
			if(intentExtras!=null){
				AppHelper.appContext=getApplicationContext();
				AppHelper.showPushMessageDialog(activity, intentExtras.getString("message"), 
						intentExtras.getString("url"), (intentExtras.getString("msg_id")));
				intentExtras=null;
				}
			}
		}
		catch(Exception error){
			ErrorLogger.log(error);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		try{
			super.onPause();
			// Recorded at each pause, and read by onNewIntent.
			suppressPushIntent=AppHelper.isOtherAppInForeground(activity);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
				}
			});
			
			paused=true;
		}
		catch(Exception error){
			ErrorLogger.log(error);
		}
		
	}
	@Override
	protected void onResume() {
		try{
			super.onResume();
			activity=this;
			// Kept hidden here; it is handed to AdManager.loadAd below along with the ad layout.
			adFrame.setVisibility(View.GONE);
			NewsDatabase newsDatabase=new NewsDatabase(activity);
			ArrayList<Integer> pendingIds=newsDatabase.getPendingNewsIds(); 
			if(newsAdapter!=null){
				newsAdapter.setActivity(activity);
				newsAdapter.setAddedIds(pendingIds);
				newsAdapter.notifyDataSetChanged();
			}
			
			if(searchEditText.getText().toString().trim().length()>0){
			if(searchAdapter!=null){
				searchAdapter.setActivity(activity);
				searchAdapter.setAddedIds(pendingIds);
				searchAdapter.notifyDataSetChanged();
			}
			}
			searchEditText.clearFocus();
			if(AppHelper.checkInternetConnection(activity)){
				if(AppHelper.rateShown){
				}
				if(AppHelper.rateLater){
				}
				
			}
			if(AppHelper.checkInternetConnection(activity)){
				System.err.println("adding add");
				adLayout.setVisibility(View.VISIBLE);
				adImageView.setVisibility(View.GONE);
				AdManager.loadAd(activity, (LinearLayout)findViewById(R.id.lladview),adFrame); 
			}
		}
		catch(Exception error){
			ErrorLogger.log(error);
		}
	}

	
	
	
@Override
protected void onStart() {
	super.onStart();
	try{
		// The indexing view action starts only when connected. onStop ends it whenever this
		// start set apiClient, so the start and the end stay paired.
		if(AppHelper.checkInternetConnection(this)){
			  analyticsClient=GoogleAnalytics.getInstance(this);
			  tracker= analyticsClient.newTracker(getString(R.string.ga_trackingId));
			  tracker.enableExceptionReporting(true);
			  tracker.enableAdvertisingIdCollection(true);
		      tracker.enableAutoActivityTracking(true);
		      actionTitle=getResources().getString(R.string.filter_title);
			  appUri= Uri.parse("android-app://" +getPackageName() +"/main");
			  apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
		      apiClient.connect();
		      Action viewAction=Action.newAction("http://schema.org/ViewAction", actionTitle, null, appUri);
		      AppIndex.AppIndexApi.start(apiClient, viewAction);
		}
		
	}
	  catch(Exception error){
		  error.printStackTrace();
	  }
		
}
@Override
protected void onStop() {
	super.onStop();
	try{
		paused=true;
		 // Non-null only when onStart connected, so the end call always matches an earlier start.
		 // Setting it to null makes a second onStop do nothing.
		 if(apiClient!=null){
			tracker.enableAutoActivityTracking(true);
			Action viewAction=Action.newAction("http://schema.org/ViewAction", actionTitle, null, appUri);
		    AppIndex.AppIndexApi.end(apiClient, viewAction);
		    apiClient.disconnect();
		    apiClient=null;
		}
	}
	  catch(Exception error){
		  error.printStackTrace();
	  }
	
	
}
	/**
	 * One listener serves the share button, the search icon, the search button and the ad image,
	 * and branches on the clicked view's id.
	 */
	View.OnClickListener buttonClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				if(v.getId()==R.id.btnshare){
					searchEditText.clearFocus();
					AppHelper.hideKeyboard(activity);
					Intent share=new Intent();
					share.setAction(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.putExtra(Intent.EXTRA_SUBJECT,"Polish Newspapers");
					share.putExtra(Intent.EXTRA_TEXT, "Download Polish newspapers android application from http://goo.gl/jC7zrS");
					// Started for a result, so onActivityResult shows the share toast when the
					// chooser returns.
					startActivityForResult(share, shareRequestCode);
					AppHelper.checkRatePrompt(activity);
				}
				else if(v.getId()==R.id.ivSearch){
					// With text present, the icon acts as a clear button. setText("") fires the
					// text watcher, which resets the search state and restores the main list.
					if(searchEditText.getText().toString().trim().length()>0){
						searchEditText.setText("");
						if(newsAdapter!=null&&newsAdapter.getCount()>0){
							newsListView.setAdapter(newsAdapter);
						}
						searchIcon.setImageResource(android.R.drawable.ic_menu_search);
						AppHelper.hideKeyboard(activity);
					}
				}
				else if (v.getId() == R.id.btnsearch) {
					AppHelper.hideKeyboard(activity);
					AppHelper.checkRatePrompt(activity);
					
					// Same rules as the Enter key: a non-empty query that differs from the last
					// one, and no search already running.
					if(searchEditText.getText().toString().trim().length()>0&&(!searchRunning)){
						searchQuery=searchEditText.getText().toString().trim();
						if(!searchQuery.equals(lastSearchQuery)&&(!searchRunning)){
							new SearchTask(activity).execute(searchQuery);
							searchRunning=true;
							searchActive=true;
							searching=true;
							loadingMore=false;
							searchIcon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
						}
						lastSearchQuery=searchEditText.getText().toString().trim();
					}
				}
				else if(v.getId()==R.id.ivadview){
					Intent adIntent=new Intent(Intent.ACTION_VIEW);
					adIntent.setData(Uri.parse(adUrl));
					activity.startActivity(adIntent);
					if(AppHelper.checkInternetConnection(activity)){
					}
					
				}
			}
			catch(Exception error){
				error.printStackTrace();
			}
		}
	};
	
	/**
	 * Chooses the target by the clicked title rather than by position. Each screen opens with
	 * FLAG_ACTIVITY_CLEAR_TOP, so an existing instance in the task is brought forward and the
	 * activities above it are closed.
	 */
	AdapterView.OnItemClickListener drawerItemClickListener= new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
			try{
				drawerLayout.closeDrawers();
				if(menuTitles.get(index).equals("MyList")){
	         		Intent newsAdd=new Intent(activity, NewsListAddedByUserActivity.class);
	         		newsAdd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	         		activity.startActivity(newsAdd);
             
				}
				if(menuTitles.get(index).equals("States")){
	         		Intent statesIntent=new Intent(activity, CityListActivity.class);
	         		statesIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	         		activity.startActivity(statesIntent);
				}
				if(menuTitles.get(index).equals("Bookmarks")){
	         		Intent bookmarkIntent=new Intent(activity, BookmarkListActivity.class);
	         		bookmarkIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	         		activity.startActivity(bookmarkIntent);
				}
				if(menuTitles.get(index).equals("Rate the App")){
					// Records that the user chose to rate the app, then opens the app's store page
					// with the review form.
					AppHelper.saveRateAppFlag(activity, true);
                final Intent intent=new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.priteren.all.poland.newspapers&write_review=true"));
                activity.startActivity(intent);
				}
				AppHelper.hideKeyboard(activity);
				AppHelper.checkRatePrompt(activity);
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};
	/**
	 * Only open and close matter: they keep drawerOpen in step for the home button toggle.
	 */
	DrawerLayout.DrawerListener drawerListener=new DrawerLayout.DrawerListener() {
		@Override
		public void onDrawerStateChanged(int newState) {
			
		}
		
		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			
		}
		
		@Override
		public void onDrawerOpened(View drawerView) {
			drawerOpen=true;
		}
		
		@Override
		public void onDrawerClosed(View drawerView) {
			drawerOpen=false;
		}
	};
    
    
    /**
     * Deletes one added item by news id in the background, then reloads the pending ids and
     * refreshes both adapters. A progress value of 0 reports a timeout and 1 asks the user to try
     * again.
     */
    public class RemoveNewsTask extends AsyncTask<Integer, Integer, Integer>{
    	private long removedCount=0l;
    	private NewsDatabase dbHelper;
    	private ArrayList<Integer> removedIds=new ArrayList<Integer>();
    	@Override
		protected void onPreExecute() {
    		try{
    			progressBar.setVisibility(View.VISIBLE);
    			// Report a timeout if the task is still running after 70 seconds
    			new Thread(new Runnable() {
    				@Override
    				public void run() {
    					try {
    						// A watchdog thread sleeps for 70 seconds, then publishes progress if
    						// the task is still running. The progress callback runs on the UI
    						// thread and hides the bar.
    						Thread.sleep(70000L);
    						if (RemoveNewsTask.this.getStatus() == AsyncTask.Status.RUNNING) {
    							publishProgress(0);
    						}
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
    				}
    			}).start();
    		}
    		catch(Exception error){
    			error.printStackTrace();
    		}
			super.onPreExecute();
		}
	        @Override
			protected Integer doInBackground(Integer... ids) {
	        	try{
	        		dbHelper=new NewsDatabase(activity);
					ApiConfig apiConfig=new ApiConfig(activity);
					// Number of rows deleted. Both 0 and -1 count as nothing removed in
					// showRemoveResult.
					removedCount=dbHelper.deleteAddedNewsByNewsId(ids[0]);
					removedIds=dbHelper.getPendingNewsIds();
					// Overwrites the shared idList that the other tasks also write.
					idList=removedIds;
					
	        	}
			 catch (Exception error) {
				 if(error!=null){
					 error.printStackTrace();
				 }
			}
			return (int)removedCount;
		}
			
			@Override
			protected void onPostExecute(Integer result) {
				showRemoveResult(result);
			}
			
			
			@Override
			protected void onProgressUpdate(Integer... values) {
				showRemoveProgress(values);
			}
			/**
			 * 0 shows the timeout message and 1 shows a retry message; any other value only hides
			 * the bar.
			 */
			protected void showRemoveProgress(Integer... values){
				super.onProgressUpdate(values);
				try{
					progressBar.setVisibility(View.INVISIBLE);
					int result=values[0];
					if(result==0){
						AppHelper.showMessageDialog(activity, "Connection time out");
					}
					else if(result==1){
						AppHelper.showMessageDialog(activity, "Please try again.");
					}
				}
				catch(Exception error){
					error.printStackTrace();
				}
			}
			
			protected void showRemoveResult(Integer result){
				super.onPostExecute(result);
				try{
					// Reports success only for a positive count, then gives both adapters the
					// fresh pending ids.
					if(result!=null&&removedCount!=-1&&removedCount>0){
						AppHelper.showMessageDialog(activity, "Newspaper has been removed from list.");
						
						if(newsAdapter!=null){
				        	newsAdapter.setAddedIds(removedIds);
							newsAdapter.notifyDataSetChanged();
						}
						if(searchAdapter!=null){
							searchAdapter.setAddedIds(removedIds);
							searchAdapter.notifyDataSetChanged();
						}
					}
			
				}
		        catch(Exception error){
		        	error.printStackTrace();
		        }
				// Runs even when the block above throws, so the bar never stays visible after the
				// task ends.
				try{
					if(progressBar!=null){
						progressBar.setVisibility(View.INVISIBLE);
					}
				}
		        catch(Exception error){
		        	error.printStackTrace();
		        }
			}
    }
    
    /**
     * Inserts the selected or typed item, using the values captured by the add dialogs, and then
     * reloads the pending ids. The result is the new row id, or -1 on failure.
     */
    public class AddNewsTask extends AsyncTask<Void,Integer,Integer>{
		ArrayList<Integer> newIds;
		private String newsCategory;
		/**
		 * Created when the task is constructed on the UI thread, before doInBackground uses it.
		 */
		NewsDatabase dbHelper=new NewsDatabase(activity);

		public AddNewsTask(Context context) {
			
		}

		   @Override
			protected void onPreExecute() {
			   try{
				   	// A null selected item throws here and is logged, so the addingNews flag, the
				   	// progress bar and the watchdog are all skipped.
				   	Article currentItem=NewsListAdapter.selectedItem;
				   	currentItem.setRead(true);
				   	addingNews=true;
				   
						progressBar.setVisibility(View.VISIBLE);
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(70000L);
									if (AddNewsTask.this.getStatus() == AsyncTask.Status.RUNNING) {
										publishProgress(0);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
			   }
			   catch(Exception error){
				   ErrorLogger.log(error);
			   }
			super.onPreExecute();
		}
	        @Override
			protected Integer doInBackground(Void... params) {
	        	try{
						Date date=new Date();
						// The row is stamped with the current time in year-month-day
						// hour:minute:second form.
						dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							// A failed insert reports -1, not the id of an earlier add.
							lastInsertId=-1;
							try {
								ApiConfig apiConfig=new ApiConfig(activity);
								lastInsertId=dbHelper.insertAddedNews(aliasText, locationUrl, newsCountry, newsImage, "0", dateFormat.format(date),newsId,newsCategory);
						        // The pending ids are re-read after the insert, so the callback
						        // can mark the new item as added.
						        newIds=dbHelper.getPendingNewsIds();
						        idList=newIds;
						} catch (Exception error) {
							ErrorLogger.log(error);
						}
					}  catch (Exception error) {
						
						if(error!=null){
							ErrorLogger.log(error);
						}
					}
				return (int) lastInsertId;
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				showAddResult(result);
			}
			@Override
			protected void onCancelled() {
				super.onCancelled();
				
			
			}
			
			@Override
			protected void onProgressUpdate(Integer... values) {
				showAddProgress(values);
			}
			/**
			 * A timeout (0) only hides the bar; only 1 shows a message.
			 */
			protected void showAddProgress(Integer... values){
				super.onProgressUpdate(values);
				try{
					progressBar.setVisibility(View.INVISIBLE);
					int result=values[0];
					if(result==0){
						
					}
					else if(result==1){
						AppHelper.showMessageDialog(activity, "Please try again.");	
					}
				}
				catch(Exception ex){
					ErrorLogger.log(ex);
				}
			}
			
			protected void showAddResult(Integer result){
				super.onPostExecute(result);
				try{
					// A -1 result skips the adapter refresh. The success dialog needs a positive
					// id, so an id of 0 refreshes the adapters without the dialog.
					if(result>=0){
						progressBar.setVisibility(View.GONE);
						if(lastInsertId!=-1&&lastInsertId>0){
							AppHelper.showMessageDialog(activity,"Newspaper detail has been added successfully.");

						}
						if(newsAdapter!=null){
				        	newsAdapter.setAddedIds(newIds);
							newsAdapter.notifyDataSetChanged();
						}
						if(searchAdapter!=null){
							searchAdapter.setAddedIds(newIds);
							searchAdapter.notifyDataSetChanged();
						}
					}
				}
		        catch(Exception ex){
		        	ErrorLogger.log(ex);
		        }
				// Always runs: it clears addingNews, the read marks set by the dialog on both
				// lists, and addConfirmed, so the next add starts clean.
				try{
					progressBar.setVisibility(View.GONE);
					addingNews=false;
					for(int index=0;index<newsList.size();index++){
						newsList.get(index).setRead(false);
						
					}
					if(searchResults!=null&&searchResults.size()>0){
						for(int index=0;index<searchResults.size();index++){
							searchResults.get(index).setRead(false);
							
						}
					}
					addConfirmed=false;
				}
				catch(Exception ex){
					ErrorLogger.log(ex);
				}
			}

	}

	/**
	 * Reads the next main page from the database and appends it to newsList on the UI thread. The
	 * first result builds the adapter, and later results only notify it.
	 */
	public class LoadNewsTask extends AsyncTask<Void, Void, LinkedList<Article>> {
		private LinkedList<Article> pageResults;
		int loadedBefore;
		NewsDatabase dbHelper=new NewsDatabase(NewsListActivity.this);

		public LoadNewsTask(Context context) {
			
		}

		@Override
		protected void onPreExecute() {
			try{
				// This records the list size before loading, taken on the UI thread before the
				// page is appended.
				loadedBefore=newsList.size();
				progressBar.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(70000L);
							if (LoadNewsTask.this.getStatus() == AsyncTask.Status.RUNNING) {
								publishProgress((Void[]) null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
			catch(Exception error){
				ErrorLogger.log(error);
			}
			super.onPreExecute();
		}
	        @Override
			protected LinkedList<Article> doInBackground(Void... params) {
	        	try{
	         			// The offset is the number of rows already loaded. For example, with 100
	         			// rows loaded and pageSize 50, this reads rows 100 to 149; an empty list
	         			// reads from 0.
	         			int resultsBefore=newsList.size();
			 			if(resultsBefore <= 0){
			 				pageResults=dbHelper.getNewsPage(0, pageSize);
			 			}
			 			else{
			 				pageResults=dbHelper.getNewsPage(resultsBefore, pageSize);
			 			}
			 			idList=dbHelper.getPendingNewsIds();
						// newsList itself is returned; showLoadedNews appends the page to it on
						// the UI thread. The first adapter is built on that same list, so in
						// append mode a notify alone shows the new rows.
													
						
	        	}
			   catch (Exception error) {
				   if(error!=null){
					   ErrorLogger.log(error);
				   }
			}
			return newsList;
		}

		@Override
		protected void onPostExecute(LinkedList<Article> result) {
			showLoadedNews(result);

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Appends the page, gives the adapter the pending ids, and shows the search bar once the
		 * list has rows.
		 */
		protected void showLoadedNews(LinkedList<Article> result) {
			super.onPostExecute(result);
			try{ 
				// Appending here on the UI thread keeps the list the adapter shows from changing
				// while the list view reads it.
				newsList.addAll(pageResults);
				if(result!=null&&result.size()>0){
					if(appendMode){
						newsAdapter.setAddedIds(idList);
						newsAdapter.notifyDataSetChanged();
					}
					else{
						newsAdapter=new NewsListAdapter(NewsListActivity.this,result, activity,idList);
						newsListView.setAdapter(newsAdapter);
					}
					searchLayout.setVisibility(View.VISIBLE);
				}
			
	        }
	        catch(Exception error){
	        	ErrorLogger.log(error);
	        }
			try{
				progressBar.setVisibility(View.GONE);
				searchIcon.setVisibility(View.VISIBLE);
				loadTask.cancel(true);
				// searchActive is reopened for the next scroll unless the page came back empty.
				// For example, with 120 rows in the database, pages of 50, 50 and 20 load, and the
				// fourth, empty page stops further requests.
				searchActive=false;
				if(pageResults.size()==0||pageResults==null){
					searchActive=true;
				}
			}
	        catch(Exception error){
	        	ErrorLogger.log(error);
	        }
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			showLoadProgress(values);

		}

		/**
		 * Timeout path: it only hides the bar; the task keeps running and its result is still
		 * shown.
		 */
		protected void showLoadProgress(Void... values) {
			super.onProgressUpdate(values);
			try{
				progressBar.setVisibility(View.INVISIBLE);
			}
			catch(Exception error){
				ErrorLogger.log(error);
			}
		}

	}	
    
	/**
	 * Runs the first page of a search at offset 0, stores it in searchResults and swaps the list
	 * over to a new search adapter.
	 */
	public class SearchTask extends AsyncTask<String, Void, LinkedList<Article>> {
		String query;
		NewsDatabase dbHelper=new NewsDatabase(NewsListActivity.this);

		public SearchTask(Context context) {
			
		}

		@Override
		protected LinkedList<Article> doInBackground(String... params) {
			try{
					query=params[0];
					// The search text comes from the searchQuery field; the callers pass the same
					// value as params[0] when they start the task.
					searchResults=dbHelper.searchNewsPage(searchQuery, 0, pageSize);
			 		idList=dbHelper.getPendingNewsIds();
			}
			 catch (Exception error) {
				 if(error!=null){
					 ErrorLogger.log(error);
				 }
			}
			
		// Returns the shared list itself, which LoadMoreSearchTask later appends to.
		return searchResults;
		}

		@Override
		protected void onPostExecute(LinkedList<Article> result) {
			
			showSearchResults(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			
		}
		protected void showSearchProgress(Void... values){
		
			super.onProgressUpdate(values);
			try{
				progressBar.setVisibility(View.INVISIBLE);
			}
			catch(Exception error){
				ErrorLogger.log(error);
			}
		}

		protected void showSearchResults(LinkedList<Article> result){
			super.onPostExecute(result);
			
	        try{
	        	// Results that arrive after the box was cleared are not shown. An empty result
	        	// still gets an adapter, so the main list is replaced by the empty search list and
	        	// a toast is shown.
	        	if(searching){
	        	if(result==null||result.size()<=0){
	        		searchAdapter=new NewsListAdapter(activity, result,activity,idList);
	        	newsListView.setAdapter(searchAdapter);
	        	AppHelper.showToast(activity, "No Newspaper Found", Toast.LENGTH_SHORT);
	        	}
	        
	        else{
	        	searchAdapter=new NewsListAdapter(NewsListActivity.this,result, NewsListActivity.this,idList);
	     		if(searchAdapter!=null&&selectedIds!=null&&selectedIds.size()>0){
	     			searchAdapter.setAddedIds(idList);
	     			searchAdapter.notifyDataSetChanged();
	     		}
	        	newsListView.setAdapter(searchAdapter);
	        }
	        }
	        }
	        catch(Exception error){
	        	ErrorLogger.log(error);
	        }
	        try{
	        	progressBar.setVisibility(View.GONE);
	        	// Cleared even when the results were discarded, so a new search can start.
	        	searchRunning=false;
	        }
	        catch(Exception error){
	        	ErrorLogger.log(error);
	        }
		}

		@Override
		protected void onPreExecute() {
			try{
				progressBar.setVisibility(View.VISIBLE);
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(70000L);
							if (SearchTask.this.getStatus() == AsyncTask.Status.RUNNING) {
								publishProgress((Void[]) null);
							}
						} catch (Exception error) {
							error.printStackTrace();
						}
					}
				}).start();
				
			}
			catch(Exception error){
				ErrorLogger.log(error);
			}
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			showSearchProgress(values);
		}

		

	}
	
	/**
	 * Fetches the next page of the current search at an offset equal to the number of results
	 * already shown, and appends it to searchResults.
	 */
	public class LoadMoreSearchTask extends AsyncTask<String, Void, LinkedList<Article>> {
		String query;
		int previousSize;
		NewsDatabase dbHelper=new NewsDatabase(NewsListActivity.this);
		private LinkedList<Article> moreResults;
		public LoadMoreSearchTask(Context context) {
			
		}

		@Override
		protected LinkedList<Article> doInBackground(String... params) {
			try{
					query=params[0];
					// searchResults must already be set by SearchTask; a null list throws here,
					// the error is logged, and moreResults stays null.
					int previous=searchResults.size();
					if(previous<=0){
					moreResults=dbHelper.searchNewsPage(query, 0, pageSize);
					}
			 		else{
			 		// For example, with 50 results shown and pageSize 50, this reads matches 50 to
			 		// 99 for the same query.
			 		moreResults=dbHelper.searchNewsPage(query, previous, pageSize);
			 		}
			 	
			 		idList=dbHelper.getPendingNewsIds();
			}
			 catch (Exception error) {
				 if(error!=null){
					 ErrorLogger.log(error);
				 }
			}
			
		// Returns the shared result list rather than the new page, so the check in showMoreResults
		// passes whenever earlier results exist.
		return searchResults;
		}

		@Override
		protected void onPostExecute(LinkedList<Article> result) {
			
			showMoreResults(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			
		}
		protected void showMoreProgress(Void... values){
		
			super.onProgressUpdate(values);
			try{
				progressBar.setVisibility(View.INVISIBLE);
			}
			catch(Exception error){
				ErrorLogger.log(error);
			}
		}

		protected void showMoreResults(LinkedList<Article> result){
			super.onPostExecute(result);
			
	        try{
	        	// The page is appended here, on the UI thread. searchPaging is set only when a
	        	// page is requested from scrolling. The adapter gets the merged list and the
	        	// current pending ids.
	        	searchResults.addAll(moreResults);
	        	if(result!=null&&result.size()>0&&searchPaging){
	        	searchAdapter.setItems(searchResults);
	        	searchAdapter.setAddedIds(idList);
				searchAdapter.notifyDataSetChanged();
	        }
	        }
	        catch(Exception error){
	        	ErrorLogger.log(error);
	        }
	        try{
	        	progressBar.setVisibility(View.GONE);
	        	loadMoreTask.cancel(true);
	        	// Paging is reopened for the next idle scroll, but an empty page closes it again
	        	// for this query until a new search clears loadingMore.
	        	loadingMore=false;
	        	if(moreResults.size()==0||moreResults==null){
	        		loadingMore=true;
				}
	        }
	        catch(Exception error){
	        	ErrorLogger.log(error);
	        }
		}

		@Override
		protected void onPreExecute() {
			try{
				// Size of the results before this page, read on the UI thread.
				previousSize=searchResults.size();
				progressBar.setVisibility(View.VISIBLE);
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(70000L);
							if (LoadMoreSearchTask.this.getStatus() == AsyncTask.Status.RUNNING) {
								publishProgress((Void[]) null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				
			}
			catch(Exception error){
				ErrorLogger.log(error);
			}
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			showMoreProgress(values);
		}

		

	}
}
