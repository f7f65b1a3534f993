/*
 * Watches screen on/off broadcasts to drive WaveService: screen-off may start it and screen-on
 * stops it. onStartCommand registers the inner CheckScreen receiver once, posts a status
 * notification and, when the stored show-notification flag is 1, runs in the foreground. With the
 * sleep-time option on, a screen-off inside the stored hours leaves WaveService stopped.
 * Destroying the service stops WaveService and unregisters the receiver.
 */
package com.melraria.sensor;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.melraria.sensor.util.CF;
import com.melraria.sensor.util.Global;

import java.text.ParseException;

public class CheckScreenOnOff extends Service {
	private final String logTag = "CheckScreenOnOff";
	/**
	 * Non-null once registered; it guards against a second registration and is the instance
	 * onDestroy unregisters.
	 */
	CheckScreen checkScreen;

	public CheckScreenOnOff() {

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Screen on/off broadcasts reach only receivers registered at runtime, so this filter
		// cannot live in the manifest. A repeated start keeps the one receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		if (checkScreen == null) {
			checkScreen = new CheckScreen();
			registerReceiver(checkScreen, filter);
		}

		CF.showNotification(this, "Service Started", "Wave to unlock",
				"Service Started", true);
		Log.d(logTag, "onStartCommand");
		// Defaults to 1, so with nothing stored the service goes to the foreground with a
		// non-clearable notification under id 42.
		int isShowNotification = CF.readDataInt(getApplicationContext(),
				Global.KEY_SHOW_NOTIFICATION, 1);
		if (isShowNotification == 1) {
			Notification note = new Notification(R.drawable.ic_launcher, null,
					System.currentTimeMillis());
			note.flags |= Notification.FLAG_NO_CLEAR;
			startForeground(42, note);
		}
		// START_STICKY asks the system to recreate the service after killing it, and the new
		// instance registers its receiver again through this method.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(logTag, "onBind");
		return null;
	}

	@Override
	public void onDestroy() {
		try {
			CF.showNotification(this, "Service Stopped", "Wave to unlock",
					"Service Stopped", false);
			Intent service = new Intent(CheckScreenOnOff.this, WaveService.class);
			stopService(service);
			// Removes the receiver added in onStartCommand so screen events no longer start
			// WaveService once this service is gone.
			unregisterReceiver(checkScreen);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		try {
			CF.showNotification(this, "Service Stopped", "Wave to unlock",
					"Service Stopped", false);
			Intent service = new Intent(CheckScreenOnOff.this, WaveService.class);
			stopService(service);
		} catch (Exception e) {
		}
		return super.onUnbind(intent);
	}

	class CheckScreen extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				Log.i("Check", "Screen went OFF");
				// Sleep-time filtering applies only when the stored flag is exactly 1; with the
				// default 0, each screen-off starts WaveService if it is not already running.
				int useSleepTime = CF.readDataInt(context, Global.KEY_USE_SLEEP_TIME, 0);
				if (useSleepTime == 1) {
					Log.i("Check", "is Use 1");
					String sTime = CF.readDataString(context, Global.KEY_S_TIME,
							"--:--:--");
					String eTime = CF.readDataString(context, Global.KEY_E_TIME,
							"--:--:--");
					// The default "--:--:--" marks an unset time; if either bound is unset, the
					// window is ignored and WaveService starts as if sleep time were off.
					if (sTime.contains("--") || eTime.contains("--")) {
						if (!isMyServiceRunning()) {
							Intent service = new Intent(CheckScreenOnOff.this,
									WaveService.class);
							startService(service);
							Log.i("Check", "STARTED SERVICE");
						}
					} else {
						// Only the first two fields reach isNowBetweenHours: "22:30:00" splits
						// into ["22","30","00"], giving hour 22 and minute 30.
						String[] splitSTime = sTime.split(":");
						String[] splitETime = eTime.split(":");
						try {
							// Inside the window nothing is started; a ParseException from the time
							// check is swallowed, which also leaves WaveService stopped.
							if (!CF.isNowBetweenHours(splitSTime[0],
									splitSTime[1], splitETime[0],
									splitETime[1])) {
								if (!isMyServiceRunning()) {
									Intent service = new Intent(CheckScreenOnOff.this,
											WaveService.class);
									startService(service);
									Log.i("Check", "STARTED SERVICE");
								}
							} else {
								Log.i("Check", "SLEEP TIME");
							}
						} catch (ParseException e) {

						}
					}
				} else {
					Log.i("Check", "is Use 0");
					if (!isMyServiceRunning()) {
						Intent service = new Intent(CheckScreenOnOff.this,
								WaveService.class);
						startService(service);
						Log.i("Check", "STARTED SERVICE");
					}
				}
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				Log.i("Check", "Screen went ON");
				if (isMyServiceRunning()) {
					Intent service = new Intent(CheckScreenOnOff.this,
							WaveService.class);
					stopService(service);
					Log.i("Check", "STOPED SERVICE");
				}
			}
		}

		/**
		 * Scans the services the activity manager reports as running and matches WaveService by
		 * fully qualified class name, returning true on the first match.
		 */
		private boolean isMyServiceRunning() {
			ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningServiceInfo service : manager
					.getRunningServices(Integer.MAX_VALUE)) {
				if (WaveService.class.getName().equals(
						service.service.getClassName())) {
					return true;
				}
			}
			return false;
		}
	}
}
