/*
 * Runnable that leaves the splash screen: it opens the management activity, finishes the splash
 * activity and replaces its exit with a fade-out animation.
 */
package com.kb.brightness;

import android.content.Intent;

class OpenManagementActivityRunnable implements Runnable
{
	final SplashActivity activity;
	
	OpenManagementActivityRunnable(final SplashActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() {
	    Intent intent = new Intent(activity, NightModeManagementActivity.class);
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(0, R.anim.fadeout);											
	}
}
