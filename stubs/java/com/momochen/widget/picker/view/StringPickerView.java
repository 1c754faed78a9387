// Stand-in for the outside widget library com.momochen.widget (not served): a wheel of texts.
package com.momochen.widget.picker.view;

import android.content.Context;

import java.util.List;

public class StringPickerView extends LabelPickerView {

    public StringPickerView(Context context) {
        super(context);
    }

    public void setItems(List<String> items) {
        // the shown texts are dropped first, as the picker checks them against the range
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(items.size() - 1);
        picker.setDisplayedValues(items.toArray(new String[items.size()]));
    }

    /**
     * An index outside the items selects the nearest end.
     */
    public void setSelectedIndex(int index) {
        picker.setValue(index);
    }

    public int getSelectedIndex() {
        return picker.getValue();
    }
}
