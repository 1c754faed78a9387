package com.brimedex.doctor.home.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.internal.Utils;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseActivity_ViewBinding;

/**
 * Connects HomeActivity's radioGroup field to the rg_group view after the base binding; unbind
 * clears that field after the base unbind.
 */
public class HomeActivity_ViewBinding<T extends HomeActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public HomeActivity_ViewBinding(T target, View source) {
    super(target, source);

    // Fails with an error naming the field if the view is missing or is not a RadioGroup.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.rg_group, "field 'radioGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.radioGroup = null;
  }
}
