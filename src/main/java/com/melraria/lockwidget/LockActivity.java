package com.melraria.lockwidget;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

/**
 * Locks the device through the app's device admin, ReceiverClass, then closes. Nothing is locked
 * while that admin is not active.
 */
public class LockActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (devicePolicyManager.isAdminActive(new ComponentName(this, ReceiverClass.class))) {
            devicePolicyManager.lockNow();
        }
        finish();
    }
}
