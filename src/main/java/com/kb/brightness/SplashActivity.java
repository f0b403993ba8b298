/*
 * Shows a title-less splash layout and then posts a runnable that opens the management screen
 * after a fixed delay.
 */
package com.kb.brightness;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class SplashActivity extends Activity {
	/**
	 * Time the splash stays before the management screen opens.
	 */
	static final int SPLASH_DELAY_MILLIS = 1500;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.splash);
		// The Handler binds to the main looper, so the runnable runs on the UI thread once 1500 ms
		// have passed.
		new Handler().postDelayed(new OpenManagementActivityRunnable(this), SPLASH_DELAY_MILLIS);
	}
}
