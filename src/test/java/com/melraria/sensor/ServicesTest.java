/*
 * Covers the background parts under Robolectric. CheckScreenOnOff listens for screen on and off
 * broadcasts, starts and stops WaveService, and posts a notification. WaveService takes a wake
 * lock after proximity readings, and BootReceiver starts services at boot. broadcast() sends an
 * intent and drains the main looper so receivers have run before each assertion, and shown() reads
 * the title and text of notification 11.
 */
package com.melraria.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;

import com.melraria.sensor.util.CF;
import com.melraria.sensor.util.Global;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);

	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		// Broadcasts are queued on the main looper; idling delivers them synchronously.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String shown() {
		// Notification 11 is the one posted through the manager, apart from the foreground
		// notification with id 42; a missing notification throws a NullPointerException here.
		Bundle extras = shadowOf(notifications).getNotification(11).extras;
		return extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	@Test
	public void screenWatcherRunsWaveServiceWhileTheScreenIsOff() {
		ServiceController<CheckScreenOnOff> watcher = Robolectric.buildService(CheckScreenOnOff.class).create()
				.startCommand(0, 1).startCommand(0, 2);
		assertEquals("Wave to unlock: Service Started", shown());
		assertEquals(42, shadowOf(watcher.get()).getLastForegroundNotificationId());
		assertEquals(R.drawable.ic_launcher, shadowOf(watcher.get()).getLastForegroundNotification().icon);
		assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).size());

		broadcast(Intent.ACTION_SCREEN_OFF);
		assertEquals(WaveService.class.getName(), MainActivityNewTest.nextStarted());
		// WaveService is listed as running before the screen-on broadcast, which must then stop
		// it.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, WaveService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		broadcast(Intent.ACTION_SCREEN_ON);
		assertEquals(WaveService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// Destroying the watcher rewrites notification 11 to "Service Stopped", stops WaveService
		// and removes the screen receiver.
		watcher.destroy();
		assertEquals("Wave to unlock: Service Stopped", shown());
		assertEquals(WaveService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
	}

	@Test
	public void screenWatcherPostsNothingWithNotificationsOff() {
		// With KEY_SHOW_NOTIFICATION at 0 neither the foreground notification nor notification 11
		// appears.
		CF.writeData(app, Global.KEY_SHOW_NOTIFICATION, 0);
		ServiceController<CheckScreenOnOff> watcher = Robolectric.buildService(CheckScreenOnOff.class).create()
				.startCommand(0, 1);
		assertNull(shadowOf(watcher.get()).getLastForegroundNotification());
		watcher.destroy();
		assertNull(shadowOf(notifications).getNotification(11));
	}

	@Test
	public void waveServiceWakesTheScreenOnEveryNthNearReading() {
		SensorManager sensors = MainActivityNewTest.proximity();
		// Sensitivity 8 with reduced sensitivity on and a 300 ms screen-on timeout set the
		// counting traced below.
		CF.writeData(app, Global.KEY_SENSITIVE, 8);
		CF.writeData(app, Global.KEY_REDUCE_SENSITIVE, 1);
		CF.writeData(app, Global.KEY_ON_SCREEN_TIME_OUT, 300);
		WaveService service = Robolectric.buildService(WaveService.class).create().startCommand(0, 1).get();
		assertEquals(R.drawable.ic_launcher, shadowOf(service).getLastForegroundNotification().icon);
		// The newest wake lock is the one WaveService created when it started.
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();

		// Far, near, far: three readings and the lock has not been taken yet.
		MainActivityNewTest.sense(sensors, 5, 0, 5);
		assertEquals(0, shadowOf(wakeLock).getTimesHeld());
		// The next near reading, the fourth reading in all, takes the wake lock exactly once.
		MainActivityNewTest.sense(sensors, 0);
		assertEquals(1, shadowOf(wakeLock).getTimesHeld());
		assertTrue(wakeLock.isHeld());
	}

	@Test
	public void bootStartsTheServicesOnlyWhenStartOnBootIsOn() {
		// KEY_USE_LOCK alone starts nothing, because BootReceiver checks KEY_START_ON_BOOT first.
		CF.writeData(app, Global.KEY_USE_LOCK, 1);
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertNull(shadowOf(app).getNextStartedService());

		CF.writeData(app, Global.KEY_START_ON_BOOT, 1);
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertEquals(CheckScreenOnOff.class.getName(), MainActivityNewTest.nextStarted());
		// With both flags at 1 boot starts CheckScreenOnOff, then ScreenOffService.
		assertEquals(ScreenOffService.class.getName(), MainActivityNewTest.nextStarted());
	}
}
