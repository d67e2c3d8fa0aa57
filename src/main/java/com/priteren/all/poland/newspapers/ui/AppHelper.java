/*
 * Static helpers shared across screens: toasts, message and push dialogs, a connectivity check
 * that redirects to a connection screen, a foreground-app test, URL checks and encoding, keyboard
 * hiding, and a rate-the-app prompt. The rating flow keeps a boolean flag and a counter in the
 * preferences file ausnewsprefs. checkRatePrompt raises the counter while the flag is false and
 * shows the rating dialog once it passes 50. That dialog's buttons and dismiss listener then reset
 * the counter or set the flag. The push dialog leaves its state in public static fields.
 */
package com.priteren.all.poland.newspapers.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.all.poland.newspapers.InternetConnectionActivity;
import com.priteren.all.poland.newspapers.NewsWebViewActivity;
import com.priteren.all.poland.newspapers.R;

import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class AppHelper {

	/**
	 * Cached lazily by the two getters; the save methods fetch the preferences themselves and do
	 * not use this field.
	 */
	private static SharedPreferences prefs;
	public static boolean rateShown = false;
	public static boolean rateLater = false;
	public static Context appContext;
	public static String dialogStatus;
	public static String targetUrl;
	public static android.support.v4.util.ArrayMap<String,String> eventParams;

	/**
	 * Shown centred on screen; any failure is swallowed without logging.
	 */
	public static void showToast(Activity context, String msg, int lenght) {
		try {
			Toast toast = Toast.makeText(context, msg, lenght);
			toast.setGravity(Gravity.CENTER, 0 , 0);
			toast.show();
		} catch (Exception e) {
		}
	}

	static public void showPushMessageDialog(final Activity activity,
			String message, String url, String msgId) {
		try {
			
			dialogStatus = "opened";
			// A fresh map on each call, so entries from an earlier push dialog are dropped; the
			// button handlers add a status entry to it.
			eventParams= new android.support.v4.util.ArrayMap<>(3);
			targetUrl = url;
			eventParams.put("msg_id", msgId);

			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.rate_application);

			TextView text = (TextView) dialog.findViewById(R.id.tvaboutapp);

			text.setText(message);

			dialog.setCancelable(false);

			Button btnOk = (Button) dialog.findViewById(R.id.btnyes);
			Button btnViewUrl = (Button) dialog.findViewById(R.id.btndolater);

			btnOk.setText("Okay");
			btnViewUrl.setText("View");
			// A null or blank URL hides the View button and leaves only Okay.
			if (targetUrl == null || targetUrl.trim().equals("")) {
				btnViewUrl.setVisibility(View.GONE);
			} else {
				btnViewUrl.setVisibility(View.VISIBLE);
			}

			btnViewUrl.setOnClickListener(new OnClickListener() {

				public void onClick(final View v) {
					try {
						if (targetUrl != null
								&& !targetUrl.trim().equals("")) {
							if (!targetUrl.contains("http://")
									&& !targetUrl.contains("https://")) {
								targetUrl = new StringBuilder("http://")
										.append(targetUrl).toString();
							}

							final Intent intent = new Intent(activity,
									NewsWebViewActivity.class);
							intent.putExtra("news_url", targetUrl);
							intent.putExtra("Follow us", "Gcm url link");
							activity.startActivity(intent);
							eventParams.put("status", "open url");
							// When offline, checkInternetConnection also opens the connection
							// screen and finishes this activity; rateLater records that outcome.
							if (AppHelper
									.checkInternetConnection(activity) == true) {
								rateLater = false;
							} else {
								rateLater = true;
							}
						}
						dialog.dismiss();
					} catch (Exception e) {
						ErrorLogger.log(e);
					}

				}
			});

			btnOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					try {
						eventParams.put("status", "ok");
						if (AppHelper.checkInternetConnection(activity) == false) {
							rateLater = true;
						}
					} catch (Exception e) {
						ErrorLogger.log(e);
					}

					dialog.dismiss();
				}
			});

			dialog.show();
			if (AppHelper.checkInternetConnection(activity)) {
				rateShown = true;
			} else {
				rateShown = true;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Returns true only when an active network exists, is available and is connected. Otherwise it
	 * opens InternetConnectionActivity, passing the caller's class name as Name and clearing the
	 * activities above it, then finishes the caller before returning false. An exception also
	 * yields false.
	 */
	public static boolean checkInternetConnection(Activity activity) {
		boolean status = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager.getActiveNetworkInfo() == null
					|| !connectivityManager.getActiveNetworkInfo()
							.isAvailable()
					|| !connectivityManager.getActiveNetworkInfo()
							.isConnected()) {
				final Intent intent = new Intent(activity,
						InternetConnectionActivity.class);
				intent.putExtra("Name", activity.getClass().getName());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
			} else {
				status = true;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return status;
	}

	/**
	 * Looks only at the most recent task and returns true when its top activity belongs to another
	 * package; an empty task list gives false.
	 */
	public static boolean isOtherAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Activity.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am
				.getRunningTasks(1);
		if (!taskInfo.isEmpty()) {
			ComponentName topActivity = taskInfo.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true when RATE_APP was never saved, so checkRatePrompt stays idle until some code
	 * stores false.
	 */
	public static boolean getRateAppFlag(final Context context) {
		if (prefs == null)
			prefs = context.getSharedPreferences("ausnewsprefs",
					Context.MODE_PRIVATE);
		if (!prefs.contains("RATE_APP")) {
			prefs = context.getSharedPreferences("ausnewsprefs",
					Context.MODE_PRIVATE);
		}
		return prefs.getBoolean("RATE_APP", true);
	}

	public static void saveCount(final Context context, int count) {
		try {

			final SharedPreferences.Editor editor = context
					.getSharedPreferences("ausnewsprefs", Context.MODE_PRIVATE)
					.edit();
			editor.putInt("COUNT", count);
			// commit writes synchronously on the calling thread, and its success result is
			// ignored.
			editor.commit();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public static void saveRateAppFlag(final Context context, Boolean value) {
		try {
			final SharedPreferences.Editor editor = context
					.getSharedPreferences("ausnewsprefs", Context.MODE_PRIVATE)
					.edit();
			editor.putBoolean("RATE_APP", value);
			editor.commit();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Returns 0 when COUNT was never saved.
	 */
	public static int getCount(final Context context) {
		if (prefs == null)
			prefs = context.getSharedPreferences("ausnewsprefs",
					Context.MODE_PRIVATE);
		if (!prefs.contains("COUNT")) {
			prefs = context.getSharedPreferences("ausnewsprefs",
					Context.MODE_PRIVATE);
		}
		return prefs.getInt("COUNT", 0);
	}

	/**
	 * Acts only while the flag is false. Counts from 0 to 50 are incremented and saved, so a
	 * stored 50 becomes 51, and the next call sees 51 and shows the dialog instead of counting.
	 * The dialog's handlers then reset the count to 1.
	 */
	public static void checkRatePrompt(final Context context) {
		try {
			if (!AppHelper.getRateAppFlag(context)) {
				int count = AppHelper.getCount(context);

				if (count <= 50)
					AppHelper.saveCount(context, ++count);
				else {
					AppHelper.showRateAppDialog(context);
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public static void showRateAppDialog(final Context context) {
		try {
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.rate_application);

			TextView text = (TextView) dialog.findViewById(R.id.tvaboutapp);

			text.setText("You seem to be enjoying Polish Newspapers as much as we enjoyed developing it.\nThank you.\n\nWould you mind helping us bring new features to Polish Newspapers by taking some time to add a positive rating in the Android Market ?");

			Button btnOk = (Button) dialog.findViewById(R.id.btnyes);
			Button btnLater = (Button) dialog.findViewById(R.id.btndolater);

			// if button is clicked, close the custom dialog
			btnLater.setOnClickListener(new OnClickListener() {
				public void onClick(final View v) {
					// Later restarts the countdown at 1 and keeps the flag false, so the prompt
					// returns after about fifty more calls.
					AppHelper.saveCount(context, 1);
					AppHelper.saveRateAppFlag(context, false);

					dialog.dismiss();
				}
			});

			btnOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Setting the flag true before opening the store means later calls to
					// checkRatePrompt do nothing, even if the store page fails to open.
					AppHelper.saveRateAppFlag(context, true);
					final Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri
							.parse("market://details?id=com.priteren.all.poland.newspapers&write_review=true"));
					context.startActivity(intent);

					dialog.dismiss();
				}
			});

			dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

					try {
						// Runs after either button, so it sees the flag that button saved: after
						// Okay it stays true. Otherwise, including a dismissal with the back key,
						// the count is reset to 1 and the flag stays false.
						if (!getRateAppFlag(context)) {

							AppHelper.saveCount(context, 1);
							AppHelper.saveRateAppFlag(context, false);

						} else {
							AppHelper.saveRateAppFlag(context, true);
						}
					} catch (Exception e) {
						ErrorLogger.log(e);
					}

				}
			});

			dialog.show();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * The whole string must match the platform web-URL pattern. A null value throws inside the
	 * try, is logged and gives false.
	 */
	public static boolean isValidUrl(String value) {
		boolean valid = false;
		try {

			Pattern urlPattern = Patterns.WEB_URL;
			Matcher matcher = urlPattern.matcher(value);
			valid = matcher.matches();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		return valid;
	}

	public static void showMessageDialog(final Context context, String message) {

		try {
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.rate_application);

			TextView text = (TextView) dialog.findViewById(R.id.tvaboutapp);

			text.setText(message);

			Button btnOk = (Button) dialog.findViewById(R.id.btnyes);
			Button btnViewUrl = (Button) dialog.findViewById(R.id.btndolater);

			btnOk.setText("Okay");
			// Hiding the second button leaves a single Okay button that just dismisses the dialog.
			btnViewUrl.setVisibility(View.GONE);

			btnOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

	}

	/**
	 * Uses form encoding, so spaces become +. Returns null when encoding fails, for example on
	 * null input.
	 */
	public static String urlEncode(String data) {
		String encodedData = null;
		try {
			encodedData = URLEncoder.encode(data, "UTF-8");
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return encodedData;
	}

	/**
	 * Does nothing when no view has focus, since there is then no window token to pass.
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE); 
		if (inputManager != null) {
			if (activity.getCurrentFocus() != null) {
				inputManager.hideSoftInputFromWindow(activity
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
