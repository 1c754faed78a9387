/*
 * Shows the stored doctor's details read from AppContext, and opens ChangePassActivity when
 * tv_modify is tapped.
 */
package com.brimedex.doctor.mine.activity;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.AppContext;
import com.brimedex.doctor.common.base.BaseSubscriptionActivity;
import com.brimedex.doctor.common.bean.DoctorInfo;

import de.hdodenhof.circleimageview.CircleImageView;

public class AccountSecurityActivity extends BaseSubscriptionActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_security;
    }

    @Override
    protected int getToolsTitle() {
        return R.string.text_account_security;
    }

    @Override
    protected boolean isShowBack() {
        return true;
    }

    @BindView(R.id.iv_head)
    CircleImageView ivHead;

    @BindView(R.id.tv_phone)
    TextView tvPhone;

    @BindView(R.id.tv_name)
    TextView tvName;

    @Override
    protected void initDatas() {
        super.initDatas();

        // Read once from AppContext when the screen's data is initialised. No network request is
        // made here, so later changes show only after the activity is created again.
        DoctorInfo doctorInfo = AppContext.getInstance().readDoctor();

        // The phone view is filled from getName and the name view from getNick.
        tvPhone.setText(doctorInfo.getName());

        tvName.setText(doctorInfo.getNick());
    }

    @OnClick({
            R.id.tv_modify
    })
    public void onClick() {
        startActivity(ChangePassActivity.class);
    }
}
