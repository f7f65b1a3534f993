/*
 * Shows the about screen. It sets the title font in the shared header, hides the header's About
 * and Setting buttons, and fills the two body texts with language strings for the stored language,
 * falling back to English. Tapping the back text closes the screen as the system back key would.
 */
package com.melraria.sensor;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraria.sensor.util.CF;
import com.melraria.sensor.util.Global;

public class About extends Activity implements View.OnClickListener {
	private TextView txtBack;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about);

		txtBack = (TextView) findViewById(R.id.txtBack);
		txtBack.setVisibility(View.VISIBLE);
		txtBack.setOnClickListener(this);
		RelativeLayout rlHeader = (RelativeLayout) findViewById(R.id.layout_header);
		TextView tvtitle = (TextView) rlHeader.findViewById(R.id.tvnameapp);
		Typeface font = Typeface.createFromAsset(getAssets(), "Lobster.otf");
		tvtitle.setTypeface(font);
		Button btnAbout = (Button) rlHeader.findViewById(R.id.btnAbout);
		// The header is the same layout the main screen uses, where these two buttons navigate;
		// here GONE hides them and frees their space.
		btnAbout.setVisibility(View.GONE);
		Button btnSetting = (Button) rlHeader.findViewById(R.id.btnSetting);
		btnSetting.setVisibility(View.GONE);

		String currentLang = CF.readDataString(getApplicationContext(),
				Global.KEY_LANG, Global.LANG_ENGLISH);

		TextView tvbio = (TextView) findViewById(R.id.tvbio);
		tvbio.setText(CF.getLanguageValue(getApplicationContext(), "thanks",
				currentLang));
		TextView tvdesciption = (TextView) findViewById(R.id.tvdesciption);
		tvdesciption.setText(CF.getLanguageValue(getApplicationContext(),
				"more_infor", currentLang));
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == txtBack.getId()) {
			// Calls the base back handling directly, which finishes this activity.
			super.onBackPressed();
		}
	}
}
