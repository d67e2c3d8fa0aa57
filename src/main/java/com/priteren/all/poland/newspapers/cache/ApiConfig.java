/*
 * Holds the API's base URLs, the path fragments that are appended to them for account, list,
 * bookmark, tracking, version and advert calls, a device identifier and a session token, all as
 * static fields. Creating an instance fills in the identifier from the device settings.
 */
package com.priteren.all.poland.newspapers.cache;

import android.content.Context;
import android.provider.Settings;

@SuppressWarnings("deprecation")
public class ApiConfig {
	private static String baseUrl = "http://api.example/app/index.php/api/";
	private static String newsUrl = "http://api.example/app/index.php/api/news/";
	private static String trackBaseUrl = "http://api.example/app/index.php/api/track/";
	
	private static String registerPath = "register";
	private static String addMyListPath = "addMyList";
	private static String deleteMyListPath = "deleteMyList";
	private static String addBookMarkPath = "addBookMark";
	private static String deleteBookMarkPath = "deleteBookMark";
	private static String getMyListPath = "getMyList";
	private static String getBookMarkPath = "getBookMark";
	private static String gcmTrackPath = "gcmTrack";
	private static String appVersionPath = "appVersion";
	private static String trackUrlPath = "trackUrl";
	
	private static String advertStatusPath = "advert/status/";
	private static String advertClickPath = "advert/click/";
	private static String advertGetPath = "advert/get/";
	
	private static String androidId;
	/**
	 * Public and mutable, and null until assigned; nothing in this class assigns it.
	 */
	public static String sessionToken=null;


public ApiConfig(Context context){
	// A null context leaves androidId unchanged. Because the field is static, each construction
	// overwrites the value seen by every user of the class.
	if(context!=null)	
	androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

}
}
