/*
 * Main screen that toggles CheckScreenOnOff and, when the stored lock option is on,
 * ScreenOffService. onCreate checks for a proximity sensor. Without one it disables the toggle and
 * shows an alert; otherwise it labels the toggle by whether CheckScreenOnOff is running. The click
 * handler reads that label text as the toggle state. The screen also opens the about and settings
 * screens with an ad on each, forwards lifecycle and back events to the ad object, and hides the
 * soft keyboard on touches outside a focused text field.
 */
package com.melraria.sensor;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraria.sensor.util.CF;
import com.melraria.sensor.util.Global;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class MainActivity extends Activity implements View.OnClickListener {
	private Button btnAbout;
	private TextView txtStart, txt1;
	private LinearLayout btnStart;
	private Button btnSetting;
	String currentLang = "";

	/**
	 * Compares raw screen coordinates against the view's on-screen rectangle with strict bounds,
	 * so edges count as outside: a view at (100, 200) sized 300x50 contains a touch at (250, 220)
	 * but not one at x = 100.
	 */
	private boolean isTouchInsideView(final MotionEvent ev, final View currentFocus) {
		int[] loc = new int[2];
		currentFocus.getLocationOnScreen(loc);
		return ev.getRawX() > loc[0] && ev.getRawY() > loc[1] && ev.getRawX() < (loc[0] + currentFocus.getWidth())
				&& ev.getRawY() < (loc[1] + currentFocus.getHeight());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final View currentFocus = getCurrentFocus();

		// The keyboard is hidden unless the touch lands inside a focused EditText; either way the
		// event is passed on below.
		if (!(currentFocus instanceof EditText) || !isTouchInsideView(ev, currentFocus)) {
			// With no focused view, getCurrentFocus returns null and the dereference throws; the
			// catch absorbs that along with any other failure.
			try {
				InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {

			}

		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Besides reporting whether CheckScreenOnOff is running, it writes STARTED or STOPPED into
	 * txt1, so txt1 must be bound before any call.
	 */
	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (CheckScreenOnOff.class.getName().equals(
					service.service.getClassName())) {
				txt1.setText("STARTED");
				return true;
			}
		}
		txt1.setText("STOPPED");
		return false;
	}

	/**
	 * The same running-service scan, for ScreenOffService, reporting the result only to the log.
	 */
	private boolean isScreenOffServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (ScreenOffService.class.getName().equals(
					service.service.getClassName())) {
				Log.d("Screen Off Service", "STARTED");
				return true;
			}
		}
		Log.d("Screen Off Service", "STOPPED");
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Created with this activity during field initialization; the lifecycle and back overrides
	 * below forward to it.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		setContentView(R.layout.activity_main);
		
		currentLang = CF.readDataString(getApplicationContext(),
				Global.KEY_LANG, Global.LANG_ENGLISH);

		RelativeLayout rlHeader = (RelativeLayout) findViewById(R.id.layout_header);
		TextView tvtitle = (TextView) rlHeader.findViewById(R.id.tvnameapp);
		btnAbout = (Button) rlHeader.findViewById(R.id.btnAbout);
		btnAbout.setOnClickListener(this);
		Typeface font = Typeface.createFromAsset(getAssets(), "Lobster.otf");
		tvtitle.setTypeface(font);
		btnSetting = (Button) rlHeader.findViewById(R.id.btnSetting);
		btnSetting.setOnClickListener(this);
		try {
			btnStart = (LinearLayout) findViewById(R.id.btnStart);
			txtStart = (TextView) btnStart.findViewById(R.id.txtStart);
			btnStart.setOnClickListener(this);

			txt1 = (TextView) findViewById(R.id.txt1);
			// A missing proximity sensor, or any exception while binding these views, ends in
			// alert, which disables the toggle and shows the can't-start popup.
			boolean hasProximity = getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_SENSOR_PROXIMITY);
			if (!hasProximity) {
				alert();
			} else {
				if (isMyServiceRunning()) {
					// onClick compares the label against the literal "START", so these labels must
					// not be replaced with translated text.
					txtStart.setText("STOP");
				} else {
					txtStart.setText("START");
				}
			}
		} catch (Exception e) {
			alert();
		}
		refreshLang();
	}

	/**
	 * Reloads the three body texts for currentLang, which onCreate reads before calling this.
	 */
	private void refreshLang() {
		TextView tvbio = (TextView) findViewById(R.id.tvbio);
		tvbio.setText(CF.getLanguageValue(getApplicationContext(),
				"txt_header_main", currentLang));
		TextView txtHowToUse = (TextView) findViewById(R.id.txt2);
		txtHowToUse.setText(CF.getLanguageValue(getApplicationContext(),
				"how_to_use", currentLang));
		TextView txtIntro = (TextView) findViewById(R.id.txt3);
		txtIntro.setText(CF.getLanguageValue(getApplicationContext(), "intro",
				currentLang));
	}

	private void alert() {
		btnStart.setEnabled(false);
		txtStart.setText("CAN'T START");
		CF.alert(this,
				CF.getLanguageValue(getApplicationContext(),
						"popup_can_not_start_header", currentLang),
				CF.getLanguageValue(getApplicationContext(),
						"popup_can_not_start_content", currentLang),
				CF.getLanguageValue(getApplicationContext(), "ok", currentLang));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
	}

	@Override
	public void onBackPressed() {
		startAppAd.onBackPressed();
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == btnStart.getId()) {
			if (txtStart.getText().toString().equals("START")) {
				Intent service = new Intent(MainActivity.this,
						CheckScreenOnOff.class);
				startService(service);
				Log.d("START","START");
				// The label is refreshed from the running-service scan rather than set outright,
				// and that scan also updates txt1.
				if (isMyServiceRunning()) {
					txtStart.setText("STOP");
				} else {
					txtStart.setText("START");
				}
				// ScreenOffService is started only when the stored lock option is exactly 1
				// (default 0) and the service is not already running.
				if (CF.readDataInt(getApplicationContext(), Global.KEY_USE_LOCK,
						0) == 1) {
					if (!isScreenOffServiceRunning()) {
						Intent serviceOff = new Intent(MainActivity.this,
								ScreenOffService.class);
						startService(serviceOff);
					}
				}
			} else {
				// Each stop has its own try, so a failure stopping ScreenOffService still lets
				// CheckScreenOnOff be stopped.
				try {
					Intent serviceOff = new Intent(MainActivity.this,
							ScreenOffService.class);
					getApplicationContext().stopService(serviceOff);
				} catch (Exception e) {
				}
				try {
					Intent service = new Intent(getApplicationContext(),
							CheckScreenOnOff.class);
					getApplicationContext().stopService(service);
				} catch (Exception e) {
				}
				if (isMyServiceRunning()) {
					txtStart.setText("STOP");
				} else {
					txtStart.setText("START");
				}
			}
		} else if (v.getId() == btnAbout.getId()) {
			// Both navigation buttons use the same order: start the target activity, show an ad,
			// load the next one, then apply the slide transition.
			Intent intent = new Intent(MainActivity.this, About.class);
			startActivity(intent);
			startAppAd.showAd(); // show the ad
			startAppAd.loadAd(); // load the next ad
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else if (v.getId() == btnSetting.getId()) {
			Intent intent = new Intent(MainActivity.this,MainActivityNew.class);
			startActivity(intent);
			startAppAd.showAd(); // show the ad
			startAppAd.loadAd(); // load the next ad
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
	}
}
