/*
 * Lists Article rows, each with a title, image and add icon; the icon is drawn filled when the
 * article's id is in addedNewsIds. When online, tapping the add icon either opens dialog 2 through
 * Activity.showDialog, after storing the article in the static selectedNews, or asks
 * CitywiseNewsListActivity.confirmRemove to remove it, so removal requires the host to be that
 * activity. Tapping a row opens NewsWebViewActivity with the article's fields. setNewsList and
 * setAddedNewsIds swap data without notifying observers.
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

import com.priteren.all.poland.newspapers.CitywiseNewsListActivity;
import com.priteren.all.poland.newspapers.NewsWebViewActivity;
import com.priteren.all.poland.newspapers.R;
import com.priteren.all.poland.newspapers.model.Article;
import com.priteren.all.poland.newspapers.ui.AppHelper;
import com.priteren.all.poland.newspapers.ui.ErrorLogger;

import java.util.ArrayList;
import java.util.LinkedList;

public class NewsAdapter extends ArrayAdapter<Article> {
	/**
	 * Static, so it holds the article whose add icon was tapped most recently across all
	 * instances.
	 */
	public static Article selectedNews;
	private Context context;
	private Activity activity;

	private LinkedList<Article> newsList;

	private TextView titleView;
	private ImageView addView;
	private Article currentNews;

	private LayoutInflater inflater;

	/**
	 * Passed to Activity.showDialog, which has the hosting activity build the dialog for this id.
	 */
	private final int dialogId = 2;

	private ArrayList<Integer> addedNewsIds;

	/**
	 * Decoded images keyed by the article's hashCode, so each is decoded once per adapter.
	 */
	private android.support.v4.util.ArrayMap<Integer, Bitmap> bitmapCache = new android.support.v4.util.ArrayMap<Integer, Bitmap>();

	public NewsAdapter(Context context, LinkedList<Article> newsList, Activity activity,
			ArrayList<Integer> addedNewsIds) {
		super(context, R.layout.news_single_view, newsList);

		this.context = context;
		this.activity = activity;
		this.newsList = newsList;
		this.addedNewsIds = addedNewsIds;

		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setAddedNewsIds(ArrayList<Integer> addedNewsIds) {
		try {
			this.addedNewsIds = addedNewsIds;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void setNewsList(LinkedList<Article> newsList) {
		try {
			this.newsList = newsList;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	View.OnClickListener addClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				if (v.getId() == R.id.ivAddnews) {
					if(AppHelper.checkInternetConnection(activity)){
					selectedNews = (Article) v.getTag();
					// The add path needs an id outside addedNewsIds and read false. For example,
					// id 42 not added with read false opens the dialog and sets read true, so a
					// second tap goes to confirmRemove and sets read back to false.
					if (!addedNewsIds.contains(selectedNews.getArticleId()) && !selectedNews.isRead()) {
						activity.showDialog(dialogId);

						selectedNews.setRead(true);
					} else {
						((CitywiseNewsListActivity) activity).confirmRemove(selectedNews);

						selectedNews.setRead(false);
					}
				}
				}
			} catch (Exception ex) {
				// Failures, including a host that is not CitywiseNewsListActivity, are only
				// printed.
				ex.printStackTrace();
			}
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			if (view == null) {
				view = inflater.inflate(R.layout.news_single_view, null, false);
			}

			titleView = (TextView) view.findViewById(R.id.tvNewsName);
			final ImageView newsIconView = (ImageView) view.findViewById(R.id.ivNewsIcon);
			addView = (ImageView) view.findViewById(R.id.ivAddnews);

			currentNews = newsList.get(position);
			addView.setTag(currentNews);

			// Chooses the filled icon for articles already added, matching the add/remove choice
			// made on tap.
			if (addedNewsIds.contains(newsList.get(position).getArticleId())) {
				addView.setImageResource(R.drawable.addf);
			} else {
				addView.setImageResource(R.drawable.add);
			}

			titleView.setText(currentNews.getTitle());

			if (currentNews.getImage() != null) {
				if (bitmapCache.containsKey(currentNews.hashCode())) {
					newsIconView.setImageBitmap(bitmapCache.get(currentNews.hashCode()));
				} else {
					Bitmap bmp = BitmapFactory.decodeByteArray(currentNews.getImage(), 0,
							currentNews.getImage().length);
					// Undecodable bytes give null; that case shows the launcher icon and is not
					// cached, so decoding is tried again.
					if (bmp != null) {
						bitmapCache.put(currentNews.hashCode(), bmp);
						newsIconView.setImageBitmap(bmp);
					} else {
						newsIconView.setImageResource(R.drawable.ic_launcher);
					}
				}
			} else {
				newsIconView.setImageResource(R.drawable.ic_launcher);
			}

			// The tag set above gives the shared listener the article for this row.
			addView.setOnClickListener(addClickListener);

			view.setTag(currentNews);

			view.setOnClickListener(itemClickListener);
			view.setBackgroundResource(R.drawable.newslistselector);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return view;
	}

	View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				Article news = (Article) view.getTag();

				Intent intent = new Intent(context, NewsWebViewActivity.class);
				intent.putExtra("id", news.getArticleId());
				intent.putExtra("news_url", news.getSummary());
				intent.putExtra("news_name", news.getTitle());
				intent.putExtra("news_img_url", news.getUrl());
				intent.putExtra("toast", news.getPageNumber());

				intent.putExtra("activity", "Polish Newspapers");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Started from the activity rather than the stored context; afterwards the
				// keyboard is hidden and the rate prompt checked.
				activity.startActivity(intent);

				AppHelper.hideKeyboard(activity);
				AppHelper.checkRatePrompt(activity);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
	};
}
