/*
 * Click handler that shuts the app down: it stops the night mode service, finishes the activity
 * and then kills its own process.
 */
package com.kb.brightness;

import android.content.Intent;
import android.util.Log;
import android.view.View;

class StopServiceClickListener implements View.OnClickListener {
		
	final NightModeManagementActivity activity;
	
	StopServiceClickListener(final NightModeManagementActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		try {
			// Targets the service explicitly by class, so only that service is asked to stop.
			Intent intent = new Intent(activity, NightModeService.class);
			activity.stopService(intent);
			activity.finish();
			// force kill the process.
			android.os.Process.killProcess(android.os.Process.myPid());
		} 
		catch (Exception ex)
		{
			Log.e(NightModeManagementActivity.logTag, ex.toString());
		}
	}
}
