/*
 * Signs the user in. initViews pre-fills the last stored username, and the login button checks
 * both fields and sends them. The event-bus response handler runs on the main thread; on success
 * it stores the token and doctor data, records the sign-in for analytics and moves on to
 * HomeActivity. A failed login only shows the server's message. The forgot-password link opens
 * ForgetPasswordActivity.
 */
package com.brimedex.doctor.home.activity;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.AppContext;
import com.brimedex.doctor.common.Constant;
import com.brimedex.doctor.common.UmengConstant;
import com.brimedex.doctor.common.base.BaseSubscriptionActivity;
import com.brimedex.doctor.common.exception.CodeConstant;
import com.brimedex.doctor.common.network.HttpClientUserEvent;
import com.brimedex.doctor.common.network.bean.LoginData;
import com.brimedex.doctor.common.network.event.LoginDataEvent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登陆页
 *
 */

public class LoginActivity extends BaseSubscriptionActivity {

    private static final String TAG = "LoginActivity";
    @BindView(R.id.et_phone)
    EditText etName;
    @BindView(R.id.et_pass)
    EditText etPass;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean isEventBusRegister() {
        return true;
    }

    @OnClick({R.id.btn_login, R.id.tv_forget_pass})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_forget_pass:
                startActivity(ForgetPasswordActivity.class);
                break;
            case R.id.btn_login:
                login();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        String uname = AppContext.getInstance().getProperty(Constant.USERNAME);
        if (!TextUtils.isEmpty(uname)) {
            etName.setText(uname);
            // Puts the cursor after the pre-filled name so typing continues at its end.
            etName.setSelection(uname.length());
        }
    }

    private void login() {
        String uname = etName.getText().toString().trim();
        String upass = etPass.getText().toString().trim();
        // Both trimmed fields must be non-empty; one toast covers either one missing.
        if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(upass)) {
            showToast(R.string.text_login_wring);
            return;
        }
        // Opens a progress dialog with a login message; the response handler closes it.
        showProgressDialog(R.string.text_login_login);
        HttpClientUserEvent.login(uname, upass, bindToLifecycle());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onResponseMessage(LoginDataEvent<LoginData> dataEvent) {
        // The dialog is closed before the result check, so it goes away on success and failure
        // alike.
        disProgressDialog();
        if (dataEvent.getResultSate() == CodeConstant.APP_CODE_RESULT_SUCCESS) {
            LoginData loginData = dataEvent.getData();
            // The token is stored before the doctor data and before HomeActivity starts. The
            // success path assumes getData() is not null.
            AppContext.getInstance().setToken(loginData.getToken());
            AppContext.getInstance().saveDoctor(loginData);
            // Records the sign-in for analytics under the local provider, keyed by username.
            MobclickAgent.onProfileSignIn(UmengConstant.LOCAL, loginData.getUsername());
            startActivityAndFinish(HomeActivity.class);
        } else {
            // The server's message is shown as is, and the fields keep their content for another
            // try.
            showToast(dataEvent.getMsg());
        }
    }

    @Override
    protected boolean isInterceptBack() {
        return true;
    }
}
