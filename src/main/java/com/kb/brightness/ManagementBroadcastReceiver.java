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
			
			if ( action.equals("com.kb.brightness.BRIGHTNESS_CHANGED")) 
			{
				int b = intent.getIntExtra("PARM_BRIGHTNESS", 0) - 26;
				if (activity.brightnessBar.getProgress() !=b)
					activity.brightnessBar.setProgress(b); 
			}
			else if (action.equals("com.kb.brightness.NIGHT_MODE_STATE_CHANGED"))
			{
				Boolean isActive = intent.getBooleanExtra("PARM_IS_ACTIVE", false);
				activity.updateState(isActive);
			}
		}
		catch(Exception ex)
		{
			Log.e(NightModeManagementActivity.logTag, ex.toString());
		}
	}
}
