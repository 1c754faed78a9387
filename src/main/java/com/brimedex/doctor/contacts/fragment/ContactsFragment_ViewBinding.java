/*
 * Connects ContactsFragment's annotated fields and handlers to views in the inflated layout, and
 * undoes this again. The constructor looks up each required view by id and assigns it to the
 * target. It also attaches a debounced click listener to the title button and a TextWatcher to the
 * search box that forwards only onTextChanged. unbind clears the fields and removes both
 * listeners, using the views kept for that purpose.
 */
package com.brimedex.doctor.contacts.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseRefreshListFragment_ViewBinding;
import com.brimedex.doctor.common.widget.SideBar;

public class ContactsFragment_ViewBinding<T extends ContactsFragment> extends BaseRefreshListFragment_ViewBinding<T> {
  /**
   * Held so unbind can still reach the views to detach listeners after the target's fields are
   * cleared.
   */
  private View tvTitleRightView;
  private TextWatcher etInputTextWatcher;
  private View etInputView;

  @UiThread
  public ContactsFragment_ViewBinding(final T target, View source) {
    super(target, source);

    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    View view;
    // The description string names the field and method in the failure raised when the id is
    // absent from the layout.
    view = Utils.findRequiredView(source, R.id.tv_tools_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = Utils.castView(view, R.id.tv_tools_title_right, "field 'tvTitleRight'", TextView.class);
    tvTitleRightView = view;
    // DebouncingOnClickListener ignores clicks that follow too closely, so a double tap opens
    // SearchActivity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.contact_sidebar, "field 'mSideBar'", SideBar.class);
    target.tvDialog = Utils.findRequiredViewAsType(source, R.id.tv_contact_dialog, "field 'tvDialog'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_input, "field 'etInput' and method 'onTextChanged'");
    target.etInput = Utils.castView(view, R.id.et_input, "field 'etInput'", EditText.class);
    etInputView = view;
    // Only onTextChanged is forwarded, which matches the TEXT_CHANGED callback requested on the
    // handler.
    etInputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(etInputTextWatcher);
  }

  @Override
  public void unbind() {
    // The target is read before super.unbind, which clears the stored reference.
    T target = this.target;
    super.unbind();

    target.rvContent = null;
    target.tvTitleRight = null;
    target.mSideBar = null;
    target.tvDialog = null;
    target.etInput = null;

    // Detaching the listeners lets the views stop calling into the fragment once it is unbound.
    tvTitleRightView.setOnClickListener(null);
    tvTitleRightView = null;
    ((TextView) etInputView).removeTextChangedListener(etInputTextWatcher);
    etInputTextWatcher = null;
    etInputView = null;
  }
}
