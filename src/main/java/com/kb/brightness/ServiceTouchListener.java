/*
 * Touch listener for the service that consumes nothing; returning false leaves each touch to the
 * view's normal handling.
 */
package com.kb.brightness;

import android.view.MotionEvent;
import android.view.View;

class ServiceTouchListener implements View.OnTouchListener {
	
	final NightModeService service;
	
	ServiceTouchListener(final NightModeService service)
	{
		this.service = service;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
