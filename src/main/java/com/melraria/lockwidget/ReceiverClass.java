/*
 * Plain DeviceAdminReceiver subclass, so each device-admin callback keeps the framework default.
 */
package com.melraria.lockwidget;

import android.app.admin.DeviceAdminReceiver;

public class ReceiverClass extends DeviceAdminReceiver {

}
