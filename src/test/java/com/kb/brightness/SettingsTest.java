/*
 * Runs the settings screen as a user would, from the settings button. The helpers tap list rows by
 * preference key, search a dialog's views for a widget, and press the dialog's positive button.
 * The tests follow a setting from its dialog to the stored preference, and from there to what the
 * service does: the auto-off alarm, and the overlay's screen brightness.
 */
package com.kb.brightness;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import com.kb.brightness.infrastructure.SeekBarPreference;

import java.util.Calendar;

public class SettingsTest extends AppTest {
	private SettingsFragment settings;

	@Before
	public void openSettings() {
		// Runs the same click path as the screen's settings button, so the fragment under test is
		// the one a user gets.
		activity.findViewById(R.id.btn_settings).performClick();
		idle();
		settings = (SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
	}

	/** Taps a preference in the settings list. */
	private Preference tap(String key) {
		// Rows are matched by preference key, not by position, and clicked through the list as a
		// touch would be. The click is followed by an idle, so an opened dialog or changed value
		// is in place on return. A missing key fails the test with that key.
		ListView list = settings.getView().findViewById(android.R.id.list);
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof Preference && key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
				list.performItemClick(null, i, i);
				idle();
				return (Preference) list.getItemAtPosition(i);
			}
		}
		throw new AssertionError(key);
	}

	/**
	 * Depth-first search returning the first view of the type, starting with the given view
	 * itself, or null if there is none.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Presses the dialog's positive button, which saves the dialog's value, then runs the work
	 * that change posts.
	 */
	private void pressSet(Preference preference) {
		((AlertDialog) ((DialogPreference) preference).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void autoOffCheckboxEnablesTimePickerWhoseTimeSetsTheAlarm() {
		// The time row stays disabled until the auto-off checkbox is ticked.
		assertFalse(settings.findPreference("auto_turn_off_time").isEnabled());
		tap("auto_turn_off_in_specific_time");
		assertTrue(settings.findPreference("auto_turn_off_time").isEnabled());

		Preference time = tap("auto_turn_off_time");
		TimePicker picker = find(((DialogPreference) time).getDialog().getWindow().getDecorView(), TimePicker.class);
		// Hour 21 and minute 30 give a time that reads the same in any locale, checked in both the
		// stored time and the alarm.
		picker.setHour(21);
		picker.setMinute(30);
		pressSet(time);

		Calendar stored = Calendar.getInstance();
		stored.setTimeInMillis(activity.getAppPreferences().getLong("auto_turn_off_time", 0));
		assertEquals(21, stored.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, stored.get(Calendar.MINUTE));
		Calendar alarm = Calendar.getInstance();
		alarm.setTimeInMillis(shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().getTriggerAtMs());
		assertEquals(21, alarm.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, alarm.get(Calendar.MINUTE));
	}

	@Test
	public void backlightLevelDialogStoresLevelShowsItInSummaryAndReachesOverlay() {
		Preference level = tap("active_screen_backlight_level");
		// The summary holds the stored level, 20 by default, and is updated when the dialog is
		// confirmed.
		assertEquals("Backlight level: 20", level.getSummary().toString());
		find(((DialogPreference) level).getDialog().getWindow().getDecorView(), SeekBar.class).setProgress(55);
		pressSet(level);

		assertEquals(55, activity.getAppPreferences().getInt("active_screen_backlight_level", 0));
		assertEquals("Backlight level: 55", level.getSummary().toString());
		// Level 55 becomes 0.55 on the overlay, so the service applies the change without a
		// restart.
		assertEquals(0.55f, service.overlayParams.screenBrightness, 0.001f);

		// Built with only a max attribute and no summary attribute, the preference has no summary
		// at all.
		SeekBarPreference noSummary = new SeekBarPreference(activity, Robolectric.buildAttributeSet().addAttribute(android.R.attr.max, "50").build());
		assertNull(noSummary.getSummary());
	}
}
