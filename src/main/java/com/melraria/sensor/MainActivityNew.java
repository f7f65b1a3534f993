package com.melraria.sensor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melraria.lockwidget.ReceiverClass;
import com.melraria.sensor.util.CF;
import com.melraria.sensor.util.Global;
import com.melraria.sensor.util.LoadDialogHow;
import com.melraria.sensor.util.LoadDialogOnScreenTime;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class MainActivityNew extends Activity implements OnClickListener,
		SensorEventListener {

	/**
	 * Built during field initialization with this activity as its context; onBackPressed forwards
	 * the back key to it before the default handling.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

	/**
	 * Each row is bound in initLayout with this activity as its click listener, and onClick tells
	 * them apart by comparing view IDs.
	 */
	private RelativeLayout rlOnscreenTime = null, rlChooseLanguage = null,
			rlTest = null, rlHow = null, rlSleepTime = null,
			rlStartOnBoot = null, rlCoverToLock = null, rlStart = null,
			rlLowerSensitive = null, rlShowNotification = null;

	private ImageView imgCoverToLock = null, imgLowerSensitive = null,
			imgStartOnboot = null, imgShowNotification = null;

	private SeekBar sbSensitive = null;

	private TextView txtSeconds = null, txtLanguage = null,
			txtTimeCoverToLock = null, txtWave = null, txtStart = null,
			txtStartTime = null, txtEndTime = null;

	/**
	 * Holds whatever the most recent LoadDialogOnScreenTime.create or LoadDialogHow.create call
	 * returned.
	 */
	private Dialog loadDialog = null;

	private SensorManager mSensorManager;
	private Sensor mSensor;

	/**
	 * The field points at the count label inside the test dialog once showDialogTest has run, and
	 * stays null before that. onSensorChanged checks for null because the listener is registered
	 * before the dialog exists.
	 */
	TextView txtTest = null;

	/**
	 * Assigned only inside ShowDialogCover and read again by onActivityResult when the
	 * device-admin request comes back.
	 */
	CheckBox checkBoxCustomized1 = null;
	/**
	 * Filled by initLanguage from KEY_LANG, with LANG_ENGLISH as the default. Every
	 * CF.getLanguageValue call in the class passes it to pick the translated string.
	 */
	private String currentLang = null;

	/**
	 * Counts sensor events since the test row was last tapped; onClick resets it to 0 before it
	 * registers the listener.
	 */
	private int countWave = 0;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		startAppAd.onBackPressed();
		super.onBackPressed();
	}

	/**
	 * Looks up the adView declared in the inflated layout, so this must run after setContentView
	 * or findViewById returns null.
	 */
	private void initAdmob() {
		// ---------------------ADMOB-----------
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("YOUR_TEST_DEVICE_ID").build();
		adView.loadAd(adRequest);
	}

	/**
	 * Scans every running service (Integer.MAX_VALUE sets no limit) for CheckScreenOnOff by class
	 * name. As a side effect it also sets the start button to STOP on a red circle or to START on
	 * a plain circle, so txtStart and rlStart must already be bound.
	 */
	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (CheckScreenOnOff.class.getName().equals(
					service.service.getClassName())) {
				txtStart.setText("STOP");
				rlStart.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.round_circle_red));
				return true;
			}
		}
		txtStart.setText("START");
		rlStart.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.round_circle));
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A failure in the ad SDK init is swallowed, so the splash, the layout and the rest of
		// setup still run.
		try {
			StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		} catch (Exception e) {
		}
		StartAppAd.showSplash(this, savedInstanceState);
		setContentView(R.layout.activity_main_new);

		// The order matters: initLanguage uses view fields bound by initLayout, and initData reads
		// currentLang, which initLanguage sets.
		initLayout();
		initLanguage();
		initData();
		// Only the side effect is wanted here, which is syncing the start button's text and color
		// with the real service state.
		isMyServiceRunning();

		initAdmob();
		RelativeLayout rlPrivacyPolicy = (RelativeLayout) findViewById(R.id.rlPrivacyPolicy);
		rlPrivacyPolicy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent iPrivacyPolicy = new Intent(MainActivityNew.this,
						PrivacyPolicy.class);
				startActivity(iPrivacyPolicy);
			}
		});
		checkPolicyUpdate();

	}

	/**
	 * Shows the policy banner while POLICY_UPDATE is still 0, which is also the default when
	 * nothing is stored. Both buttons write 1 and hide the banner, so it does not come back on a
	 * later launch. "Read more" also opens PrivacyPolicy.
	 */
	private void checkPolicyUpdate() {
		int isPolicy = CF.readDataInt(getApplicationContext(),
				Global.POLICY_UPDATE, 0);
		if (isPolicy == 0) {
			final RelativeLayout rlPolicy = (RelativeLayout) findViewById(R.id.rlPolicy);
			rlPolicy.setVisibility(View.VISIBLE);
			Button btnPolicyOk = (Button) rlPolicy
					.findViewById(R.id.btnPolicyOK);
			btnPolicyOk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CF.writeData(getApplicationContext(), Global.POLICY_UPDATE,
							1);
					rlPolicy.setVisibility(View.GONE);
				}
			});
			Button btnReadMore = (Button) findViewById(R.id.btnPolicyReadMore);
			btnReadMore.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CF.writeData(getApplicationContext(), Global.POLICY_UPDATE,
							1);
					rlPolicy.setVisibility(View.GONE);
					Intent iPrivacy = new Intent(MainActivityNew.this,
							PrivacyPolicy.class);
					startActivity(iPrivacy);
				}
			});
		}
	}

	/**
	 * Opens the proximity test dialog. The caller has already registered the listener, and tapping
	 * the cancel area or the back key unregisters it.
	 */
	public void showDialogTest() {
		// Rebinds the main layout's views and reattaches their listeners. It does not touch the
		// dialog.
		initLayout();
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.custom_test);

		final RelativeLayout rlCancel = (RelativeLayout) dialog
				.findViewById(R.id.rlCancel);
		rlCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// Removes this activity as the sensor listener. Any exception is ignored and
					// the dialog is still cancelled.
					mSensorManager.unregisterListener(MainActivityNew.this);
				} catch (Exception e) {
				}
				dialog.cancel();
			}
		});
		// cancel() fires this listener whether it came from the cancel area or the back key, so
		// the cancel-area path reaches unregisterListener twice.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				mSensorManager.unregisterListener(MainActivityNew.this);
			}
		});
		String cancel = CF.getLanguageValue(this, "cancel", currentLang);
		TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
		txtCancel.setText(cancel);

		String txttestwave = CF.getLanguageValue(this, "txttestwave",
				currentLang);
		TextView txtContent = (TextView) dialog.findViewById(R.id.txtContent);
		txtContent.setText(txttestwave);

		// From here on, onSensorChanged writes the running count into this dialog's label.
		txtTest = (TextView) dialog.findViewById(R.id.txtTest);
		dialog.show();
	}

	/**
	 * Edits the cover-to-lock setting: a timeout in whole seconds and an on/off flag. Accepting
	 * stores both and updates the main row's icon and label. Turning the flag on may start the
	 * device-admin request, and onActivityResult handles its outcome.
	 */
	public void ShowDialogCover() {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.dialog_covertolock);

		final RelativeLayout rlCancel = (RelativeLayout) dialog
				.findViewById(R.id.relativeLayout4);
		rlCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});

		RelativeLayout accept = (RelativeLayout) dialog
				.findViewById(R.id.relativeLayout3);

		dialog.show();
		checkBoxCustomized1 = (CheckBox) dialog
				.findViewById(R.id.checkBoxCustomized1);
		// The listener does nothing, so checking or unchecking the box stores nothing. Its state
		// is read only when accept is tapped.
		checkBoxCustomized1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			}
		});

		final EditText edTime = (EditText) dialog.findViewById(R.id.edTime);

		// Prefills the dialog from storage. The timeout is stored in milliseconds and shown in
		// seconds, so the default 1000 appears as "1". A stored 0 leaves the box unchecked and any
		// other value checks it.
		try {
			int checkCB = CF.readDataInt(this, Global.KEY_USE_LOCK, 0);
			edTime.setText(String.valueOf(CF.readDataInt(this,
					Global.KEY_USE_LOCK_TIME_OUT, 1000) / 1000));
			if (checkCB == 0) {
				checkBoxCustomized1.setChecked(false);
			} else
				checkBoxCustomized1.setChecked(true);
		} catch (Exception e) {
		}

		final TextView tvAlert = (TextView) dialog.findViewById(R.id.tvAlert);

		accept.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A blank or whitespace-only entry shows the translated "please insert number"
				// alert and leaves the dialog open with nothing saved.
				if (edTime.getText().toString().trim().equals(null)
						|| edTime.getText().toString().trim().length() == 0) {
					String please_insert_number = CF.getLanguageValue(
							getApplicationContext(), "please_insert_number",
							currentLang);
					tvAlert.setText(please_insert_number);
				} else {
					try {
						// Non-numeric input makes parseInt throw. The catch below swallows it and
						// the dialog stays open with nothing stored or shown.
						int time = Integer
								.parseInt(edTime.getText().toString());
						txtTimeCoverToLock.setText(edTime.getText().toString()
								+ " second");
						// Converts seconds to milliseconds before saving, e.g. an entry of 5
						// stores 5000.
						CF.writeData(getApplicationContext(),
								Global.KEY_USE_LOCK_TIME_OUT, time * 1000);
						if (checkBoxCustomized1.isChecked()) {
							ComponentName adminComponent = new ComponentName(
									MainActivityNew.this.getBaseContext(),
									ReceiverClass.class);
							DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
							boolean isAdmin = devicePolicyManager
									.isAdminActive(adminComponent);
							// Asks the user to activate ReceiverClass as device admin only if it
							// is not active yet. The result arrives in onActivityResult under the
							// same request code.
							if (!isAdmin) {
								Intent intent = new Intent(
										"android.app.action.ADD_DEVICE_ADMIN");
								intent.putExtra(
										"android.app.extra.DEVICE_ADMIN",
										adminComponent);
								startActivityForResult(intent, 9856);
							}

							// The lock flag is saved as 1 right away, before the admin result is
							// known. onActivityResult sets it back to 0 if activation did not
							// happen.
							CF.writeData(getApplicationContext(),
									Global.KEY_USE_LOCK, 1);
							imgCoverToLock.setImageDrawable(getResources()
									.getDrawable(R.drawable.ic_tick));
							dialog.cancel();
						} else {
							CF.writeData(getApplicationContext(),
									Global.KEY_USE_LOCK, 0);
							imgCoverToLock.setImageDrawable(getResources()
									.getDrawable(R.drawable.ic_cancel));
							dialog.cancel();
						}
					} catch (Exception e) {
					}
				}

			}
		});

		String txtonscreentimeout = CF.getLanguageValue(getApplicationContext(),
				"txtonscreentimeout", currentLang);
		TextView tvSmall = (TextView) dialog.findViewById(R.id.txtContent);
		tvSmall.setText(txtonscreentimeout);

		String enabledisable = CF.getLanguageValue(getApplicationContext(),
				"enabledisable", currentLang);

		// Clears the checkbox text, then replaces it with the translated enable/disable label.
		checkBoxCustomized1.setText("");
		checkBoxCustomized1.setText(enabledisable);

		String seconds = CF.getLanguageValue(getApplicationContext(),
				"seconds", currentLang);
		TextView tvSeconds = (TextView) dialog.findViewById(R.id.tvSeconds);
		tvSeconds.setText(seconds);

		String ac = CF.getLanguageValue(getApplicationContext(), "accept",
				currentLang);
		TextView txtAccept = (TextView) dialog.findViewById(R.id.txtAccept);
		txtAccept.setText(ac);

		String cancel = CF.getLanguageValue(getApplicationContext(), "cancel",
				currentLang);
		TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
		txtCancel.setText(cancel);

	}

	/**
	 * Edits the sleep-time range with four tap-to-step labels holding from-hour, from-minute,
	 * to-hour and to-minute. "--" in a label means unset. The range is saved only when btnSetTime
	 * is tapped; close and reset never write to storage.
	 */
	private void showDialogSleepTime() {
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.choose_time_dialog);

		final TextView lblFromHour = (TextView) dialog
				.findViewById(R.id.lblFromHour);
		final TextView lblFromMinute = (TextView) dialog
				.findViewById(R.id.lblFromMinute);
		final TextView lblToHour = (TextView) dialog
				.findViewById(R.id.lblToHour);
		final TextView lblToMinute = (TextView) dialog
				.findViewById(R.id.lblToMinute);
		final TextView lblUpFromHour = (TextView) dialog
				.findViewById(R.id.lblUpFromHour);

		lblUpFromHour.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps the hour up and wraps at the end: "--" or "23" becomes "00", and otherwise
				// the value is incremented and zero-padded, e.g. "09" becomes "10". The minute
				// buttons follow the same pattern with "59" as the upper limit.
				if (lblFromHour.getText().toString().equals("--")
						|| lblFromHour.getText().toString().equals("23")) {
					lblFromHour.setText("00");
				} else {
					lblFromHour
							.setText(String.format(
									"%02d",
									Integer.parseInt(lblFromHour.getText()
											.toString()) + 1));
				}
			}
		});
		final TextView lblUpFromMinutes = (TextView) dialog
				.findViewById(R.id.lblUpFromMinutes);
		lblUpFromMinutes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lblFromMinute.getText().toString().equals("--")
						|| lblFromMinute.getText().toString().equals("59")) {
					lblFromMinute.setText("00");
				} else {
					lblFromMinute.setText(String.format(
							"%02d",
							Integer.parseInt(lblFromMinute.getText()
									.toString()) + 1));
				}
			}
		});

		TextView lblUpToHour = (TextView) dialog.findViewById(R.id.lblUpToHour);
		lblUpToHour.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lblToHour.getText().toString().equals("--")
						|| lblToHour.getText().toString().equals("23")) {
					lblToHour.setText("00");
				} else {
					lblToHour.setText(String.format(
							"%02d",
							Integer.parseInt(lblToHour.getText().toString()) + 1));
				}
			}
		});
		TextView lblUpToMinutes = (TextView) dialog
				.findViewById(R.id.lblUpToMinutes);
		lblUpToMinutes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lblToMinute.getText().toString().equals("--")
						|| lblToMinute.getText().toString().equals("59")) {
					lblToMinute.setText("00");
				} else {
					lblToMinute.setText(String.format(
							"%02d",
							Integer.parseInt(lblToMinute.getText().toString()) + 1));
				}
			}
		});
		TextView lblDownFromHour = (TextView) dialog
				.findViewById(R.id.lblDownFromHour);
		lblDownFromHour.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps the hour down: "--" or "00" wraps to "23", and otherwise the value is
				// decremented and zero-padded, e.g. "10" becomes "09".
				if (lblFromHour.getText().toString().equals("--")
						|| lblFromHour.getText().toString().equals("00")) {
					lblFromHour.setText("23");
				} else {
					lblFromHour.setText((String.format(
							"%02d",
							Integer.parseInt(lblFromHour.getText().toString()) - 1)));
				}
			}
		});
		TextView lblDownFromMinutes = (TextView) dialog
				.findViewById(R.id.lblDownFromMinutes);
		lblDownFromMinutes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lblFromMinute.getText().toString().equals("--")
						|| lblFromMinute.getText().toString().equals("00")) {
					lblFromMinute.setText("59");
				} else {
					lblFromMinute
							.setText((String.format(
									"%02d",
									Integer.parseInt(lblFromMinute.getText()
											.toString()) - 1)));
				}
			}
		});
		TextView lblDownToHour = (TextView) dialog
				.findViewById(R.id.lblDownToHour);
		lblDownToHour.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lblToHour.getText().toString().equals("--")
						|| lblToHour.getText().toString().equals("00")) {
					lblToHour.setText("23");
				} else {
					lblToHour.setText((String.format(
							"%02d",
							Integer.parseInt(lblToHour.getText().toString()) - 1)));
				}
			}
		});
		TextView lblDownToMinutes = (TextView) dialog
				.findViewById(R.id.lblDownToMinutes);
		lblDownToMinutes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lblToMinute.getText().toString().equals("--")
						|| lblToMinute.getText().toString().equals("00")) {
					lblToMinute.setText("59");
				} else {
					lblToMinute.setText((String.format(
							"%02d",
							Integer.parseInt(lblToMinute.getText().toString()) - 1)));
				}
			}
		});

		// Values are stored as "HH:MM:SS". Any "--" means the value is unset and both labels show
		// "--". Otherwise the first two colon-separated parts fill the hour and minute, e.g.
		// "22:30:00" gives "22" and "30".
		String valueSTime = CF.readDataString(getApplicationContext(),
				Global.KEY_S_TIME, "--:--:--");

		if (valueSTime.contains("--")) {
			lblFromHour.setText("--");
			lblFromMinute.setText("--");
		} else {
			String[] split = valueSTime.split(":");
			String fromHour = split[0];
			String fromMinutes = split[1];
			lblFromHour.setText(fromHour);
			lblFromMinute.setText(fromMinutes);
		}

		String valueETime = CF.readDataString(getApplicationContext(),
				Global.KEY_E_TIME, "--:--:--");
		if (valueETime.contains("--")) {
			lblToHour.setText("--");
			lblToMinute.setText("--");
		} else {
			String[] split = valueETime.split(":");
			String toHour = split[0];
			String toMinutes = split[1];
			lblToHour.setText(toHour);
			lblToMinute.setText(toMinutes);
		}

		TextView lblTitle = (TextView) dialog.findViewById(R.id.lblHeader);
		lblTitle.setText(CF.getLanguageValue(getApplicationContext(),
				"popup_choose_time", currentLang));

		TextView btnClose = (TextView) dialog.findViewById(R.id.btnClose);
		btnClose.setText(CF.getLanguageValue(getApplicationContext(), "close",
				currentLang));

		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		final TextView btnSetTime = (TextView) dialog
				.findViewById(R.id.btnSetTime);
		btnSetTime.setText(CF.getLanguageValue(getApplicationContext(),
				"btn_set_time", currentLang));

		btnSetTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only when all four fields are set is the range saved. The seconds are fixed at
				// ":00", e.g. 22 and 30 give "22:30:00". KEY_USE_SLEEP_TIME is also set to 1, the
				// flag CheckScreenOnOff reads.
				if (!lblFromHour.getText().toString().equals("--")
						&& !lblFromMinute.getText().toString().equals("--")
						&& !lblToHour.getText().toString().equals("--")
						&& !lblToMinute.getText().toString().equals("--")) {
					CF.writeData(getApplicationContext(), Global.KEY_USE_SLEEP_TIME,
							1);
					CF.writeData(
							getApplicationContext(),
							Global.KEY_S_TIME,
							lblFromHour.getText().toString() + ":"
									+ lblFromMinute.getText().toString() + ":00");
					CF.writeData(
							getApplicationContext(),
							Global.KEY_E_TIME,
							lblToHour.getText().toString() + ":"
									+ lblToMinute.getText().toString() + ":00");

					txtStartTime.setText(lblFromHour.getText().toString()
							+ ":" + lblFromMinute.getText().toString());
					txtEndTime.setText(lblToHour.getText().toString() + ":"
							+ lblToMinute.getText().toString());
					dialog.dismiss();

				} else if (lblFromHour.getText().toString().equals("--")
						&& lblFromMinute.getText().toString().equals("--")
						&& lblToHour.getText().toString().equals("--")
						&& lblToMinute.getText().toString().equals("--")) {
					CF.writeData(getApplicationContext(), Global.KEY_USE_SLEEP_TIME,
							0);
					CF.writeData(getApplicationContext(), Global.KEY_S_TIME,
							"--:--:--");
					CF.writeData(getApplicationContext(), Global.KEY_E_TIME,
							"--:--:--");
					txtStartTime.setText("--:--");
					txtEndTime.setText("--:--");
					dialog.dismiss();
				} else {
					CF.writeData(getApplicationContext(), Global.KEY_USE_SLEEP_TIME,
							0);
					CF.writeData(getApplicationContext(), Global.KEY_S_TIME,
							"--:--:--");
					CF.writeData(getApplicationContext(), Global.KEY_E_TIME,
							"--:--:--");
					txtStartTime.setText("--:--");
					txtEndTime.setText("--:--");
				}
			}
		});
		TextView btnReset = (TextView) dialog.findViewById(R.id.btnReset);
		btnReset.setText(CF.getLanguageValue(getApplicationContext(), "reset",
				currentLang));
		btnReset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets only the labels shown. Storage keeps its old values until btnSetTime is
				// tapped.
				lblFromHour.setText("--");
				lblFromMinute.setText("--");
				lblToHour.setText("--");
				lblToMinute.setText("--");
			}
		});

		dialog.show();
	}

	/**
	 * Fills the main rows from storage. Several blocks write back the value they read, so the
	 * stored key ends up explicitly set to 0 or 1. Each block has its own try, so one failing read
	 * does not stop the others.
	 */
	private void initData() {

		String seconds = CF.getLanguageValue(getApplicationContext(),
				"seconds", currentLang);

		// ----------------SENSOR SENSITIVITY-------------
		try {
			// The stored sensitivity is a tenth of the seek-bar position, so the default 7 puts
			// the bar at 70.
			int value = CF.readDataInt(getApplicationContext(),
					Global.KEY_SENSITIVE, 7);
			sbSensitive.setProgress(value * 10);
		} catch (Exception e) {
		}
		// ---------------ON SCREEN TIME OUT-----------------
		try {
			// The timeout is stored in milliseconds and shown as whole seconds, e.g. the default
			// 2000 gives "2 seconds".
			int onScreenTimeOut = CF.readDataInt(getApplicationContext(),
					Global.KEY_ON_SCREEN_TIME_OUT, 2000);
			txtSeconds.setText(onScreenTimeOut / 1000 + " " + seconds);

		} catch (Exception e) {
			// If the read or the label update throws, the row falls back to showing "03".
			txtSeconds.setText("03 " + seconds);
		}

		// --- Start On Boot
		try {
			// 0, which is also the default, shows the cancel icon. Any other value is stored back
			// as 1 and shows the tick.
			int checked = CF.readDataInt(this, Global.KEY_START_ON_BOOT, 0);
			if (checked == 0) {
				CF.writeData(getApplicationContext(), Global.KEY_START_ON_BOOT,
						0);
				imgStartOnboot.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_cancel));
			} else {
				CF.writeData(getApplicationContext(), Global.KEY_START_ON_BOOT,
						1);
				imgStartOnboot.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_tick));
			}
		} catch (Exception e) {
			// If reading fails, start-on-boot is switched on and stored as 1.
			CF.writeData(getApplicationContext(), Global.KEY_START_ON_BOOT, 1);
			imgStartOnboot.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_tick));
		}

		// --- Lower Sensitive
		try {
			int check = CF.readDataInt(this, Global.KEY_REDUCE_SENSITIVE, 0);
			if (check == 0) {
				CF.writeData(getApplicationContext(),
						Global.KEY_REDUCE_SENSITIVE, 0);
				imgLowerSensitive.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_cancel));
			} else {
				imgLowerSensitive.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_tick));
				CF.writeData(getApplicationContext(),
						Global.KEY_REDUCE_SENSITIVE, 1);
			}
		} catch (Exception e) {
		}

		// --- Show Notification
		try {
			// The default here is 1, so notifications count as enabled until they are turned off.
			int check = CF.readDataInt(this, Global.KEY_SHOW_NOTIFICATION, 1);
			if (check == 0) {
				imgShowNotification.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_cancel));
				CF.writeData(getApplicationContext(),
						Global.KEY_SHOW_NOTIFICATION, 0);
			} else {
				imgShowNotification.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_tick));
				CF.writeData(getApplicationContext(),
						Global.KEY_SHOW_NOTIFICATION, 1);
			}
		} catch (Exception e) {
		}

		// Shows the cover-to-lock timeout in seconds and shows the flag as a tick or a cancel
		// icon. Exceptions are only logged.
		try {
			int checkCB = CF.readDataInt(this, Global.KEY_USE_LOCK, 0);
			int lockTimeOut = CF.readDataInt(this, Global.KEY_USE_LOCK_TIME_OUT, 1000);
			txtTimeCoverToLock.setText(lockTimeOut / 1000 + " " + seconds);

			if (checkCB == 0) {
				imgCoverToLock.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_cancel));
			} else
				imgCoverToLock.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_tick));
		} catch (Exception e) {
			Log.d("SAC", e.toString());
		}

		// --- S_TIME and E_TIME
		String valueSTime = CF.readDataString(getApplicationContext(),
				Global.KEY_S_TIME, "--:--:--");
		String valueETime = CF.readDataString(getApplicationContext(),
				Global.KEY_E_TIME, "--:--:--");
		// The main screen shows a range only when both ends are set. If either contains "--", both
		// labels show "--:--".
		if (valueSTime.contains("--") || valueETime.contains("--")) {
			txtStartTime.setText("--:--");
			txtEndTime.setText("--:--");
		} else {
			String[] splitSTime = valueSTime.split(":");
			String[] splitETime = valueETime.split(":");
			txtStartTime.setText(splitSTime[0] + ":" + splitSTime[1]);
			txtEndTime.setText(splitETime[0] + ":" + splitETime[1]);
		}

	}

	/**
	 * Binds the view fields from the main layout and makes this activity the click listener of
	 * every row. Every other init method and onClick rely on these fields, so this runs first.
	 */
	private void initLayout() {
		rlOnscreenTime = (RelativeLayout) findViewById(R.id.rlOnscreenTime);
		rlOnscreenTime.setOnClickListener(this);
		txtSeconds = (TextView) findViewById(R.id.txtSeconds);
		txtLanguage = (TextView) findViewById(R.id.txtLanguage);
		txtStartTime = (TextView) findViewById(R.id.txtStartTime);
		txtEndTime = (TextView) findViewById(R.id.txtEndTime);
		rlChooseLanguage = (RelativeLayout) findViewById(R.id.rlChooseLanguage);
		rlChooseLanguage.setOnClickListener(this);

		rlTest = (RelativeLayout) findViewById(R.id.rlTest);
		rlTest.setOnClickListener(this);

		rlHow = (RelativeLayout) findViewById(R.id.rlHow);
		rlHow.setOnClickListener(this);
		rlSleepTime = (RelativeLayout) findViewById(R.id.rlSleepTime);
		rlSleepTime.setOnClickListener(this);
		rlStartOnBoot = (RelativeLayout) findViewById(R.id.rlStartOnBoot);
		rlStartOnBoot.setOnClickListener(this);
		rlCoverToLock = (RelativeLayout) findViewById(R.id.rlCoverToLock);
		rlCoverToLock.setOnClickListener(this);
		imgCoverToLock = (ImageView) findViewById(R.id.imgCoverToLock);
		txtTimeCoverToLock = (TextView) findViewById(R.id.txtTimeCoverToLock);

		rlStart = (RelativeLayout) findViewById(R.id.rlStart);
		rlStart.setOnClickListener(this);

		imgLowerSensitive = (ImageView) findViewById(R.id.imgLowerSensitive);

		rlLowerSensitive = (RelativeLayout) findViewById(R.id.rlLowerSensitive);
		rlLowerSensitive.setOnClickListener(this);

		rlShowNotification = (RelativeLayout) findViewById(R.id.rlShowNotification);
		rlShowNotification.setOnClickListener(this);

		txtWave = (TextView) findViewById(R.id.txtWave);

		imgStartOnboot = (ImageView) findViewById(R.id.imgStartOnboot);
		imgShowNotification = (ImageView) findViewById(R.id.imgShowNotification);

		txtStart = (TextView) findViewById(R.id.txtStart);

		sbSensitive = (SeekBar) this.findViewById(R.id.sbSmsBlinkSpeed);
		sbSensitive
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Each move of the bar is saved immediately as progress divided by ten,
						// truncated, e.g. 75 stores 7. Setting the progress in initData also
						// triggers this write.
						CF.writeData(getApplicationContext(),
								Global.KEY_SENSITIVE, progress / 10);
					}
				});

	}

	/**
	 * Offers English or Vietnamese. Either choice writes KEY_LANG and calls initLanguage, which
	 * reloads currentLang and relabels the main screen, and then closes the dialog. The dialog's
	 * own texts use the language that was active when it opened.
	 */
	public void ShowDialogChooseLanguage(final Context context) {
		final Dialog dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.custom_language);

		final RelativeLayout rlEnglish = (RelativeLayout) dialog
				.findViewById(R.id.rlEnglish);
		final RelativeLayout rlVietnamese = (RelativeLayout) dialog
				.findViewById(R.id.rlVietnamese);
		final RelativeLayout rlCancel = (RelativeLayout) dialog
				.findViewById(R.id.rlCancel);

		rlEnglish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CF.writeData(context, Global.KEY_LANG, Global.LANG_ENGLISH);
				// initLanguage also sets txtLanguage from Global.ENGLISH, so the label ends with
				// whichever of the two writes comes last; the Vietnamese handler below runs them
				// in the opposite order.
				txtLanguage.setText("English");
				initLanguage();
				dialog.cancel();
			}
		});

		rlVietnamese.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CF.writeData(context, Global.KEY_LANG, Global.LANG_VIETNAMESE);
				initLanguage();
				txtLanguage.setText("Ti\u1ebfng Vi\u1ec7t");
				dialog.cancel();
			}
		});
		rlCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		String chooselanguage = CF.getLanguageValue(context, "chooselanguage",
				currentLang);
		TextView txtContent = (TextView) dialog.findViewById(R.id.txtContent);
		txtContent.setText(chooselanguage);

		String english = CF.getLanguageValue(context, "tvEnglish", currentLang);
		TextView tvEnglish = (TextView) dialog.findViewById(R.id.tvEnglish);
		tvEnglish.setText(english);

		String vietnamese = CF
				.getLanguageValue(context, "tvVietnames", currentLang);
		TextView tvVietnames = (TextView) dialog.findViewById(R.id.tvVietnames);
		tvVietnames.setText(vietnamese);

		String cancel = CF.getLanguageValue(context, "cancel", currentLang);
		TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
		txtCancel.setText(cancel);

		dialog.show();
	}

	/**
	 * Reloads currentLang from storage and sets every translated label on the main screen. It runs
	 * at startup and after each language change, and it needs initLayout to have bound txtWave,
	 * txtSeconds and txtLanguage. It leaves txtLanguage unchanged if the stored code matches
	 * neither language.
	 */
	private void initLanguage() {
		String BOLD = "<b>Wave</b> to Unlock.";
		txtWave.setText(Html.fromHtml(BOLD));

		currentLang = CF.readDataString(getApplicationContext(),
				Global.KEY_LANG, Global.LANG_ENGLISH);

		String seconds = CF.getLanguageValue(getApplicationContext(),
				"seconds", currentLang);

		int onScreenTimeOut = CF.readDataInt(getApplicationContext(),
				Global.KEY_ON_SCREEN_TIME_OUT, 2000);
		txtSeconds.setText((onScreenTimeOut / 1000) + " " + seconds);
		CF.readDataInt(this, Global.KEY_USE_LOCK_TIME_OUT, 1000);

		if (currentLang.equals(Global.LANG_ENGLISH))
			txtLanguage.setText(Global.ENGLISH);
		else if (currentLang.equals(Global.LANG_VIETNAMESE))
			txtLanguage.setText(Global.VIETNAMESE);

		TextView txtOnscreenTime = (TextView) findViewById(R.id.txtOnscreenTime);
		txtOnscreenTime.setText(CF.getLanguageValue(getApplicationContext(),
				"on_screen_time_out", currentLang));

		TextView txtStartOnBoot = (TextView) findViewById(R.id.txtStartOnBoot);
		txtStartOnBoot.setText(CF.getLanguageValue(getApplicationContext(),
				"start_on_boot", currentLang));

		// This local label is the proximity-test row on the main layout. It is separate from the
		// txtTest field, which points into the test dialog.
		TextView txtTest = (TextView) findViewById(R.id.txtTest);
		txtTest.setText(CF.getLanguageValue(getApplicationContext(),
				"text_your_proximity_sensor", currentLang));
		TextView txtSleepTime = (TextView) findViewById(R.id.txtSleepTime);
		txtSleepTime.setText(CF.getLanguageValue(getApplicationContext(),
				"sleep_time", currentLang));
		TextView txtShowNotification = (TextView) findViewById(R.id.txtShowNotification);
		txtShowNotification.setText(CF.getLanguageValue(getApplicationContext(),
				"show_notification", currentLang));
		TextView txtLowerSensitive = (TextView) findViewById(R.id.txtLowerSensitive);
		txtLowerSensitive.setText(CF.getLanguageValue(getApplicationContext(),
				"lower_sensitive", currentLang));
		TextView txtSensorsensitive = (TextView) findViewById(R.id.txtSensorsensitive);
		txtSensorsensitive.setText(CF.getLanguageValue(getApplicationContext(),
				"sensor_sensitive", currentLang));
		TextView txtChooseLanguage = (TextView) findViewById(R.id.txtChooseLanguage);
		txtChooseLanguage.setText(CF.getLanguageValue(getApplicationContext(),
				"choose_language", currentLang));
		TextView txtLowerSensitive2 = (TextView) findViewById(R.id.txtLowerSensitive2);
		txtLowerSensitive2.setText(CF.getLanguageValue(getApplicationContext(),
				"lower_sensitive_detail", currentLang));
		TextView txtHow = (TextView) findViewById(R.id.txtHow);
		txtHow.setText(CF.getLanguageValue(getApplicationContext(),
				"btn_how_to_uninstall", currentLang));

		TextView txtSetting = (TextView) findViewById(R.id.txtSetting);
		txtSetting.setText(CF.getLanguageValue(getApplicationContext(),
				"settings", currentLang));

		TextView txtShowNotification2 = (TextView) findViewById(R.id.txtShowNotification2);
		txtShowNotification2
				.setText(CF.getLanguageValue(getApplicationContext(),
						"notification_desc", currentLang));
	}

	/**
	 * Same scan as isMyServiceRunning, but for ScreenOffService and without touching the UI; it
	 * only logs the result.
	 */
	private boolean isScreenOffServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager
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

	/**
	 * mSensorManager is set only when the test row is tapped. Before that, this call throws and
	 * the empty catch absorbs it.
	 */
	@Override
	protected void onDestroy() {
		try {
			mSensorManager.unregisterListener(this);
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	/**
	 * Handles only request code 9856, the device-admin request made by ShowDialogCover. If the
	 * admin is still not active, it shows a translated alert, unchecks the box and sets the lock
	 * flag and icon back to off. The result code is not checked; only the live admin state
	 * decides.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 9856) {
			ComponentName adminComponent = new ComponentName(
					getBaseContext(), ReceiverClass.class);
			DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
			boolean isAdmin = devicePolicyManager.isAdminActive(adminComponent);
			if (!isAdmin) {
				String notification = CF.getLanguageValue(
						getApplicationContext(), "notification", currentLang);
				String adminAlert = CF.getLanguageValue(getApplicationContext(),
						"admin_alert", currentLang);
				String ok = CF.getLanguageValue(getApplicationContext(), "ok",
						currentLang);
				CF.alert(this, notification, adminAlert, ok);
				checkBoxCustomized1.setChecked(false);
				CF.writeData(getApplicationContext(), Global.KEY_USE_LOCK, 0);
				imgCoverToLock.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_cancel));

			}
		}
	}

	@Override
	public void onClick(View v) {
		// Handles every main-row tap; each branch compares the tapped view's ID with one bound
		// row.
		if (v.getId() == rlOnscreenTime.getId()) {
			loadDialog = LoadDialogOnScreenTime.create(this, txtSeconds,
					getWindow(), currentLang);
		} else if (v.getId() == rlStartOnBoot.getId()) {
			// Flips the stored start-on-boot flag: 0 becomes 1 with a tick, anything else becomes
			// 0 with a cancel icon. The lower-sensitive and notification branches below toggle
			// their own keys the same way.
			int checked = CF.readDataInt(this, Global.KEY_START_ON_BOOT, 0);
			if (checked == 0) {
				CF.writeData(getApplicationContext(), Global.KEY_START_ON_BOOT,
						1);
				imgStartOnboot.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_tick));
			} else {
				CF.writeData(getApplicationContext(), Global.KEY_START_ON_BOOT,
						0);
				imgStartOnboot.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_cancel));
			}
		} else if (v.getId() == rlChooseLanguage.getId()) {
			ShowDialogChooseLanguage(this);
		} else if(v.getId() == rlTest.getId()){
			// Resets the count and registers for proximity events at normal rate before the dialog
			// opens. The dialog's cancel path unregisters the listener.
			countWave = 0;
			mSensorManager = (SensorManager) this
					.getSystemService(Context.SENSOR_SERVICE);
			mSensor = mSensorManager
					.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			mSensorManager.registerListener(this, mSensor,
					SensorManager.SENSOR_DELAY_NORMAL);
			showDialogTest();
		}else if (v.getId() == rlHow.getId()) {
			loadDialog = LoadDialogHow.create(this, txtLanguage, getWindow(),
					currentLang);
		} else if (v.getId() == rlSleepTime.getId()) {
			showDialogSleepTime();
		} else if (v.getId() == rlCoverToLock.getId()) {
			ShowDialogCover();
		} else if (v.getId() == rlLowerSensitive.getId()) {
			int check = CF.readDataInt(this, Global.KEY_REDUCE_SENSITIVE, 0);
			if (check == 0) {
				CF.writeData(getApplicationContext(),
						Global.KEY_REDUCE_SENSITIVE, 1);
				imgLowerSensitive.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_tick));

			} else {
				imgLowerSensitive.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_cancel));
				CF.writeData(getApplicationContext(),Global.KEY_REDUCE_SENSITIVE, 0);
			}
		} else if (v.getId() == rlShowNotification.getId()) {
			int check = CF.readDataInt(this, Global.KEY_SHOW_NOTIFICATION, 1);
			if (check == 0) {
				imgShowNotification.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_tick));
				CF.writeData(getApplicationContext(),
						Global.KEY_SHOW_NOTIFICATION, 1);
			} else {
				imgShowNotification.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_cancel));
				CF.writeData(getApplicationContext(),Global.KEY_SHOW_NOTIFICATION, 0);
			}

		} else if (v.getId() == rlStart.getId()) {
			// The button label is the state: "START" means start, anything else means stop.
			if (txtStart.getText().toString().equals("START")) {
				Intent service = new Intent(MainActivityNew.this,
						CheckScreenOnOff.class);
				MainActivityNew.this.startService(service);
				// The label and color follow whatever isMyServiceRunning reports right after
				// startService returns.
				if (isMyServiceRunning()) {
					txtStart.setText("STOP");
					rlStart.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.round_circle_red));
				} else {
					txtStart.setText("START");
					rlStart.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.round_circle));
				}
				int isUseLock = CF.readDataInt(getApplicationContext(),
						Global.KEY_USE_LOCK, 0);

				// ScreenOffService is also started, but only when cover-to-lock is on and it is
				// not already running.
				if ((isUseLock == 1) && !isScreenOffServiceRunning()) {
					Intent service1 = new Intent(MainActivityNew.this,
							ScreenOffService.class);
					MainActivityNew.this.startService(service1);
				}
			} else {
				// Each stop has its own try, so a failure stopping ScreenOffService does not skip
				// stopping CheckScreenOnOff.
				try {
					Intent service = new Intent(MainActivityNew.this,
							ScreenOffService.class);
					getApplicationContext().stopService(service);
				} catch (Exception e) {
				}
				try {
					Intent service1 = new Intent(getApplicationContext(),
							CheckScreenOnOff.class);
					getApplicationContext().stopService(service1);
				} catch (Exception e) {
				}

				if (isMyServiceRunning()) {
					txtStart.setText("STOP");
					rlStart.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.round_circle_red));
				} else {
					txtStart.setText("START");
					rlStart.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.round_circle));
				}
			}

		}
	}

	/**
	 * Every event from the registered sensor adds one, whatever value it carries, and the label
	 * shows the translated "wave" word plus the count, e.g. "wave 3".
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		countWave++;
		if (txtTest != null) {
			String wave = CF
					.getLanguageValue(this, "wave", currentLang);
			txtTest.setText(wave + " " + countWave);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
