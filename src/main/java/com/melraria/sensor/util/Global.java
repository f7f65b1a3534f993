/*
 * Preference key names used with CF's read and write helpers, asset file names and display labels
 * for the two languages, and a few mutable static values. The dialogs and WaveService pass these
 * same key strings to one preference file, so renaming a key leaves any value saved under the old
 * name unread.
 */
package com.melraria.sensor.util;

public class Global {

	public static String KEY_SENSITIVE = "SENSITIVE";

	public static String KEY_ON_SCREEN_TIME_OUT = "ON_SCREEN_TIME_OUT";

	public static String KEY_START_ON_BOOT = "KEY_START_ON_BOOT";

	public static String KEY_USE_SLEEP_TIME = "KEY_USE_SLEEP_TIME";

	public static String KEY_SHOW_NOTIFICATION = "KEY_SHOW_NOTIFICATION";

	public static String KEY_USE_LOCK_TIME_OUT = "KEY_USE_LOCK_TIME_OUT";

	public static String KEY_USE_LOCK = "KEY_USE_LOCK";

	public static String KEY_S_TIME = "KEY_S_TIME";

	public static String KEY_E_TIME = "KEY_E_TIME";

	public static String KEY_LAST_SLEEP_TIME = "KEY_LAST_SLEEP_TIME";

	public static String KEY_REDUCE_SENSITIVE = "KEY_REDUCE_SENSITIVE";
	
	public static String KEY_BATTERY_LEVEL = "KEY_BATTERY_LEVEL";
	
	/**
	 * Names the SharedPreferences file itself rather than an entry in it.
	 */
	public static String KEY = "KEY";
	
	public static String KEY_LANG="KEY_LANG";

	public static int Sensitive = 3;
	public static float x;
	public static float y;
	public static float tx;
	public static float ty;
	public static float z = 0;
	public static float tz = 0;
	
	public static String LANG_ENGLISH ="english.properties";
	public static String LANG_VIETNAMESE ="vietnamese.properties";
	
	public static String ENGLISH="English";
	public static String VIETNAMESE="Vietnamese";
	
	
	
	public static String POLICY_UPDATE = "POLICY_UPDATE";
}
