/*
 * A dialog preference that edits an integer with a SeekBar. The constructor reads dialogMessage,
 * summary, text (used as a value suffix), defaultValue and max from the android XML namespace,
 * accepting either a resource reference or a literal. The dialog view is built in code, and
 * onProgressChanged keeps the large value label in step with the bar. The positive button is
 * rerouted to onClick, so the value is persisted only when the change listener accepts it. A $1 in
 * the summary is replaced by the current progress.
 */
package com.kb.brightness.infrastructure;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener, OnClickListener {
	private Context context;
	private String dialogMessage, summary;
	private int defaultValue, max;
	private int progress = 0;
	private SeekBar seekBar;
	private TextView messageView, valueView;
	private String valueSuffix;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		// Get string value for dialogMessage :
		int dialogMessageId = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res/android", "dialogMessage",
				0);

		// A resource id of 0 means the attribute is a literal string or absent, so the raw value,
		// possibly null, is used instead.
		if (dialogMessageId == 0)
			dialogMessage = attrs.getAttributeValue(
					"http://schemas.android.com/apk/res/android",
					"dialogMessage");
		else
			dialogMessage = this.context.getString(dialogMessageId);

		// Get string value for summary :
		int summaryId = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res/android", "summary", 0);

		if (summaryId == 0)
			summary = attrs.getAttributeValue(
					"http://schemas.android.com/apk/res/android", "summary");
		else
			summary = this.context.getString(summaryId);

		// Get string value for suffix (text attribute in xml file) :
		int suffixId = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res/android", "text", 0);

		if (suffixId == 0)
			valueSuffix = attrs.getAttributeValue(
					"http://schemas.android.com/apk/res/android", "text");
		else
			valueSuffix = this.context.getString(suffixId);

		// Get default and max seek bar values :
		defaultValue = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "defaultValue", 0);
		// When absent, max falls back to 100 and defaultValue to 0.
		max = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "max", 100);

		progress = defaultValue;

		updateSummary();
	}

	/**
	 * With summary "Level $1" and progress 40, the summary becomes "Level 40".
	 */
	private void updateSummary() {
		// Insert the current progress in place of $1 in the summary, when there is one
		if (summary != null)
			setSummary(summary.replace("$1", progress + ""));
	}

	@Override
	public CharSequence getSummary() {
		// Insert the current progress in place of $1 in the summary, when there is one
		return summary == null ? null : summary.replace("$1", progress + "");
	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);

		// seekBar is already set here because onCreateDialogView runs before the dialog view is
		// bound.
		seekBar.setMax(max);
		seekBar.setProgress(progress);

		updateSummary();
	}

	@Override
	public void onClick(View v) {
		// The value is stored only when the preference persists and the change listener accepts it.
		// Otherwise the dialog just closes and progress keeps its earlier value.
		if (shouldPersist() && callChangeListener(seekBar.getProgress())) {
			progress = seekBar.getProgress();
			updateSummary();

			persistInt(seekBar.getProgress());
		}

		((AlertDialog) getDialog()).dismiss();
	}

	@Override
	protected View onCreateDialogView() {
		LinearLayout.LayoutParams seekBarParams;
		LinearLayout layout = new LinearLayout(context);

		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(6, 6, 6, 6);

		messageView = new TextView(context);
		messageView.setPadding(30, 10, 30, 10);
		if (dialogMessage != null)
			messageView.setText(dialogMessage);

		layout.addView(messageView);

		valueView = new TextView(context);
		valueView.setGravity(Gravity.CENTER_HORIZONTAL);
		valueView.setTextSize(32);
		seekBarParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(valueView, seekBarParams);

		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(this);
		layout.addView(seekBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// Each time the dialog is built, progress is reloaded from storage with defaultValue as
		// the fallback, so moves from a cancelled earlier opening are discarded.
		if (shouldPersist())
			progress = getPersistedInt(defaultValue);

		seekBar.setMax(max);
		seekBar.setProgress(progress);

		updateSummary();

		return layout;
	}

	@Override
	public void onProgressChanged(SeekBar seek, int newProgress,
			boolean fromUser) {
		// For progress 25 and suffix "%", the label reads "25 %"; with no suffix it reads "25".
		String t = String.valueOf(newProgress);
		valueView.setText(valueSuffix == null ? t : t.concat(" " + valueSuffix));
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		super.onSetInitialValue(restore, defaultValue);
		// Restoring reads the persisted int, or uses 0 when not persisting; otherwise the supplied
		// default must be an Integer for the cast to succeed.
		if (restore) {
			progress = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
		} else
			progress = (Integer) defaultValue;

		updateSummary();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {
	}

	@Override
	public void showDialog(Bundle state) {
		// getDialog returns the dialog only after super.showDialog, so the button lookup must
		// follow it. Replacing the button's listener also removes the automatic dismiss, which is
		// why onClick dismisses the dialog itself.
		super.showDialog(state);

		// Get a reference to the button
		Button positiveButton = ((AlertDialog) getDialog())
				.getButton(AlertDialog.BUTTON_POSITIVE);

		// Override the click listener on the button :
		positiveButton.setOnClickListener(this);
	}
}
