/*
 * Start screen that, on each resume while online, runs RegistrationTask. The task waits one second
 * and then registers with GCM if no registration id is stored. Afterwards it opens the news list
 * and finishes this activity. onCreate sets hostActivity, which registerDevice reads from the
 * background thread, so the task depends on onCreate having run first.
 */
package com.priteren.all.poland.newspapers;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.priteren.all.poland.newspapers.ui.AppHelper;
import com.priteren.all.poland.newspapers.ui.ErrorLogger;

public class MainActivity extends BaseNewsActivity 
{
	private String logTag = "MainActivity";
	
	private Activity hostActivity;
	
	/**
	 * Registers the device for push notifications if no registration id is stored yet.
	 */
	private void registerDevice()
	{
		String storedDeviceId = com.google.android.gcm.GCMRegistrar.getRegistrationId(hostActivity);
		// An empty stored id marks a first registration; only then is the rate prompt state reset.
		if (storedDeviceId.equals(""))
		{
			com.google.android.gcm.GCMRegistrar.checkDevice(getApplicationContext());
			com.google.android.gcm.GCMRegistrar.checkManifest(getApplicationContext());
			com.google.android.gcm.GCMRegistrar.register(getApplicationContext(), "YOUR_GCM_SENDER_ID");
			// First run starts the rate prompt bookkeeping with the flag false and the counter at
			// 1.
			AppHelper.saveRateAppFlag(hostActivity,false);
			AppHelper.saveCount(hostActivity,1);
		}
		else
		{
			// Device is already registered on GCM
			ErrorLogger.log(logTag, storedDeviceId);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.activity_main);
			// Must be set before registerDevice runs; this holds because the task is only started
			// from onResume, which follows onCreate.
			hostActivity = MainActivity.this;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		try 
		{
			// Offline, no task starts: checkInternetConnection opens the offline screen and
			// finishes this one.
			if (AppHelper.checkInternetConnection(MainActivity.this)) 
			{
				RegistrationTask registrationTask = new RegistrationTask();
				registrationTask.execute();
			}
		} 
		catch (Exception ex) 
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Registers the device in the background and then opens the news list.
	 */
	public class RegistrationTask extends AsyncTask<Void, Void, Void> 
	{
		android.support.v4.util.ArrayMap<String, String> params;
		String statusText = "";

		public RegistrationTask()
		{
			this.params = new android.support.v4.util.ArrayMap<String, String>();
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try 
			{
				// Keeps the start layout on screen for at least one second before the news list
				// replaces it.
				Thread.sleep(1000);
				registerDevice();
			} 
			catch (Exception ex)
			{
				// A failed registration is only printed; onPostExecute still opens the news list.
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try 
			{
		        Intent intent = new Intent(MainActivity.this, NewsListActivity.class);
		        // CLEAR_TOP brings back an existing news list and clears the screens above it
		        // instead of stacking a second one.
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(intent);
		        finish();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
