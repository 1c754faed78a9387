/*
 * Binds MedicalHistiryActivity's title-bar right TextView and its history EditText to the target's
 * fields, and routes taps on the TextView to target.onClick() through a debounced listener.
 * unbind() undoes this by clearing both fields and detaching the listener. The tapped view is kept
 * in a field so unbind can reach it, so unbind only works after the constructor has run.
 */
package com.brimedex.doctor.contacts.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseActivity_ViewBinding;

public class MedicalHistiryActivity_ViewBinding<T extends MedicalHistiryActivity> extends BaseActivity_ViewBinding<T> {

    private View tvToolsTitleRightView;

    @UiThread
    public MedicalHistiryActivity_ViewBinding(T target, View source) {
        super(target, source);
        // findRequiredView throws if the layout lacks this id, so a missing view fails at bind
        // time instead of at first use.
        View view = Utils.findRequiredView(source, R.id.tv_tools_title_right, "field 'tvTitleRight' and method 'onClick'");
        target.tvTitleRight = Utils.castView(view, R.id.tv_tools_title_right, "field 'tvTitleRight'", TextView.class);
        tvToolsTitleRightView = view;
        // The debouncing listener drops taps that arrive in quick succession, so onClick is not
        // fired twice by one double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_medical_history, "field 'etContent'", EditText.class);
    }


    @Override
    public void unbind() {
        // The target is held in a local before super.unbind() so its fields can still be cleared
        // below.
        T target = this.target;
        super.unbind();
        target.tvTitleRight = null;
        target.etContent = null;
        tvToolsTitleRightView.setOnClickListener(null);
        tvToolsTitleRightView = null;
    }
}
