/*
 * Shows a paged list of the doctor's reports on top of BaseRefreshListActivity, using
 * ReportRecordAdapter and no item decoration. initDatas calls onRefresh, and the base class then
 * calls requestdata for each page. The AnalysisListEvent reply, handled on the main thread, sets
 * mPageCount and passes the reports to the base class. Tapping a row opens ReportDetailsActivity
 * with the report's UUID, UID and analysis time.
 */
package com.brimedex.doctor.mine.activity;

import android.content.Intent;
import android.support.annotation.Keep;
import android.view.View;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseListAdapter;
import com.brimedex.doctor.common.base.BaseRefreshListActivity;
import com.brimedex.doctor.common.bean.ReportInfo;
import com.brimedex.doctor.common.exception.CodeConstant;
import com.brimedex.doctor.common.inter.OnClickRecyclerItemListener;
import com.brimedex.doctor.common.network.HttpClientEvent;
import com.brimedex.doctor.common.network.bean.ReportInfoList;
import com.brimedex.doctor.common.network.event.AnalysisListEvent;
import com.brimedex.doctor.mine.adapter.ReportRecordAdapter;
import com.brimedex.doctor.report.activity.ReportDetailsActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiagnosisRecordActivity extends BaseRefreshListActivity<ReportInfo> implements OnClickRecyclerItemListener {

    private static final String TAG = DiagnosisRecordActivity.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diagnosis_record;
    }

    @Override
    protected int getToolsTitle() {
        return R.string.text_diagnosis_record;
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
    protected boolean hasItemDecoration() {
        // Turns off the base class's item decoration, while IndexFragment, with a similar list,
        // supplies a divider.
        return false;
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // Starts the first page request when the screen opens.
        onRefresh();
    }

    @Override
    protected BaseListAdapter<ReportInfo> getListAdapter() {
        return new ReportRecordAdapter();
    }

    @Override
    protected OnClickRecyclerItemListener getOnClickRecyclerItemListener() {
        return this;
    }

    @Override
    public void requestdata(int mCurrentPage) {
        // The search key is always empty because this screen has no search box. The third argument
        // is 2 where IndexFragment passes 1. pageSize() comes from the base class here, not from
        // IndexFragment's 12.
        HttpClientEvent.analysisList("", mCurrentPage, 2, pageSize(), pageType, bindToLifecycle());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onResponseMessage(AnalysisListEvent<ReportInfoList> dataEvent) {
        // IndexFragment also subscribes to AnalysisListEvent, so the type check keeps each screen
        // to the replies for its own requests.
        if (checkCurrentPageType(dataEvent.getType())) {
            disProgressDialog();
            if (dataEvent.getResultSate() == CodeConstant.APP_CODE_RESULT_SUCCESS) {
                mPageCount = dataEvent.getData().getPage().getTotalpage();
                executeOnLoadDataSuccess(dataEvent.getData().getDatas());
            } else if (dataEvent.getCode() == CodeConstant.RESPONSE_CODE_NO_DATA) {
                // A no-data code is treated as a successful empty load, not as an error.
                executeOnLoadDataSuccess(null);
            } else {
                executeOnLoadDataError(dataEvent.getMsg());
            }
        }
    }

    @Override
    public void onClick(View v, int pos) {
        // The position must lie within the adapter's data; a negative or too-large position opens
        // nothing.
        if (mBaseListAdapter.getDataSize() > pos && pos >= 0) {
            Intent intent = new Intent();
            intent.putExtra("UUID", mBaseListAdapter.getItem(pos).getUuid());
            intent.putExtra("UID", mBaseListAdapter.getItem(pos).getUid());
            // Also passes ANALYSIS_TIME, which IndexFragment's row click does not send.
            intent.putExtra("ANALYSIS_TIME", mBaseListAdapter.getItem(pos).getAnalysisTime());
            startActivity(intent, ReportDetailsActivity.class);
        }
    }
}
