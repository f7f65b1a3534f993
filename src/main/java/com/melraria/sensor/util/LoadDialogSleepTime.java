/*
 * Builds and shows a full-screen translucent dialog from the sleep-time layout; a tap anywhere on
 * its root layout cancels it.
 */
package com.melraria.sensor.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraria.sensor.R;

public class LoadDialogSleepTime {
    public static Dialog create(final Context mContext, TextView mTextTime,
            Window window) {
        initLayout();
        final Dialog dialog = new Dialog(mContext,
                android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_sleeptime);
        RelativeLayout llRoot = (RelativeLayout) dialog
                .findViewById(R.id.relativeLayout3);
        // Cancelling rather than dismissing also runs any cancel listener the caller sets on the
        // returned dialog.
        llRoot.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // The dialog is already visible on return, so callers can keep it to cancel it themselves.
        dialog.show();
        return dialog;
    }

    private static void initLayout() {

    }
}
