// Stand-in for the outside widget library com.momochen.widget (not served): a pop-up to pick one of
// a list of texts; OK hands the chosen index to the listener.
package com.momochen.widget.picker.pop;

import android.content.Context;

import com.momochen.widget.picker.view.StringPickerView;

public class StringPickerPopView extends BasePickerPopView<StringPickerView> {

    private PickerPopViewListener listener;

    public StringPickerPopView(Context context) {
        super(context, new StringPickerView(context));
    }

    public StringPickerView getStringPickerView() {
        return pickerView;
    }

    public void setPickerPopViewListener(PickerPopViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirm() {
        listener.onPicker(pickerView.getSelectedIndex());
    }

    public interface PickerPopViewListener {
        void onPicker(int index);
    }
}
