/*
 * Starts LockActivity once the proximity sensor stays covered longer than a stored timeout while
 * the screen is on. The sensor callback records in startTime when covering began. The CheckState
 * thread polls every 500 ms, stamping lastTime and comparing the two. Both fields are shared
 * between the sensor callback and the thread. Setting isRunning to false in onUnbind or onDestroy
 * ends the loop.
 */
package com.melraria.sensor;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.melraria.lockwidget.LockActivity;
import com.melraria.sensor.util.CF;
import com.melraria.sensor.util.Global;

public class ScreenOffService extends Service implements SensorEventListener {

	private boolean isNear = false;
	/**
	 * Time of the thread's latest poll while covered; it is 0 until the first poll after a
	 * reading, so a comparison needs one earlier poll.
	 */
	private long lastTime = 0;
	/**
	 * Set at the first covered reading after an uncovered one; 0 means not covered.
	 */
	private long startTime = 0;
	private boolean isRunning = true;
	private CheckState checkState;

	private SensorManager mSensorManager;
	private Sensor mSensor;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Resets the flag so the polling thread keeps running. A repeated start command starts
		// no second thread while the first is alive.
		isRunning = true;
		if (checkState == null || !checkState.isAlive()) {
			checkState = new CheckState();
			checkState.start();
		}

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		mSensorManager.registerListener(this, mSensor,
				SensorManager.SENSOR_DELAY_NORMAL);

		Notification note = new Notification(R.drawable.ic_launcher, null,
				System.currentTimeMillis());
		note.flags |= Notification.FLAG_NO_CLEAR;
		startForeground(11, note);
		return START_NOT_STICKY;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		isRunning = false;
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		isRunning = false;
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
		super.onDestroy();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		// A reading of 0 means something is covering the proximity sensor
		if (isScreenOn && event.values[0] == 0) {
			if (!isNear) {
				startTime = System.currentTimeMillis();
			}
			isNear = true;
			// Each covered reading clears lastTime, so the thread waits one more poll before it
			// compares again.
			lastTime = 0;
		} else {
			startTime = 0;
			lastTime = 0;
			isNear = false;
		}
	}

	class CheckState extends Thread {
		@Override
		public void run() {
			while (isRunning) {
				if (isNear) {
					if (lastTime != 0 && startTime != 0) {
						// Timeout in milliseconds, default 1000, read again at each comparison so
						// a changed setting takes effect at once.
						int onScreenOffTimeOut = CF.readDataInt(
								getApplicationContext(),
								Global.KEY_USE_LOCK_TIME_OUT, 1000);
						Log.d("SAC2", "Last time " + lastTime);
						Log.d("SAC2", "Start time " + startTime);
						Log.d("SAC2", "On screen off time out "
								+ onScreenOffTimeOut);
						// With the default 1000 and covering at time S, polls at S+300, S+800,
						// S+1300 and S+1800 see lastTime 0, then differences of 300, 800 and 1300,
						// so LockActivity starts at the S+1800 poll.
						if (lastTime - startTime > onScreenOffTimeOut) {
							Intent lockIntent = new Intent(ScreenOffService.this,
									LockActivity.class);
							lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(lockIntent);
						}
					}
					lastTime = System.currentTimeMillis();
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
