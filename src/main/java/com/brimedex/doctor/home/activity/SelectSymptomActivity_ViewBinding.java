/*
 * Connects SelectSymptomActivity's tagContent field to its view and routes btn_add clicks to
 * onClick after the base binding; unbind clears the field and removes the listener.
 */
package com.brimedex.doctor.home.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseActivity_ViewBinding;
import com.momochen.widget.flowlayout.TagFlowLayout;

public class SelectSymptomActivity_ViewBinding<T extends SelectSymptomActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Kept so unbind can remove the click listener set on this view.
   */
  private View btnAdd;

  @UiThread
  public SelectSymptomActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.tagContent = Utils.findRequiredViewAsType(source, R.id.tag_content, "field 'tagContent'", TagFlowLayout.class);
    View view = Utils.findRequiredView(source, R.id.btn_add, "method 'onClick'");
    btnAdd = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so one tap adds
    // one entry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.tagContent = null;

    btnAdd.setOnClickListener(null);
    btnAdd = null;
  }
}
