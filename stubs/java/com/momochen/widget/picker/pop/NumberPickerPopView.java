// Stand-in for the outside widget library com.momochen.widget (not served): a pop-up to pick a
// whole number; OK hands it to the listener as text.
package com.momochen.widget.picker.pop;

import android.content.Context;

import com.momochen.widget.picker.view.NumberPickerView;

public class NumberPickerPopView extends BasePickerPopView<NumberPickerView> {

    private PickerPopViewListener listener;

    public NumberPickerPopView(Context context) {
        super(context, new NumberPickerView(context));
    }

    public NumberPickerView getNumberPickerView() {
        return pickerView;
    }

    public void setPickerPopViewListener(PickerPopViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirm() {
        listener.onPicker(pickerView.getSelectedItem());
    }

    public interface PickerPopViewListener {
        void onPicker(String num);
    }
}
