/*
 * Static helpers shared across the app: translated strings from properties files in assets, int,
 * string and long values in one SharedPreferences file named by Global.KEY, an alert, a status
 * notification, and a check of the clock against a daily time window. The dialogs write settings
 * through these preference helpers and WaveService reads them back with the same keys. Every read
 * and write opens the file in multi-process mode.
 */
package com.melraria.sensor.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;

import com.melraria.sensor.MainActivity;
import com.melraria.sensor.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

@SuppressLint("SimpleDateFormat")
public class CF {
	/**
	 * whichLanguage is an asset file name such as Global.LANG_ENGLISH. The file is opened and
	 * parsed again on every call, and a missing file or key yields null.
	 */
	public static String getLanguageValue(Context c, String key, String whichLanguage) {
		AssetManager assets = c.getResources().getAssets();
		InputStream inputStream = null;
		String result = null;
		try {
			inputStream = assets.open(whichLanguage);
			Properties properties = new Properties();
			properties.load(inputStream);
			result = properties.getProperty(key);
		} catch (IOException e) {
			System.err.println("Failed to open microlog property file");
			e.printStackTrace();
		} finally {
			try {
				// If opening failed, the stream is still null here. The resulting exception is
				// swallowed along with any close failure, so the caller just gets null.
				inputStream.close();
			} catch (Exception e) {

			}
		}
		return result;
	}

	public static int readDataInt(Context context, String key, int defValue) {
		SharedPreferences preferences = context.getSharedPreferences(Global.KEY,
				Context.MODE_MULTI_PROCESS);
		return preferences.getInt(key, defValue);
	}

	public static String readDataString(Context context, String key, String defValue) {
		SharedPreferences preferences = context.getSharedPreferences(Global.KEY,
				Context.MODE_MULTI_PROCESS);
		return preferences.getString(key, defValue);
	}
	
	public static long readDataLong(Context context, String key, long defValue) {
		SharedPreferences preferences = context.getSharedPreferences(Global.KEY, Context.MODE_MULTI_PROCESS);
		return preferences.getLong(key, defValue);
	}

	public static void writeData(Context context, String key, int value) {
		SharedPreferences preferences = context.getSharedPreferences(Global.KEY,
				Context.MODE_MULTI_PROCESS);
		// commit writes synchronously, so the value is stored before this returns.
		preferences.edit().putInt(key, value).commit();
	}

	public static void writeData(Context context, String key, String value) {
		SharedPreferences preferences = context.getSharedPreferences(Global.KEY,
				Context.MODE_MULTI_PROCESS);
		preferences.edit().putString(key, value).commit();
	}
	
	public static void writeData(Context context, String key, long value) {
		SharedPreferences preferences = context.getSharedPreferences(Global.KEY, Context.MODE_MULTI_PROCESS);
		preferences.edit().putLong(key, value).commit();
	}	
	
	public static void alert(Context c, String header, String content, String btn) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		// The single button only dismisses the dialog.
		builder.setTitle(header).setMessage(content).setNegativeButton(btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.create().show();
	}

	public static void showNotification(Context c, String ticker,
			String title, String content, boolean ongoing) {
		
		// Shown by default: nothing is posted only when a value other than 1 is stored.
		int isShowNotification = CF.readDataInt(c, Global.KEY_SHOW_NOTIFICATION, 1);
		if (isShowNotification==1){
			NotificationManager mNotificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder = new Notification.Builder(c);
			builder.setAutoCancel(false);
			builder.setTicker(ticker);
			builder.setContentTitle(title);
			builder.setContentText(content);
			builder.setSmallIcon(R.drawable.ic_launcher);
			Intent notificationIntent = new Intent(c, MainActivity.class);
			// Tapping the notification opens MainActivity.
			PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, notificationIntent, 0);
			builder.setContentIntent(pendingIntent);
			builder.setOngoing(ongoing);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				builder.build();
			}

			Notification notification = builder.getNotification();
			// Uses the fixed id 11, so each call replaces the earlier notification instead of
			// adding another.
			mNotificationManager.notify(11, notification);
		}
	}

	/**
	 * Hours and minutes come as strings, and a non-numeric hour throws NumberFormatException. An
	 * end time equal to or before the start time counts as crossing midnight. Both ends are
	 * exclusive.
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean isNowBetweenHours(String leftBoundaryHours, String leftBoundaryMinutes, String rightBoundaryHours, String rightBoundaryMinutes) throws ParseException {
		boolean crossesMidnight = false;

		int leftHour = Integer.parseInt(leftBoundaryHours);
		int rightHour = Integer.parseInt(rightBoundaryHours);

		// Example: 22:00 to 06:00 sets the flag because 22 > 6. 08:30 to 08:30 sets it as well,
		// giving a window that covers every time except 08:30 itself.
		if (leftHour > rightHour || leftHour == rightHour
				&& Integer.parseInt(leftBoundaryMinutes) >= Integer.parseInt(rightBoundaryMinutes))
			crossesMidnight = true;

		String startBoundary = leftBoundaryHours + ":" + leftBoundaryMinutes + ":00";
		String endBoundary = rightBoundaryHours + ":" + rightBoundaryMinutes + ":00";

		SimpleDateFormat m_ParseFormat = new SimpleDateFormat("yyyy-mm-dd HH:mm:ss");
		Date startTime = null;
		Date endTime = null;

		// Every time is pinned to the same base date, so only time of day is compared; an
		// overnight end moves to the following day.
		startTime = m_ParseFormat.parse("2000-01-01 " + startBoundary);
		if (crossesMidnight)
			endTime = m_ParseFormat.parse("2000-01-02 " + endBoundary);
		else
			endTime = m_ParseFormat.parse("2000-01-01 " + endBoundary);

		Date dateNow = null;

		SimpleDateFormat extract_time_formatter = new SimpleDateFormat("HH:mm:ss");
		String nowTime = extract_time_formatter.format(new Date());

		// Trace for 22:00 to 06:00. At 23:30, now is after the start on day one and before 06:00
		// on day two, so the result is true. At 03:00 it is not after 22:00, so it moves to day
		// two and falls before 06:00, also true. At 12:00 it moves too but lands after the end, so
		// the result is false.
		dateNow = m_ParseFormat.parse("2000-01-01 " + nowTime);
		// for a range past midnight, times before the start belong to the next day
		if (crossesMidnight && !dateNow.after(startTime))
			dateNow = m_ParseFormat.parse("2000-01-02 " + nowTime);

		boolean isWithinRange = dateNow.after(startTime) && dateNow.before(endTime);
		return isWithinRange;
	}

}
