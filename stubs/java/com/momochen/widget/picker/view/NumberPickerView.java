// Stand-in for the outside widget library com.momochen.widget (not served): a wheel of whole
// numbers in a range.
package com.momochen.widget.picker.view;

import android.content.Context;

public class NumberPickerView extends LabelPickerView {

    public NumberPickerView(Context context) {
        super(context);
    }

    /**
     * Rows shown on each side of the selection in the original wheel. The framework picker always
     * shows one row on each side, so the value has no effect here.
     */
    public void setOffet(int offset) {
    }

    public void setRange(int min, int max) {
        // max first, so that min never exceeds it on the way
        picker.setMaxValue(max);
        picker.setMinValue(min);
    }

    public void setSelectedItem(int value) {
        picker.setValue(value);
    }

    public String getSelectedItem() {
        return String.valueOf(picker.getValue());
    }
}
