package com.melraria.sensor;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.melraria.sensor.util.CF;
import com.melraria.sensor.util.Global;

/**
 * Foreground service that turns the screen on for a set time after every Nth proximity wave. N
 * comes from the stored sensitivity.
 */
public class WaveService extends Service implements SensorEventListener {
	private SensorManager mSensorManager;
	private Sensor mSensor;
	/**
	 * Static, so the wave count survives a new service instance in the same process.
	 */
	private static int wave = 1;
	private int sensitive = 3;
	private static long lastWakeEnd = 0;
    private PowerManager pm;
    private PowerManager.WakeLock wakeLock;

    
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		// register listener
		mSensorManager.registerListener(this, mSensor,SensorManager.SENSOR_DELAY_NORMAL);
		
		pm = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,"TAG");
		// The stored default 8 gives 11 - 8 = 3, so every third counted wave wakes the screen. A
		// higher setting needs fewer waves.
		sensitive =11- CF.readDataInt(getApplicationContext(),Global.KEY_SENSITIVE, 8);
		Notification note=new Notification(R.drawable.ic_launcher,null, System.currentTimeMillis());
		note.flags |= Notification.FLAG_NO_CLEAR;
		// A non-clearable foreground notification keeps the service running in the background.
		// START_NOT_STICKY means it is not restarted after its process is killed.
		startForeground(42, note);
		return START_NOT_STICKY;
	}
    
	@Override
	public void onDestroy() {
		Log.d("Wave Sensor", "DESTROYED");
		mSensorManager.unregisterListener(this);
		
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	
	private void checkWaving(SensorEvent event) {
		// lastWakeEnd is set only on a wake-up, to the end of the screen period, so the 1000 ms
		// gate drops events during that period and the second after it.
		long now = System.currentTimeMillis();
		//neu sai thoi gian >1 s thi moi check (de bo rac quay)
		if (now - lastWakeEnd > 1000 && event.sensor.getType() == mSensor.getType()) {
			try {
				sensitive = 11- CF.readDataInt(getApplicationContext(),Global.KEY_SENSITIVE, 8);
				wave =wave +1;
				// A setting of 10 or more gives 1 or less. Clamping to 2 keeps the modulo below
				// from dividing by zero or a negative.
				if (sensitive<=1) {
					sensitive = 2;
				}
				// With sensitive 3, the screen wakes when wave reaches 3, 6, 9 and so on.
				if (wave != 1 && sensitive != 1 && wave % sensitive == 0) {
					int time = CF.readDataInt(getApplicationContext(),Global.KEY_ON_SCREEN_TIME_OUT, 2000);
					// The stored time is in milliseconds (the dialog saves seconds × 1000). The
					// wake lock releases itself when the period ends.
					wakeLock.acquire(time);
					lastWakeEnd = System.currentTimeMillis() + time;
				}
			} catch (Exception e) {
				// Any failure restarts the wave count from 1.
				wave = 1;
			}
		}
	}
	
	@SuppressLint("Wakelock")
	@Override
	synchronized public void onSensorChanged(SensorEvent event) {
		Log.d("SAC","ON SENSOR CHANGED");
		//neu tick sua do nhay roi
		int reduceSensitive = CF.readDataInt(getApplicationContext(), Global.KEY_REDUCE_SENSITIVE,0);
		if (reduceSensitive==1) {//sua do nhay roi
			// With the reduced setting, only readings of distance 0 are counted, so a pass counts
			// on approach and not again on departure.
			if (event.values[0]==0){
				checkWaving(event);
			}else {
				return;
			}
		}else{//binh thuong thi check
			checkWaving(event);	
		}
	}
}
