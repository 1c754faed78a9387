/*
 * Shows a patient profile passed in the "USER_INFO" extra and lets the user add that patient with
 * one button. The tap sends the add request with this page's pageType. The result comes back
 * through EventBus as a UserOperationEvent on the main thread, and only events that pass
 * checkCurrentPageType are handled. On success it posts ContactsRefreshEvent so other screens can
 * reload, then closes; on failure it shows the server message and stays open.
 */
package com.brimedex.doctor.contacts.activity;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.AppContext;
import com.brimedex.doctor.common.base.BaseSubscriptionActivity;
import com.brimedex.doctor.common.bean.UserInfo;
import com.brimedex.doctor.common.event.ContactsRefreshEvent;
import com.brimedex.doctor.common.exception.CodeConstant;
import com.brimedex.doctor.common.network.HttpClientUserEvent;
import com.brimedex.doctor.common.network.event.UserOperationEvent;
import com.brimedex.doctor.common.utils.BusUtils;
import com.brimedex.doctor.common.utils.StringUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactsAddActivity extends BaseSubscriptionActivity {

    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_height)
    TextView tvHeight;
    @BindView(R.id.tv_weight)
    TextView tvWeight;

    private UserInfo userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_patient_add;
    }

    @Override
    protected int getToolsTitle() {
        return R.string.text_patient_desc;
    }

    @Override
    protected boolean isShowBack() {
        return true;
    }

    @Override
    protected boolean isEventBusRegister() {
        return true;
    }

    @Override
    protected void initViews() {
        // Checked before super.initViews, so a missing profile closes the screen before the base
        // class sets up its views.
        this.userInfo = (UserInfo) getIntent().getSerializableExtra("USER_INFO");
        if (userInfo == null) {
            showToast(R.string.operation_failed);
            finish();
            return;
        }
        super.initViews();
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // An empty face URL skips the network load and shows the default head; the same image is
        // the placeholder while a load runs.
        if (!TextUtils.isEmpty(userInfo.getFace())) {
            Picasso.with(this).load(userInfo.getFace()).placeholder(R.mipmap.icon_head).into(ivHead);
        } else {
            ivHead.setImageResource(R.mipmap.icon_head);
        }
        tvName.setText(StringUtils.formatString(R.string.text_report_user_name,
                userInfo.getNickName(), userInfo.getUserName()));
        tvDesc.setText(StringUtils.formatString(R.string.text_report_user_desc,
                StringUtils.convertSex(userInfo.getSex()),
                userInfo.getAge() <= 0 ? "1" : "" + userInfo.getAge(),
                TextUtils.isEmpty(userInfo.getCaseHistory()) ? AppContext.string(R.string.text_not_case_history) : AppContext.string(R.string.text_case_history)));

        tvDate.setText(userInfo.getBirthday());
        // Height and weight are shown as stored, with the unit text appended.
        tvHeight.setText(userInfo.getHeight() + "cm");
        tvWeight.setText(userInfo.getWeight() + "kg");

    }

    @OnClick(R.id.tv_add_patient)
    public void onClick() {
        // Repeats the guard from initViews before any request is sent.
        if (userInfo == null) {
            showToast(R.string.operation_failed);
            finish();
            return;
        }
        showProgressDialog();
        // pageType goes with the request so onResponseMessage can tell its own reply from others
        // of the same event type.
        HttpClientUserEvent.addUser(userInfo.getUserName(), pageType, bindToLifecycle());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onResponseMessage(UserOperationEvent<String> dataEvent) {
        if (checkCurrentPageType(dataEvent.getType())) {
            // The dialog is dismissed only for matching events, since it was shown for this page's
            // request.
            disProgressDialog();
            if (dataEvent.getResultSate() == CodeConstant.APP_CODE_RESULT_SUCCESS) {
                showToast(R.string.text_patient_add_success);
                BusUtils.post(new ContactsRefreshEvent());
                finish();
            } else {
                showToast(dataEvent.getMsg());
            }
        }
    }
}
