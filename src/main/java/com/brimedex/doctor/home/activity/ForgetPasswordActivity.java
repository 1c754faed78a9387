/*
 * Resets a forgotten password in two steps: one button asks for a verification code for the
 * entered phone, then submit sends phone, new password, code and the inherited page type. Results
 * come back as event-bus events handled on the main thread, each closing the progress dialog and
 * showing a toast. A 60-second TimeCount keeps the code button disabled under a seconds label.
 * finishTime stops it and restores the button, and it runs after a failed code request and in
 * onDestroy.
 */
package com.brimedex.doctor.home.activity;

import android.os.CountDownTimer;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseSubscriptionActivity;
import com.brimedex.doctor.common.exception.CodeConstant;
import com.brimedex.doctor.common.network.HttpClientUserEvent;
import com.brimedex.doctor.common.network.event.PasswordEvent;
import com.brimedex.doctor.common.network.event.VerifyCodeEvent;
import com.brimedex.doctor.common.utils.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 忘记密码
 *
 */

public class ForgetPasswordActivity extends BaseSubscriptionActivity {

    private static final String TAG = "ForgetPasswordActivity";

    @BindView(R.id.et_phone)
    EditText etUname;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.btn_code)
    Button btnCode;
    @BindView(R.id.et_pass)
    EditText etPass;
    @BindView(R.id.et_repass)
    EditText etRePass;
    /**
     * Holds the latest countdown so finishTime can stop it; null until the first code request.
     */
    private TimeCount timeCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected int getToolsTitle() {
        return R.string.text_forget_password;
    }

    @Override
    protected boolean isShowBack() {
        return true;
    }

    @Override
    protected boolean isEventBusRegister() {
        return true;
    }


    @OnClick({R.id.btn_submit, R.id.btn_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                forgetPassword();
                break;
            case R.id.btn_code:
                sendVerifyCode();
                break;
            default:
                break;
        }
    }

    private void sendVerifyCode() {
        String uname = etUname.getText().toString().trim();
        if (TextUtils.isEmpty(uname)) {
            showToast(R.string.text_login_phone);
            return;
        }
        // The button is disabled and the countdown started before the request, so repeated taps
        // cannot send more requests while one is pending or cooling down.
        btnCode.setEnabled(false);
        // 60000 ms in total with 1000 ms ticks gives about sixty label updates.
        timeCount = new TimeCount(60000, 1000);
        timeCount.start();
        showProgressDialog();
        HttpClientUserEvent.getVerifyCode(uname, bindToLifecycle());
    }

    private void forgetPassword() {
        String code = etCode.getText().toString().trim();
        String uname = etUname.getText().toString().trim();
        String pass = etPass.getText().toString().trim();
        String repass = etRePass.getText().toString().trim();
        // Checks run in field order and stop at the first failure, so only one toast shows; inputs
        // are trimmed, so spaces around a password are dropped.
        if (TextUtils.isEmpty(uname)) {
            showToast(R.string.text_login_phone);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast(R.string.text_verification_code);
            return;
        }
        if (TextUtils.isEmpty(pass) || TextUtils.isEmpty(repass)) {
            showToast(R.string.text_please_new_password);
            return;
        }
        // Compared after trimming, so entries that differ only by outer spaces count as matching.
        if (!pass.equals(repass)) {
            showToast(R.string.text_passwords_not_consistent);
            return;
        }
        showProgressDialog();
        HttpClientUserEvent.forgetPassword(uname, pass, code, pageType, bindToLifecycle());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onResponseMessage(VerifyCodeEvent<String> dataEvent) {
        disProgressDialog();
        // On success the countdown keeps running; on failure the button is re-enabled and the
        // timer reset so the user can retry at once.
        if (dataEvent.getResultSate() == CodeConstant.APP_CODE_RESULT_SUCCESS) {
            showToast(R.string.text_verify_code);
        } else {
            showToast(dataEvent.getMsg());
            btnCode.setEnabled(true);
            finishTime();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onResponseMessage(PasswordEvent<String> dataEvent) {
        // Events whose type checkCurrentPageType rejects are ignored entirely, progress dialog
        // included; a success closes this screen.
        if (checkCurrentPageType(dataEvent.getType())) {
            disProgressDialog();
            if (dataEvent.getResultSate() == CodeConstant.APP_CODE_RESULT_SUCCESS) {
                showToast(R.string.text_change_password_success_);
                finish();
            } else {
                showToast(dataEvent.getMsg());
            }
        }
    }

    /**
     * Drives the code button's countdown label through btnCode, which is why onDestroy stops it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            runOnUiThread(() -> {
                btnCode.setText(R.string.text_forget_code);
                btnCode.setEnabled(true);
            });
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            btnCode.setEnabled(false);
            // Whole seconds left, truncated: 59400 ms shows 59.
            btnCode.setText(StringUtils.formatString(R.string.text_forget_code_format, (int) (millisUntilFinished / 1000)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finishTime();
    }

    /**
     * Cancels first so no later tick overwrites the label, then calls onFinish directly to restore
     * the text and enable the button; does nothing before any code request.
     */
    private void finishTime() {
        if (timeCount != null) {
            timeCount.cancel();
            timeCount.onFinish();
        }
    }
}
