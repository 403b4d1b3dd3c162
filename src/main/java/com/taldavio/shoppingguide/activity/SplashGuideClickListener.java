/*
 * On click, records in the splash screen's preferences that the guide has been shown
 * (is_show_guide = 1), then opens the guide page and finishes the splash screen.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

class SplashGuideClickListener implements View.OnClickListener {

	SplashGuideClickListener(SplashActivity splashActivity) {
		this.splashActivity = splashActivity;
	}
	
	@Override
	public void onClick(View v) {
		SharedPreferences.Editor editor = splashActivity.preferences.edit();
		editor.putInt("is_show_guide", 1);
		// commit writes synchronously, so the flag is stored before the screen switches.
		editor.commit();
		Intent i = new Intent(splashActivity, GuidepageActivity.class);
		splashActivity.startActivity(i);
		splashActivity.finish();
		
	}

	final SplashActivity splashActivity;
}
