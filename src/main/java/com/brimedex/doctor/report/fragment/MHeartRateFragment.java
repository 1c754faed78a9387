/*
 * List screen for tab positions 2 and 3, driven by HeartRateEvent posts. An event whose id equals
 * the tag replaces the list, and event id 100 clears the selected row. Tapping a row posts a
 * HeartRateOnClickEvent carrying the tag and that row's index.
 */
package com.brimedex.doctor.report.fragment;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.View;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.UmengConstant;
import com.brimedex.doctor.common.event.HeartRateEvent;
import com.brimedex.doctor.common.event.HeartRateOnClickEvent;
import com.brimedex.doctor.common.inter.OnClickRecyclerItemListener;
import com.brimedex.doctor.common.utils.BusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p><b>Package</b> com.brimedex.doctor.report.fragment</p>
 * <p><b>Project</b> Brimedex</p>
 * <p><b>Classname</b> MHeartRateFragment</p>
 * <p><b>Description</b> 快心率 慢心率界面 </p>
 */
public class MHeartRateFragment extends BaseReportFragment {
    /**
     * Tab position taken from HEART_TAG; it stays 0 until onCreate runs.
     */
    private int tag = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so tag is ready while the base onCreate runs. This fails if
        // the fragment has no arguments; FragmentFactory sets them on every fragment it creates.
        tag = getArguments().getInt("HEART_TAG", 0);
        super.onCreate(savedInstanceState);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_report_tab2;
    }

    @Override
    protected boolean isEventBusRegister() {
        return true;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        reportTabAdapter.setOnClickRecyclerItemListener(new OnClickRecyclerItemListener() {
            @Override
            public void onClick(View view, int position) {

                // A click at or past getDataSize is dropped and nothing is posted.
                if (position < reportTabAdapter.getDataSize()) {
                    BusUtils.post(new HeartRateOnClickEvent(tag, reportTabAdapter.getItem(position).getIndex()));
                }
            }
        });
    }


    @Override
    protected void initDatas() {
        super.initDatas();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onResponseMessage(HeartRateEvent dataEvent) {

        if (dataEvent.getEventId() == 100) {
            // The reset runs only when a row is selected, meaning curPostion is not -1. For
            // fragments built by FragmentFactory, tag is 2 or 3.
            if ((tag == 2 || tag == 3) && reportTabAdapter != null && reportTabAdapter.curPostion != -1) {
                reportTabAdapter.clearPostion();
            }
        } else {
            if (tag == dataEvent.getEventId()) {
                reportTabAdapter.setData(dataEvent.getReportTabs());
            }
        }
    }

    @Override
    protected String getUmengKey() {
        // Tag 2 maps to MAX_HR_FRAGMENT, and any other tag, including 3, maps to
        // BRADYCARDIA_FRAGMENT.
        return tag == 2 ? UmengConstant.MAX_HR_FRAGMENT : UmengConstant.BRADYCARDIA_FRAGMENT;
    }
}
