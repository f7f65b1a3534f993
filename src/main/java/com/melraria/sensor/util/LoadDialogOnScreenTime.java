/*
 * Builds the dialog for how long a detected wave keeps the screen on. It shows the stored
 * KEY_ON_SCREEN_TIME_OUT in seconds; on accept it checks the entry, saves it in milliseconds and
 * writes the value with a localized seconds label into the caller's text view, and cancel closes
 * without saving. create stores the context and the edit field in static fields because initData
 * reads both, so initData must run after they are set. Each new call replaces them.
 */
package com.melraria.sensor.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraria.sensor.R;

public class LoadDialogOnScreenTime {
	private static Context ctx=null;
	static EditText edTime=null;
	public static Dialog create(final Context context,final TextView tv,Window window,final String currentLang) {
		ctx=context;
		initLayout();
		final Dialog dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		// set various properties
		dialog.setContentView(R.layout.custom_onscrenntimout);
		RelativeLayout rlAccept = (RelativeLayout)dialog.findViewById(R.id.relativeLayout3);
		edTime=(EditText) dialog.findViewById(R.id.edTime);
		
		// The same seconds label is looked up again on accept for the caller's text view.
		String seconds = CF.getLanguageValue(context, "seconds", currentLang);
		TextView tvSeconds = (TextView) dialog.findViewById(R.id.tvSeconds);
		tvSeconds.setText(seconds);
		
		String txtonscreentimeout = CF.getLanguageValue(context, "txtonscreentimeout", currentLang);
		TextView txtContent = (TextView) dialog.findViewById(R.id.txtContent);
		txtContent.setText(txtonscreentimeout);
		
		String accept = CF.getLanguageValue(context, "accept", currentLang);
		TextView txtAccept = (TextView) dialog.findViewById(R.id.txtAccept);
		txtAccept.setText(accept);
		
		String cancel = CF.getLanguageValue(context, "cancel", currentLang);
		TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
		txtCancel.setText(cancel);
		
		try {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// A failure to request the soft keyboard is ignored so that the dialog still opens.
			imm.showSoftInput(edTime, InputMethodManager.SHOW_IMPLICIT);
		} catch (Exception e) {
		}
		
		rlAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input shows a fixed, non-localized alert and keeps the dialog open.
				if (edTime.getText().toString().equals(null) || edTime.getText().toString().length()==0){
					TextView tvAlert=(TextView)dialog.findViewById(R.id.tvAlert);
					tvAlert.setText("Nhap cmn time  di.");
				}else{
					// Parsed as a double, so a digit string too long for an int is refused below.
					double time =Double.parseDouble(edTime.getText().toString());
					// Accepts up to 1000 seconds, saved × 1000 as milliseconds: 5 becomes 5000, the
					// time WaveService keeps the screen on. 1000 gives 1,000,000, well within int.
					if (time>1000){
						TextView tvAlert=(TextView)dialog.findViewById(R.id.tvAlert);
						tvAlert.setText("Lon hon 1000 cmnr.");
					}else{
						String seconds = CF.getLanguageValue(context, "seconds", currentLang);
						CF.writeData(context, Global.KEY_ON_SCREEN_TIME_OUT, Integer.parseInt(edTime.getText().toString())*1000);
						tv.setText(edTime.getText().toString() + " "+ seconds);
						dialog.cancel();
					}
				}
			}
		});
		

		RelativeLayout rlCancel = (RelativeLayout) dialog.findViewById(R.id.relativeLayout4);
		rlCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		initData();
		// initData has already put the saved value in the field, so the dialog opens showing it.
		dialog.show();
		return dialog;
	}

	private static void initLayout() {

	}
	
	/**
	 * Load data to show on screen time out
	 */
	private static void initData() {

		try {
			int onScreenTimeOut =CF.readDataInt(ctx, Global.KEY_ON_SCREEN_TIME_OUT, 2000);

			// Integer division: a stored 2500 shows as 2, and the default 2000 also shows as 2.
			edTime.setText("" + onScreenTimeOut/1000);
		} catch (Exception e) {
			//Show default data is 03s
			edTime.setText("03");
		}
	}
}
