/*
 * Builds navigation drawer rows from a list of label strings, each row showing its label and an
 * icon chosen by exact comparison of that label against five fixed names.
 */
package com.priteren.all.poland.newspapers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priteren.all.poland.newspapers.R;
import com.priteren.all.poland.newspapers.ui.ErrorLogger;

import java.util.LinkedList;

public class NavigationListAdapter
    extends ArrayAdapter<String> {
  private LayoutInflater inflater;
  private LinkedList<String> items;
  private Context context;
  private TextView newsNameView;

  public NavigationListAdapter(Context contextValue, LinkedList<String> navList) {
    super(contextValue, com.priteren.all.poland.newspapers.R.layout.navigatgion_single_view, navList);
    this.context = contextValue;
    this.items = navList;
    this.inflater = ( (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE) );
  }

  @Override
  public int getCount() {
    // Reads the list given to the constructor, so the row count follows that list's size.
    return items.size();
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {

    View v = view;


    // Only a new row is inflated, with no parent. If inflation throws, the method logs it and
    // returns null.
    if (v == null) {
      v = null;
      try {
        v = this.inflater.inflate(R.layout.navigatgion_single_view, null, false);
      }
      catch (Exception ex) {
        ErrorLogger.log(ex);
        return v;
      }
    }


    try {

      newsNameView = (TextView) v.findViewById(R.id.tvNewsName);

      ImageView newsIconView = (ImageView) v.findViewById(R.id.ivNewsIcon);

      newsNameView.setText(items.get(position));
      // The comparisons are exact and case-sensitive, and a label can match at most one of them. A
      // label matching none of the five gets no icon background set here.
      if (items.get(position).equals("Home")) {
        newsIconView.setBackgroundResource(R.drawable.home);
      }
      if (items.get(position).equals("States")) {
        newsIconView.setBackgroundResource(R.drawable.regional);
      }
      if (items.get(position).equals("MyList")) {
        newsIconView.setBackgroundResource(R.drawable.mylist);
      }

      if (items.get(position).equals("Bookmarks")) {
        newsIconView.setBackgroundResource(R.drawable.bookmark_navigation);
      }
      if (items.get(position).equals("Rate the App")) {
        newsIconView.setBackgroundResource(R.drawable.playstore);
      }

      // The selector background is set on every bind, whether or not the row was recycled.
      v.setBackgroundResource(R.drawable.newslistselector);


    }

    catch (Exception ex) {
      ErrorLogger.log(ex);
    }

    return v;
  }
}
