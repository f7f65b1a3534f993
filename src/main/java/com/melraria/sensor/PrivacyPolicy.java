/*
 * Shows a screen with a back image and a WebView that loads the privacy policy page on creation;
 * tapping the image runs the normal back handling, which closes the screen.
 */
package com.melraria.sensor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

public class PrivacyPolicy extends Activity{
	private WebView webPolicy = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
		imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		webPolicy = (WebView) findViewById(R.id.webPolicy);
		webPolicy.loadUrl("http://policy.example/wavetounlock-policy.html");
	}
	
}
