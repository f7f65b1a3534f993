/*
 * Shows a translucent dialog with instructions for uninstalling. Its title, body and cancel label
 * are all read from the currentLang properties file, and cancel, which just closes it, is its only
 * action.
 */
package com.melraria.sensor.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraria.sensor.R;

public class LoadDialogHow {

	public static Dialog create(final Context context,final TextView tv,Window window,final String currentLang) {
		initLayout();

		final Dialog dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		// set various properties
		dialog.setContentView(R.layout.custom_how);

		RelativeLayout rlCancel = (RelativeLayout) dialog.findViewById(R.id.rlCancel);
		rlCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		

			// Shown first and filled afterwards. A key missing from the properties file gives null
			// from CF.getLanguageValue.
			dialog.show();
			
			TextView txtHow=(TextView)dialog.findViewById(R.id.txtHow);
			// Each label causes a separate open and parse of the properties file, since
			// CF.getLanguageValue keeps no cache.
			txtHow.setText(CF.getLanguageValue(context, "how_to_uninstall_content", currentLang));
			
			
			String cancel = CF.getLanguageValue(context, "cancel", currentLang);
			TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
			txtCancel.setText(cancel);
			
			String btn_how_to_uninstall = CF.getLanguageValue(context, "btn_how_to_uninstall", currentLang);
			TextView txtContent = (TextView) dialog.findViewById(R.id.txtContent);
			txtContent.setText(btn_how_to_uninstall);

		return dialog;
	}

	private static void initLayout() {

	}
}
