/*
 * Builds the lock-timeout dialog. It loads the saved KEY_USE_LOCK flag into a checkbox and
 * KEY_USE_LOCK_TIME_OUT into a text field, then sets its labels from the currentLang properties
 * file. Accept checks the field, saves the number and the checkbox state, shows the number in the
 * caller's text view and switches the caller's image to a tick or a cross. Cancel closes without
 * saving.
 */
package com.melraria.sensor.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraria.sensor.R;

public class LoadDialogCover {

	public static Dialog create(final Context context,final TextView tv,Window window,final ImageView view,final String currentLang) {
		initLayout();

		final Dialog dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		// set various properties
		dialog.setContentView(R.layout.dialog_covertolock);


		RelativeLayout rlCancel = (RelativeLayout) dialog.findViewById(R.id.relativeLayout4);
		rlCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		final RelativeLayout accept = (RelativeLayout) dialog.findViewById(R.id.relativeLayout3);
		
		
		
		// The dialog is shown before its views are filled in; the setText calls that follow still
		// update the visible dialog.
		dialog.show();

		final CheckBox checkBoxCustomized1 = (CheckBox) dialog.findViewById(R.id.checkBoxCustomized1);

		checkBoxCustomized1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});

		final EditText edTime = (EditText) dialog.findViewById(R.id.edTime);
		
		try {
			int checkCB = CF.readDataInt(context, Global.KEY_USE_LOCK, 0);
			// Defaults to 1000 when nothing is saved. The field shows the stored number unchanged,
			// with no division by 1000 as in the on-screen dialog.
			int lockTimeOut = CF.readDataInt(context, Global.KEY_USE_LOCK_TIME_OUT, 1000);
			edTime.setText("" + lockTimeOut);
			// Any stored value other than 0 checks the box.
			if (checkCB==0){
				checkBoxCustomized1.setChecked(false);
			}else{
				checkBoxCustomized1.setChecked(true);
			}
		} catch (Exception e) {
		}
		
				
		final TextView tvAlert = (TextView) dialog.findViewById(R.id.tvAlert);

		accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank or spaces-only entry shows the localized prompt and leaves the dialog
				// open.
				if (edTime.getText().toString().trim().equals(null) || edTime.getText().toString().trim().length() == 0) {
					String please_insert_number = CF.getLanguageValue(context, "please_insert_number", currentLang);
					tvAlert.setText(please_insert_number);
				} else {
					try {
						// The caller's label is set before parsing, so on bad input it briefly
						// holds the raw text until the catch below changes it to 3. For valid
						// input, "5" is saved as 5, unscaled.
						tv.setText(edTime.getText().toString() + " second");

						int time = Integer.parseInt(edTime.getText().toString());
						CF.writeData(context, Global.KEY_USE_LOCK_TIME_OUT, time);
								
						// The flag saved is exactly 0 or 1, which matches the load step, where any
						// non-zero value ticks the box.
						if (!checkBoxCustomized1.isChecked()){
							CF.writeData(context, Global.KEY_USE_LOCK, 0);
							view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_cancel));
							dialog.cancel();
						}else{
							CF.writeData(context, Global.KEY_USE_LOCK, 1);
							view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_tick));
							dialog.cancel();
						}
					} catch (Exception e) {
						// Unparseable text stores and shows 3, and leaves the dialog open without
						// saving the checkbox.
						CF.writeData(context, Global.KEY_USE_LOCK_TIME_OUT,3);
						tv.setText("3 second");
					}
				}
			}
		});

		String txtonscreentimeout = CF.getLanguageValue(context, "txtonscreentimeout", currentLang);
		TextView txtContent = (TextView) dialog.findViewById(R.id.txtContent);
		txtContent.setText(txtonscreentimeout);
		
		
		String enabledisable = CF.getLanguageValue(context, "enabledisable", currentLang);
		checkBoxCustomized1.setText("");
		checkBoxCustomized1.setText(enabledisable);

		String seconds = CF.getLanguageValue(context, "seconds", currentLang);
		TextView tvSeconds = (TextView) dialog.findViewById(R.id.tvSeconds);
		tvSeconds.setText(seconds);
		
		String ac = CF.getLanguageValue(context, "accept", currentLang);
		TextView txtAccept = (TextView) dialog.findViewById(R.id.txtAccept);
		txtAccept.setText(ac);
		
		String cancel = CF.getLanguageValue(context, "cancel", currentLang);
		TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
		txtCancel.setText(cancel);
		
		
		return dialog;
	}

	private static void initLayout() {

	}
}
