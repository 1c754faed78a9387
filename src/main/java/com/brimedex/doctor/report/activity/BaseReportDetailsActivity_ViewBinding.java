/*
 * Connects BaseReportDetailsActivity to its layout. The constructor lets the parent binding run
 * first, then finds each view by id in the source view, stores it in the matching field on the
 * target, and gives the title-right text and the summary button click listeners that forward to
 * target.onClick. unbind reverses this: it clears every field and removes both listeners, so the
 * activity and the views stop referring to each other.
 */
package com.brimedex.doctor.report.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseActivity_ViewBinding;
import com.brimedex.doctor.common.widget.EcgScrollView;
import com.brimedex.doctor.common.widget.HeartView;
import com.momochen.widget.tabstrip.PagerSlidingTabStrip;

public class BaseReportDetailsActivity_ViewBinding<T extends BaseReportDetailsActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View tvTitleRightView;
  private View btnSummaryView;

  @UiThread
  public BaseReportDetailsActivity_ViewBinding(T target, View source) {
    super(target, source);

    View view;
    // findRequiredView fails with an error naming this field and method if the layout has no view
    // with this id.
    view = Utils.findRequiredView(source, R.id.tv_tools_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = Utils.castView(view, R.id.tv_tools_title_right, "field 'tvTitleRight'", TextView.class);
    tvTitleRightView = view;
    // The debouncing listener drops repeated taps that come in quick succession, so a double tap
    // opens the patient screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType both finds the view and checks it against the field's type, naming
    // the field in the error if either fails.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'viewPager'", ViewPager.class);
    target.tabStrip = Utils.findRequiredViewAsType(source, R.id.tab_strip, "field 'tabStrip'", PagerSlidingTabStrip.class);
    target.tvDiagnosisContent = Utils.findRequiredViewAsType(source, R.id.tv_diagnosis_content, "field 'tvDiagnosisContent'", TextView.class);
    target.tvDiagnosisDate = Utils.findRequiredViewAsType(source, R.id.tv_diagnosis_date, "field 'tvDiagnosisDate'", TextView.class);
    target.tvDiagnosisDoctor = Utils.findRequiredViewAsType(source, R.id.tv_diagnosis_doctor, "field 'tvDiagnosisDoctor'", TextView.class);
    target.esView = Utils.findRequiredViewAsType(source, R.id.es_view, "field 'esView'", EcgScrollView.class);
    target.heartView = Utils.findRequiredViewAsType(source, R.id.hv_line, "field 'heartView'", HeartView.class);
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", SeekBar.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivPose = Utils.findRequiredViewAsType(source, R.id.iv_pose, "field 'ivPose'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_summary, "field 'btnSummary' and method 'onClick'");
    target.btnSummary = Utils.castView(view, R.id.btn_summary, "field 'btnSummary'", Button.class);
    btnSummaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();
    // Clearing every field drops the activity's references to the views once the binding is
    // released.
    target.tvTitleRight = null;
    target.viewPager = null;
    target.tabStrip = null;
    target.tvDiagnosisContent = null;
    target.tvDiagnosisDate = null;
    target.tvDiagnosisDoctor = null;
    target.esView = null;
    target.heartView = null;
    target.bar = null;
    target.tvTime = null;
    target.ivPose = null;
    target.btnSummary = null;

    // Removing the listeners breaks the path from these views back to the target through
    // target.onClick.
    tvTitleRightView.setOnClickListener(null);
    tvTitleRightView = null;
    btnSummaryView.setOnClickListener(null);
    btnSummaryView = null;
  }
}
