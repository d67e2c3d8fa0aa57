/*
 * Shows one web page, passed in through intent extras, inside a WebView, with toolbar buttons for
 * sharing, bookmarking and a navigation drawer. onCreate reads the extras, binds views through
 * initViews and configures the WebView. onResume installs the WebView clients and loads newsUrl.
 * CustomWebViewClient rewrites the shared fields alias, location, newsUrl and shareName as pages
 * load. The share action and the bookmark dialog (id 1) then read those fields, and the dialog
 * hands them to BookmarkSaveTask to insert into NewsDatabase off the UI thread. The static
 * finishHandler lets other screens close this activity by sending message 0.
 */
package com.priteren.all.poland.newspapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.priteren.all.poland.newspapers.adapter.NavigationListAdapter;
import com.priteren.all.poland.newspapers.bookmarks.NewsDatabase;
import com.priteren.all.poland.newspapers.cache.ApiConfig;
import com.priteren.all.poland.newspapers.ui.AdManager;
import com.priteren.all.poland.newspapers.ui.AppHelper;
import com.priteren.all.poland.newspapers.ui.ErrorLogger;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/** 
 * Displays a newspaper website in a WebView.
 */
public class NewsWebViewActivity extends BaseNewsActivity{
	private ImageView homeButton;
	private ImageView shareButton;
	private ImageView bookmarkButton;
	private ProgressBar progressBar;
	private WebView webView;
	/**
	 * newsUrl starts as the "news_url" extra and is replaced by every URL the WebView finishes or
	 * is sent to, so share text and the reload in onResume follow the page currently shown.
	 */
	private String newsUrl,newsName;
	/**
	 * alias and location prefill the bookmark dialog, and BookmarkSaveTask stores them. They start
	 * as newsUrl, then become the page title and page URL.
	 */
	private String alias,location;
	private TextView appNameView;
	private Activity activity;
	private NewsDatabase newsDb;
	private EditText aliasEdit,locationEdit;
	/**
	 * Replaced with a new Dialog on every load error, so it always refers to the latest error
	 * dialog.
	 */
	public Dialog errorDialog;
	/**
	 * Request code 1 for the share chooser; onActivityResult matches on it to show the shared
	 * toast.
	 */
	private int shareRequestCode = 1;
	private CustomChromeClient chromeClient;
	private byte[] imageBytes;
	private String imageUrl;
	private LinearLayout webContainer;
	private String shareName;
	/**
	 * followUs comes from the "Follow us" extra. The value "Gcm url link" hides the bookmark
	 * button and sets a fixed title wherever it is checked.
	 */
	private String followUs,activityName;
	/**
	 * True while the bookmark dialog is showing or a save is running; onCreateDialog case 1 opens
	 * nothing while it is set.
	 */
	private boolean dialogOpen=false;
	private boolean destroyed=false;
	/**
	 * Static and reassigned in each onCreate, so a message always reaches the most recently
	 * created instance of this activity.
	 */
	public static Handler finishHandler;
	private int newsId;
	private String idText;
	private FrameLayout adFrame;
	private ImageView adImage;
	private LinearLayout adLayout;
	private String adUrl;
	private String[] menuItems;
	private LinkedList<String> menuTitles;
    private DrawerLayout drawerLayout;
    private NavigationListAdapter drawerAdapter;
    private ListView drawerList;
	/**
	 * Kept in step by drawerListener; the home button uses it to decide between opening and
	 * closing the drawer.
	 */
	private boolean drawerOpen=false;
	/**
	 * Reads extras, binds views, sets the title and configures the WebView, but loads nothing;
	 * onResume issues the load. Everything runs in one try, so an exception stops every later
	 * setting and is only logged.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.webview_load_news);
			activity=this;
			newsDb=new NewsDatabase(activity);
			// Without extras, newsUrl stays null, and onResume then shows the "URL is not
			// attached" message instead of loading.
			Bundle extras = getIntent().getExtras();
			if(extras!=null){
				newsId=extras.getInt("id");
				newsUrl=extras.getString("news_url");
				newsName=extras.getString("news_name");
				imageUrl=extras.getString("news_img_url");
				activityName=extras.getString("activity");
				shareName=newsName;
				// getInt returns 0 for a missing "id", so idText is "0" rather than null in that
				// case.
				idText=String.valueOf(newsId);
				followUs=extras.getString("Follow us");
			}
			initViews();
			// newsName wins as the title. Without it, "Gcm url link" gives a fixed title with no
			// bookmark button, and an empty or missing followUs gives "View Details".
			if(newsName!=null){
				appNameView.setText(newsName);
			}else{
				if(followUs!=null && !followUs.equals("")){
					if(followUs.equals("Gcm url link")){
						bookmarkButton.setVisibility(View.GONE);
						appNameView.setText("Polish Newspapers");
					}
				}else{
					appNameView.setText("View Details");
				}
			}
			if(idText!=null && !idText.equals("") && !idText.equals("0") && AppHelper.checkInternetConnection(activity)){
			}
			// Created on the main thread. Only what == 0 finishes the activity; any other value is
			// ignored.
			finishHandler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch(msg.what){
					case 0:
						finish();
						break;
					}
				}
			};
			// Clearing cache and history together with LOAD_NO_CACHE below means every page is
			// fetched from the network.
			webView.clearCache(true); 
			webView.clearHistory();
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true); 
			settings.setDefaultTextEncodingName("utf-8");
			webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			// Software layers are used on every platform level above Honeycomb (11); the zoom branch
			// below uses Honeycomb as its boundary.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			// From Honeycomb on, pinch zoom stays enabled while setDisplayZoomControls(false)
			// hides the on-screen buttons. The Runnable runs synchronously on the current thread.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				Runnable hideZoomControls = new Runnable() {
					@Override
					public void run() {
						webView.getSettings().setDisplayZoomControls(false);					
					}
				};
				hideZoomControls.run();
				
			}else{
				 // Older platforms: hide the zoom buttons through the hidden controller
				 Method m;
				 ZoomButtonsController zoom_controll;
				 // If the method is absent, the exception reaches the outer catch, and none of the
				 // settings below are applied.
				 m = webView.getClass().getMethod("getZoomButtonsController");
				 zoom_controll = (ZoomButtonsController) m.invoke(webView, null);
				 zoom_controll.getContainer().setVisibility(View.GONE);

			}
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			webView.getSettings().setLoadsImagesAutomatically(true); 
			webView.getSettings().setDatabaseEnabled(true);
			webView.getSettings().setAppCacheEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setJavaScriptEnabled(true);
			// 1024*1024*10 = 10,485,760 bytes, a 10 MB app cache kept under the app's cache
			// directory.
			webView.getSettings().setAppCacheMaxSize(1024*1024*10);
			String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
			webView.getSettings().setAppCachePath(appCachePath);
			webView.getSettings().setAllowFileAccess(true);
			// Seeding both from newsUrl means a bookmark opened before the first page finishes is
			// prefilled with the requested address.
			alias=newsUrl;
			location=newsUrl;
		}catch(Exception e){
			ErrorLogger.log(e);
		}
	}
	/**
	 * Runs on every resume, so coming back from the share sheet or another screen reloads newsUrl,
	 * the last URL the client recorded. Nothing loads when the connectivity check fails or the URL
	 * is rejected by isValidUrl; only an empty or null URL gets a message.
	 */
	@Override
	protected void onResume() {
		try{
			super.onResume();
			if(AppHelper.checkInternetConnection(this)){
				if(newsUrl!=null && !newsUrl.equals("")){
					if(!newsUrl.contains("http://") && !newsUrl.contains("https://")) newsUrl="http://"+newsUrl;
					if(AppHelper.isValidUrl(newsUrl)){
						chromeClient = new CustomChromeClient();
						webView.setWebChromeClient(chromeClient);
						progressBar.setVisibility(View.VISIBLE);
						bookmarkButton.setVisibility(View.INVISIBLE);
						CustomWebViewClient webViewClient = new CustomWebViewClient();
						webView.setWebViewClient(webViewClient);
						// The load is issued only for a valid address, with the clients above
						// installed.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								webView.loadUrl(newsUrl);
								webView.refreshDrawableState();					
							}
						});
					}
				}else AppHelper.showMessageDialog(this, "Please check URL is not attached.");
			}
			adFrame.setVisibility(View.GONE);
			if(AppHelper.checkInternetConnection(activity)){
				if(AppHelper.rateShown){
				}
				if(AppHelper.rateLater){
				}
			}
			if(AppHelper.checkInternetConnection(activity)){
			}
		}catch(Exception e){
			ErrorLogger.log(e);
		}
	}
	@Override
	protected void onPause() {
		try{
			super.onPause();
			// The result of isOtherAppInForeground at pause time is published through
			// NewsListActivity's static flag.
			NewsListActivity.suppressPushIntent = AppHelper.isOtherAppInForeground(activity);
		}catch(Exception e){
			ErrorLogger.log(e);
		}
	}
	/** Initialize all views*/
	public void initViews(){
		webView=(WebView)findViewById(R.id.webview);
		homeButton=(ImageView)findViewById(R.id.btnhome);
		shareButton=(ImageView)findViewById(R.id.btnshare);
		bookmarkButton=(ImageView)findViewById(R.id.ivbookmark);
		progressBar=(ProgressBar)findViewById(R.id.progressbar);
		webContainer = (LinearLayout)findViewById(R.id.llwebview);
		appNameView = (TextView)findViewById(R.id.tvappname);
		// Placeholder dialog; onReceivedError replaces it before showing anything.
		errorDialog=new Dialog(activity);
		if(followUs!=null && !followUs.equals("")){
			if(followUs.equals("Gcm url link")){
				bookmarkButton.setVisibility(View.GONE);
				appNameView.setText("Polish Newspapers");
			}
		}else{
			appNameView.setText("View Details");
		}

		shareButton.setOnClickListener(clickListener);
		homeButton.setOnClickListener(clickListener);
		bookmarkButton.setOnClickListener(clickListener);
		newsDb=new NewsDatabase(activity);
		adFrame=(FrameLayout)findViewById(R.id.lladviewframe);
		// All three ad views start hidden; onResume hides the frame again each time.
		adFrame.setVisibility(View.GONE);
		adImage=(ImageView)findViewById(R.id.ivadview);
		adImage.setVisibility(View.GONE);
		adLayout=(LinearLayout)findViewById(R.id.lladview);
		adLayout.setVisibility(View.GONE);
		adImage.setOnClickListener(clickListener);
		// Renaming any label here also needs the matching string in drawerItemClickListener, or
		// that item does nothing.
		menuItems=new String[]{"Home","States","MyList","Bookmarks","Rate the App"};
		menuTitles=new LinkedList<String>();
		drawerList=(ListView)findViewById(R.id.left_drawer);
		drawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);
		for(int i=0;i<menuItems.length;i++){
			menuTitles.add(menuItems[i]);
		}
		drawerLayout.setDrawerListener(drawerListener);
		drawerAdapter=new NavigationListAdapter(activity, menuTitles);
		drawerList.setAdapter(drawerAdapter);
		drawerList.setOnItemClickListener(drawerItemClickListener);
	}
	/** chromeClient is responsible for chrome client api*/
	public class CustomChromeClient extends WebChromeClient{
		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
		}
	}
	/**
	 * Builds and shows the bookmark dialog directly for id 1 and returns null for every id.
	 * dialogOpen prevents a second dialog while one is open or a save is running.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// bookmark dialog
		case 1:
			try{
				if(!dialogOpen){
					dialogOpen=true;
					final Dialog bookmarkDialog=new Dialog(this);
					bookmarkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					bookmarkDialog.setContentView(R.layout.add_bookmark);
					// Not cancelable, so only the Cancel or OK buttons close it, and OK closes it
					// only for valid input.
					bookmarkDialog.setCancelable(false);
					aliasEdit=(EditText)bookmarkDialog.findViewById(R.id.etalias);
					locationEdit=(EditText)bookmarkDialog.findViewById(R.id.etlocation);
					Button okButton=(Button)bookmarkDialog.findViewById(R.id.btnok);
					Button cancelButton=(Button)bookmarkDialog.findViewById(R.id.btncancel);
					// Prefilled from alias and location, which onPageFinished sets to the page
					// title and URL; newsUrl is the fallback when either is null.
					if(alias==null){
						aliasEdit.setText(newsUrl);
					}else{
						aliasEdit.setText(alias);
					}
					if(location==null){
						locationEdit.setText(newsUrl);
					}else{
						locationEdit.setText(location);
					}
					cancelButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							bookmarkDialog.dismiss();
						}
					});
					okButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppHelper.hideKeyboard(NewsWebViewActivity.this);
							alias=aliasEdit.getText().toString().trim();
							location=locationEdit.getText().toString().trim();
							if(location.equals("") || alias.equals("")){
								AppHelper.showMessageDialog(NewsWebViewActivity.this, "Please enter valid bookmark details.");
							}else{
								if(!location.contains("http://") && !location.contains("https://")) location="http://"+location;
								if(!AppHelper.isValidUrl(location)){
									AppHelper.showMessageDialog(NewsWebViewActivity.this, "Please check Url is not valid");
								}else{
									bookmarkDialog.dismiss();
									dialogOpen=false;
									// The save runs only when the connectivity check passes;
									// otherwise the dialog closes with nothing saved.
									if(AppHelper.checkInternetConnection(NewsWebViewActivity.this)){
										new BookmarkSaveTask(activity).execute();
									}
								}
							}
						}
					});
					// Both buttons end in dismiss, so this listener is the one place dialogOpen is
					// cleared for the dialog itself.
					bookmarkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							try{
								dialogOpen=false;
								AppHelper.hideKeyboard(activity);
								AppHelper.checkRatePrompt(activity);
							}catch(Exception e){
								ErrorLogger.log(e);
							}
						}
					});
					bookmarkDialog.show();
				}
			}catch(Exception e){
				ErrorLogger.log(e);
			}
			break ;
		default:
			break;
		}
		return null;
	}

	/** Saves the current page as a bookmark in the background. */
	public class BookmarkSaveTask extends AsyncTask<Void, Integer, Integer>{

		/**
		 * Row id returned by insertBookmark. It stays 0 if the insert throws, and handleResult
		 * reads this field, not the task result, to decide on the success message.
		 */
		private long insertedId;
		private String newsType;
		private NewsDatabase bookmarkDb;

		/**
		 * Hides the bookmark button so it cannot start another save until handleResult shows it
		 * again.
		 */
		public BookmarkSaveTask(Context context){
			bookmarkButton.setVisibility(View.INVISIBLE);
			bookmarkDb=new NewsDatabase(activity);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onPreExecute() {
			// dialogOpen stays true for the whole save, so the bookmark dialog cannot reopen until
			// handleResult clears it.
			try{
				dialogOpen=true;
				progressBar.setVisibility(View.VISIBLE);
				// Reports a timeout if still busy after 70 seconds
				new Thread(new Runnable() {
					@Override
					public void run() {
						try{							
							// 70 * 1000 = 70,000 ms. The watchdog runs on its own thread, so the
							// task's worker thread is not blocked.
							Thread.sleep(70 * 1000);
							// The timeout is only reported if this save is still running after
							// 70 seconds, so a save that finished earlier produces no message.
							if(BookmarkSaveTask.this.getStatus()==AsyncTask.Status.RUNNING) BookmarkSaveTask.this.publishProgress(0);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}).start();
			}catch (Exception e) {
				ErrorLogger.log(e);
			}
			super.onPreExecute();
		}
		/**
		 * Runs on the worker thread and reads alias, location and imageUrl as they are at that
		 * moment; a page load finishing meanwhile can change them.
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			return saveBookmark(params);
		}
		protected Integer saveBookmark(Void... params) {
			try{
				Date date = new Date();
				// The stored timestamp uses the pattern yyyy-MM-dd HH:mm:ss in the device's
				// default time zone.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try{
					new ApiConfig(activity);
					AppHelper.urlEncode(alias);
					insertedId = bookmarkDb.insertBookmark(alias, location,imageUrl,imageBytes,"0", dateFormat.format(date),newsType);
				}catch(Exception e){
					ErrorLogger.log(e);
				}
			}catch(Exception e){
				if(e!=null)	ErrorLogger.log(e);
			}
			// The long row id is narrowed to int, keeping only its low 32 bits.
			return (int)insertedId;
		}
		@Override
		protected void onProgressUpdate(Integer... integers) {
			handleProgress(integers);
		}
		@Override
		protected void onPostExecute(Integer result) {
			handleResult(result);
		}
		/**
		 * Value 0 comes from the watchdog and shows the timeout message, and 1 shows "Please try
		 * again." Any other value only hides the progress bar.
		 */
		protected void handleProgress(Integer... values) {
			super.onProgressUpdate(values);
			try{
				progressBar.setVisibility(View.INVISIBLE);
				int progress=values[0];
				if(progress==0){
					AppHelper.showMessageDialog(NewsWebViewActivity.this,"Connection time out");
				}else if(progress==1){
					AppHelper.showMessageDialog(NewsWebViewActivity.this,"Please try again.");
				}

			}catch(Exception e){
				ErrorLogger.log(e);
			}
		}
		/**
		 * The success message needs insertedId > 0. The second block always restores the bookmark
		 * button and clears dialogOpen, even if the first block throws.
		 */
		protected void handleResult(Integer result) {
			super.onPostExecute(result);
			try{
				if(result >= 0){
					progressBar.setVisibility(View.GONE);
					if(insertedId!=-1 && insertedId>0){
						AppHelper.showMessageDialog(activity,"Bookmark detail has been added successfully.");
					}
				}
			}catch(Exception e){
				ErrorLogger.log(e);
			}
			try{
				if(progressBar!=null) progressBar.setVisibility(View.GONE);
				bookmarkButton.setVisibility(View.VISIBLE);
				dialogOpen=false;
			}catch(Exception e){
				ErrorLogger.log(e);
			}
		}
	}
	/** This method is responsible for showing the SSL certificate error dialog */
	private void showSslErrorDialog(final SslErrorHandler handler){
		try{
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Seems SSL certificate is expired. Do you want to proceed?");
			builder.setCancelable(true);
			builder.setPositiveButton("Proceed",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {                       
					handler.proceed();
				}
			});
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					handler.cancel();
				}
			});
			final AlertDialog dialog = builder.create();
			dialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/** Tracks page loads and shows load and SSL errors */
	public class CustomWebViewClient extends WebViewClient{

		@Override
		public void onFormResubmission(WebView view, Message dontResend, Message resend) {
			super.onFormResubmission(view, dontResend, resend);
		}
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
		/**
		 * After each finished page, the title becomes alias and shareName and the URL becomes
		 * location and newsUrl, so bookmark, share and the onResume reload all use the page on
		 * screen.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			try{
				super.onPageFinished(view, url);
				alias=view.getTitle();
				shareName=alias;
				location=url;
				newsUrl=url;
				progressBar.setVisibility(View.INVISIBLE);
				if(followUs!=null && !followUs.equals("")){
					if(followUs.equals("Gcm url link")){
						bookmarkButton.setVisibility(View.GONE);
						appNameView.setText("Polish Newspapers");
					}
				}else{
					bookmarkButton.setVisibility(View.VISIBLE);
				}
			}catch(Exception e){
				ErrorLogger.log(e);
			}
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressBar.setVisibility(View.VISIBLE);
			bookmarkButton.setVisibility(View.INVISIBLE);
		}
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			try{
				// requestWindowFeature must come before setContentView, so each load error gets a
				// new errorDialog.
				errorDialog=new Dialog(activity);
				errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				errorDialog.setContentView(R.layout.rate_application);
				TextView messageText=(TextView)errorDialog.findViewById(R.id.tvaboutapp);
				messageText.setText(description);
				Button okButton=(Button)errorDialog.findViewById(R.id.btnyes);
				Button laterRateButton=(Button)errorDialog.findViewById(R.id.btndolater);
				okButton.setText("Okay");
				laterRateButton.setVisibility(View.GONE);
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							errorDialog.dismiss();
						}catch(Exception e){
							ErrorLogger.log(e);
						}
					}
				});
				errorDialog.show();
			}catch(Exception e){
				ErrorLogger.log(e);
			}
		}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			try{
				// Only an expired certificate may be proceeded past; any other certificate error
				// cancels the load.
				if(error.getPrimaryError()==SslError.SSL_EXPIRED) showSslErrorDialog(handler);
				else handler.cancel();
			}catch(Exception e){
				ErrorLogger.log(e);
			}      	
		}
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try{
				// Links to other apps (store, mail, phone) open in the app that handles them.
				if(!url.startsWith("http://") && !url.startsWith("https://")){
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				// A web address is loaded in this same WebView instead of an external browser;
				// returning true stops the default handling so the load is not started twice.
				view.loadUrl(url);
				// loadUrl only starts the load, so getTitle here still returns the previous page's
				// title; onPageFinished overwrites these fields once the new page completes.
				alias=view.getTitle();
				shareName=alias;
				location=url;
				newsUrl=url;
				// onPageStarted shows the progress bar again as soon as the new load begins.
				progressBar.setVisibility(View.INVISIBLE);
				if(followUs!=null && !followUs.equals("")){
					if(followUs.equals("Gcm url link")){
						bookmarkButton.setVisibility(View.GONE);
						appNameView.setText("Polish Newspapers");
					}
				}else{
					bookmarkButton.setVisibility(View.VISIBLE);
				}
			}catch(Exception e){
				ErrorLogger.log(e);
			}
			return true;
		}
	}
	/** Click handler shared by the toolbar and ad views */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try{
				if(view.getId()==R.id.btnshare){
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TITLE, "Share Newspaper Link");
					intent.putExtra(Intent.EXTRA_SUBJECT, "Polish Newspapers");
					if(shareName==null) shareName="";
					intent.putExtra(Intent.EXTRA_TEXT, "Hey, \nI found this interesting. "+shareName+" - "+newsUrl+"\n\nDownload Polish Newspapers -http://polish-newspapers.example/download");
					startActivityForResult(intent, shareRequestCode);
					AppHelper.hideKeyboard(activity);
					AppHelper.checkRatePrompt(activity);
				}else if(view.getId()==R.id.btnhome){
					try{
						AppHelper.hideKeyboard(activity);
						if(drawerOpen)
							drawerLayout.closeDrawers();
						else
							drawerLayout.openDrawer(Gravity.START);
					}catch(Exception e){
							ErrorLogger.log(e);
					}
				}else if(view.getId()==R.id.ivbookmark){
					// Routes to onCreateDialog case 1, which opens nothing while dialogOpen is
					// set.
					showDialog(1);
				}else if(view.getId()==R.id.ivadview){
					Intent intent=new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(adUrl));
					activity.startActivity(intent);
					if(AppHelper.checkInternetConnection(activity)){
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(webView!=null){
			webView.destroy();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			// The toast is shown for request code 1 whatever resultCode the share sheet returns.
			if(requestCode==shareRequestCode)
				AppHelper.showToast(activity, "Newspaper content has been shared successfully", Toast.LENGTH_SHORT);
		}catch(Exception e){
			ErrorLogger.log(e);
		}  
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			AdManager.destroyAd((LinearLayout)findViewById(R.id.lladview));
			destroyed=true;
			chromeClient.onCloseWindow(webView);
			webContainer.removeView(webView);
			webView.removeAllViews();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.freeMemory();
			webView.setFocusable(true);
			webView.clearHistory();
			webView.destroy();
			webView=null;
			imageBytes=null;
		}catch(Exception e){
			ErrorLogger.log(e);
		}
	}
	/**
	 * Back first steps through the WebView history, hiding the bookmark button and showing
	 * progress until onPageFinished. Only with no history does it remove the ad and finish. The
	 * back key is always consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getAction()==KeyEvent.ACTION_DOWN){
			switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				if(webView.canGoBack()){
					bookmarkButton.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					webView.goBack();
				}else {
					AdManager.destroyAd((LinearLayout)findViewById(R.id.lladview));
					finish();
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	private final int initialValue=1;
	/**
	 * Items are matched by label against menuTitles, and the labels are distinct, so one branch
	 * runs per tap. Home sends message 0 to each listed screen's static handler that exists, opens
	 * NewsListActivity with CLEAR_TOP and finishes this activity. The other screens open without
	 * finishing it, and "Rate the App" saves the rate flag before opening the store page.
	 */
	AdapterView.OnItemClickListener drawerItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try{
				drawerLayout.closeDrawers();
				if(menuTitles.get(position).equals("Home")){
					if(NewsListActivity.finishHandler!=null)
						NewsListActivity.finishHandler.sendEmptyMessage(0);
					if(NewsListAddedByUserActivity.handler!=null)
						NewsListAddedByUserActivity.handler.sendEmptyMessage(0);
					if(BookmarkListActivity.finishHandler!=null)
						BookmarkListActivity.finishHandler.sendEmptyMessage(0);
					if(CityListActivity.finishHandler!=null)
						CityListActivity.finishHandler.sendEmptyMessage(0);
					if(CitywiseNewsListActivity.finishHandler!=null)
						CitywiseNewsListActivity.finishHandler.sendEmptyMessage(0);
					Intent intent=new Intent(activity, NewsListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					AppHelper.hideKeyboard(activity);
					AppHelper.checkRatePrompt(NewsWebViewActivity.this);
				}
				if(menuTitles.get(position).equals("MyList")){
					Intent intent=new Intent(activity, NewsListAddedByUserActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
				}
				if(menuTitles.get(position).equals("States")){
					Intent intent=new Intent(activity, CityListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
				}
				if(menuTitles.get(position).equals("Bookmarks")){
					Intent intent=new Intent(activity, BookmarkListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
				}
				if(menuTitles.get(position).equals("Rate the App")){
					AppHelper.saveRateAppFlag(activity, true);
					Intent intent=new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=com.priteren.all.poland.newspapers&write_review=true"));
					activity.startActivity(intent);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};
	/**
	 * Only the open and closed events matter: they keep drawerOpen accurate for the home button
	 * toggle.
	 */
	DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
		@Override
		public void onDrawerStateChanged(int newState) {}
		@Override
		public void onDrawerOpened(View drawerView) {
			drawerOpen=true;
		}
		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {}
		@Override
		public void onDrawerClosed(View drawerView) {
			drawerOpen=false;
		}
	};
}
