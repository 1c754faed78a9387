/*
 * Single-number heart rate screen for tab positions 0 and 1. A HeartRateEvent whose id equals the
 * tag writes its heart value into the bpm text. Tapping the icon or the number posts a
 * HeartRateOnClickEvent with only the tag. The tag also picks the icon color and the value
 * returned by getUmengKey.
 */
package com.brimedex.doctor.report.fragment;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.UmengConstant;
import com.brimedex.doctor.common.base.BaseSubscriptionFragment;
import com.brimedex.doctor.common.event.HeartRateEvent;
import com.brimedex.doctor.common.event.HeartRateOnClickEvent;
import com.brimedex.doctor.common.utils.BusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p><b>Package</b> com.brimedex.doctor.report.fragment</p>
 * <p><b>Project</b> Brimedex</p>
 * <p><b>Classname</b> NumberHeartRateFragment</p>
 * <p><b>Description</b> 心率(快速型心率，慢速型心率) </p>
 */
public class NumberHeartRateFragment extends BaseSubscriptionFragment {

    @BindView(R.id.iv_icon)
    ImageView imageView;
    @BindView(R.id.tv_bpm)
    TextView tvBpm;

    private int tag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so tag is ready for the base class; this fails if the fragment
        // was created without arguments.
        tag = getArguments().getInt("HEART_TAG", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isEventBusRegister() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_report_tab;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Tag 0 shows the red heart, and any other tag shows the blue one.
        imageView.setImageResource(tag == 0 ? R.mipmap.icon_heart_red : R.mipmap.icon_heart_blue);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onResponseMessage(HeartRateEvent dataEvent) {
        // Events for any other id leave the text unchanged, including id 100 when the tag is 0 or
        // 1.
        if (tag == dataEvent.getEventId()) {
            tvBpm.setText(dataEvent.getHeart() + "");
        }
    }

    @Override
    protected String getUmengKey() {
        // Tag 0 maps to TACHYCARDIA_FRAGMENT, and any other tag maps to MAX_HR_FRAGMENT.
        return tag == 0 ? UmengConstant.TACHYCARDIA_FRAGMENT : UmengConstant.MAX_HR_FRAGMENT;
    }

    @OnClick({R.id.iv_icon, R.id.tv_bpm})
    public void onClick() {
        BusUtils.post(new HeartRateOnClickEvent(tag));
    }
}
