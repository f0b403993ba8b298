package com.kb.brightness;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

class SettingsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	final NightModeManagementActivity activity;
	
	SettingsChangeListener(final NightModeManagementActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		try {
			if ( key.equals( "always_show_in_notification_bar" ) )
			{
				Boolean alwaysShow = sharedPreferences.getBoolean(
						"always_show_in_notification_bar", SettingsFragment.defaultAlwaysShowInNotification);
				Intent intent = new Intent("com.kb.brightness.INTENT_SETTINGS_SHOW_NOTIFICATION");
				intent.putExtra("INTENT_PARAM_ALWAYS_SHOW_IN_NOTIF_BAR", alwaysShow);
				activity.getApplicationContext().sendBroadcast(intent);
			}
			else if ( key.equals( "disable_capacitive_buttons_backlight" ))
			{
				Boolean disable = sharedPreferences.getBoolean(
						"disable_capacitive_buttons_backlight", SettingsFragment.defaultNotificationEnabled);
				Intent intent = new Intent("com.kb.brightness.INTENT_SETTINGS_DISABLE_BUTTONS_BACKLIGHT");
				intent.putExtra("com.kb.brightness.INTENT_PARAM_DISABLE_BUTTONS_BACKLIGHT", disable);
				activity.getApplicationContext().sendBroadcast(intent);
			}
			else if (key.equals( "invert_notification_colors" ))
			{
				Boolean invert = sharedPreferences.getBoolean(
						"invert_notification_colors", SettingsFragment.defaultInvertColors);
				Intent intent = new Intent("com.kb.brightness.INTENT_SETTINGS_INVERT_NOTIFICATION_COLORS");
				intent.putExtra("com.kb.brightness.INTENT_PARAM_INVERT_NOTIFICATION_COLORS", invert);
				activity.getApplicationContext().sendBroadcast(intent);
			}
			else if ((key.equals("auto_turn_off_in_specific_time")) ||
					 (key.equals("auto_turn_off_time")))
			{
				Boolean enable = sharedPreferences.getBoolean(
						"auto_turn_off_in_specific_time", SettingsFragment.defaultAutoTurnOff);
				Long autoTurnOffTime = sharedPreferences.getLong(
						"auto_turn_off_time", System.currentTimeMillis());
				Intent intent = new Intent("com.kb.brightness.INTENT_SETTINGS_AUTO_OFF");
				intent.putExtra("com.kb.brightness.INTENT_PARAM_AUTO_OFF", enable);
				intent.putExtra("com.kb.brightness.INTENT_PARAM_AUTO_OFF_TIME", autoTurnOffTime);
				activity.getApplicationContext().sendBroadcast(intent);
			}
			else if ((key.equals("active_screen_backlight_level")))
			{
				int backlightLevel = sharedPreferences.getInt("active_screen_backlight_level", 20);
				Intent intent = new Intent("com.kb.brightness.INTENT_SETTINGS_BACKLIGHT");
				intent.putExtra("com.kb.brightness.INTENT_PARAM_BACKLIGHT", backlightLevel);
				activity.getApplicationContext().sendBroadcast(intent);
			}
		} catch (Exception ex)
		{
			Log.e(NightModeManagementActivity.logTag, ex.toString());
		}
	}
}
