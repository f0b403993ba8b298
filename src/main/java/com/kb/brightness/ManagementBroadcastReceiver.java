/*
 * Keeps the management activity in step with the service. Brightness broadcasts move the seek bar,
 * and night mode state broadcasts are passed to updateState.
 */
package com.kb.brightness;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ManagementBroadcastReceiver extends BroadcastReceiver {
	
	final NightModeManagementActivity activity;
	
	ManagementBroadcastReceiver(final NightModeManagementActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
	
		try {
			String action = intent.getAction();
			
			if ( action.equals(NightModeService.BROADCAST_BRIGHTNESS_CHANGED)) 
			{
				// Reverses the seek bar offset, so a brightness of MIN_BRIGHTNESS_VALUE maps to
				// progress 0.
				int progress = intent.getIntExtra("PARM_BRIGHTNESS", 0) - NightModeService.MIN_BRIGHTNESS_VALUE;
				// An unchanged value is skipped. A changed one fires BrightnessSeekBarListener,
				// which saves the value and broadcasts it back.
				if (activity.brightnessBar.getProgress() !=progress)
					activity.brightnessBar.setProgress(progress); 
			}
			else if (action.equals(NightModeService.BROADCAST_NIGHT_MODE_STATE_CHANGED))
			{
				Boolean isActive = intent.getBooleanExtra(NightModeService.PARM_IS_ACTIVE, false);
				activity.updateState(isActive);
			}
		}
		catch(Exception ex)
		{
			Log.e(NightModeManagementActivity.logTag, ex.toString());
		}
	}
}
