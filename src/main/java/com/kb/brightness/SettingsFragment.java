/*
 * Shows the app's preference screen from R.xml.preferences and defines the keys and defaults that
 * the service and activity read from the default shared preferences. On creation it links the
 * auto-off checkbox to the time picker, so the picker is enabled only while auto-off is on.
 */
package com.kb.brightness;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kb.brightness.infrastructure.TimePreference;

public class SettingsFragment  extends PreferenceFragment {
	private static final String logTag = SettingsFragment.class.getSimpleName();
	
	public static final String INVERT_COLORS_PREFERENCE_KEY = "invert_notification_colors";
	public static final String ALWAYS_SHOW_IN_NOTIFICATION_BAR_PREFERENCE_KEY = "always_show_in_notification_bar";
	public static final String PREFERENCE_SCREEN_ON_BACKLIGHT = "brightness";
	public static final String PREFERENCE_ACTIVE_SCREEN_BACKLIGHT = "active_screen_backlight_level";
	
	/**
	 * findPreference below looks these two keys up, so they must match the keys declared in the
	 * preferences XML.
	 */
	public static final String AUTO_TURN_OFF_IN_SPECIFIC_TIME_PREFERENCE_KEY = "auto_turn_off_in_specific_time";
	public static final String AUTO_TURN_OFF_TIME_PREFERENCE_KEY = "auto_turn_off_time";
	
	public static final Boolean defaultAlwaysShowInNotification = true;
	public static final Boolean defaultDisableButtonsBacklight = true;
	public static final Boolean defaultInvertColors = false;
	
	public static final Boolean defaultAutoTurnOff = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
	        this.addPreferencesFromResource(R.xml.preferences);
	        
	        // Change time picker state according to auto turn off.
	        CheckBoxPreference autoOffTogglePreference = (CheckBoxPreference) this.findPreference(SettingsFragment.AUTO_TURN_OFF_IN_SPECIFIC_TIME_PREFERENCE_KEY);
	        // The casts expect the XML to declare these keys as a CheckBoxPreference and a
	        // TimePreference. A mismatch or a missing key throws, and the catch only logs it,
	        // leaving the two unlinked.
	        TimePreference  autoOffTimePreference = (TimePreference)this.findPreference(SettingsFragment.AUTO_TURN_OFF_TIME_PREFERENCE_KEY);
	        autoOffTogglePreference.setOnPreferenceChangeListener(new TimePreferenceChangeListener(this, autoOffTimePreference));
	        // The starting state comes from the stored flag, default false, so the picker stays
	        // disabled until auto-off is first turned on; later toggles go through the listener.
	        autoOffTimePreference.setEnabled(PreferenceManager.getDefaultSharedPreferences(this.getActivity().getApplicationContext()).getBoolean(SettingsFragment.AUTO_TURN_OFF_IN_SPECIFIC_TIME_PREFERENCE_KEY, SettingsFragment.defaultAutoTurnOff));
		}
		catch (Exception ex) {
			Log.e(logTag, ex.toString());
		}
	} 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View view = super.onCreateView(inflater, container, savedInstanceState);   
	    // Puts the metal background behind the preference list that super builds.
	    view.setBackgroundResource(R.drawable.metal_bg);
	    return view;
	}
}
