/*
 * Drives the management screen through the user's paths: splash to screen, first start, reopening
 * while the service runs, the ON/OFF toggle, the brightness bar, settings, exit and the power key.
 * Each test works on the screen and service built in AppTest. It checks what results in the
 * screen's text, toasts, the window manager's views, preferences and the foreground state.
 */
package com.kb.brightness;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

public class ScreenTest extends AppTest {
	private List<View> windowViews() {
		// The overlay is added through the application context's WindowManager, so that is where
		// to look for it, not in the activity's own window.
		ShadowWindowManagerImpl windows = Shadow.extract(activity.getApplicationContext().getSystemService(WindowManager.class));
		return windows.getViews();
	}

	@Test
	public void splashOpensManagementScreenAndFadesOut() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Two seconds passes the splash's 1500 ms delay, so the posted runnable has opened the
		// screen and finished the splash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ShadowActivity shadow = shadowOf(splash);
		assertEquals(NightModeManagementActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals(R.anim.fadeout, shadow.getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void firstStartShowsDefaultLevelOffAndStartsService() {
		// The bar's progress is 26 less than the service's level: progress 166 is level 192, and
		// 192/255 shows as " 75%".
		assertEquals(166, activity.brightnessBar.getProgress());
		assertEquals(" 75%", screenText(R.id.txtPercentage));
		assertEquals("OFF", screenText(R.id.btn_start_nght_mode));
		assertNotSame(Typeface.DEFAULT, ((TextView) activity.findViewById(R.id.txtPercentage)).getTypeface());
		// A first start leaves the invert preference true, so the white notification images are
		// what the tests see by default.
		assertTrue(activity.getAppPreferences().getBoolean(SettingsFragment.INVERT_COLORS_PREFERENCE_KEY, false));
		assertEquals(192, service.brightness);
	}

	@Test
	public void screenOpenedWhileServiceRunsShowsItsState() {
		broadcast("TOGGLE_NIGHT_MODE_ON_OFF");
		activity.brightnessBar.setProgress(100);
		idle();
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(activity, NightModeService.class);
		// Listing the service as running makes a second screen read the state instead of starting
		// the service again, so no start is recorded.
		shadowOf(activity.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));

		NightModeManagementActivity second = Robolectric.buildActivity(NightModeManagementActivity.class).setup().get();
		idle();
		assertNull(shadowOf(second).getNextStartedService());
		assertEquals("ON", ((TextView) second.findViewById(R.id.btn_start_nght_mode)).getText().toString());
		// Progress 100 stays on the new screen, since it is read back from the running service's
		// level.
		assertEquals(100, second.brightnessBar.getProgress());
	}

	@Test
	public void toggleButtonShowsOverlayThenRemovesIt() {
		View toggle = activity.findViewById(R.id.btn_start_nght_mode);
		toggle.performClick();
		idle();
		assertTrue(windowViews().contains(NightModeService.overlayView));
		// The toast holds the same padded percentage as the screen's label.
		assertTrue(ShadowToast.showedCustomToast("Night Mode ON ( 75%)", R.id.toast_text_1));
		assertEquals("ON", screenText(R.id.btn_start_nght_mode));
		assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.txtPercentage)).getCurrentTextColor());
		assertNotNull(shadowOf(service).getLastForegroundNotification());

		toggle.performClick();
		idle();
		assertFalse(windowViews().contains(NightModeService.overlayView));
		assertTrue(ShadowToast.showedCustomToast("Night Mode OFF", R.id.toast_text_1));
		TextView toastText = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text_1);
		assertNotSame(Typeface.DEFAULT, toastText.getTypeface());
		assertEquals("OFF", screenText(R.id.btn_start_nght_mode));
		assertTrue(shadowOf(service).isForegroundStopped());
	}

	@Test
	public void seekBarDimsOverlayAndUpdatesNotification() {
		// Progress 100 becomes level 126: it is stored, shown as " 49%" (126/255), and sets
		// overlay alpha to 129, which is 255 minus 126.
		activity.brightnessBar.setProgress(100);
		idle();
		assertEquals(126, activity.getAppPreferences().getInt("brightness", 0));
		assertEquals(" 49%", screenText(R.id.txtPercentage));
		assertEquals(129, NightModeService.overlayView.getBackground().getAlpha());
		assertEquals(" 49%", ((TextView) notificationView().findViewById(R.id.txtNotificationPercentageOff)).getText().toString());
	}

	@Test
	public void settingsButtonAndMenuShowSettingsAndBackReturns() {
		activity.findViewById(R.id.btn_settings).performClick();
		// Fragment transactions commit asynchronously; running them now lets the test find the
		// fragment at once.
		activity.getFragmentManager().executePendingTransactions();
		assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof SettingsFragment);
		activity.onBackPressed();
		idle();
		assertNull(activity.getFragmentManager().findFragmentById(android.R.id.content));

		// The options menu item reaches the same settings fragment as the button.
		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		activity.getFragmentManager().executePendingTransactions();
		assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof SettingsFragment);
	}

	@Test
	public void exitButtonStopsServiceAndEndsProcess() {
		activity.findViewById(R.id.btn_exit).performClick();
		assertEquals(NightModeService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// Exit goes beyond finishing the activity: it stops the service and kills the app's own
		// process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void powerKeyExitsLikeTheExitButton() {
		// Only the key-down event is sent, and that alone is enough to stop the service and finish
		// the screen.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POWER));
		assertNotNull(shadowOf(activity).getNextStoppedService());
		assertTrue(activity.isFinishing());
	}
}
