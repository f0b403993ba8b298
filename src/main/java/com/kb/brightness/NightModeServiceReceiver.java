/*
 * Handles every broadcast the night mode service listens for, matching on the action string and
 * routing each one to the service's overlay, brightness, notification and auto-off methods.
 * Several branches first make sure the overlay exists before changing it. Overlay brightness
 * changes are followed by a notification update so the shown value stays current. Unknown actions
 * fall through doing nothing, and any exception is logged so one bad intent does not escape the
 * receiver.
 */
package com.kb.brightness;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.kb.brightness.infrastructure.CustomToast;

class NightModeServiceReceiver extends BroadcastReceiver {
	
	final NightModeService service;
	
	NightModeServiceReceiver(final NightModeService service)
	{
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
	
		try {
			String action = intent.getAction();
			if(action.equals("com.kb.brightness.ACTIVITY_REQUEST_STATE"))
			{
				// Answers the activity's state request. The overlay is ensured first, then the
				// on/off state and brightness are broadcast back.
				service.ensureOverlayShown();
				service.publishServiceState();
				service.publishBrightness();
			}
			else if (action.equals("com.kb.brightness.TOGGLE_NIGHT_MODE_ON_OFF"))
			{ 
				// Flips based on the static isActive flag shared with the service.
				if (NightModeService.isActive)
					service.hideOverlay();
				else
					service.showOverlay();
			}
        	else if (action.equals("com.kb.brightness.ACTIVITY_BRIGHTNESS_SET"))
        	{
        		service.ensureOverlayShown();
        		// Falls back to 128 when the extra is missing.
        		int brightness = intent.getIntExtra(
        				NightModeService.PARM_BRIGHTNESS, 128);
        		service.setBrightness(brightness);
        		service.updateNotification();
        	}
        	else if (action.equals("com.kb.brightness.BRIGHTNESS_INC"))
        	{
        		service.ensureOverlayShown();
        		// Steps up to the next multiple of 5 percent. For example, brightness 128 gives 50
        		// percent; since that is already on a step it becomes 51 and then climbs to 55.
        		int currentBrightnessPercentage = (int)((service.brightness / 255f) * 100);
        		if ((currentBrightnessPercentage%5) == 0) currentBrightnessPercentage++;
        		while((currentBrightnessPercentage%5)!=0) ++currentBrightnessPercentage;
        		// set new brightness, avoiding 0
        		double newBrightness = (currentBrightnessPercentage * 2.55);
        		// The added 1 keeps a 0 percent step from giving brightness 0. For example, 55
        		// percent gives 140.25 + 1 = 141.25, which is cast to 141.
        		newBrightness += 1;
        		service.setBrightness((int)newBrightness);
				service.publishBrightness();
        		service.updateNotification();
        	}
        	else if (action.equals("com.kb.brightness.BRIGHTNESS_DEC"))
        	{
        		service.ensureOverlayShown();
        		int currentBrightnessPercentage = (int)((service.brightness / 255f) * 100);
        		// Mirrors the increase. Brightness 141 gives 55 percent, which drops to 54 and
        		// then down to 50, so 127.5 + 1 is cast to 128. At 0 percent the step goes to -5,
        		// which passes -11.
        		if ((currentBrightnessPercentage%5) == 0) currentBrightnessPercentage--;
        		while((currentBrightnessPercentage%5)!=0) currentBrightnessPercentage--;
        		// set new brightness, avoiding 0
        		double newBrightness = (currentBrightnessPercentage * 2.55);
        		newBrightness += 1;
        		service.setBrightness((int)newBrightness);
				service.publishBrightness();
        		service.updateNotification();
        	}
        	else if (action.equals("com.kb.brightness.INTENT_SETTINGS_SHOW_NOTIFICATION"))
        	{
        		service.ensureOverlayShown();
        		// Defaults to true when the extra is absent; the notification is then redrawn to
        		// match.
        		service.showInNotificationBar =
        			intent.getBooleanExtra("INTENT_PARAM_ALWAYS_SHOW_IN_NOTIF_BAR", true);
        		service.updateNotification();
        	}
        	else if (action.equals("com.kb.brightness.INTENT_SETTINGS_AUTO_OFF"))
        	{
        		Boolean enable = intent.getBooleanExtra("com.kb.brightness.INTENT_PARAM_AUTO_OFF", false);
        		// A missing time defaults to the current moment.
        		Long autoTurnOffTime = intent.getLongExtra("com.kb.brightness.INTENT_PARAM_AUTO_OFF_TIME", System.currentTimeMillis());
       		
        		service.applyAutoOff(enable, autoTurnOffTime, true);
        	}
        	else if (action.equals("com.kb.brightness.NIGHT_MODE_AUTO_OFF_1"))
        	{
        		// The toast only appears if night mode was on, but the overlay is hidden either
        		// way.
        		if (NightModeService.isActive)
				{
					CustomToast.showToast(service.getApplicationContext(), R.string.toast_automatically_turned_off);
				}
				service.hideOverlay();
        	}
        	else if (action.equals(Intent.ACTION_SHUTDOWN))
        	{
        		CustomToast.showToast(service.getApplicationContext(), R.string.toast_aborting_night_mode);
        		service.hideOverlay();
        	}
			else if (action.equals("com.kb.brightness.INTENT_SETTINGS_DISABLE_BUTTONS_BACKLIGHT"))
			{
				Boolean disable = intent.getBooleanExtra("com.kb.brightness.INTENT_PARAM_DISABLE_BUTTONS_BACKLIGHT", true);
		        // Window buttonBrightness 0 requests the button backlight dark while this window
		        // is in front, and 1 requests it full. The updated params are then set on the
		        // overlay view.
		        service.overlayParams.buttonBrightness = disable ? 0f : 1f;
		        NightModeService.overlayView.setLayoutParams(service.overlayParams);
			}
			else if (action.equals("com.kb.brightness.INTENT_SETTINGS_INVERT_NOTIFICATION_COLORS"))
			{
				Boolean invert = intent.getBooleanExtra("com.kb.brightness.INTENT_PARAM_INVERT_NOTIFICATION_COLORS", false);
				// The notification is only redrawn when the setting actually changes.
				if (service.invertNotificationColors != invert)
				{
					service.invertNotificationColors = invert;
	        		service.updateNotification();
				}
			}
			else if (action.equals("com.kb.brightness.INTENT_SETTINGS_BACKLIGHT"))
        	{
        		// Defaults to 20 when absent. This level goes to setScreenBrightness, separately
        		// from the overlay brightness set in other branches.
        		int brightness = intent.getIntExtra("com.kb.brightness.INTENT_PARAM_BACKLIGHT", 20);
        		service.setScreenBrightness(brightness);
        	}
		} catch (Exception ex)
		{
			Log.e(NightModeService.logTag, "Failed on receiver: " + ex.toString());
		}
	}
}
