package com.melraria.sensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melraria.sensor.util.CF;
import com.melraria.sensor.util.Global;

/**
 * At boot, starts the services as the START button does when Start on boot is on.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (CF.readDataInt(context, Global.KEY_START_ON_BOOT, 0) == 1) {
			context.startService(new Intent(context, CheckScreenOnOff.class));
			if (CF.readDataInt(context, Global.KEY_USE_LOCK, 0) == 1) {
				context.startService(new Intent(context, ScreenOffService.class));
			}
		}
	}
}
