/*
 * Wires NumberHeartRateFragment to its layout. The constructor finds the icon and bpm views,
 * stores them in the fragment's fields and routes clicks on both to the fragment's onClick. unbind
 * reverses this by clearing those fields and both listeners.
 */
package com.brimedex.doctor.report.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseFragment_ViewBinding;

public class NumberHeartRateFragment_ViewBinding<T extends NumberHeartRateFragment> extends BaseFragment_ViewBinding<T> {
  /**
   * Kept so that unbind can detach the click listeners it set.
   */
  private View ivIconView;
  private View tvBpmView;

  @UiThread
  public NumberHeartRateFragment_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // findRequiredView fails with this description if the layout lacks iv_icon, so the error names
    // the field and method that need the view.
    view = Utils.findRequiredView(source, R.id.iv_icon, "field 'imageView' and method 'onClick'");
    target.imageView = Utils.castView(view, R.id.iv_icon, "field 'imageView'", ImageView.class);
    ivIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bpm, "field 'tvBpm' and method 'onClick'");
    target.tvBpm = Utils.castView(view, R.id.tv_bpm, "field 'tvBpm'", TextView.class);
    tvBpmView = view;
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

    target.imageView = null;
    target.tvBpm = null;

    // Clearing the listeners drops the views' references to the fragment.
    ivIconView.setOnClickListener(null);
    ivIconView = null;
    tvBpmView.setOnClickListener(null);
    tvBpmView = null;
  }
}
