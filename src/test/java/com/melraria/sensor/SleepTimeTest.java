/*
 * Tests the sleep-time window: CF.isNowBetweenHours against a faked local clock, the hour and
 * minute arrows in the sleep-time dialog, and saving or clearing the window. While now lies inside
 * a saved window, CheckScreenOnOff starts no WaveService on screen off. nowAt fakes the time of
 * day by shifting the default time zone, and restoreZone puts back the zone captured when the test
 * instance was made.
 */
package com.melraria.sensor;

import static com.melraria.sensor.MainActivityNewTest.click;
import static com.melraria.sensor.MainActivityNewTest.nextStarted;
import static com.melraria.sensor.MainActivityNewTest.open;
import static com.melraria.sensor.MainActivityNewTest.openDialog;
import static com.melraria.sensor.MainActivityNewTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melraria.sensor.util.CF;
import com.melraria.sensor.util.Global;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SleepTimeTest {
	/**
	 * Label order: from-hour, from-minute, to-hour, to-minute; setLabels fills them in this order.
	 */
	private static final int[] LABELS = { R.id.lblFromHour, R.id.lblFromMinute, R.id.lblToHour, R.id.lblToMinute };
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Captured before any nowAt call, so restoreZone can undo the shift.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Moves the default time zone so that the local time of day is now hour:minute. */
	private static void nowAt(int hour, int minute) {
		long day = 24 * 3600000L;
		// Offset is the wanted time of day minus the current epoch millis, wrapped into one day.
		// At 09:00 UTC with a target of 12:00 it gives 3 h = 10,800,000 ms, so local time reads
		// exactly hour:minute:00 at that moment.
		long offset = Math.floorMod((hour * 60 + minute) * 60000L - System.currentTimeMillis(), day);
		// Offsets above half a day become negative, so 20 h turns into -4 h; the value stays below
		// 86,400,000 and fits in an int.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "test"));
	}

	private static void setLabels(View dialog, String... values) {
		for (int i = 0; i < LABELS.length; i++) {
			((TextView) dialog.findViewById(LABELS[i])).setText(values[i]);
		}
	}

	@Test
	public void nowBetweenHoursWithinADay() throws Exception {
		nowAt(12, 0);
		// At 12:00, 11:00–13:00 contains now; 12:30–13:00 starts later, and 10:00–11:59 and
		// 11:00–11:30 both end earlier.
		assertTrue(CF.isNowBetweenHours("11", "00", "13", "00"));
		assertFalse(CF.isNowBetweenHours("12", "30", "13", "00"));
		assertFalse(CF.isNowBetweenHours("10", "00", "11", "59"));
		assertFalse(CF.isNowBetweenHours("11", "00", "11", "30"));
	}

	@Test
	public void nowBetweenHoursAcrossMidnight() throws Exception {
		nowAt(1, 30);
		// 22:00–06:00 wraps midnight: 01:30 and 23:00 fall inside, 10:00 falls outside.
		assertTrue(CF.isNowBetweenHours("22", "00", "06", "00"));
		nowAt(23, 0);
		assertTrue(CF.isNowBetweenHours("22", "00", "06", "00"));
		nowAt(10, 0);
		assertFalse(CF.isNowBetweenHours("22", "00", "06", "00"));
	}

	@Test
	public void arrowsWrapHoursAndMinutesFromUnset() {
		View dialog = openDialog(open(), R.id.rlSleepTime);
		int[][] arrows = { { R.id.lblUpFromHour, R.id.lblDownFromHour }, { R.id.lblUpFromMinutes, R.id.lblDownFromMinutes },
				{ R.id.lblUpToHour, R.id.lblDownToHour }, { R.id.lblUpToMinutes, R.id.lblDownToMinutes } };
		// Top value per label: 23 for hours, 59 for minutes.
		String[] tops = { "23", "59", "23", "59" };
		for (int i = 0; i < LABELS.length; i++) {
			assertEquals("--", text(dialog, LABELS[i]));
			// From "--", down jumps to the top value; up wraps to 00, up again gives 01, and down
			// twice goes back through 00 to the top.
			click(dialog, arrows[i][1]);
			assertEquals(tops[i], text(dialog, LABELS[i]));
			click(dialog, arrows[i][0]);
			assertEquals("00", text(dialog, LABELS[i]));
			click(dialog, arrows[i][0]);
			assertEquals("01", text(dialog, LABELS[i]));
			click(dialog, arrows[i][1]);
			click(dialog, arrows[i][1]);
			assertEquals(tops[i], text(dialog, LABELS[i]));
			// All labels are reset to "--" so up from unset can be shown to give 00; the second
			// reset leaves the next label unset.
			setLabels(dialog, "--", "--", "--", "--");
			click(dialog, arrows[i][0]);
			assertEquals("00", text(dialog, LABELS[i]));
			setLabels(dialog, "--", "--", "--", "--");
		}
	}

	@Test
	public void setTimeSavesTheWindowThatHoldsWaveServiceBack() {
		// KEY_USE_LOCK is set first, to show that saving the window leaves it on.
		CF.writeData(app, Global.KEY_USE_LOCK, 1);
		nowAt(12, 0);
		MainActivityNew activity = open();
		Robolectric.buildService(CheckScreenOnOff.class).create().startCommand(0, 1);
		// The watcher's own start records are cleared so that later checks see only starts caused
		// by the broadcasts.
		shadowOf(app).clearStartedServices();

		View dialog = openDialog(activity, R.id.rlSleepTime);
		setLabels(dialog, "11", "00", "13", "00");
		click(dialog, R.id.btnSetTime);
		// Times are saved as hour:minute with seconds 00.
		assertEquals("11:00:00", CF.readDataString(app, Global.KEY_S_TIME, null));
		assertEquals("13:00:00", CF.readDataString(app, Global.KEY_E_TIME, null));
		assertEquals(1, CF.readDataInt(app, Global.KEY_USE_SLEEP_TIME, 0));
		assertEquals(1, CF.readDataInt(app, Global.KEY_USE_LOCK, 0));
		assertEquals("11:00", activity.<TextView>findViewById(R.id.txtStartTime).getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		// At 12:00, inside 11:00–13:00, screen off starts no WaveService.
		assertNull(shadowOf(app).getNextStartedService());

		dialog = openDialog(activity, R.id.rlSleepTime);
		// Reopening the dialog loads the saved end hour back into its label.
		assertEquals("13", text(dialog, R.id.lblToHour));
		// 13:00–14:00 does not contain 12:00, so screen off starts WaveService again.
		setLabels(dialog, "13", "00", "14", "00");
		click(dialog, R.id.btnSetTime);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WaveService.class.getName(), nextStarted());
	}

	@Test
	public void partialOrUnsetLabelsTurnTheWindowOff() {
		CF.writeData(app, Global.KEY_USE_LOCK, 1);
		CF.writeData(app, Global.KEY_USE_SLEEP_TIME, 1);
		CF.writeData(app, Global.KEY_S_TIME, "22:00:00");
		CF.writeData(app, Global.KEY_E_TIME, "06:30:00");
		MainActivityNew activity = open();
		View dialog = openDialog(activity, R.id.rlSleepTime);
		// The stored "06:30:00" loads 30 into the to-minute label.
		assertEquals("30", text(dialog, R.id.lblToMinute));

		click(dialog, R.id.btnReset);
		// Reset clears every label; setting only the from-hour leaves a partial window.
		click(dialog, R.id.lblUpFromHour);
		click(dialog, R.id.btnSetTime);
		// A partial window switches the window off, stores "--:--:--" and shows "--:--", but the
		// dialog stays open.
		assertEquals(0, CF.readDataInt(app, Global.KEY_USE_SLEEP_TIME, -1));
		assertEquals("--:--:--", CF.readDataString(app, Global.KEY_S_TIME, null));
		assertEquals("--:--", activity.<TextView>findViewById(R.id.txtEndTime).getText().toString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// With every label unset, Set Time closes the dialog and leaves KEY_USE_LOCK at 1.
		click(dialog, R.id.btnReset);
		click(dialog, R.id.btnSetTime);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, CF.readDataInt(app, Global.KEY_USE_LOCK, 0));

		// Close dismisses the dialog without saving.
		click(openDialog(activity, R.id.rlSleepTime), R.id.btnClose);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
