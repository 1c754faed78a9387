/*
 * Checks the old, new and repeated password fields, then shows a progress dialog and sends
 * updatePassword. The PasswordEvent reply is handled on the main thread: success shows a toast and
 * posts AuthFailureEvent, the same event the settings logout button posts, while failure shows the
 * server message.
 */
package com.brimedex.doctor.mine.activity;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseSubscriptionActivity;
import com.brimedex.doctor.common.event.AuthFailureEvent;
import com.brimedex.doctor.common.exception.CodeConstant;
import com.brimedex.doctor.common.network.HttpClientUserEvent;
import com.brimedex.doctor.common.network.event.PasswordEvent;
import com.brimedex.doctor.common.utils.BusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangePassActivity extends BaseSubscriptionActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pass;
    }

    @Override
    protected int getToolsTitle() {
        return R.string.text_change_pass;
    }

    @Override
    protected boolean isShowBack() {
        return true;
    }

    @Override
    protected boolean isEventBusRegister() {
        return true;
    }

    @BindView(R.id.et_old_pass)
    EditText etOldPass;

    @BindView(R.id.et_pass)
    EditText etPass;

    @BindView(R.id.et_repass)
    EditText etRePass;

    @OnClick(R.id.tv_next)
    public void onClick() {
        // All three inputs are trimmed before they are checked and sent, so " abc " and "abc"
        // count as equal.
        String newPwd = etPass.getText().toString().trim();
        String renewPwd = etRePass.getText().toString().trim();
        String oldPwd = etOldPass.getText().toString().trim();
        // The checks run in order and only the first failure is shown: old password empty, then
        // either new field empty, then the two new values differ.
        if (TextUtils.isEmpty(oldPwd)) {
            showToast(R.string.text_please_old_password);
        } else if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(renewPwd)) {
            showToast(R.string.text_please_new_password);
        } else if (!newPwd.equals(renewPwd)) {
            showToast(R.string.text_passwords_not_consistent);
        } else {
            // The dialog shown here is dismissed in onResponseMessage once a reply with this
            // page's type arrives.
            showProgressDialog();
            HttpClientUserEvent.updatePassword(oldPwd, newPwd, pageType, bindToLifecycle());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onResponseMessage(PasswordEvent<String> dataEvent) {
        if (checkCurrentPageType(dataEvent.getType())) {
            disProgressDialog();
            if (dataEvent.getResultSate() == CodeConstant.APP_CODE_RESULT_SUCCESS) {
                showToast(R.string.text_change_password_success);
                // A successful change goes into the same handling as the logout button in
                // SettingActivity.
                BusUtils.post(new AuthFailureEvent());
            } else {
                showToast(dataEvent.getMsg());
            }
        }
    }
}
