/*
 * Base for the app's activities: onCreate sets up the window, inflates the subclass layout, binds
 * views with ButterKnife, registers with AppManager and optionally the event bus, then calls
 * initViews and initDatas in that order. Subclasses steer the shared title, back button, bus
 * registration and double-back exit by overriding small hooks that default to off or empty.
 * onDestroy undoes this setup and drops input-method references to the activity. Helpers give one
 * reused progress dialog, toasts and activity starts.
 */
package com.brimedex.doctor.common.base;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.AppContext;
import com.brimedex.doctor.common.AppManager;
import com.brimedex.doctor.common.utils.BusUtils;
import com.brimedex.doctor.common.widget.ToastUtils;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public abstract class BaseActivity extends RxAppCompatActivity {

    @Nullable
    @BindView(R.id.tv_tools_title)
    protected TextView tvToolsTitle;
    @Nullable
    @BindView(R.id.ll_back)
    protected LinearLayout llBack;

    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title request that follows has to come before setContentView, since the framework
        // rejects requestFeature once content has been added.
        super.onCreate(savedInstanceState);
        // 无标题
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // From API 21 the status bar colour can be set directly: translucent flags are cleared and
        // system-bar background drawing is enabled, so setStatusBarColor takes effect.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        setContentView(getLayoutId());
        // Binds after setContentView; the @Nullable title and back fields stay null when the
        // layout has no such ids.
        ButterKnife.bind(this);
        AppManager.getAppManager().addActivity(this);
        if (isEventBusRegister())
            BusUtils.reg(this);
        // The hooks run after binding, so subclasses see their @BindView fields already filled.
        initViews();
        initDatas();
    }

    /**
     * Sets or clears only the translucent-status bit, leaving the other window flags as they are.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected void initDatas() {
    }

    /**
     * A title resource of 0 hides the title view; otherwise the text comes from that resource id.
     * The back row is shown and finishes the activity on click only when isShowBack returns true.
     */
    protected void initViews() {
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
                llBack.setOnClickListener(view -> finish());
            } else {
                llBack.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Teardown runs before super.onDestroy: unregister from the bus and AppManager, clear
        // input-method references, dismiss the dialog, then hide the keyboard.
        BusUtils.unReg(this);
        AppManager.getAppManager().remove(this);
        fixInputMethodManagerLeak();
        disProgressDialog();
        closeIME();
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause, so each visible period of the activity is
        // reported.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    protected boolean isEventBusRegister() {
        return false;
    }


    protected boolean isShowBack() {
        return false;
    }

    protected int getToolsTitle() {
        return 0;
    }

    @NonNull
    protected String getUmengEventKey() {
        return "";
    }


    protected abstract int getLayoutId();

    public void showToast(String msg) {
        ToastUtils.showToast(AppContext.getInstance(), msg);
    }

    public void showToast(int resId) {
        ToastUtils.showToast(AppContext.getInstance(), resId);
    }

    protected boolean isInterceptBack() {
        return false;
    }

    /**
     * Time of the last back release that showed the exit hint; 0 means none yet, so the first
     * press always shows the hint.
     */
    private long firstTime = 0;

    protected void appExit() {
        AppManager.getAppManager().AppExit();
    }

    /**
     * Only when isInterceptBack is true: a back release more than 2000 ms after firstTime shows
     * the hint, stores the time and consumes the key, while one within 2000 ms calls appExit.
     * Releases at t and t+1500 ms exit; at t and t+2500 ms they show the hint twice.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!isInterceptBack()) {
            return super.onKeyUp(keyCode, event);
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime > 2 * 1000) {
                    showToast(R.string.app_exit);
                    firstTime = secondTime;
                    return true;
                } else {
                    appExit();
                }
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Walks three InputMethodManager fields by reflection and nulls each that holds a view of this
     * activity, so the system service stops keeping it reachable. Null or non-view values are
     * skipped.
     */
    public void fixInputMethodManagerLeak() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};

        Field filed = null;
        Object obj_get = null;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];

            try {
                filed = imm.getClass().getDeclaredField(param);
                if (!filed.isAccessible()) {
                    filed.setAccessible(true);
                }
                obj_get = filed.get(imm);
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == this) { // 被InputMethodManager持有引用的context是想要目标销毁的
                        filed.set(imm, null); // 置空，破坏掉path to gc节点
                    } else {
                        // 持有的是其他界面的View，不处理，结束循环
                        break;
                    }
                }
            } catch (Throwable t) { // 反射可能抛出Error（如NoSuchFieldError），因此捕获Throwable
                t.printStackTrace();
            }
        }
    }

    protected void showProgressDialog() {
        showProgressDialog(R.string.network_loading);
    }

    protected void showProgressDialog(boolean isCancel) {
        showProgressDialog(R.string.network_loading, isCancel);
    }

    /**
     * This overload always passes true, so the dialog can be cancelled by an outside touch; a
     * resource id of 0 shows nothing.
     */
    protected void showProgressDialog(@StringRes int resId) {
        if (resId != 0)
            showProgressDialog(AppContext.resources().getString(resId), true);
    }

    protected void showProgressDialog(@StringRes int resId, boolean isCancel) {
        if (resId != 0)
            showProgressDialog(AppContext.resources().getString(resId), isCancel);
    }

    /**
     * Empty text shows nothing. The dialog is built once and reused, so its message stays the one
     * from creation until disProgressDialog clears it; cancel-on-touch is reapplied each call.
     * Work is posted to the UI thread, so any thread may call this.
     */
    protected void showProgressDialog(@NonNull String msg, boolean isCancel) {
        if (TextUtils.isEmpty(msg))
            return;
        runOnUiThread(() -> {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage(msg);
            }
            mProgressDialog.setCanceledOnTouchOutside(isCancel);
            mProgressDialog.show();
        });
    }


    /**
     * Nulling the field makes the next showProgressDialog build a fresh dialog with its new
     * message.
     */
    protected void disProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }


    public void startActivityAndFinish(Intent intent) {
        if (intent == null) {
            return;
        }
        startActivity(intent);
        finish();
    }

    /**
     * Keeps the caller's extras and flags, only retargeting the intent to clazz.
     */
    public void startActivity(Intent intent, Class clazz) {
        if (intent == null)
            return;
        intent.setClass(this, clazz);
        super.startActivity(intent);
    }

    /**
     * A null class starts nothing but this activity is still finished.
     */
    public void startActivityAndFinish(Class clazz) {
        startActivity(clazz);
        finish();
    }

    public void startActivity(Class clazz) {
        if (clazz != null) {
            Intent intent = new Intent(this, clazz);
            startActivity(intent);
        }
    }


    /*
   * 强制关闭输入法
   */
    protected void closeIME() {
        // peekDecorView returns null when the window has no decor yet, and then there is no
        // keyboard to hide.
        View view = getWindow().peekDecorView();//一个放SetContent View的容器
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), //拿到Windows Token
                    0);
        }
    }
}
