/*
 * Runnable that applies the service's brightness to the shared overlay background, logging any
 * failure instead of throwing.
 */
package com.kb.brightness;

import android.util.Log;

class BrightnessAsyncRunnable implements Runnable {
	
	final NightModeService service;
	
	BrightnessAsyncRunnable(final NightModeService service)
	{
		this.service = service;
	}
	
	@Override
	public void run() {
		try
		{
			// The alpha is inverted: brightness 255 gives alpha 0 (fully clear), brightness 55
			// gives alpha 200.
			NightModeService.overlayView.getBackground().setAlpha(255 - service.brightness);
		}
		catch(Exception exc)
		{
			Log.e(NightModeService.logTag, "Failed on SetBrightnessAsync: " + exc.toString());
		}
	}
}
