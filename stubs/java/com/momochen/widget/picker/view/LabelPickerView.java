// Stand-in for the outside widget library com.momochen.widget (not served): a single-column wheel,
// the framework's NumberPicker, with a label beside it.
package com.momochen.widget.picker.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public abstract class LabelPickerView extends LinearLayout {

    protected final NumberPicker picker;
    private final TextView label;

    protected LabelPickerView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        label = new TextView(context);
        label.setPadding(24, 0, 0, 0);
        addView(picker);
        addView(label);
    }

    public void setLabel(String text) {
        label.setText(text);
    }
}
