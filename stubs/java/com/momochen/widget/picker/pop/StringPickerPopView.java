// Stand-in for the outside widget library com.momochen.widget (not served): a pop-up to pick one of
// a list of texts; OK hands the chosen index to the listener.
package com.momochen.widget.picker.pop;

import android.content.Context;

import com.momochen.widget.picker.view.StringPickerView;

public class StringPickerPopView extends BasePickerPopView {

    private final StringPickerView stringPickerView;
    private PickerPopViewListener listener;

    public StringPickerPopView(Context context) {
        this(context, new StringPickerView(context));
    }

    private StringPickerPopView(Context context, StringPickerView stringPickerView) {
        super(context, stringPickerView);
        this.stringPickerView = stringPickerView;
    }

    public StringPickerView getStringPickerView() {
        return stringPickerView;
    }

    public void setPickerPopViewListener(PickerPopViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirm() {
        listener.onPicker(stringPickerView.getSelectedIndex());
    }

    public interface PickerPopViewListener {
        void onPicker(int index);
    }
}
