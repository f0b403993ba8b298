/*
 * Click handler that asks the service to flip night mode by sending a toggle broadcast.
 * NightModeServiceReceiver then shows or hides the overlay depending on its current state.
 */
package com.kb.brightness;

import android.content.Intent;
import android.util.Log;
import android.view.View;

class ToggleNightModeClickListener implements View.OnClickListener {
	
	final NightModeManagementActivity activity;
	
	ToggleNightModeClickListener(final NightModeManagementActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent("com.kb.brightness.TOGGLE_NIGHT_MODE_ON_OFF");
			activity.getApplicationContext().sendBroadcast(intent);
		} 
		catch (Exception ex)
		{
			Log.e(NightModeManagementActivity.logTag, ex.toString());
		}
	}
}
