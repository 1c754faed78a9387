// Stand-in for the outside widget library com.momochen.widget (not served): a pop-up to pick a
// whole number; OK hands it to the listener as text.
package com.momochen.widget.picker.pop;

import android.content.Context;

import com.momochen.widget.picker.view.NumberPickerView;

public class NumberPickerPopView extends BasePickerPopView {

    private final NumberPickerView numberPickerView;
    private PickerPopViewListener listener;

    public NumberPickerPopView(Context context) {
        this(context, new NumberPickerView(context));
    }

    private NumberPickerPopView(Context context, NumberPickerView numberPickerView) {
        super(context, numberPickerView);
        this.numberPickerView = numberPickerView;
    }

    public NumberPickerView getNumberPickerView() {
        return numberPickerView;
    }

    public void setPickerPopViewListener(PickerPopViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirm() {
        listener.onPicker(numberPickerView.getSelectedItem());
    }

    public interface PickerPopViewListener {
        void onPicker(String num);
    }
}
