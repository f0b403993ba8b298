/*
 * Handles seek bar moves. It turns the bar position into a brightness, saves it to preferences and
 * refreshes the on-screen text. It then broadcasts the value so the night mode service can apply
 * it.
 */
package com.kb.brightness;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.SeekBar;

class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	final NightModeManagementActivity activity;
	
	BrightnessSeekBarListener(final NightModeManagementActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		try {
			// The bar starts at zero, so the minimum is added back; progress 0 maps to
			// MIN_BRIGHTNESS_VALUE.
			activity.brightness = progress + NightModeService.MIN_BRIGHTNESS_VALUE;
			SharedPreferences.Editor edit = activity.getAppPreferences().edit();
			edit.putInt(SettingsFragment.PREFERENCE_SCREEN_ON_BACKLIGHT, activity.brightness); 
        	edit.commit();
			activity.updateBrightnessText();
			
			// NightModeServiceReceiver picks this action up, makes sure the overlay is shown and
			// applies the value.
			Intent intent = new Intent("com.kb.brightness.ACTIVITY_BRIGHTNESS_SET");
			intent.putExtra(NightModeService.PARM_BRIGHTNESS, activity.brightness);
			activity.getApplicationContext().sendBroadcast(intent);
		} 
		catch (Exception ex)
		{
			Log.e(NightModeManagementActivity.logTag, ex.toString());
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) { }

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) { }

}
