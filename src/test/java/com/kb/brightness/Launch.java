package com.kb.brightness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Start command: Robolectric is the app's host. Launches the app from its launcher activity,
 * starts what it starts, and prints what the management screen shows.
 * Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent screenIntent = shadowOf(splash).getNextStartedActivity();
		ActivityController<NightModeManagementActivity> screen =
				Robolectric.buildActivity(NightModeManagementActivity.class, screenIntent).setup();
		Intent serviceIntent = shadowOf(screen.get()).getNextStartedService();
		Robolectric.buildService(NightModeService.class, serviceIntent).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Screen: " + ((TextView) screen.get().findViewById(R.id.txtPercentage)).getText()
				+ " [" + ((TextView) screen.get().findViewById(R.id.btn_start_nght_mode)).getText() + "]");
	}
}
