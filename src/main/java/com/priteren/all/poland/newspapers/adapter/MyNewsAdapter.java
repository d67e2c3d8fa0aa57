/*
 * Shows the user's own newspaper list as rows with a name and a logo decoded from stored bytes,
 * opens a tapped row in NewsWebViewActivity, and removes an entry after a confirmation dialog. A
 * delete tap marks every listed item subscribed as a busy flag, so further delete taps are ignored
 * until Cancel, back, a failed connection check or the finished task clears the flags.
 * DeleteNewsTask deletes the entry from NewsDatabase on a worker thread and reloads the static
 * newsList of NewsListAddedByUserActivity. Back on the main thread it drops the row from the
 * adapter's list and updates that activity's static progress bar, sync icon and empty-state views.
 * The deleting field keeps the Okay button from starting a second task while one runs.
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
import android.widget.ListView;
import android.widget.TextView;

import com.priteren.all.poland.newspapers.NewsListAddedByUserActivity;
import com.priteren.all.poland.newspapers.NewsWebViewActivity;
import com.priteren.all.poland.newspapers.R;
import com.priteren.all.poland.newspapers.bookmarks.NewsDatabase;
import com.priteren.all.poland.newspapers.cache.ApiConfig;
import com.priteren.all.poland.newspapers.model.Newspaper;
import com.priteren.all.poland.newspapers.ui.AppHelper;
import com.priteren.all.poland.newspapers.ui.ErrorLogger;

import java.util.LinkedList;

public class MyNewsAdapter
    extends ArrayAdapter<Newspaper> {
  private LayoutInflater inflater;
  /**
   * The list that getCount and getView read. The constructor shares it with the ArrayAdapter base,
   * but reloadItems points this field at a new list.
   */
  private LinkedList<Newspaper> items;
  private Context context;
  private TextView nameView;
  private ImageView deleteIconView;
  /**
   * Overwritten by each getView call, so it holds only the last bound row. The click listeners
   * read the tapped view's tag instead.
   */
  private Newspaper currentItem;
  private ViewGroup parentView;
  /**
   * True from DeleteNewsTask.onPreExecute until the end of onRemoveFinished. The Okay button
   * starts no task while it is set.
   */
  private boolean deleting = false;
  private ImageView newsIconView;
  /**
   * Decoded logos keyed by the item's hashCode, so bytes with a given hash are decoded once and
   * later binds reuse the Bitmap.
   */
  private android.support.v4.util.ArrayMap<Integer, Bitmap> bitmapCache = new android.support.v4.util.ArrayMap<>();
  private Activity activity;

  public MyNewsAdapter(Context contextValue, LinkedList<Newspaper> newsName, Activity act) {
    super(contextValue, com.priteren.all.poland.newspapers.R.layout.my_news_single_view, newsName);
    this.context = contextValue;
    this.items = newsName;
    this.activity = act;
    this.inflater = ( (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE) );
  }

  /**
   * Method to reload items
   */
  public void reloadItems() {

    // If the database read throws, items keeps its previous list. Nothing here notifies observers
    // or hands the new list to the ArrayAdapter base.
    try {
      NewsDatabase database = new NewsDatabase(context);
      items = database.getAddedNews();
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }

  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {

    View v = view;
    // A recycled row is rebound as is; only a new one is inflated, with no parent so it is not
    // attached. If inflation throws, the method logs it and returns null.
    if (v == null) {
      v = null;
      try {
        v = this.inflater.inflate(R.layout.my_news_single_view, null, false);
      }
      catch (Exception ex) {
        ErrorLogger.log(ex);
        return v;
      }
    }
    try {
      parentView = parent;
      nameView = (TextView) v.findViewById(R.id.tvNewsName);
      deleteIconView = (ImageView) v.findViewById(R.id.ivDelete);
      newsIconView = (ImageView) v.findViewById(R.id.ivNews);

      // A position outside the list throws here; the catch below logs it and the row is returned
      // without being rebound.
      currentItem = items.get(position);

      // The item is stored as the tag on both the delete icon and the row, which is how the shared
      // listeners learn which item was tapped.
      deleteIconView.setTag(currentItem);

      deleteIconView.setOnClickListener(deleteListener);
      nameView.setText(currentItem.getName());
      if (currentItem.getLogo() != null) {
        if (bitmapCache.containsKey(currentItem.hashCode())) {
          newsIconView.setImageBitmap(bitmapCache.get(currentItem.hashCode()));

        }
        else {
          Bitmap bitmap = null;
          bitmap = BitmapFactory.decodeByteArray(currentItem.getLogo(), 0, currentItem.getLogo().length);
          // decodeByteArray returns null for bytes it cannot decode. Such a logo is not cached, so
          // it is decoded again on each bind, and the launcher icon shows instead.
          if (bitmap != null) {
            bitmapCache.put(currentItem.hashCode(), bitmap);
            newsIconView.setImageBitmap(bitmap);
          }
          else
            newsIconView.setImageResource(R.drawable.ic_launcher);
        }
      }
      else
        newsIconView.setImageResource(R.drawable.ic_launcher);

      v.setTag(currentItem);
      v.setBackgroundResource(R.drawable.newslistselector);

      v.setOnClickListener(openListener);

    }

    catch (Exception ex) {
      ErrorLogger.log(ex);
    }

    return v;
  }

  View.OnClickListener openListener = new View.OnClickListener() {
    public void onClick(View v) {
      try {
        Newspaper article = (Newspaper) v.getTag();
        // Stores the list's first visible position in the static counter before leaving.
        // parentView is the parent from the latest getView call, cast to ListView.
        NewsListAddedByUserActivity.counter = ( (ListView) parentView ).getFirstVisiblePosition();
        Intent newsWebViewIntent = new Intent(context, NewsWebViewActivity.class);
        newsWebViewIntent.putExtra("id", article.getPosition());
        newsWebViewIntent.putExtra("news_url", article.getLogoUrl());
        newsWebViewIntent.putExtra("news_name", article.getName());
        newsWebViewIntent.putExtra("news_img_url", article.getCountry());
        newsWebViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_SINGLE_TOP);
        newsWebViewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(newsWebViewIntent);
        AppHelper.hideKeyboard(activity);
        AppHelper.checkRatePrompt(activity);
      }
      catch (Exception ex) {
        ErrorLogger.log(ex);
      }

    }
  };

  View.OnClickListener deleteListener = new View.OnClickListener() {
    public void onClick(View v) {
      try {
        // With no connection the tap does nothing.
        if (AppHelper.checkInternetConnection(activity)) {
          final Newspaper newspaper = (Newspaper) v.getTag();

          // isSubscribed serves as a busy marker here. While a confirmation or delete is pending,
          // every listed item is true, so this branch is skipped for any row.
          if (!newspaper.isSubscribed()) {

            newspaper.setSubscribed(true);
            for (int i = 0; i < items.size(); i++) {
              items.get(i).setSubscribed(true);
            }

            // The rate_application layout is reused as the confirmation dialog, with its text and
            // button labels replaced.
            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.rate_application);

            TextView aboutApp = (TextView) dialog.findViewById(R.id.tvaboutapp);
            aboutApp.setText("Are you sure you want to delete ?");
            Button yesButton = (Button) dialog.findViewById(R.id.btnyes);
            Button doLaterButton = (Button) dialog.findViewById(R.id.btndolater);

            yesButton.setText("Okay");
            doLaterButton.setText("Cancel");
            doLaterButton.setOnClickListener(new View.OnClickListener() {

              public void onClick(View v) {
                try {
                  // Cancel clears the marker on the tapped item and on every listed item, so
                  // delete taps work again.
                  newspaper.setSubscribed(false);
                  for (int i = 0; i < items.size(); i++) {
                    items.get(i).setSubscribed(false);
                  }
                  dialog.dismiss();
                  AppHelper.hideKeyboard(activity);
                  AppHelper.checkRatePrompt(activity);
                }
                catch (Exception ex) {
                  ErrorLogger.log(ex);
                }
              }
            });
            // Back or a touch outside clears the markers, as Cancel does.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

              public void onCancel(DialogInterface d) {
                newspaper.setSubscribed(false);
                for (int i = 0; i < items.size(); i++) {
                  items.get(i).setSubscribed(false);
                }
              }
            });
            yesButton.setOnClickListener(new View.OnClickListener() {

              public void onClick(View v) {
                try {
                  dialog.dismiss();
                  AppHelper.hideKeyboard(activity);
                  AppHelper.checkRatePrompt(activity);

                  for (int i = 0; i < items.size(); i++) {
                    items.get(i).setSubscribed(true);
                  }
                  // The connection is checked again because it may have dropped while the dialog
                  // was open. On failure the markers are cleared so the user can retry.
                  if (AppHelper.checkInternetConnection(activity)) {
                    // If a task is already running, no new one starts and the markers stay set.
                    if (!deleting) {
                      new DeleteNewsTask().execute(new Newspaper[] {newspaper});
                    }
                  }
                  else {
                    newspaper.setSubscribed(false);
                    deleting = false;
                    for (int i = 0; i < items.size(); i++) {
                      items.get(i).setSubscribed(false);

                    }
                  }

                }
                catch (Exception ex) {
                  ErrorLogger.log(ex);
                }
              }
            });
            dialog.show();
          }
        }
      }
      catch (Exception ex) {
        ErrorLogger.log(ex);
      }
    }
  };

  /**
   * This is thread class to remove news from my newspapers list.
   */
  public class DeleteNewsTask
      extends AsyncTask<Newspaper, Integer, Newspaper> {

    /**
     * Set in removeItem on the worker thread and read in onRemoveFinished on the main thread.
     */
    private Newspaper item;
    private NewsDatabase database;

    @Override
    protected void onPreExecute() {
      try {
        // Set before the worker starts, so a second Okay press during the delete finds it true.
        deleting = true;
        NewsListAddedByUserActivity.progressBar.setVisibility(View.VISIBLE);
        NewsListAddedByUserActivity.syncIcon.setVisibility(View.INVISIBLE);
        // Watchdog: after 70 s, if this task is still running, it publishes 0, which hides the bar
        // and shows the timeout message.
        new Thread(new Runnable() {
          public void run() {
            try {
              Thread.sleep(70000);
              if (DeleteNewsTask.this.getStatus() == AsyncTask.Status.RUNNING) {
                publishProgress(0);
              }
            }
            catch (Exception ex) {
              ex.printStackTrace();
            }
          }
        }).start();
      }
      catch (Exception ex) {
        ErrorLogger.log(ex);
      }
      super.onPreExecute();
    }

    /**
     * Rows reported deleted by deleteAddedNews. It stays 0 when the delete throws, and each task
     * instance starts from 0.
     */
    private long removedCount = 0;

    /**
     * Method to call in background thread to remove the news from db.
     * @param item
     * @return
     */
    protected Newspaper removeItem(Newspaper... item) {
      try {
        // Only the first argument is used.
        this.item = item[0];
        database = new NewsDatabase(context);
        new ApiConfig(context);
        removedCount = database.deleteAddedNews(this.item.getNewspaperId());
        // Reloads the static newsList from the database on this worker thread. onRemoveFinished
        // reads it to choose the empty state.
        NewsListAddedByUserActivity.newsList = database.getAddedNews();
      }
      catch (Exception ex) {
        if (ex != null) {
          ErrorLogger.log(ex);
        }
      }

      // The item is returned even when the delete threw; onRemoveFinished keeps its row unless
      // removedCount counts it removed.
      return this.item;
    }

    /**
     * Method to call when background thread completed.
     * @param newspaper
     */
    protected void onRemoveFinished(Newspaper newspaper) {

      super.onPostExecute(newspaper);
      if (newspaper != null) {
        try {

          // Only an item that left the database leaves the list. Removal goes by equals on the
          // adapter's own list. The static newsList decides the empty state below.
          if (removedCount > 0) items.remove(this.item);
          // Both notifications follow the removal, so the ListView rebinds against the shortened
          // list.
          notifyDataSetInvalidated();
          MyNewsAdapter.this.notifyDataSetChanged();

          // Example: deleting the only remaining newspaper leaves newsList empty, so the empty
          // message and divider appear and the search bar is taken out of the layout.
          if (NewsListAddedByUserActivity.newsList.size() == 0) {
            NewsListAddedByUserActivity.emptyMessage.setVisibility(View.VISIBLE);
            NewsListAddedByUserActivity.emptyDivider.setVisibility(View.VISIBLE);
            NewsListAddedByUserActivity.searchBar.setVisibility(View.GONE);
            AppHelper.hideKeyboard(NewsListAddedByUserActivity.activity);
          }

          // The confirmation message appears only when at least one row was deleted.
          if (removedCount != -1 && removedCount > 0) {
            AppHelper.showMessageDialog(context, "Newspaper has been removed from list.");
          }

          // Clears the busy markers so delete taps work again.
          for (int i = 0; i < items.size(); i++) {
            items.get(i).setSubscribed(false);
          }
        }

        catch (Exception ex) {
          ErrorLogger.log(ex);
        }

      }
      try {
        // The null check covers the progress bar being unset. syncIcon is restored with it, and
        // deleting is reset even when the item was null.
        if (NewsListAddedByUserActivity.progressBar != null) {
          NewsListAddedByUserActivity.progressBar.setVisibility(View.INVISIBLE);
          NewsListAddedByUserActivity.syncIcon.setVisibility(View.VISIBLE);
        }

        deleting = false;
      }
      catch (Exception ex) {
        ErrorLogger.log(ex);
      }
    }

    /**
     * This method is to display progress message dialog during background task.
     * @param values
     */
    protected void showProgressMessage(Integer... values) {
      super.onProgressUpdate(values);
      try {
        NewsListAddedByUserActivity.progressBar.setVisibility(View.INVISIBLE);
        // 0 comes from the watchdog and shows the timeout message. 1 shows a retry message, though
        // nothing in this class publishes it. Any other value only hides the bar.
        int progressNum = values[0];
        if (progressNum == 0) {
          AppHelper.showMessageDialog(context, "Connection time out");
        }
        else if (progressNum == 1) {
          AppHelper.showMessageDialog(context, "Please try again.");
        }

      }
      catch (Exception ex) {
        ErrorLogger.log(ex);
      }

    }

    @Override
    protected void onProgressUpdate(Integer[] values) {
      this.showProgressMessage(values);
    }

    /**
     * Runs on AsyncTask's worker thread. onPreExecute, onProgressUpdate and onPostExecute run on
     * the main thread, which is why the view updates sit in those.
     */
    @Override
    protected Newspaper doInBackground(Newspaper[] params) {
      return this.removeItem(params);
    }

    @Override
    protected void onPostExecute(Newspaper result) {
      this.onRemoveFinished(result);
    }

  }

}
