/*
 * Lists Favorite items by name. Tapping a row opens CitywiseNewsListActivity with that item's
 * paper id under "id" and then runs the rate prompt check. setCities replaces the list that
 * getCount and getView read, without notifying observers, while the base adapter keeps the list
 * given to the constructor.
 */
package com.priteren.all.poland.newspapers.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priteren.all.poland.newspapers.CitywiseNewsListActivity;
import com.priteren.all.poland.newspapers.R;
import com.priteren.all.poland.newspapers.model.Favorite;
import com.priteren.all.poland.newspapers.ui.AppHelper;
import com.priteren.all.poland.newspapers.ui.ErrorLogger;

import java.util.LinkedList;

public class CityAdapter extends ArrayAdapter<Favorite> 
{
	private Context context;
	private Activity activity;
	
	private TextView nameView;
	
	/**
	 * getCount and getView read this field, so after setCities the rows follow the new list.
	 */
	private LinkedList<Favorite> cities;
	
	private LayoutInflater inflater;
	
	private Favorite currentCity;
	
	public CityAdapter(Context context, LinkedList<Favorite> cities) 
	{
		super(context, R.layout.city_single_view, cities);
		
		this.context = context;
		this.cities = cities;
		
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setActivity(Activity activity)
	{
		try 
		{
			this.activity = activity;
		} 
		catch (Exception ex) 
		{
			ErrorLogger.log(ex);
		}
	}
	
	public void setCities(LinkedList<Favorite> cities)
	{
		try 
		{
			this.cities = cities;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public int getCount() {
		return cities.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view = convertView;
		try 
		{
			if (view == null)
			{
				view = inflater.inflate(R.layout.city_single_view, null, false);
			}

			// Found again on each bind because rows are recycled.
			nameView = (TextView) view.findViewById(R.id.tvCityName);
			
			// position stays below cities.size() because getCount reports that size.
			currentCity = cities.get(position);
			
			nameView.setText(currentCity.getName());
			
			// The tag carries the city to the shared click listener.
			view.setTag(currentCity);
			
			view.setBackgroundResource(R.drawable.newslistselector);
			
			view.setOnClickListener(itemClickListener);
		}
		catch (Exception ex) 
		{
			ErrorLogger.log(ex);
		}
		return view;
	}
	
	View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try 
			{
				Favorite city = (Favorite) v.getTag();
				
				Intent intent = new Intent(context, CitywiseNewsListActivity.class);
				// CLEAR_TOP returns to an existing city news screen instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("id", city.getPaperId());
				context.startActivity(intent);
				AppHelper.checkRatePrompt(context);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
	};
}
