// Stand-in for the outside widget library com.momochen.widget (not served): year, month and day
// wheels (the framework's NumberPicker); the day wheel follows the length of the chosen month.
package com.momochen.widget.picker.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class DatePickerView extends LinearLayout {

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;

    public DatePickerView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        yearPicker = addPicker(context, 1, 1);
        monthPicker = addPicker(context, 1, 12);
        dayPicker = addPicker(context, 1, 31);
        NumberPicker.OnValueChangeListener listener = (picker, oldVal, newVal) -> updateDayRange();
        yearPicker.setOnValueChangedListener(listener);
        monthPicker.setOnValueChangedListener(listener);
    }

    private NumberPicker addPicker(Context context, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setMaxValue(max);
        picker.setMinValue(min);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * Years from startYear to endYear.
     */
    public void setRange(int startYear, int endYear) {
        yearPicker.setMaxValue(endYear);
        yearPicker.setMinValue(startYear);
        updateDayRange();
    }

    /**
     * 0: year, month and day; any other mode: year and month.
     */
    public void setMode(int mode) {
        dayPicker.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Month 1-12.
     */
    public void setSelectedItem(int year, int month, int day) {
        yearPicker.setValue(year);
        monthPicker.setValue(month);
        updateDayRange();
        dayPicker.setValue(day);
    }

    public int getSelectedYear() {
        return yearPicker.getValue();
    }

    public int getSelectedMonth() {
        return monthPicker.getValue();
    }

    public int getSelectedDay() {
        return dayPicker.getValue();
    }
}
