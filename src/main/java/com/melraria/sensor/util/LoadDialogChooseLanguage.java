/*
 * Shows a full-screen translucent dialog for picking the app language. Choosing English or
 * Vietnamese stores that language's properties file name under KEY_LANG, puts its display name
 * into the caller's text view and closes the dialog. Cancel closes it without saving.
 */
package com.melraria.sensor.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraria.sensor.R;

public class LoadDialogChooseLanguage {

	public static Dialog create(final Context context,final TextView tv,Window window) {
		initLayout();

		final Dialog dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		// set various properties
		dialog.setContentView(R.layout.custom_language);
		

		RelativeLayout rlEnglish = (RelativeLayout) dialog.findViewById(R.id.rlEnglish);
		RelativeLayout rlVietnamese = (RelativeLayout) dialog.findViewById(R.id.rlVietnamese);
		RelativeLayout rlCancel = (RelativeLayout) dialog.findViewById(R.id.rlCancel);

		rlEnglish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The asset file name is saved rather than the label, so the stored value is the
				// kind of name CF.getLanguageValue opens.
				CF.writeData(context,Global.KEY_LANG,Global.LANG_ENGLISH);
				tv.setText(Global.ENGLISH);
				dialog.cancel();
			}
		});
		
		rlVietnamese.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CF.writeData(context,Global.KEY_LANG,Global.LANG_VIETNAMESE);
				tv.setText(Global.VIETNAMESE);
				dialog.cancel();
			}
		});
		
		rlCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
			dialog.show();

		return dialog;
	}

	private static void initLayout() {

	}
}
