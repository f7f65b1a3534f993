/*
 * Drives the settings screen MainActivityNew under Robolectric and provides the static helpers the
 * other test classes import. open() builds the activity through setup, and openDialog clicks a row
 * and returns the newest dialog's view tree. click, text and icon act on views by id, and
 * proximity and sense fake a proximity sensor and its readings. The tests cover default labels and
 * stored settings, the policy banner, START and STOP, the sensitivity bar, the timeout and
 * language dialogs, the sensor test and help dialogs, and the three toggles.
 */
package com.melraria.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.melraria.sensor.util.CF;
import com.melraria.sensor.util.Global;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNewTest {
	private final Context app = RuntimeEnvironment.getApplication();

	public static MainActivityNew open() {
		// setup() runs the activity through create, start, resume and visible, so views and
		// listeners exist when it is returned.
		return Robolectric.buildActivity(MainActivityNew.class).setup().get();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static int icon(View root, int id) {
		// Returns the resource id the drawable was created from, so icons compare directly with
		// R.drawable constants; the id must belong to an ImageView.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	public static View click(View root, int id) {
		root.findViewById(id).performClick();
		// Returns root so a click can be passed straight on, as in click(openDialog(...), id).
		return root;
	}

	/** Gives the phone a proximity sensor. */
	public static SensorManager proximity() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// Must run before the code under test looks up the default proximity sensor.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
		return sensors;
	}

	/** Sends one proximity reading per distance to the registered listeners. */
	public static void sense(SensorManager sensors, float... distances) {
		for (float distance : distances) {
			// getDefaultSensor makes each event carry the sensor that listeners registered for;
			// each reading sets only the first value, the distance.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY)).setValues(new float[] { distance }).build());
		}
	}

	public static View openDialog(MainActivityNew activity, int row) {
		click(activity.getWindow().getDecorView(), row);
		// Relies on the click showing its dialog synchronously; getLatestDialog is the newest
		// dialog shown so far.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void opensWithEnglishLabelsAndStoredSettings() {
		// These stored values feed the labels checked below: 3000 ms shows as "3 seconds", and
		// sensitivity 5 shows as bar progress 50.
		CF.writeData(app, Global.KEY_SENSITIVE, 5);
		CF.writeData(app, Global.KEY_REDUCE_SENSITIVE, 1);
		CF.writeData(app, Global.KEY_USE_LOCK_TIME_OUT, 3000);
		View root = open().getWindow().getDecorView();

		assertEquals("Sensor sensitivity", text(root, R.id.txtSensorsensitive));
		assertEquals("Start on boot", text(root, R.id.txtStartOnBoot));
		assertEquals("English", text(root, R.id.txtLanguage));
		// Nothing is stored for the on-screen timeout, and the label shows the 2-second default.
		assertEquals("2 seconds", text(root, R.id.txtSeconds));
		assertEquals("3 seconds", text(root, R.id.txtTimeCoverToLock));
		assertEquals("--:--", text(root, R.id.txtStartTime));
		assertEquals("START", text(root, R.id.txtStart));
		// Progress is ten times the stored sensitivity: 5 × 10 = 50.
		assertEquals(50, ((SeekBar) root.findViewById(R.id.sbSmsBlinkSpeed)).getProgress());
		assertEquals(R.drawable.ic_tick, icon(root, R.id.imgLowerSensitive));
		// Show notification is ticked although nothing was stored for it, so it counts as on by
		// default; start on boot and cover to lock default to off.
		assertEquals(R.drawable.ic_tick, icon(root, R.id.imgShowNotification));
		assertEquals(R.drawable.ic_cancel, icon(root, R.id.imgStartOnboot));
		assertEquals(R.drawable.ic_cancel, icon(root, R.id.imgCoverToLock));
		assertTrue(root.findViewById(R.id.adView) instanceof AdView);
	}

	@Test
	public void policyBannerHidesForGoodAndReadMoreOpensThePolicy() {
		View root = open().getWindow().getDecorView();
		assertEquals(View.VISIBLE, root.findViewById(R.id.rlPolicy).getVisibility());
		click(root, R.id.btnPolicyOK);
		assertEquals(View.GONE, root.findViewById(R.id.rlPolicy).getVisibility());
		// A second open() also hides the banner, so accepting is stored rather than only hiding
		// the view.
		assertEquals(View.GONE, open().findViewById(R.id.rlPolicy).getVisibility());

		// POLICY_UPDATE is set to 0 before reopening, so the read-more button is tried on a new
		// activity.
		CF.writeData(app, Global.POLICY_UPDATE, 0);
		MainActivityNew again = open();
		click(again.getWindow().getDecorView(), R.id.btnPolicyReadMore);
		assertEquals(View.GONE, again.findViewById(R.id.rlPolicy).getVisibility());
		assertEquals(PrivacyPolicy.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startFollowsTheServicesAndStartsScreenOffOnlyWithCoverToLock() {
		MainActivityNew activity = open();
		View root = activity.getWindow().getDecorView();
		// A fake running-service entry for CheckScreenOnOff; setting it before a click decides
		// which label the START row shows afterwards.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, CheckScreenOnOff.class);
		ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

		shadowOf(manager).setServices(Collections.singletonList(running));
		click(root, R.id.rlStart);
		assertEquals(CheckScreenOnOff.class.getName(), nextStarted());
		// No second service is started: cover to lock is not enabled yet, so ScreenOffService
		// stays off.
		assertNull(shadowOf(activity).getNextStartedService());
		assertEquals("STOP", text(root, R.id.txtStart));

		shadowOf(manager).setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
		click(root, R.id.rlStart);
		// Stopping runs in a fixed order: ScreenOffService first, then CheckScreenOnOff.
		assertEquals(ScreenOffService.class.getName(),
				shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		assertEquals(CheckScreenOnOff.class.getName(),
				shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		assertEquals("START", text(root, R.id.txtStart));

		// With KEY_USE_LOCK at 1, START also starts ScreenOffService, after CheckScreenOnOff.
		CF.writeData(app, Global.KEY_USE_LOCK, 1);
		click(root, R.id.rlStart);
		assertEquals(CheckScreenOnOff.class.getName(), nextStarted());
		assertEquals(ScreenOffService.class.getName(), nextStarted());
	}

	/** The class of the next service started anywhere in the app. */
	public static String nextStarted() {
		// Reads the application's record, so starts made by services and receivers count too; each
		// call consumes one entry and throws a NullPointerException when nothing was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName();
	}

	@Test
	public void sensitivityBarSavesATenthOfItsProgress() {
		((SeekBar) open().findViewById(R.id.sbSmsBlinkSpeed)).setProgress(47);
		// A tenth of the progress with the remainder dropped: 47 / 10 = 4.
		assertEquals(4, CF.readDataInt(app, Global.KEY_SENSITIVE, 0));
	}

	@Test
	public void onScreenTimeDialogSavesMillisecondsAndRefusesEmptyOrTooLong() {
		MainActivityNew activity = open();
		View dialog = openDialog(activity, R.id.rlOnscreenTime);
		TextView edTime = (TextView) dialog.findViewById(R.id.edTime);
		// With nothing stored the dialog opens at 2 seconds.
		assertEquals("2", edTime.getText().toString());

		// Each value must be refused: an empty entry, 1001 seconds as too long, and 99999999999,
		// which does not fit in an int.
		for (String refused : new String[] { "", "1001", "99999999999" }) {
			((TextView) dialog.findViewById(R.id.tvAlert)).setText("");
			edTime.setText(refused);
			click(dialog, R.id.relativeLayout3);
			assertFalse(text(dialog, R.id.tvAlert).isEmpty());
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		}
		// Default 2000 makes both "unset" and "still 2000" pass; what matters is that no refused
		// value was stored.
		assertEquals(2000, CF.readDataInt(app, Global.KEY_ON_SCREEN_TIME_OUT, 2000));

		edTime.setText("5");
		click(dialog, R.id.relativeLayout3);
		// 5 seconds is saved as 5000 ms, and the dialog closes.
		assertEquals(5000, CF.readDataInt(app, Global.KEY_ON_SCREEN_TIME_OUT, 0));
		assertEquals("5 seconds", text(activity.getWindow().getDecorView(), R.id.txtSeconds));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void languageDialogRelabelsTheScreenInVietnamese() {
		MainActivityNew activity = open();
		click(openDialog(activity, R.id.rlChooseLanguage), R.id.rlVietnamese);
		View root = activity.getWindow().getDecorView();
		// The choice is stored under KEY_LANG, and the open screen is relabelled at once without
		// being reopened.
		assertEquals(Global.LANG_VIETNAMESE, CF.readDataString(app, Global.KEY_LANG, null));
		assertEquals("\u0110\u1ED9 nh\u1EA1y c\u1EA3m bi\u1EBFn", text(root, R.id.txtSensorsensitive));
		assertEquals("Ti\u1ebfng Vi\u1ec7t", text(root, R.id.txtLanguage));
		assertEquals("2 gi\u00E2y", text(root, R.id.txtSeconds));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void sensorTestDialogCountsReadingsUntilCancelled() {
		SensorManager sensors = proximity();
		MainActivityNew activity = open();
		View dialog = openDialog(activity, R.id.rlTest);
		assertEquals("Wave your hand over the proximity sensor.", text(dialog, R.id.txtContent));
		// Two readings, 0 then 5, give a count of 2, so the dialog counts each reading it
		// receives.
		sense(sensors, 0, 5);
		assertEquals("Waved: 2", text(dialog, R.id.txtTest));

		click(dialog, R.id.rlCancel);
		// Cancelling unregisters the activity, which is itself the sensor listener.
		assertFalse(shadowOf(sensors).hasListener(activity));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void howDialogShowsTheInstructionsUntilCancelled() {
		View dialog = openDialog(open(), R.id.rlHow);
		assertTrue(text(dialog, R.id.txtHow).startsWith("If cover to lock is on"));
		assertEquals("How to uninstall", text(dialog, R.id.txtContent));
		click(dialog, R.id.rlCancel);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void eachToggleFlipsItsTickAndSetting() {
		View root = open().getWindow().getDecorView();
		// Each row id is paired with its icon id; keys[i] is the setting that row flips.
		int[][] toggles = { { R.id.rlStartOnBoot, R.id.imgStartOnboot }, { R.id.rlLowerSensitive, R.id.imgLowerSensitive },
				{ R.id.rlShowNotification, R.id.imgShowNotification } };
		String[] keys = { Global.KEY_START_ON_BOOT, Global.KEY_REDUCE_SENSITIVE, Global.KEY_SHOW_NOTIFICATION };
		for (int i = 0; i < keys.length; i++) {
			// Default -1 means every key must already hold 0 or 1 once the screen is open; an
			// unset key would give 1 - (-1) = 2 and fail.
			int before = CF.readDataInt(app, keys[i], -1);
			click(root, toggles[i][0]);
			assertEquals(1 - before, CF.readDataInt(app, keys[i], -1));
			// Turning a setting on (0 to 1) shows the tick, and turning it off shows the cancel
			// icon.
			assertEquals(before == 0 ? R.drawable.ic_tick : R.drawable.ic_cancel, icon(root, toggles[i][1]));
			// A second click restores the original value, so the settings are left as they were
			// found.
			click(root, toggles[i][0]);
			assertEquals(before, CF.readDataInt(app, keys[i], -1));
		}
	}
}
