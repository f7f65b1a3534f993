/*
 * Shows a test screen that counts proximity-sensor events and displays the running total. onCreate
 * inflates the layout, styles the shared header with a font from assets, hides its about and
 * settings buttons, and registers this activity as the sensor listener. onSensorChanged then
 * increments a counter and rewrites the text. The back label and onDestroy both unregister the
 * listener.
 */
package com.melraria.sensor;

import android.app.Activity;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TestActivity extends Activity implements SensorEventListener,View.OnClickListener {
	private SensorManager mSensorManager;
	private Sensor mSensor;
	/**
	 * Static, so within one process the count carries over to later instances of this activity and
	 * keeps climbing when the screen is reopened.
	 */
	private static int countWave = 0;
	private TextView txtBack;
	private TextView txtTest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_test);

		txtBack = (TextView) findViewById(R.id.txtBack);
		txtBack.setVisibility(View.VISIBLE);
		txtBack.setOnClickListener(this);
		txtTest = (TextView) findViewById(R.id.txtTest);
		
		RelativeLayout rlHeader = (RelativeLayout) findViewById(R.id.layout_header);
		TextView tvtitle = (TextView) rlHeader.findViewById(R.id.tvnameapp);
		Typeface font = Typeface.createFromAsset(getAssets(), "Lobster.otf");
		tvtitle.setTypeface(font);

		Button btnAbout = (Button) rlHeader.findViewById(R.id.btnAbout);
		btnAbout.setVisibility(View.GONE);
		Button btnSetting = (Button) rlHeader.findViewById(R.id.btnSetting);
		btnSetting.setVisibility(View.GONE);
		
		
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		// register listener
		mSensorManager.registerListener(this, mSensor,SensorManager.SENSOR_DELAY_NORMAL);
		Log.d("SAC","VAO DAY");
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Each event counts whatever its value, so a near reading and the far reading that follows
		// it each add one.
		countWave++;
		txtTest.setText("Waved: "+countWave);
	}

	@Override
	protected void onDestroy() {
		// unregister listener
		try {
			// Any error from unregistering is swallowed so that super.onDestroy still runs.
			mSensorManager.unregisterListener(this);
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void onBackPressed() {
		super.onBackPressed();
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Only the back label acts. The listener is removed before leaving so no further events
		// update the closing screen.
		if (v.getId() == txtBack.getId()) {
			mSensorManager.unregisterListener(this);
			super.onBackPressed();
		}
	}
}
