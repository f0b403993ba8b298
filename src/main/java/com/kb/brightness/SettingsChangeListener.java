/*
 * Forwards shared preference changes to the night mode service as broadcasts. For each watched key
 * it reads the stored value with a default, then puts it in an intent whose action and extra names
 * match what NightModeServiceReceiver reads. It sends the intent through the application context.
 * Keys not listed here are ignored.
 */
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
			if ( key.equals( SettingsFragment.ALWAYS_SHOW_IN_NOTIFICATION_BAR_PREFERENCE_KEY ) )
			{
				// The extra name must match the one the service receiver reads; a mismatch makes
				// the receiver fall back to true.
				Boolean alwaysShow = sharedPreferences.getBoolean(
						SettingsFragment.ALWAYS_SHOW_IN_NOTIFICATION_BAR_PREFERENCE_KEY, SettingsFragment.defaultAlwaysShowInNotification);
				Intent intent = new Intent("com.kb.brightness.INTENT_SETTINGS_SHOW_NOTIFICATION");
				intent.putExtra("INTENT_PARAM_ALWAYS_SHOW_IN_NOTIF_BAR", alwaysShow);
				activity.getApplicationContext().sendBroadcast(intent);
			}
			else if ( key.equals( "disable_capacitive_buttons_backlight" ))
			{
				// The receiver treats true as button brightness 0 and false as 1.
				Boolean disable = sharedPreferences.getBoolean(
						"disable_capacitive_buttons_backlight", SettingsFragment.defaultDisableButtonsBacklight);
				Intent intent = new Intent("com.kb.brightness.INTENT_SETTINGS_DISABLE_BUTTONS_BACKLIGHT");
				intent.putExtra("com.kb.brightness.INTENT_PARAM_DISABLE_BUTTONS_BACKLIGHT", disable);
				activity.getApplicationContext().sendBroadcast(intent);
			}
			else if (key.equals( SettingsFragment.INVERT_COLORS_PREFERENCE_KEY ))
			{
				Boolean invert = sharedPreferences.getBoolean(
						SettingsFragment.INVERT_COLORS_PREFERENCE_KEY, SettingsFragment.defaultInvertColors);
				Intent intent = new Intent("com.kb.brightness.INTENT_SETTINGS_INVERT_NOTIFICATION_COLORS");
				intent.putExtra("com.kb.brightness.INTENT_PARAM_INVERT_NOTIFICATION_COLORS", invert);
				activity.getApplicationContext().sendBroadcast(intent);
			}
			else if ((key.equals(SettingsFragment.AUTO_TURN_OFF_IN_SPECIFIC_TIME_PREFERENCE_KEY)) ||
					 (key.equals(SettingsFragment.AUTO_TURN_OFF_TIME_PREFERENCE_KEY)))
			{
				Boolean enable = sharedPreferences.getBoolean(
						SettingsFragment.AUTO_TURN_OFF_IN_SPECIFIC_TIME_PREFERENCE_KEY, SettingsFragment.defaultAutoTurnOff);
				// If no time is stored, the current time is sent.
				Long autoTurnOffTime = sharedPreferences.getLong(
						SettingsFragment.AUTO_TURN_OFF_TIME_PREFERENCE_KEY, System.currentTimeMillis());
				Intent intent = new Intent("com.kb.brightness.INTENT_SETTINGS_AUTO_OFF");
				intent.putExtra("com.kb.brightness.INTENT_PARAM_AUTO_OFF", enable);
				intent.putExtra("com.kb.brightness.INTENT_PARAM_AUTO_OFF_TIME", autoTurnOffTime);
				activity.getApplicationContext().sendBroadcast(intent);
			}
			else if ((key.equals(SettingsFragment.PREFERENCE_ACTIVE_SCREEN_BACKLIGHT)))
			{
				// This 20 matches the default the service receiver uses when the extra is absent.
				int backlightLevel = sharedPreferences.getInt(SettingsFragment.PREFERENCE_ACTIVE_SCREEN_BACKLIGHT, 20);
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
