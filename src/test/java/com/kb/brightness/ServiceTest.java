/*
 * Checks NightModeService on its own: the overlay and brightness it applies at start, the level's
 * limits and 5% steps, the padded percentage text, and the notification's buttons and images. Most
 * tests change state by broadcasting an intent or by committing a preference, then run the main
 * looper. They read the results from the overlay, the service fields, the posted notification, the
 * scheduled alarm and toasts. The auto-off tests compute alarm times from the current minute, so
 * they pass at any time of day.
 */
package com.kb.brightness;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ServiceTest extends AppTest {
	/**
	 * One hour in milliseconds, used to place the auto-off time an hour either side of now.
	 */
	private static final long HOUR = 3600000L;

	private int imageOf(View notification, int id) {
		// Returns the drawable resource an image view was created from, so a test can tell which
		// switch or plus/minus image is shown.
		return shadowOf(((ImageView) notification.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private void setLevel(int brightness) {
		// The level reaches the service the way the screen sends it, as an int extra on the
		// set-brightness broadcast.
		broadcast(new Intent("com.kb.brightness.ACTIVITY_BRIGHTNESS_SET").putExtra(NightModeService.PARM_BRIGHTNESS, brightness));
	}

	private ShadowAlarmManager alarms() {
		return shadowOf(service.getSystemService(AlarmManager.class));
	}

	@Test
	public void startMakesClearOverlayThenAppliesSettingsAndNotifies() {
		ServiceController<NightModeService> started = Robolectric.buildService(NightModeService.class).create();
		// Created but not yet started, the overlay is fully clear, with alpha 0.
		assertEquals(0, NightModeService.overlayView.getBackground().getAlpha());
		service = started.startCommand(0, 1).get();
		idle();
		// The start command applies the stored level 192, so alpha becomes 255 - 192 = 63.
		assertEquals(63, NightModeService.overlayView.getBackground().getAlpha());
		// A backlight level of 20 gives screenBrightness 0.2, as level 55 gives 0.55 in
		// SettingsTest.
		assertEquals(0.2f, service.overlayParams.screenBrightness, 0.001f);
		View notification = notificationView();
		assertEquals(" 75%", ((TextView) notification.findViewById(R.id.txtNotificationPercentageOff)).getText().toString());
		assertEquals(R.drawable.off_white, imageOf(notification, R.id.notification_on_off_switch));
		assertEquals("OFF", screenText(R.id.btn_start_nght_mode));
	}

	@Test
	public void notificationControlsToggleAndStepToFivePercentMarks() {
		// The steps land on 5% marks: plus moves 192 (75%) to 205 (80%) and the bar to 205 - 26 =
		// 179; minus goes back to 192 and 166.
		notificationView().findViewById(R.id.notification_increas).performClick();
		idle();
		assertEquals(205, service.brightness);
		assertEquals(179, activity.brightnessBar.getProgress());
		assertEquals(" 80%", ((TextView) notificationView().findViewById(R.id.txtNotificationPercentageOff)).getText().toString());

		notificationView().findViewById(R.id.notification_decrease).performClick();
		idle();
		assertEquals(192, service.brightness);
		assertEquals(166, activity.brightnessBar.getProgress());

		// The notification's switch turns night mode on, and the screen's button follows it to
		// "ON".
		notificationView().findViewById(R.id.notification_on_off_switch).performClick();
		idle();
		assertTrue(NightModeService.isActive);
		assertEquals(R.drawable.on_white, imageOf(notificationView(), R.id.notification_on_off_switch));
		assertEquals("ON", screenText(R.id.btn_start_nght_mode));
	}

	@Test
	public void levelIsClampedAndStepsStopAtTheEnds() {
		setLevel(10);
		// Level 10 is raised to the floor of 26, giving alpha 255 - 26 = 229, and a decrease at
		// the floor leaves it at 26.
		assertEquals(26, service.brightness);
		assertEquals(229, NightModeService.overlayView.getBackground().getAlpha());
		broadcast("BRIGHTNESS_DEC");
		assertEquals(26, service.brightness);

		setLevel(300);
		// Level 300 is cut to 255; an increase at the top stays there, and the bar shows 255 - 26
		// = 229.
		assertEquals(255, service.brightness);
		broadcast("BRIGHTNESS_INC");
		assertEquals(255, service.brightness);
		assertEquals(229, activity.brightnessBar.getProgress());
	}

	@Test
	public void formatBrightnessPadsBelowHundredAndBelowTen() {
		// The percentage is truncated and left-padded to four characters: 126 gives 49.4, shown as
		// " 49%", and 20 gives 7.8, shown as "  7%".
		assertEquals("100%", NightModeService.formatBrightness(255));
		assertEquals(" 49%", NightModeService.formatBrightness(126));
		assertEquals("  7%", NightModeService.formatBrightness(20));
	}

	@Test
	public void alwaysShowSettingKeepsOrCancelsNotificationWhileOff() {
		NotificationManager manager = service.getSystemService(NotificationManager.class);
		// While night mode is off, the notification with id 369 is only posted when the
		// always-show preference is true.
		activity.getAppPreferences().edit().putBoolean("always_show_in_notification_bar", false).commit();
		idle();
		assertNull(shadowOf(manager).getNotification(369));
		activity.getAppPreferences().edit().putBoolean("always_show_in_notification_bar", true).commit();
		idle();
		assertNotNull(shadowOf(manager).getNotification(369));
	}

	@Test
	public void invertSettingSwitchesNotificationImagesAndTextColour() {
		activity.getAppPreferences().edit().putBoolean("invert_notification_colors", false).commit();
		idle();
		View notification = notificationView();
		assertEquals(R.drawable.off, imageOf(notification, R.id.notification_on_off_switch));
		assertEquals(R.drawable.plus, imageOf(notification, R.id.notification_increas));
		assertEquals(R.drawable.minus, imageOf(notification, R.id.notification_decrease));
		// Without inversion, the coloured images are used and the ON label gets one text colour.
		// With it, the white images and another colour are used.
		assertEquals(Color.parseColor("#F6FF00"), ((TextView) notification.findViewById(R.id.txtNotificationPercentageOn)).getCurrentTextColor());

		activity.getAppPreferences().edit().putBoolean("invert_notification_colors", true).commit();
		idle();
		notification = notificationView();
		assertEquals(R.drawable.plus_white, imageOf(notification, R.id.notification_increas));
		assertEquals(R.drawable.minus_white, imageOf(notification, R.id.notification_decrease));
		assertEquals(Color.parseColor("#FF9400"), ((TextView) notification.findViewById(R.id.txtNotificationPercentageOn)).getCurrentTextColor());
	}

	@Test
	public void buttonsBacklightSettingReachesOverlay() {
		activity.getAppPreferences().edit().putBoolean("disable_capacitive_buttons_backlight", false).commit();
		idle();
		// The backlight setting maps to buttonBrightness 1 when it is false and 0 when it is true.
		assertEquals(1f, service.overlayParams.buttonBrightness, 0f);
		activity.getAppPreferences().edit().putBoolean("disable_capacitive_buttons_backlight", true).commit();
		idle();
		assertEquals(0f, service.overlayParams.buttonBrightness, 0f);
	}

	@Test
	public void autoOffAlarmFallsOnTheNextOccurrenceOfItsTime() {
		// The current time rounded down to a whole minute, so the stored time and the expected
		// alarm time match exactly.
		long minute = System.currentTimeMillis() / 60000 * 60000;
		activity.getAppPreferences().edit().putBoolean("auto_turn_off_in_specific_time", true)
				.putLong("auto_turn_off_time", minute + HOUR).commit();
		idle();
		// A time an hour from now fires today and then repeats every day.
		assertEquals(minute + HOUR, alarms().peekNextScheduledAlarm().getTriggerAtMs());
		assertEquals(AlarmManager.INTERVAL_DAY, alarms().peekNextScheduledAlarm().getIntervalMs());
		String time = new SimpleDateFormat("HH:mm", Locale.UK).format(minute + HOUR);
		assertTrue(ShadowToast.showedCustomToast("Turn off every day at " + time, R.id.toast_text_1));

		activity.getAppPreferences().edit().putLong("auto_turn_off_time", minute - HOUR).commit();
		idle();
		// A time an hour ago has already passed today, so the first alarm is one day later.
		assertEquals(minute - HOUR + AlarmManager.INTERVAL_DAY, alarms().peekNextScheduledAlarm().getTriggerAtMs());
	}

	@Test
	public void autoOffAlarmTurnsNightModeOffAndDisablingCancelsIt() {
		activity.getAppPreferences().edit().putBoolean("auto_turn_off_in_specific_time", true).commit();
		idle();
		broadcast("TOGGLE_NIGHT_MODE_ON_OFF");
		// The alarm fires while night mode is on, so the test can see it turned off and the screen
		// follow.
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		idle();
		assertFalse(NightModeService.isActive);
		assertTrue(ShadowToast.showedCustomToast("Night Mode turned off automatically", R.id.toast_text_1));
		assertEquals("OFF", screenText(R.id.btn_start_nght_mode));

		activity.getAppPreferences().edit().putBoolean("auto_turn_off_in_specific_time", false).commit();
		idle();
		// Turning the setting off cancels the alarm and confirms it with a toast.
		assertNull(alarms().peekNextScheduledAlarm());
		assertTrue(ShadowToast.showedCustomToast("Automatic turn off disabled", R.id.toast_text_1));
	}

	@Test
	public void shutdownTurnsNightModeOff() {
		broadcast("TOGGLE_NIGHT_MODE_ON_OFF");
		// The system shutdown broadcast also turns an active night mode off.
		broadcast(new Intent(Intent.ACTION_SHUTDOWN));
		assertFalse(NightModeService.isActive);
		assertTrue(ShadowToast.showedCustomToast("Shutting down: Night Mode aborted", R.id.toast_text_1));
	}
}
