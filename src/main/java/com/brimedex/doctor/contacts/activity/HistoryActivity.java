/*
 * Lets the user browse one patient's ECG records by calendar. When the calendar needs a month it
 * calls requestDatas, which asks the server for the days that have records; the HistoryDayEvent
 * reply marks those days. Picking a day through onDay resets the count, shows the empty state and
 * requests that day's records; a successful HistoryListInfoEvent fills the list, updates the count
 * and reveals it. Tapping a record opens the report details, and the title's right button opens
 * the patient info. Both take the patient id from the "UID" extra, which must be positive.
 */
package com.brimedex.doctor.contacts.activity;

import android.content.Intent;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseSubscriptionActivity;
import com.brimedex.doctor.common.exception.CodeConstant;
import com.brimedex.doctor.common.inter.OnClickRecyclerItemListener;
import com.brimedex.doctor.common.network.HttpClientEvent;
import com.brimedex.doctor.common.network.event.HistoryDayEvent;
import com.brimedex.doctor.common.network.event.HistoryListInfoEvent;
import com.brimedex.doctor.common.utils.StringUtils;
import com.brimedex.doctor.common.widget.CalendarView;
import com.brimedex.doctor.common.widget.LinearItemDecoration;
import com.brimedex.doctor.contacts.adapter.HistoryAdapter;
import com.brimedex.doctor.contacts.bean.HistoryDay;
import com.brimedex.doctor.contacts.bean.HistoryListInfo;
import com.brimedex.doctor.report.activity.ReportDetailsActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryActivity extends BaseSubscriptionActivity implements OnClickRecyclerItemListener, CalendarView.CalendarOnClickListener {

    private static final String TAG = "HistoryActivity";

    @BindView(R.id.tv_tools_title_right)
    TextView tvTitleRight;

    @BindView(R.id.cv_calendar)
    CalendarView cvCalendar;

    @BindView(R.id.rl_empty)
    RelativeLayout rlEmpty;

    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;

    private HistoryAdapter historyAdapter;

    /**
     * Patient id from the intent; at 0 or below the screen closes in initViews.
     */
    private int uid = 0;

    /**
     * Day last picked in onDay; refreshView formats it into the count line, so list replies are
     * labelled with this date.
     */
    private Date mDate = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    protected int getToolsTitle() {
        return R.string.text_history_title;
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
        uid = getIntent().getIntExtra("UID", 0);
        // Checked before super.initViews so an invalid id closes the screen before any view setup.
        if (uid <= 0) {
            showToast(R.string.operation_failed);
            finish();
            return;
        }
        super.initViews();
        tvTitleRight.setText(R.string.text_patient_info);


        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.addItemDecoration(new LinearItemDecoration(getResources().getColor(R.color.item_layout_dividion_1)));

        historyAdapter = new HistoryAdapter();
        rvContent.setAdapter(historyAdapter);
        historyAdapter.setOnClickRecyclerItemListener(this);

        // The listener is set before showCalendar so any callback that call makes reaches this
        // activity.
        cvCalendar.setCalendarOnChangeListener(this);

        cvCalendar.showCalendar();
    }

    @OnClick({R.id.tv_tools_title_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_tools_title_right:             // 病例信息
                Intent intent = new Intent();
                intent.putExtra("UID", uid);
                startActivity(intent, PatientInfoActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view, int position) {
        // A position outside the adapter's current data is ignored.
        if (historyAdapter.getDataSize() > position && position >= 0) {
            Intent intent = new Intent();
            intent.putExtra("UUID", historyAdapter.getItem(position).getUuid());
            intent.putExtra("UID", uid);
            // Only records with status 2 pass ANALYSIS_TIME; any other status opens the details
            // without it.
            if (historyAdapter.getItem(position).getStatus() == 2) {
                intent.putExtra("ANALYSIS_TIME", historyAdapter.getItem(position).getAnalysisTime());
            }
            startActivity(intent, ReportDetailsActivity.class);
        }
    }

    @Override
    public void requestDatas(int year, int month) {
        showProgressDialog();
        // The month is not zero-padded, so month 3 sends a string ending in "-3".
        HttpClientEvent.getEcgMonth("" + uid, year + "-" + month, bindToLifecycle());
    }

    @Override
    public void onDay(Date date) {
        showProgressDialog();
        mDate = date;

        // The count reads 0 for the new day until the list reply arrives.
        tvCount.setText(StringUtils.formatString(R.string.text_report_count,
                StringUtils.getDateFormatString(date, R.string.format_date_1), "0"));


        // The empty view is shown once the request is sent and stays until a successful reply
        // calls showEmpty(false).
        HttpClientEvent.getDayTotal("" + uid, StringUtils.getDateFormatString(date, R.string.format_date_5), bindToLifecycle());
        showEmpty(true);
    }

    private void refreshView(int size) {
        tvCount.setText(StringUtils.formatString(R.string.text_report_count,
                StringUtils.getDateFormatString(mDate, R.string.format_date_1), "" + size));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onResponseMessage(HistoryDayEvent<List<HistoryDay>> dataEvent) {
        // Both reply handlers dismiss the dialog for every event of their type, with no page-type
        // check.
        disProgressDialog();
        if (dataEvent.getResultSate() == CodeConstant.APP_CODE_RESULT_SUCCESS) {
            cvCalendar.addDataDays(dataEvent.getData());
        } else {
            // No-data errors are not shown to the user.
            if (dataEvent.getCode() != CodeConstant.RESPONSE_CODE_NO_DATA){
                showToast(dataEvent.getMsg());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onResponseMessage(HistoryListInfoEvent<List<HistoryListInfo>> dataEvent) {
        disProgressDialog();
        if (dataEvent.getResultSate() == CodeConstant.APP_CODE_RESULT_SUCCESS) {
            // The count comes from the size of the returned list and is labelled with mDate.
            refreshView(dataEvent.getData().size());
            historyAdapter.setData(dataEvent.getData());
            showEmpty(false);
        } else {
            // On failure the old rows are cleared, and the empty view set in onDay stays visible.
            historyAdapter.clearAll();
            if (dataEvent.getCode() != CodeConstant.RESPONSE_CODE_NO_DATA){
                showToast(dataEvent.getMsg());
            }
        }
    }


    private void testData() {
        List<HistoryListInfo> listInfos = new ArrayList<HistoryListInfo>();
        for (int i = 0; i < 10; ++i) {
            HistoryListInfo info = new HistoryListInfo();
            info.setStartTime("2016-09-08 14:46:53");
            info.setEndTime("2016-09-08 14:47:00");
            info.setIrregularity(5);
            info.setStatus(1);
            listInfos.add(info);
        }
        refreshView(listInfos.size());
        historyAdapter.setData(listInfos);
    }

    /**
     * Exactly one of the empty view and the content is visible at a time.
     */
    private void showEmpty(boolean isEmpty){
        if (isEmpty){
            rlEmpty.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
        }else{
            rlEmpty.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);
        }
    }
}
