/*
 * Shows an offline screen by reusing the rate_application layout, relabelling its text and two
 * buttons for a missing connection. Retry asks the connectivity service again on each tap. If a
 * network is available and connected, it opens the news list and closes this screen; otherwise it
 * shows a short toast and stays. Exit only finishes. On pause it stores in the static
 * NewsListActivity.suppressPushIntent whether another app has come to the foreground.
 */
package com.priteren.all.poland.newspapers;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.all.poland.newspapers.ui.AppHelper;
import com.priteren.all.poland.newspapers.ui.ErrorLogger;

public class InternetConnectionActivity extends BaseNewsActivity {

	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // Window features must be requested before setContentView; requesting one after the
		 // content is set throws.
		 this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 try{
			 setContentView(R.layout.rate_application);
			   // Final so the Retry listener can capture it; the network state itself is read
			   // again on every tap.
			   final ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			   TextView tvaboutApp=(TextView)findViewById(R.id.tvaboutapp);
			   tvaboutApp.setText("Internet connection is not available");
		       Button btnyes=(Button)findViewById(R.id.btnyes);
		       Button btndolater=(Button)findViewById(R.id.btndolater);
		       btnyes.setText("Retry");
		       btndolater.setText("Exit");
			   btnyes.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					try {
						// getActiveNetworkInfo returns null when no network is active, so the null
						// test must come first.
						if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
								&& conMgr.getActiveNetworkInfo().isConnected())
							{
							  
							  	 Intent intent = new Intent(InternetConnectionActivity.this, NewsListActivity.class);
								 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								 startActivity(intent);
								 finish();
							}else{
								Toast.makeText(InternetConnectionActivity.this, "Try again !", Toast.LENGTH_SHORT).show();
							}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			   btndolater.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
				   }
				});
		 }catch(Exception ex){
			 ErrorLogger.log(ex);
		 }
		
	 }
	 @Override
		protected void onPause() 
		{
			super.onPause();
			
			try 
			{
				// The flag copies the helper's answer: true when another app is in the foreground,
				// false otherwise.
				Boolean isResumed=AppHelper.isOtherAppInForeground(InternetConnectionActivity.this);

				if (isResumed==false)
				{
					NewsListActivity.suppressPushIntent = false;
				}
				else
				{
					NewsListActivity.suppressPushIntent = true;
				}
			}
			catch (Exception ex)
			{
				ErrorLogger.log(ex);
			}
		}
}
