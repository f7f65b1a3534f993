/*
 * Checks the remaining screens under Robolectric: the classic MainActivity home screen with and
 * without a proximity sensor feature, About, the TestActivity wave counter and the PrivacyPolicy
 * web page. classic() sets the sensor feature before building the activity. nextScreen reads which
 * activity a screen opened, and the view helpers come from MainActivityNewTest.
 */
package com.melraria.sensor;

import static com.melraria.sensor.MainActivityNewTest.click;
import static com.melraria.sensor.MainActivityNewTest.nextStarted;
import static com.melraria.sensor.MainActivityNewTest.proximity;
import static com.melraria.sensor.MainActivityNewTest.sense;
import static com.melraria.sensor.MainActivityNewTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private MainActivity classic(boolean proximity) {
		// The feature is set before the build because the home screen checks it during setup, as
		// the CAN'T START test shows.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY, proximity);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String nextScreen(Activity activity) {
		// Consumes the next started activity and throws a NullPointerException if none was
		// started.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void classicHomeScreenStartsTheWatcherAndOpensSettingsAndAbout() {
		MainActivity activity = classic(true);
		View root = activity.getWindow().getDecorView();
		assertEquals("START", text(root, R.id.txtStart));
		assertEquals("STOPPED", text(root, R.id.txt1));
		assertEquals("Wave to wake your screen", text(root, R.id.tvbio));
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		// The home screen offers exactly one menu item.
		assertEquals(1, menu.size());

		// The three buttons start CheckScreenOnOff, then open MainActivityNew and About; each
		// check consumes one started record.
		click(root, R.id.btnStart);
		assertEquals(CheckScreenOnOff.class.getName(), nextStarted());
		click(root, R.id.btnSetting);
		assertEquals(MainActivityNew.class.getName(), nextScreen(activity));
		click(root, R.id.btnAbout);
		assertEquals(About.class.getName(), nextScreen(activity));
	}

	@Test
	public void classicHomeScreenWithoutProximitySaysCantStart() {
		View root = classic(false).getWindow().getDecorView();
		// Without the feature the START button is disabled, relabelled and explained by an alert
		// titled "Can't start".
		assertEquals("CAN'T START", text(root, R.id.txtStart));
		assertFalse(root.findViewById(R.id.btnStart).isEnabled());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("Can't start", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void aboutShowsItsTextsAndBackCloses() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		View root = about.getWindow().getDecorView();
		assertEquals("Thank you for using this app.", text(root, R.id.tvbio));
		assertFalse(text(root, R.id.tvdesciption).isEmpty());
		// The About screen hides its own about button.
		assertEquals(View.GONE, root.findViewById(R.id.btnAbout).getVisibility());
		click(root, R.id.txtBack);
		assertTrue(about.isFinishing());
	}

	@Test
	public void testScreenCountsWavesUntilBack() {
		SensorManager sensors = proximity();
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		// Readings 0 and 5 give a count of 2, as in the settings screen's sensor test dialog.
		sense(sensors, 0, 5);
		View root = test.getWindow().getDecorView();
		assertEquals("Waved: 2", text(root, R.id.txtTest));
		click(root, R.id.txtBack);
		// Back unregisters the activity as sensor listener and finishes it.
		assertFalse(shadowOf(sensors).hasListener(test));
		assertTrue(test.isFinishing());
	}

	@Test
	public void privacyPolicyLoadsThePageAndBackCloses() {
		PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
		WebView page = (WebView) policy.findViewById(R.id.webPolicy);
		// The policy page is loaded into the WebView during setup, before any click.
		assertEquals("http://policy.example/wavetounlock-policy.html", shadowOf(page).getLastLoadedUrl());
		policy.findViewById(R.id.imgBack).performClick();
		assertTrue(policy.isFinishing());
	}
}
