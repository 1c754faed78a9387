/*
 * Base for the app's fragments on RxFragment. With isRepeatRefreshView true (the default), each
 * onCreateView inflates a new view and onViewCreated binds it and runs initViews then initDatas.
 * When a subclass returns false, the first root is kept in mRoot, bound and initialised once, and
 * later onCreateView calls detach and reuse it, calling initCacheView instead. onDestroyView
 * unregisters from the bus and dismisses the dialog; onDestroy drops the cached root. Toast,
 * dialog and start helpers check isAdded first.
 */
package com.brimedex.doctor.common.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.AppContext;
import com.brimedex.doctor.common.utils.BusUtils;
import com.brimedex.doctor.common.widget.ToastUtils;
import com.trello.rxlifecycle.components.support.RxFragment;

public abstract class BaseFragment extends RxFragment {
    @Nullable
    @BindView(R.id.tv_tools_title)
    protected TextView tvToolsTitle;

    @Nullable
    @BindView(R.id.ll_back)
    protected LinearLayout llBack;


    protected View mRoot;
    protected ProgressDialog mProgressDialog;
    protected BaseActivity mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a BaseActivity; any other host throws
        // ClassCastException here.
        mContext = (BaseActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (isRepeatRefreshView()) {
            view = inflater.inflate(getLayoutId(), container, false);
        } else {
            // A cached root may still sit in its previous container; removing it first avoids the
            // framework's error on adding a view that already has a parent.
            if (mRoot != null) {
                ViewGroup parent = (ViewGroup) mRoot.getParent();
                if (parent != null) {
                    parent.removeView(mRoot);
                }
                initCacheView();
            } else {
                mRoot = inflater.inflate(getLayoutId(), container, false);
                ButterKnife.bind(this, mRoot);
                initViews(mRoot);
                initDatas();
            }
            view = mRoot;
        }
        return view;
    }

    /*rebuild ButterKnife*/
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registers in both modes here, matching the unregister in onDestroyView, so each view
        // lifetime has one registration.
        if (isEventBusRegister())
            BusUtils.reg(this);
        if (!isRepeatRefreshView()) {
            super.onViewCreated(view, savedInstanceState);
        } else {
            // In refresh mode every new view is rebound, so bound fields never point at an earlier
            // view.
            ButterKnife.bind(this, view);
            initViews(view);
            initDatas();
            super.onViewCreated(view, savedInstanceState);
        }
    }


    /**
     * Same title and back rules as BaseActivity.initViews, except the back click finishes the host
     * activity.
     */
    protected void initViews(View view) {
        if (tvToolsTitle != null) {
            if (getToolsTitle() == 0) {
                tvToolsTitle.setVisibility(View.GONE);
            } else {
                tvToolsTitle.setText(getToolsTitle());
            }
        }
        if (llBack != null) {
            if (isShowBack()) {
                llBack.setVisibility(View.VISIBLE);
                llBack.setOnClickListener(v -> getActivity().finish());
            } else {
                llBack.setVisibility(View.GONE);
            }
        }
    }

    protected void initDatas() {
    }

    protected void initCacheView() {
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected boolean isEventBusRegister() {
        return false;
    }

    protected int getToolsTitle() {
        return 0;
    }

    protected boolean isShowBack() {
        return false;
    }

    protected boolean isInvisibleShows() {
        return true;
    }

    @Override
    public void onDestroyView() {
        BusUtils.unReg(this);
        disProgressDialog();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Between onDestroyView and onDestroy the cached root survives for reuse; clearing it here
        // means a new fragment instance inflates afresh.
        mRoot = null;
    }

    protected boolean isRepeatRefreshView() {
        return true;
    }

    protected void showProgressDialog() {
        showProgressDialog(R.string.network_loading);
    }


    protected void showProgressDialog(@StringRes int resId) {
        if (resId != 0)
            showProgressDialog(AppContext.resources().getString(resId));
    }


    /**
     * Skips empty text and detached fragments, where getActivity can be null. Unlike the activity
     * version, cancel-on-touch is left at the ProgressDialog default, and the message is fixed at
     * the dialog's creation.
     */
    protected void showProgressDialog(@NonNull String msg) {
        if (TextUtils.isEmpty(msg) || !isAdded())
            return;
        getActivity().runOnUiThread(() -> {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setMessage(msg);
            }
            mProgressDialog.show();
        });
    }


    protected void disProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 可以直接输入id合成字符串，再Toast
     */
    protected void showToast(@StringRes int resId) {
        // A resource id of 0 is ignored; otherwise the text is looked up through AppContext.string
        // and shown by the String overload.
        if (resId != 0)
            showToast(AppContext.string(resId));
    }

    protected void showToast(@NonNull String msg) {
        if (TextUtils.isEmpty(msg) || !isAdded())
            return;
        ToastUtils.showToast(AppContext.getInstance(), msg);
    }


    /**
     * Does nothing when detached; otherwise the intent is retargeted to clazz and started from the
     * host activity.
     */
    public void startActivity(Intent intent, Class clazz) {
        if (intent == null || !isAdded())
            return;
        intent.setClass(getActivity(), clazz);
        getActivity().startActivity(intent);
    }

    /**
     * Passes the new intent to the fragment's own startActivity(Intent), so a detached fragment
     * starts nothing.
     */
    public void startActivity(Class clazz) {
        if (clazz != null && isAdded()) {
            Intent intent = new Intent(getActivity(), clazz);
            startActivity(intent);
        }
    }
}
