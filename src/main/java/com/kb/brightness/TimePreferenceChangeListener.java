/*
 * Makes a time preference follow a toggled preference, enabling or disabling it to match the new
 * value.
 */
package com.kb.brightness;

import android.preference.Preference;

import com.kb.brightness.infrastructure.TimePreference;

class TimePreferenceChangeListener implements Preference.OnPreferenceChangeListener {
	
	final SettingsFragment fragment;
	private final TimePreference timePreference;
	
	TimePreferenceChangeListener(final SettingsFragment fragment, final TimePreference timePreference)
	{
		this.fragment = fragment;
		this.timePreference = timePreference;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// newValue is cast to Boolean, so any other value type throws ClassCastException.
		timePreference.setEnabled((Boolean) newValue);
		// Returning true lets the toggle's new value be saved.
		return true;
	}

}
