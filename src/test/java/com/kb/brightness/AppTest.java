/*
 * Base for the app's Robolectric tests; each test starts from a freshly built management screen
 * and a running NightModeService. Robolectric only records the service start that the screen asks
 * for, so the setup takes that intent and drives the service's create and start commands itself.
 * The helpers then run queued main-looper work, so broadcasts, preference changes and clicks have
 * landed before a test checks the screen, the overlay or the notification.
 */
package com.kb.brightness;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Starts the app as a user does: the management screen, then the service from the intent that
 * the screen started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	ActivityController<NightModeManagementActivity> screen;
	NightModeManagementActivity activity;
	NightModeService service;

	@Before
	public void startApp() {
		// These static fields outlive a single test in the same JVM. They must be cleared before
		// the screen is built, or an earlier test's ON state or overlay would leak into this one.
		NightModeService.isActive = false;
		NightModeService.overlayView = null;
		screen = Robolectric.buildActivity(NightModeManagementActivity.class).setup();
		activity = screen.get();
		// The screen's start-up asks for the service; this takes the intent it recorded, so the
		// service starts the same way it does for a user.
		Intent started = shadowOf(activity).getNextStartedService();
		service = Robolectric.buildService(NightModeService.class, started).create().startCommand(0, 1).get();
		// Runs what create and the start command posted to the main looper, such as the screen
		// update that follows the start.
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void broadcast(Intent intent) {
		activity.getApplicationContext().sendBroadcast(intent);
		idle();
	}

	void broadcast(String action) {
		// Short action names get the app's prefix, so "BRIGHTNESS_INC" is sent as
		// "com.kb.brightness.BRIGHTNESS_INC".
		broadcast(new Intent("com.kb.brightness." + action));
	}

	String screenText(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The posted notification's content view, as the notification bar shows it. */
	View notificationView() {
		ShadowNotificationManager manager = shadowOf((NotificationManager) service.getSystemService(NotificationManager.class));
		// The notification holds only RemoteViews; applying them inflates real views that a test
		// can read and click.
		return manager.getNotification(369).contentView.apply(activity, null);
	}
}
