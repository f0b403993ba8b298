/*
 * A dialog preference that picks a time of day with a 24-hour TimePicker and stores it as epoch
 * milliseconds in a long. The calendar field holds the current value: onSetInitialValue loads it
 * and onBindDialogView copies its hour and minute into the picker. onDialogClosed writes the
 * picked hour and minute back before persisting. The summary shows that time in the device's time
 * format.
 */
package com.kb.brightness.infrastructure;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import com.kb.brightness.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimePreference extends DialogPreference {
	private Calendar calendar;
	private TimePicker timePicker = null;

public TimePreference(Context context) {
    this(context, null);
    }

public TimePreference(Context ctxt, AttributeSet attrs) {
    this(ctxt, attrs, 0);
   }

public TimePreference(Context ctxt, AttributeSet attrs, int defStyle) {
    super(ctxt, attrs, defStyle);
    setPositiveButtonText(R.string.set_preference);
    setNegativeButtonText(R.string.cancel_preference);
    calendar = new GregorianCalendar();
   }

@Override
public CharSequence getSummary() {
    if (calendar == null) 
        return null;
    else 
        return DateFormat.getTimeFormat(getContext()).format(new Date(calendar.getTimeInMillis()));
    }

@Override
protected void onBindDialogView(View v) {
    super.onBindDialogView(v);
    timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
    timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

  @Override
  protected View onCreateDialogView() {
    timePicker = new TimePicker(getContext());
    timePicker.setIs24HourView(true);
    return (timePicker);
   }

@Override
protected void onDialogClosed(boolean positiveResult) {
    super.onDialogClosed(positiveResult);

    if (positiveResult) {
        // Only hour and minute change; the date, seconds and milliseconds stay as the calendar
        // held them, so the stored milliseconds carry that date too.
        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
        calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        
        setSummary(getSummary());
        // The value is persisted and listeners are notified only when the change listener accepts
        // the new milliseconds.
        if (callChangeListener(calendar.getTimeInMillis())) {
            persistLong(calendar.getTimeInMillis());
            notifyChanged();
          }
        }
   }

@Override
protected Object onGetDefaultValue(TypedArray a, int index) {
    // The XML default is kept as a string, which onSetInitialValue parses as epoch milliseconds.
    return (a.getString(index));
   }

@Override
protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
    // With a default, the persisted value is read as a string and parsed; without one, it is read
    // as a long with the current time as the fallback.
    if (restoreValue) {
        if (defaultValue==null) {
            calendar.setTimeInMillis(getPersistedLong(System.currentTimeMillis()));
            }
        else {
            calendar.setTimeInMillis(Long.parseLong(getPersistedString((String)defaultValue)));
          }
        }
    else {
        if (defaultValue==null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
            }
        else {
            calendar.setTimeInMillis(Long.parseLong((String)defaultValue));
          }
      }
    setSummary(getSummary());
  }
}
