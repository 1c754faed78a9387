/*
 * Shows one recording's summary report and lets the doctor write and send a conclusion for it. The
 * recording is named by the "UUID" and "UID" intent extras. initDatas first renders an empty
 * ConclusionReport and then requests the real one, which arrives through ConclusionReportEvent and
 * is rendered again by refrashView. The symptom picker in ChoiceDiseaseActivity sends its text
 * back as a DiseaseChangeEvent, and onMessage appends it to the conclusion box. A successful
 * submit, answered by ConclusionReportSendEvent, posts a ReportSendEvent with the uuid and closes
 * the screen.
 */
package com.brimedex.doctor.report.activity;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.AppContext;
import com.brimedex.doctor.common.Constant;
import com.brimedex.doctor.common.base.BaseSubscriptionActivity;
import com.brimedex.doctor.common.event.DiseaseChangeEvent;
import com.brimedex.doctor.common.event.ReportSendEvent;
import com.brimedex.doctor.common.exception.CodeConstant;
import com.brimedex.doctor.common.network.HttpClientEvent;
import com.brimedex.doctor.common.network.event.ConclusionReportEvent;
import com.brimedex.doctor.common.network.event.ConclusionReportSendEvent;
import com.brimedex.doctor.common.utils.BusUtils;
import com.brimedex.doctor.common.utils.StringUtils;
import com.brimedex.doctor.report.bean.ConclusionReport;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 描述：基础报告详情
 */
public class SummaryReportActivity extends BaseSubscriptionActivity {

    private static final String TAG = "SummaryReportActivity";

    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_date_lenght)
    TextView tvDescLenght;
    @BindView(R.id.tv_total_hrt)
    TextView tvTotalHrt;
    @BindView(R.id.tv_avg_hrt)
    TextView tvAvgHrt;
    @BindView(R.id.tv_slowest_hrt)
    TextView tvSlowestHrt;
    @BindView(R.id.tv_fastest_hrt)
    TextView tvFastestHrt;
    @BindView(R.id.tv_avg_rr)
    TextView tvAvgRR;
    @BindView(R.id.tv_avg_qrs)
    TextView tvAvgQRS;
    @BindView(R.id.tv_avg_p)
    TextView tvAvgP;
    @BindView(R.id.tv_avg_pr)
    TextView tvAvgPR;
    @BindView(R.id.tv_avg_qt)
    TextView tvAvgQT;
    @BindView(R.id.tv_apb)
    TextView tvApb;
    @BindView(R.id.tv_vpc)
    TextView tvVpc;
    @BindView(R.id.tv_doctor)
    TextView tvDoctor;
    @BindView(R.id.tv_doctor_time)
    TextView tvDiagnosisTime;
    @BindView(R.id.tv_select_symptom)
    TextView tvSelect;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    @BindView(R.id.tv_tools_title_right)
    TextView tvTitleRight;

    private String uuid;
    private int uid;
    private ConclusionReport conclusionReport;
    /**
     * Set by refrashView from the report's start time and used as the base for the slowest and
     * fastest heart-rate clock times; it keeps its earlier value when parsing throws.
     */
    private Date startDate;//开始时间


    @Override
    protected int getLayoutId() {
        return R.layout.activity_summary_report;
    }

    @Override
    protected int getToolsTitle() {
        return R.string.text_summary_report;
    }

    @Override
    protected boolean isEventBusRegister() {
        return true;
    }

    @Override
    protected boolean isShowBack() {
        return true;
    }

    @Override
    protected void initViews() {
        // The extras are checked before super.initViews. A missing UUID or a UID of 0 shows a
        // failure toast, finishes the screen and skips the remaining view setup.
        uuid = getIntent().getStringExtra("UUID");
        uid = getIntent().getIntExtra("UID", 0);
        if (TextUtils.isEmpty(uuid)||uid==0) {
            showToast(R.string.operation_failed);
            finish();
            return;
        }
        super.initViews();

        // The scroll view takes focus ahead of its children and grabs focus whenever it is
        // touched, which pulls focus away from the conclusion EditText when the user touches
        // elsewhere. The listener returns false so scrolling still works.
        scrollview.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollview.setFocusable(true);
        scrollview.setFocusableInTouchMode(true);

        scrollview.setOnTouchListener((view, event) -> {
            view.requestFocusFromTouch();
            return false;
        });

        tvTitleRight.setText(R.string.text_send);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // A blank report lets refrashView fill every view with defaults before the network answer
        // comes back.
        conclusionReport = new ConclusionReport();

        refrashView();
        showProgressDialog();
        HttpClientEvent.conclusionReport(uid, uuid, bindToLifecycle());
    }

    @OnClick({R.id.tv_select_symptom, R.id.tv_tools_title_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_select_symptom:
                // The picker does not return a result directly; its text comes back through
                // onMessage.
                startActivity(ChoiceDiseaseActivity.class);
                break;
            case R.id.tv_tools_title_right:
                //提交结论
                String content = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast(R.string.text_cotnent_empty);
                    return;
                }
                showProgressDialog(false);
                HttpClientEvent.submitConclusion(uid, uuid, content, bindToLifecycle());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onResponseMessage(ConclusionReportEvent<ConclusionReport> dataEvent) {
        disProgressDialog();
        //数据请求成功
        if (dataEvent.getResultSate() == CodeConstant.APP_CODE_RESULT_SUCCESS) {
            // The whole report is replaced and every view re-rendered, which includes resetting
            // etContent to the report's stored conclusion.
            conclusionReport = dataEvent.getData();
            refrashView();
        } else {
            showToast(dataEvent.getMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onResponseMessage(ConclusionReportSendEvent<String> dataEvent) {
        disProgressDialog();
        //数据请求成功
        if (dataEvent.getResultSate() == CodeConstant.APP_CODE_RESULT_SUCCESS) {
            showToast(R.string.text_send_success);
            //通知列表刷新数据
            BusUtils.post(new ReportSendEvent(uuid));
            finish();
        } else {
            showToast(dataEvent.getMsg());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onMessage(DiseaseChangeEvent dataEvent) {
        // Picked text is appended to whatever is already typed, and the cursor is moved to the end
        // so the user can keep writing after it.
        etContent.setText(etContent.getText() + dataEvent.getContent());
        etContent.setSelection(etContent.length());
    }

    private void refrashView() {
        if (!TextUtils.isEmpty(conclusionReport.getFace())) {
            Picasso.with(this).load(conclusionReport.getFace()).into(ivHead);
        }
        tvName.setText(conclusionReport.getNickname());
        tvDesc.setText(StringUtils.formatString(R.string.text_report_user_desc,
                StringUtils.convertSex(conclusionReport.getSex()),
                conclusionReport.getAge()<=0?"1":(conclusionReport.getAge()) + "",
                TextUtils.isEmpty(conclusionReport.getCaseHistory()) ? AppContext.string(R.string.text_not_case_history)
                        : AppContext.string(R.string.text_case_history)));
        try {
            startDate = StringUtils.toDate(conclusionReport.getStartTime());
        } catch (Exception e) {
        }
        tvDate.setText(StringUtils.formatString(R.string.text_summary_date,
                startDate == null ? "" : StringUtils.getDateFormatString(startDate.getTime(), R.string.format_date_1)));
        // substring(11, 19) takes characters 11 to 18, which for a "yyyy-MM-dd HH:mm:ss" value is
        // the HH:mm:ss part. If either time is null or too short, the exception is swallowed and
        // the zero placeholder stays.
        String timeLenght = "00:00:00-00:00:00";
        try {
            String start_time = conclusionReport.getStartTime().substring(11, 19);
            String end_time = conclusionReport.getEndTime().substring(11, 19);
            timeLenght = start_time + "-" + end_time;
        } catch (Exception e) {
        }
        tvDescLenght.setText(StringUtils.formatString(R.string.text_summary_date_length, timeLenght));
        tvTotalHrt.setText(StringUtils.formatString(R.string.text_summary_1, conclusionReport.getPulsesum()));
        tvAvgHrt.setText(StringUtils.formatString(R.string.text_summary_2, conclusionReport.getAvgHeart()));
        // Without a usable start date, no clock time can be computed, so both extremes fall back
        // to the getSampingTimeString(0, 500) text.
        if(startDate==null){
            tvSlowestHrt.setText(StringUtils.formatString(R.string.text_summary_3, conclusionReport.getMinHeart() + "", StringUtils.getSampingTimeString(0, 500)));
            tvFastestHrt.setText(StringUtils.formatString(R.string.text_summary_3, conclusionReport.getMaxHeart() + "", StringUtils.getSampingTimeString(0, 500)));
        } else {
            // The index is divided by 500, the quotient is taken as seconds and turned into
            // milliseconds, then added to the start. For example, index 1000 gives 2 seconds and
            // start + 2000 ms, formatted with format_date_8.
            long time=startDate.getTime() + (conclusionReport.getMinHeartIndex() / 500) * 1000;
            tvSlowestHrt.setText(StringUtils.formatString(R.string.text_summary_3, conclusionReport.getMinHeart() + "", StringUtils.getDateFormatString(time, R.string.format_date_8)));
            time=startDate.getTime() + (conclusionReport.getMaxHeartIndex() / 500) * 1000;
            tvFastestHrt.setText(StringUtils.formatString(R.string.text_summary_3, conclusionReport.getMaxHeart() + "", StringUtils.getDateFormatString(time, R.string.format_date_8)));
        }
        // Negative values for the averages and for the APB and VPC counts are shown as 0.
        tvAvgRR.setText(StringUtils.formatString(R.string.text_summary_4, conclusionReport.getAvgRr() < 0 ? 0 : conclusionReport.getAvgRr()));
        tvAvgQRS.setText(StringUtils.formatString(R.string.text_summary_4, conclusionReport.getAvgQrs() < 0 ? 0 : conclusionReport.getAvgQrs()));
        tvAvgP.setText(StringUtils.formatString(R.string.text_summary_4, conclusionReport.getAvgP() < 0 ? 0 : conclusionReport.getAvgP()));
        tvAvgPR.setText(StringUtils.formatString(R.string.text_summary_4, conclusionReport.getAvgPr() < 0 ? 0 : conclusionReport.getAvgPr()));
        tvAvgQT.setText(StringUtils.formatString(R.string.text_summary_4, conclusionReport.getAvgQt() < 0 ? 0 : conclusionReport.getAvgQt()));
        tvApb.setText(StringUtils.formatString(R.string.text_summary_4, conclusionReport.getApbNum() < 0 ? 0 : conclusionReport.getApbNum()));
        tvVpc.setText(StringUtils.formatString(R.string.text_summary_4, conclusionReport.getVpcNum() < 0 ? 0 : conclusionReport.getVpcNum()));
        // When the report has no doctor name, the stored doctor name is used.
        if (TextUtils.isEmpty(conclusionReport.getDname())) {
            tvDoctor.setText(StringUtils.formatString(R.string.text_diagnosis_doctor, AppContext.getInstance().getProperty(Constant.DNAME)));
        } else {
            tvDoctor.setText(StringUtils.formatString(R.string.text_diagnosis_doctor, conclusionReport.getDname()));
        }

        // A missing analysis time, or one that fails to parse, shows the current time instead.
        if (TextUtils.isEmpty(conclusionReport.getAnalysisTime())) {
            tvDiagnosisTime.setText(StringUtils.getDateFormatString(new Date().getTime(), R.string.format_date_1));
        } else {
            try {
                Date analysistime = StringUtils.toDate(conclusionReport.getAnalysisTime());
                tvDiagnosisTime.setText(StringUtils.getDateFormatString(analysistime.getTime(), R.string.format_date_1));
            } catch (Exception e) {
                tvDiagnosisTime.setText(StringUtils.getDateFormatString(new Date().getTime(), R.string.format_date_1));
            }
        }

        // Runs on every render, so the stored conclusion overwrites whatever is in the editor at
        // that moment.
        etContent.setText(conclusionReport.getContent());
    }
}
