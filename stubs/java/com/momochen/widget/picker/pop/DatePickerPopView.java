// Stand-in for the outside widget library com.momochen.widget (not served): a pop-up to pick a
// date; OK hands year, month (1-12) and day to the listener.
package com.momochen.widget.picker.pop;

import android.content.Context;

import com.momochen.widget.picker.view.DatePickerView;

public class DatePickerPopView extends BasePickerPopView<DatePickerView> {

    private DatePickerPopViewListener listener;

    public DatePickerPopView(Context context) {
        super(context, new DatePickerView(context));
    }

    public DatePickerView getDatePickerView() {
        return pickerView;
    }

    public void setDatePickerPopViewListener(DatePickerPopViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirm() {
        listener.onDatePicker(pickerView.getSelectedYear(), pickerView.getSelectedMonth(),
                pickerView.getSelectedDay());
    }

    public interface DatePickerPopViewListener {
        void onDatePicker(int year, int month, int day);
    }
}
