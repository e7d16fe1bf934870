/*
 * Builds an AlertDialog around a row of five NumberPicker wheels, from the years of the two bounds
 * down to minutes. Spinning year or month reruns fitDays so the day wheel matches the month. show
 * sets the wheels from a date string and opens the dialog, and the positive button turns the wheel
 * values into a time clamped to the bounds. Hidden wheels still hold values: hidden time wheels
 * count as midnight, and hidden date wheels keep what show set.
 */
package com.calroria.rbe.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.calroria.rbe.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a day (and a time of day, while the time wheels show) between two times, on wheels for
 * year, month, day, hour and minute. Confirm hands the picked time to the listener, kept within
 * the range.
 */
public class DatePickerDialog {
    public interface OnDateSetListener {
        void onDateSet(long timestamp);
    }

    private final long beginTimestamp;
    private final long endTimestamp;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private final NumberPicker hour;
    private final NumberPicker minute;
    private final AlertDialog dialog;

    public DatePickerDialog(Context context, final OnDateSetListener listener, long beginTimestamp, long endTimestamp) {
        this.beginTimestamp = beginTimestamp;
        this.endTimestamp = endTimestamp;
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        // The year wheel spans only the years of the two bounds; months, days and times are not
        // limited by them, and picked clamps the result instead.
        year = wheel(wheels, calendar(beginTimestamp).get(Calendar.YEAR), calendar(endTimestamp).get(Calendar.YEAR));
        month = wheel(wheels, 1, 12);
        // Until fitDays runs, the day wheel allows 31 in any month.
        day = wheel(wheels, 1, 31);
        hour = wheel(wheels, 0, 23);
        minute = wheel(wheels, 0, 59);
        NumberPicker.OnValueChangeListener fitDays = (picker, oldValue, newValue) -> fitDays();
        year.setOnValueChangedListener(fitDays);
        month.setOnValueChangedListener(fitDays);
        dialog = new AlertDialog.Builder(context)
                .setView(wheels)
                .setPositiveButton(R.string.confirm, (d, w) -> listener.onDateSet(picked()))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    private static NumberPicker wheel(LinearLayout wheels, int min, int max) {
        NumberPicker picker = new NumberPicker(wheels.getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        wheels.addView(picker);
        return picker;
    }

    private static Calendar calendar(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar;
    }

    /** The day wheel ends at the picked month's last day. */
    private void fitDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Setting day 1 matters: keeping today's day of the month, say 31, with February would
        // roll the calendar into March.
        calendar.set(year.getValue(), month.getValue() - 1, 1);
        // For example, 2020 and month 2 give 29. setMaxValue pulls a chosen day above the new end
        // down to it, so 31 becomes 30 on a switch to April.
        day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private long picked() {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the seconds and milliseconds, so the result is a whole minute.
        calendar.clear();
        // Only the hour wheel is checked, since setTimeVisible shows and hides both time wheels
        // together.
        boolean withTime = hour.getVisibility() == View.VISIBLE;
        calendar.set(year.getValue(), month.getValue() - 1, day.getValue(),
                withTime ? hour.getValue() : 0, withTime ? minute.getValue() : 0);
        // For example, with the end at today 10:00, a pick of today 23:59 gives 10:00; a pick
        // before the beginning gives the beginning.
        return Math.max(beginTimestamp, Math.min(endTimestamp, calendar.getTimeInMillis()));
    }

    private static void show(NumberPicker wheel, boolean visible) {
        // GONE also removes the wheel's space from the row.
        wheel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setYearVisible(boolean visible) {
        show(year, visible);
    }

    public void setMonthVisible(boolean visible) {
        show(month, visible);
    }

    public void setDayVisible(boolean visible) {
        show(day, visible);
    }

    public void setTimeVisible(boolean visible) {
        show(hour, visible);
        show(minute, visible);
    }

    /** Opens on {@code currentDate}, "yyyy-MM-dd" or "yyyy-MM-dd HH:mm". */
    public void show(String currentDate) {
        Calendar current = calendar(endTimestamp);
        try {
            // Text longer than 10 characters is read with the time pattern, in the device's time
            // zone.
            current.setTime(new SimpleDateFormat(currentDate.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.CHINA).parse(currentDate));
        } catch (ParseException e) {
            // an unreadable date opens on the end of the range
        }
        year.setValue(current.get(Calendar.YEAR));
        month.setValue(current.get(Calendar.MONTH) + 1);
        // Runs before the day is set, so a day the previous month lacked, such as 31 after
        // February, is not cut by the old end.
        fitDays();
        day.setValue(current.get(Calendar.DAY_OF_MONTH));
        hour.setValue(current.get(Calendar.HOUR_OF_DAY));
        minute.setValue(current.get(Calendar.MINUTE));
        // The same dialog is shown again on each call, with the wheels reset from the given date.
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
