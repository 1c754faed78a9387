/*
 * Settings screen. initDatas shows a progress dialog and requests the latest version, and the
 * UpdateVersionEvent reply, handled on the main thread, is stored in updateVesion only when its
 * version code is higher than the installed one. Row clicks open account security or contact
 * screens, open the stored download address in a browser, open the feedback SDK's page, or post
 * AuthFailureEvent to log out. Until a newer version has been stored, the version row shows a
 * no-version toast.
 */
package com.brimedex.doctor.mine.activity;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseSubscriptionActivity;
import com.brimedex.doctor.common.event.AuthFailureEvent;
import com.brimedex.doctor.common.exception.CodeConstant;
import com.brimedex.doctor.common.network.update.HttpUpdateClientEvent;
import com.brimedex.doctor.common.network.update.UpdateVersionEvent;
import com.brimedex.doctor.common.network.update.UpdateVesion;
import com.brimedex.doctor.common.utils.BusUtils;
import com.brimedex.doctor.common.utils.StringUtils;
import com.brimedex.doctor.common.utils.TDevice;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseSubscriptionActivity {

    private static final String TAG = SettingActivity.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected int getToolsTitle() {
        return R.string.text_settings;
    }

    @Override
    protected boolean isShowBack() {
        return true;
    }

    @Override
    protected boolean isEventBusRegister() {
        return true;
    }

    @BindView(R.id.tv_version)
    TextView tvVersion;

    @Override
    protected void initDatas() {
        super.initDatas();
        showProgressDialog();
        HttpUpdateClientEvent.getVersion(pageType, bindToLifecycle());
    }

    @OnClick({
            R.id.rl_account_security,
            R.id.rl_versions,
            R.id.rl_connect_us,
            R.id.rl_fb,
            R.id.btn_logout
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_account_security://账号安全
                startActivity(AccountSecurityActivity.class);
                break;
            case R.id.rl_versions://版本信息
                // updateVesion stays null if the reply has not arrived, failed, or carried a
                // version code no higher than the installed one. A stored version with an empty
                // download address also falls back to the toast.
                if (updateVesion == null || TextUtils.isEmpty(updateVesion.getDownloadUrl())) {
                    showToast(R.string.text_no_version);
                } else {
                    TDevice.openBrowser(updateVesion.getDownloadUrl(), SettingActivity.this);
                }
                break;
            case R.id.rl_connect_us://联系我们
                startActivity(ConnectusActivity.class);
                break;
            case R.id.btn_logout://安全登出
                // Logout is done only by posting AuthFailureEvent; ChangePassActivity posts the
                // same event after a successful password change.
                BusUtils.post(new AuthFailureEvent());
                break;
            case R.id.rl_fb:
                //启动用户反馈页面
                FeedbackAPI.openFeedbackActivity(SettingActivity.this);
                FeedbackAPI.getFeedbackFragment();
                break;
        }
    }

    /**
     * Written only by onResponseMessage and read only by the version row click.
     */
    private UpdateVesion updateVesion;

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onResponseMessage(UpdateVersionEvent<UpdateVesion> dataEvent) {
        if (checkCurrentPageType(dataEvent.getType())) {
            // The dialog from initDatas is dismissed for any matching reply, whether or not a
            // newer version is found.
            disProgressDialog();
            // The newer-version check comes before the result check. With installed code 5, a
            // reply of 5 or lower does nothing, not even a toast. A reply of 6 is stored and shown
            // only when the result state is success; otherwise the server message is shown.
            if (dataEvent.getData() != null
                    && TDevice.getVersionCode() < dataEvent.getData().getVersionCode()) {
                if (dataEvent.getResultSate() == CodeConstant.APP_CODE_RESULT_SUCCESS) {
                    updateVesion = dataEvent.getData();
                    tvVersion.setText(StringUtils.formatString(R.string.text_yes_version, updateVesion.getVersionName()));
                } else {
                    showToast(dataEvent.getMsg());
                }
            }
        }
    }
}
