/*
 * Shows article rows with a title, an image decoded from stored bytes and an add icon, and opens a
 * tapped article in NewsWebViewActivity. The add icon's image comes from addedIds, the ids of
 * articles already added. Tapping the icon stores the article in the static selectedItem, then
 * either asks NewsListActivity for its remove dialog or shows the activity's managed dialog with
 * id 2. isRead is set when the add dialog opens and cleared when the remove dialog opens, and a
 * set flag sends the next tap to the remove dialog. The setters replace fields read at bind or
 * click time without notifying observers.
 */
package com.priteren.all.poland.newspapers.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priteren.all.poland.newspapers.NewsListActivity;
import com.priteren.all.poland.newspapers.NewsWebViewActivity;
import com.priteren.all.poland.newspapers.R;
import com.priteren.all.poland.newspapers.model.Article;
import com.priteren.all.poland.newspapers.ui.AppHelper;
import com.priteren.all.poland.newspapers.ui.ErrorLogger;

import java.util.ArrayList;
import java.util.LinkedList;

public class NewsListAdapter
    extends ArrayAdapter<Article> {
  private LayoutInflater inflater;
  private LinkedList<Article> items;
  private Context context;
  private Activity activity;
  private TextView newsNameView;
  private ImageView addIconView;
  private Article currentItem;
  /**
   * Ids of articles already added. getView shows addf for these and add otherwise, and addListener
   * uses the same ids to choose between the remove and add dialogs.
   */
  private ArrayList<Integer> addedIds;
  /**
   * Static; holds the article whose add icon was tapped last, overwritten on each such tap.
   */
  public static Article selectedItem;
  /**
   * Id passed to Activity.showDialog for the add dialog.
   */
  private final int addDialogId = 2;
  private android.support.v4.util.ArrayMap<Integer, Bitmap> bitmapCache = new android.support.v4.util.ArrayMap<>();

  public void setActivity(Activity act) {
    try {
      activity = act;
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }

  }

  public void setAddedIds(ArrayList<Integer> addedItems) {
    try {
      addedIds = addedItems;
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }

  }

  /**
   * Replaces only the list that getCount and getView read; the ArrayAdapter base keeps the list
   * given to the constructor.
   */
  public void setItems(LinkedList<Article> updateItems) {
    try {
      this.items = updateItems;

    }

    catch (Exception ex) {
      ErrorLogger.log(ex);
    }

  }

  public NewsListAdapter(Context contextValue, LinkedList<Article> newsName, Activity act,
      ArrayList<Integer> added) {
    super(contextValue, com.priteren.all.poland.newspapers.R.layout.news_single_view, newsName);
    this.context = contextValue;
    this.activity = act;
    this.items = newsName;
    this.addedIds = added;
    this.inflater = ( (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE) );
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {

    View v = view;
    if (v == null) {
      v = null;
      try {
        v = this.inflater.inflate(R.layout.news_single_view, null, false);
      }
      catch (Exception ex) {
        ErrorLogger.log(ex);
        return v;
      }
    }
    try {

      newsNameView = (TextView) v.findViewById(R.id.tvNewsName);

      ImageView newsIconView = (ImageView) v.findViewById(R.id.ivNewsIcon);
      addIconView = (ImageView) v.findViewById(R.id.ivAddnews);

      currentItem = items.get(position);

      addIconView.setTag(currentItem);

      // A null addedIds throws here; the catch below logs it and the row is returned without being
      // rebound.
      if (addedIds.contains(currentItem.getArticleId()))
        addIconView.setImageResource(R.drawable.addf);
      else
        addIconView.setImageResource(R.drawable.add);
      newsNameView.setText(currentItem.getTitle());
      if (currentItem.getImage() != null) {
        // Images are cached by the article's hashCode, so bytes with a given hash are decoded
        // once. Bytes that fail to decode are not cached and show the launcher icon.
        if (bitmapCache.containsKey(currentItem.hashCode())) {
          newsIconView.setImageBitmap(bitmapCache.get(currentItem.hashCode()));

        }
        else {
          Bitmap bitmap = null;
          bitmap = BitmapFactory.decodeByteArray(currentItem.getImage(), 0, currentItem.getImage().length);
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

      addIconView.setOnClickListener(addListener);
      // The article is stored as the tag on both the add icon and the row, so the shared listeners
      // read the tapped article from the view.
      v.setTag(currentItem);

      v.setOnClickListener(openListener);
      v.setBackgroundResource(R.drawable.newslistselector);

    }


    catch (Exception ex) {
      ErrorLogger.log(ex);
    }

    return v;
  }

  View.OnClickListener addListener = new View.OnClickListener() {
    public void onClick(View v) {
      try {
        // The listener is only set on the add icon, so this id check passes for its taps.
        if (v.getId() == R.id.ivAddnews) {
          if (AppHelper.checkInternetConnection(activity)) {
            selectedItem = (Article) v.getTag();
            // Example: an article already in addedIds, or one whose add dialog was opened earlier,
            // gets the remove dialog and has isRead cleared. Otherwise the add dialog opens and
            // isRead is set. The cast requires the activity to be a NewsListActivity.
            if (addedIds.contains(selectedItem.getArticleId()) || selectedItem.isRead()) {
              ((NewsListActivity) activity).showRemoveDialog(selectedItem);
              selectedItem.setRead(false);

            }
            else {
              activity.showDialog(addDialogId);
              selectedItem.setRead(true);

            }

          }

        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  };

  View.OnClickListener openListener = new View.OnClickListener() {
    public void onClick(View v) {
      try {
        Article article = (Article) v.getTag();
        // Each extra is read from the tapped article's tag. "toast" carries the page number, and
        // "activity" carries a fixed label.
        Intent newsWebViewIntent = new Intent(context, NewsWebViewActivity.class);
        newsWebViewIntent.putExtra("id", article.getArticleId());
        newsWebViewIntent.putExtra("news_url", article.getSummary());
        newsWebViewIntent.putExtra("news_name", article.getTitle());
        newsWebViewIntent.putExtra("news_img_url", article.getUrl());
        newsWebViewIntent.putExtra("toast", article.getPageNumber());
        newsWebViewIntent.putExtra("activity", "Polish Newspapers");
        newsWebViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_SINGLE_TOP);
        newsWebViewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Starts from the stored activity rather than the adapter's context.
        activity.startActivity(newsWebViewIntent);
        AppHelper.checkRatePrompt(activity);
      }
      catch (Exception ex) {
        ErrorLogger.log(ex);
      }

    }
  };
}
