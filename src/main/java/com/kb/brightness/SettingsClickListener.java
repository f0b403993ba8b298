/*
 * Opens the settings screen when its view is clicked, by replacing the activity's whole content
 * area with a new SettingsFragment. The transaction is put on the back stack under "settings", so
 * Back returns to the management screen.
 */
package com.kb.brightness;

import android.util.Log;
import android.view.View;

class SettingsClickListener implements View.OnClickListener {
	
	final NightModeManagementActivity activity;
	
	SettingsClickListener(final NightModeManagementActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		try {
			// The new fragment fills android.R.id.content, which covers the screen's own layout,
			// not just one panel of it.
			activity.getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).addToBackStack("settings").commit();
		} 
		catch (Exception ex)
		{
			// A failed transaction is only logged under the activity's tag, so a click that does
			// nothing leaves no other trace.
			Log.e(NightModeManagementActivity.logTag, ex.toString());
		}
	}
}
