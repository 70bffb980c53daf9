/*
 * Fills the screen with the app icon for one second, then starts AppActivity and finishes, so Back
 * does not return to the splash.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.zalretor.hardtime.mi.R;

public class SplashScreen extends Activity {
	/**
	 * Milliseconds passed to postDelayed.
	 */
	private static final int SPLASH_TIME = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView icon = new ImageView(this);
		icon.setImageResource(R.drawable.icon);
		setContentView(icon);
		new Handler(getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashScreen.this, AppActivity.class));
				finish();
			}
		}, SPLASH_TIME);
	}
}
