/*
 * Shows a translucent test dialog and, in the same call, registers the given context for proximity
 * sensor events at the normal rate; tapping the cancel area cancels the dialog. The sensor
 * manager, sensor and wave count are static, so every call and every instance shares them. Each
 * event delivered to an instance of this class raises the shared count.
 */
package com.melraria.sensor.util;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraria.sensor.R;

public class LoadDialogTest implements SensorEventListener {
    private static SensorManager mSensorManager;
    private static Sensor mSensor;

    /**
     * Raised by one per sensor event this class receives; nothing here resets it.
     */
    private static int countWave = 0;

    public static Dialog create(Context mContext, TextView mTextTime,
            Window window) {
        initLayout();
        final Dialog dialog = new Dialog(mContext,
                android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.custom_test);
        RelativeLayout rlCancel = (RelativeLayout) dialog
                .findViewById(R.id.rlCancel);
        rlCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // The context is expected to be the listener for proximity events
        mSensorManager = (SensorManager) mContext
                .getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on a device without a proximity sensor.
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        // The cast throws ClassCastException before the dialog is shown if the context does not
        // implement SensorEventListener.
        mSensorManager.registerListener((SensorEventListener) mContext,
                mSensor, SensorManager.SENSOR_DELAY_NORMAL);
       
        dialog.show();
        return dialog;
    }

    private static void initLayout() {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Each event adds one, whatever distance value it carries.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
    countWave++;
    
    }
}
