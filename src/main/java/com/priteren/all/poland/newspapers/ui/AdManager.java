/*
 * Inflates an ad layout into a caller's container, finds the publisher ad view in it and starts an
 * ad request. When the ad loads, a shared listener makes the caller's frame visible. The frame
 * passed to loadAd is kept in a static field, so the listener shows whichever frame the most
 * recent loadAd call stored. destroyAd tears the ad view down and empties its container. Each
 * method logs exceptions instead of throwing them.
 */
package com.priteren.all.poland.newspapers.ui;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.priteren.all.poland.newspapers.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class AdManager {


	private static String adViewTag = "AdView";
	private static FrameLayout adFrame;

	public static void loadAd(Context context ,final LinearLayout adContainer ,final FrameLayout adFrame ) {

		try{

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// With adContainer as root, the layout is attached to it and the root itself is
			// returned, so the search below covers the whole container.
			final LinearLayout adViewWrapper = (LinearLayout) inflater.inflate(
					R.layout.adview_layout, adContainer);


			PublisherAdView adView = (PublisherAdView) adViewWrapper
					.findViewById(R.id.advertisement);
			
			AdManager.adFrame=adFrame;
			
			// Software layering is applied only from Honeycomb (API level 11), where setLayerType exists.
			if(Integer.parseInt(Build.VERSION.SDK)>=Build.VERSION_CODES.HONEYCOMB)
				adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

			adView.setAdListener(adListener);
			PublisherAdRequest request = new PublisherAdRequest.Builder().build();
			System.err.println("loading.....");
			adView.loadAd(request);

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	public static void destroyAd(LinearLayout adView) {
		try {
			

			PublisherAdView advert = (PublisherAdView) adView
					.findViewById(R.id.advertisement);
			if (advert != null) {
				advert.setAdListener(adListener);
				advert.destroy();

			}
			// Emptying the container lets a later loadAd inflate into it afresh.
			adView.removeAllViews();
		} catch (Exception e)
		{
		ErrorLogger.log(e);
		}
	}


	// shows the ad container once the listener callback fires
	static AdListener adListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			try {
				// Uses the frame stored by the latest loadAd; if none was stored, the resulting
				// exception is caught and logged.
				adFrame.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}

		}
	};

}
