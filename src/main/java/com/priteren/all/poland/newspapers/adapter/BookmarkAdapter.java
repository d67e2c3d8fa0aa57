/*
 * Lists saved bookmarks, each with its logo, name and delete icon. setSearchFilter stores a
 * trimmed filter that reloadBookmarks applies when it refills the list from NewsDatabase, so set
 * the filter before reloading. Tapping a row opens NewsWebViewActivity. Tapping the delete icon
 * asks for confirmation and then runs BookmarkDeleteTask, which deletes in the background and
 * updates both this list and BookmarkListActivity's static views. Each Newspaper's subscribed flag
 * serves as a lock while a dialog or deletion is pending, and the deleting field stops a second
 * task from starting.
 */
package com.priteren.all.poland.newspapers.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priteren.all.poland.newspapers.BookmarkListActivity;
import com.priteren.all.poland.newspapers.NewsWebViewActivity;
import com.priteren.all.poland.newspapers.R;
import com.priteren.all.poland.newspapers.bookmarks.NewsDatabase;
import com.priteren.all.poland.newspapers.cache.ApiConfig;
import com.priteren.all.poland.newspapers.model.Newspaper;
import com.priteren.all.poland.newspapers.ui.AppHelper;
import com.priteren.all.poland.newspapers.ui.ErrorLogger;

import java.util.LinkedList;

public class BookmarkAdapter extends ArrayAdapter<Newspaper>
{
	private Context context;
	private Activity activity;
	
	private String searchText;
	private int searchLength;
	
	/**
	 * The same list is handed to the base adapter, so clearing it and adding to it in place
	 * changes what the base class holds; getCount and getView read this field.
	 */
	private LinkedList<Newspaper> bookmarks;
	
	private LayoutInflater inflater;
	
	/**
	 * These views and currentBookmark are overwritten on every getView call and are only
	 * meaningful during that call.
	 */
	private TextView titleView;
	private ImageView deleteView;
	private Newspaper currentBookmark;
	
	/**
	 * Decoded logos keyed by the bookmark's hashCode and kept for the adapter's lifetime, so each
	 * distinct hash is decoded only once.
	 */
	private android.support.v4.util.ArrayMap<Integer, Bitmap> bitmapCache = new android.support.v4.util.ArrayMap<Integer, Bitmap>();
	private ImageView newsIconView;
	
	public BookmarkAdapter(Context context, LinkedList<Newspaper> bookmarks, Activity activity) 
	{
		super(context, R.layout.bookmark_single_view, bookmarks);
		
		this.context = context;
		this.bookmarks = bookmarks;
		this.activity = activity;
		
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void reloadBookmarks()
	{
		try 
		{
			NewsDatabase db = new NewsDatabase(context);
			// Cleared first so that a filtered reload replaces the old rows instead of adding to
			// them.
			this.bookmarks.clear();
			
			LinkedList<Newspaper> allBookmarks = db.getBookmarks();
			
			if (searchText != null)
			{ 
				for (int i = 0; i < allBookmarks.size(); i++) 
				{
					// Names shorter than the trimmed filter cannot contain it and are skipped.
					if (searchLength <= allBookmarks.get(i).getName().length()) 
					{
						String bookmarkName = allBookmarks.get(i).getName().toString().toLowerCase();
						// Both sides are lowercased, so a filter of "Gaz" matches a name like
						// "Gazeta" through "gazeta".contains("gaz").
						String filterText = searchText.toString().toLowerCase().trim();
						
						if (bookmarkName.contains(filterText)) 
						{
							// Skips an entry that equals one already added, so duplicates in the
							// database list appear once.
							if (!bookmarks.contains(allBookmarks.get(i))) 
							{
								bookmarks.add(allBookmarks.get(i));
						    }
					    }
				    }
			    }
		    }
			else
			{
				// With no filter, the field is pointed at the database's fresh list, which
				// getCount and getView then read.
				bookmarks = allBookmarks;
			}
		} 
		catch (Exception ex) 
		{
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Null clears the filter. searchLength then keeps its old value but is only read while
	 * searchText is non-null.
	 */
	public void setSearchFilter(String text)
	{
		try 
		{	
			if (text != null) 
			{
				searchText = text.trim();
				// Length is taken after trimming, so "  abc " gives 3, the length of the match text.
				searchLength = searchText.length();
			}
			else
			{
				searchText = null;
			}
		} 
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public int getCount()
	{
		return bookmarks.size();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		View view = convertView;
		try 
		{
			// A recycled row is reused as is; every field below is rebound, so old content does
			// not leak through.
			if (view == null)
			{
				view = inflater.inflate(R.layout.bookmark_single_view, null, false);
			}
			
			titleView = (TextView) view.findViewById(R.id.tvBookmarkName);
			deleteView = (ImageView) view.findViewById(R.id.ivDelete);
		
			newsIconView = (ImageView) view.findViewById(R.id.ivNews);
			
			currentBookmark = bookmarks.get(position);
		
			if (currentBookmark.getLogo() != null) 
			{
				// A cache hit skips decoding the logo bytes again.
				if (bitmapCache.containsKey(currentBookmark.hashCode()))
				{
					newsIconView.setImageBitmap(bitmapCache.get(currentBookmark.hashCode()));
				} 
				else 
				{
					// decodeByteArray returns null for bytes it cannot decode. That case falls
					// back to the launcher icon and is not cached, so it is tried again on the
					// next bind.
					Bitmap bmp = BitmapFactory.decodeByteArray(currentBookmark.getLogo(), 0, currentBookmark.getLogo().length);
					if (bmp != null) 
					{
						bitmapCache.put(currentBookmark.hashCode(), bmp);
						newsIconView.setImageBitmap(bmp);
					} 
					else 
					{
						newsIconView.setImageResource(R.drawable.ic_launcher);
			        }
				}
			} 
			else 
			{
				newsIconView.setImageResource(R.drawable.ic_launcher);
			}
			
			// The delete icon carries its bookmark in the tag, and the row carries it too, so the
			// shared listeners know which item was tapped.
			deleteView.setTag(currentBookmark);
			deleteView.setOnClickListener(deleteClickListener);
			
			titleView.setText(currentBookmark.getName());
			
			view.setTag(currentBookmark);
			
			view.setBackgroundResource(R.drawable.newslistselector);
			
			view.setOnClickListener(itemClickListener);
		}
		catch (Exception ex) 
		{
			ErrorLogger.log(ex);
		}
		return view;
	}
	
	/**
	 * True from onPreExecute until onPostExecute ends; while it is set, the Okay button starts no
	 * new delete task.
	 */
	private boolean deleting = false;
	
	View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try 
			{
				Newspaper bookmark = (Newspaper) v.getTag();
				
				Intent intent = new Intent(context, NewsWebViewActivity.class);
				intent.putExtra("news_url", bookmark.getLogoUrl());
			    intent.putExtra("news_name", bookmark.getName());
			    intent.putExtra("news_img_url", bookmark.getCountry());
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				// Every opened bookmark counts toward the rate prompt check.
				AppHelper.checkRatePrompt(context);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
	};

	View.OnClickListener deleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
			 // When offline, the delete tap does nothing here beyond the connection check.
			 if(AppHelper.checkInternetConnection(activity)){	
				final Newspaper bookmark = (Newspaper) v.getTag();		
				// An already locked bookmark ignores the tap, so no second dialog opens while one
				// is open or a delete is running.
				if (!bookmark.isSubscribed())
				{
					// Lock every bookmark while the confirmation dialog is open
					bookmark.setSubscribed(true);
					for (int i = 0; i < bookmarks.size(); i++)
					{
						bookmarks.get(i).setSubscribed(true);
					}
					final Dialog dialog = new Dialog(context);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.rate_application);
					TextView tvaboutApp=(TextView)dialog.findViewById(R.id.tvaboutapp);
					tvaboutApp.setText("Are you sure you want to delete ?");;
					Button btnyes=(Button)dialog.findViewById(R.id.btnyes);
					Button btndolater=(Button)dialog.findViewById(R.id.btndolater);
					btnyes.setText("Okay");
					btndolater.setText("Cancel");
					// Cancel releases every lock, so delete taps work again.
					btndolater.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								dialog.dismiss();
								bookmark.setSubscribed(false);
								for (int i = 0; i < bookmarks.size(); i++)
								{
									bookmarks.get(i).setSubscribed(false);
								}
								AppHelper.checkRatePrompt(context);
							} catch (Exception ex) {
								ErrorLogger.log(ex);
							}
						}
					});
					// Back or a touch outside releases every lock, as Cancel does.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface d) {
							bookmark.setSubscribed(false);
							for (int i = 0; i < bookmarks.size(); i++)
							{
								bookmarks.get(i).setSubscribed(false);
							}
						}
					});
					btnyes.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try 
							{
								dialog.dismiss();
								
								AppHelper.checkRatePrompt(context);
								
								// Dismissing does not fire the cancel listener, so the locks stay
								// set and are renewed here until onPostExecute releases them.
								for (int i = 0; i < bookmarks.size(); i++)
								{
									bookmarks.get(i).setSubscribed(true);
								}
							 // The connection is checked again because it may have dropped while
							 // the dialog was open; when offline, every lock is released and no
							 // task starts.
							 if(AppHelper.checkInternetConnection(activity)){
								 if(!deleting){
										new BookmarkDeleteTask().execute(bookmark);
									}
							  }else{
								  bookmark.setSubscribed(false);
								  deleting=false;
								for (int i = 0; i < bookmarks.size(); i++)
								{
									bookmarks.get(i).setSubscribed(false);
								}
									
								}	
								
							} catch (Exception ex) {
								ErrorLogger.log(ex);
							}
						}
					});
					dialog.show();
				}
			   }
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
	};
	public class BookmarkDeleteTask extends AsyncTask<Newspaper, Integer, Newspaper>
	{
		private Newspaper bookmark;
		
		private long deleteResult = 0;
		
		@Override
		protected Newspaper doInBackground(Newspaper... params) 
		{
			try 
			{
				// The bookmark comes in as the single execute argument.
				bookmark = params[0];
				NewsDatabase database = new NewsDatabase(context);
				new ApiConfig(context);
				
				// deleteResult stays 0 if the delete throws, which leaves the row in place and
				// shows no message.
				deleteResult = database.deleteBookmark(bookmark.getNewspaperId());
				
				// Refreshes the activity's static list; onPostExecute reads its size to decide on
				// the empty state.
				BookmarkListActivity.bookmarks = database.getBookmarks();
			} 
			catch (Exception ex) 
			{
				if(ex!=null){
				 ErrorLogger.log(ex);
				}
			}
			// Returns the bookmark even if the delete threw, unless the failure came before params
			// were read; onPostExecute keeps its row unless deleteResult counts it removed.
			return bookmark;
		}
	
		@Override
		protected void onPostExecute(Newspaper result) 
		{
			super.onPostExecute(result);
		
			if (result != null) 
			{
				try 
				{
					// Only a bookmark that left the database leaves the list; removal uses the
					// bookmark's equals, and if it never matches, the row stays visible.
					if (deleteResult > 0) bookmarks.remove(bookmark);
					notifyDataSetInvalidated();
					notifyDataSetChanged();
					
					// Results of -1 and 0 show nothing. For example, 1 removes the row and shows
					// the message, while 0 keeps the row silently.
					if (deleteResult != -1) 
					{
						if (deleteResult > 0) 
						{
							AppHelper.showMessageDialog(context, "Bookmark has been removed from list.");
						}
						
					}
					
					// When no bookmarks are left, the empty text and view appear, the search bar
					// hides, and the keyboard closes.
					if (BookmarkListActivity.bookmarks.size() == 0) 
					{
						BookmarkListActivity.emptyText.setVisibility(View.VISIBLE);
						BookmarkListActivity.emptyView.setVisibility(View.VISIBLE);
						
						BookmarkListActivity.searchLayout.setVisibility(View.GONE);
						AppHelper.hideKeyboard(BookmarkListActivity.activity);
					}
					
				} 
				catch (Exception ex) 
				{
					ErrorLogger.log(ex);
				}
			}
			// Runs even when result is null: it restores the sync button, releases every lock and
			// clears deleting, so a failed delete still unlocks the list.
			try 
			{
				BookmarkListActivity.progressBar.setVisibility(View.INVISIBLE);
				BookmarkListActivity.syncButton.setVisibility(View.VISIBLE);
				
				for (int i = 0; i < bookmarks.size(); i++)
				{
					bookmarks.get(i).setSubscribed(false);
				}
				
				deleting = false;
			}
			catch (Exception ex) 
			{
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) 
		{
			super.onProgressUpdate(values);
			
			try 
			{
				BookmarkListActivity.progressBar.setVisibility(View.INVISIBLE);
				
				// Value 0 reports a timeout and 1 asks to retry; any other value only hides the
				// progress bar.
				int timeOutOrError = (Integer) values[0];
				
				if (timeOutOrError == 0)
				{
					AppHelper.showMessageDialog(context, "Connection time out");
				}
				else if (timeOutOrError == 1)
				{
					AppHelper.showMessageDialog(context, "Please try again.");
				}
			}
			catch (Exception ex) 
			{
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected void onPreExecute() 
		{
			try {
				// Set on the UI thread before doInBackground starts, so an Okay tap arriving
				// meanwhile sees a delete in progress.
				deleting = true;
				BookmarkListActivity.syncButton.setVisibility(View.INVISIBLE);
				BookmarkListActivity.progressBar.setVisibility(View.VISIBLE);
				// Waits out a 70 second timeout; the visibility read has no further effect
				new Thread(new Runnable(){
					public void run() 
					{
						try
						{
							Thread.sleep(70 * 1000);
							
							BookmarkListActivity.progressBar.getVisibility();
						} 
						catch (Exception ex) 
						{
							ex.printStackTrace();
						}
					}
				}).start();
			} 
			catch (Exception ex) 
			{
				ErrorLogger.log(ex);
			}
			
			super.onPreExecute();
		}
	}
	
}
