/*
 * Exercises the cover-to-lock feature end to end under Robolectric: the settings dialog that saves
 * a timeout and asks for device admin, ScreenOffService reacting to a proximity reading,
 * LockActivity locking only through an active admin, and the widget tap that reaches LockActivity.
 * Static helpers from MainActivityNewTest open the settings screen, open dialogs, click views and
 * send sensor readings. The admin and policy fields are shared by the tests, which make the admin
 * active through the shadow when a case needs it.
 */
package com.melraria.lockwidget;

import static com.melraria.sensor.MainActivityNewTest.click;
import static com.melraria.sensor.MainActivityNewTest.icon;
import static com.melraria.sensor.MainActivityNewTest.open;
import static com.melraria.sensor.MainActivityNewTest.openDialog;
import static com.melraria.sensor.MainActivityNewTest.proximity;
import static com.melraria.sensor.MainActivityNewTest.sense;
import static com.melraria.sensor.MainActivityNewTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melraria.sensor.MainActivityNew;
import com.melraria.sensor.R;
import com.melraria.sensor.ScreenOffService;
import com.melraria.sensor.util.CF;
import com.melraria.sensor.util.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LockTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The component that the admin request must name and that LockActivity checks; the same
	 * ComponentName is given to the shadow policy manager to make the admin active.
	 */
	private final ComponentName admin = new ComponentName(app, ReceiverClass.class);
	private final DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);

	@Test
	public void coverToLockSavesSecondsAndIsTurnedOffWhenAdminIsRefused() {
		MainActivityNew activity = open();
		View dialog = openDialog(activity, R.id.rlCoverToLock);
		TextView edTime = (TextView) dialog.findViewById(R.id.edTime);
		CheckBox enable = (CheckBox) dialog.findViewById(R.id.checkBoxCustomized1);
		// With nothing saved yet the dialog opens at 1 second.
		assertEquals("1", edTime.getText().toString());
		enable.setChecked(true);
		edTime.setText("5");
		click(dialog, R.id.relativeLayout3);
		// The dialog stores milliseconds: 5 seconds entered becomes 5 × 1000 = 5000.
		assertEquals(5000, CF.readDataInt(app, Global.KEY_USE_LOCK_TIME_OUT, 0));
		assertEquals(1, CF.readDataInt(app, Global.KEY_USE_LOCK, 0));
		assertEquals("5 second", activity.<TextView>findViewById(R.id.txtTimeCoverToLock).getText().toString());

		// No admin is active in this test, so enabling the option starts ACTION_ADD_DEVICE_ADMIN
		// for a result, naming ReceiverClass.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
		assertEquals(admin, request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		// Returning RESULT_CANCELED stands for the user refusing; the activity must then show an
		// alert, untick the box, store 0 and show the cancel icon.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(enable.isChecked());
		// Default 1 here, so a missing key would fail; only an explicit stored 0 passes.
		assertEquals(0, CF.readDataInt(app, Global.KEY_USE_LOCK, 1));
		assertEquals(R.drawable.ic_cancel, icon(activity.getWindow().getDecorView(), R.id.imgCoverToLock));
	}

	@Test
	public void coverToLockRefusesEmptySecondsAndDoesNotAskAnActiveAdminAgain() {
		// The admin is made active before the screen opens, so the final check can show that no
		// admin request is started.
		shadowOf(policy).setActiveAdmin(admin);
		MainActivityNew activity = open();
		View dialog = openDialog(activity, R.id.rlCoverToLock);
		((CheckBox) dialog.findViewById(R.id.checkBoxCustomized1)).setChecked(true);
		((TextView) dialog.findViewById(R.id.edTime)).setText(" ");
		// A blank " " entry is refused: the alert text is set, the dialog stays up and
		// KEY_USE_LOCK stays unset.
		click(dialog, R.id.relativeLayout3);
		assertEquals("Please enter a number.", text(dialog, R.id.tvAlert));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, CF.readDataInt(app, Global.KEY_USE_LOCK, 0));

		((TextView) dialog.findViewById(R.id.edTime)).setText("2");
		click(dialog, R.id.relativeLayout3);
		assertEquals(1, CF.readDataInt(app, Global.KEY_USE_LOCK, 0));
		assertEquals(R.drawable.ic_tick, icon(activity.getWindow().getDecorView(), R.id.imgCoverToLock));
		// Null because the admin was already active, so no ACTION_ADD_DEVICE_ADMIN request was
		// made.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void coveringTheSensorWithTheScreenOnStartsLockActivity() throws Exception {
		// The proximity sensor is added before the service is built, so it exists when
		// ScreenOffService starts.
		SensorManager sensors = proximity();
		// A 200 ms timeout keeps the polling below short.
		CF.writeData(app, Global.KEY_USE_LOCK_TIME_OUT, 200);
		ServiceController<ScreenOffService> service = Robolectric.buildService(ScreenOffService.class).create()
				.startCommand(0, 1);
		assertEquals(R.drawable.ic_launcher, shadowOf(service.get()).getLastForegroundNotification().icon);
		try {
			PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
			// Sends the same near reading twice: with the screen off no LockActivity may start,
			// with the screen on exactly one must.
			for (boolean screenOn : new boolean[] { false, true }) {
				shadowOf(power).setIsScreenOn(screenOn);
				sense(sensors, 0);
				// Polls for up to 30 × 100 ms, about 3 s, so the start can arrive after the 200 ms
				// timeout; in the screen-off pass the loop runs all 30 rounds before asserting
				// that nothing started.
				for (int wait = 0; wait < 30 && shadowOf(app).peekNextStartedActivity() == null; wait++) {
					Thread.sleep(100);
				}
				Intent started = shadowOf(app).getNextStartedActivity();
				// getNextStartedActivity consumes the intent, so the screen-on pass cannot see a
				// leftover from the first pass.
				assertEquals(screenOn, started != null);
			}
		} finally {
			// Destroyed in finally so the service is torn down even when an assertion fails.
			service.destroy();
		}
	}

	@Test
	public void lockActivityLocksOnlyThroughTheActiveAdmin() {
		KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		// With no active admin LockActivity finishes at once and the keyguard stays unlocked.
		assertTrue(Robolectric.buildActivity(LockActivity.class).setup().get().isFinishing());
		assertFalse(keyguard.isKeyguardLocked());
		shadowOf(policy).setActiveAdmin(admin);
		Robolectric.buildActivity(LockActivity.class).setup();
		// lockNow through the now active admin marks the shadow keyguard as locked.
		assertTrue(keyguard.isKeyguardLocked());
	}

	@Test
	public void widgetTapReachesTheReceiverWhichStartsLockActivity() {
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		// createWidget runs the provider's onUpdate, which attaches the click PendingIntent to
		// widget_image.
		int id = shadowOf(widgets).createWidget(MyWidgetProvider.class, R.layout.widget_layout);
		shadowOf(widgets).getViewFor(id).findViewById(R.id.widget_image).performClick();
		// The broadcast is delivered through the main looper, so it must be idled before
		// MyBroadcastReceiver runs.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LockActivity.class.getName(), started.getComponent().getClassName());
		// A receiver has no task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
