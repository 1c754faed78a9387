/*
 * Serves as the base screen for one ECG report. The UUID, UID and ANALYSIS_TIME extras say which
 * report and whether it is a history report. If they are missing, the screen closes before any
 * setup. Setup builds the tab pager from the subclass's getTabs, resets the seek bar and posture
 * icon, and measures the screen. Waveform positions map onto pixels with SCREEN_SIZE units
 * spanning the screen width. Subclasses load the ECG data and unzip files with uzip, set
 * ecgResultFile, override the seek bar callbacks, and call refreshTabList and changeAttitude to
 * push results to the tabs and the posture icon.
 */
package com.brimedex.doctor.report.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseSubscriptionActivity;
import com.brimedex.doctor.common.event.HeartRateEvent;
import com.brimedex.doctor.common.utils.BusUtils;
import com.brimedex.doctor.common.widget.EcgScrollView;
import com.brimedex.doctor.common.widget.EcgView;
import com.brimedex.doctor.common.widget.HeartView;
import com.brimedex.doctor.contacts.activity.PatientInfoActivity;
import com.brimedex.doctor.report.adapter.MyPagerAdapter;
import com.brimedex.doctor.report.bean.ReportTabItem;
import com.brimedex.doctor.report.storage.ECGResultFile;
import com.brimedex.doctor.report.storage.FileConfig;
import com.brimedex.doctor.report.storage.ZipUtils;
import com.momochen.widget.tabstrip.PagerSlidingTabStrip;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 诊断报告详情
 */
public abstract class BaseReportDetailsActivity extends BaseSubscriptionActivity implements SeekBar.OnSeekBarChangeListener {

    @BindView (R.id.tv_tools_title_right)
    TextView tvTitleRight;
    @BindView (R.id.vp_content)
    ViewPager viewPager;
    @BindView (R.id.tab_strip)
    PagerSlidingTabStrip tabStrip;
    @BindView (R.id.tv_diagnosis_content)
    TextView tvDiagnosisContent;
    @BindView (R.id.tv_diagnosis_date)
    TextView tvDiagnosisDate;
    @BindView (R.id.tv_diagnosis_doctor)
    TextView tvDiagnosisDoctor;
    @BindView (R.id.es_view)
    EcgScrollView esView;
    @BindView (R.id.hv_line)
    HeartView heartView;
    @BindView (R.id.bar)
    SeekBar bar;
    @BindView (R.id.tv_time)
    TextView tvTime;
    @BindView (R.id.iv_pose)
    ImageView ivPose;
    @BindView (R.id.btn_summary)
    Button btnSummary;

    /**
     * These four sizes are in position units, not pixels; posToPx and pxToPos convert between
     * them.
     */
    protected final int CACHE_SIZE = 3000; // ecgView两边的缓存坐标大小
    protected final int SCREEN_SIZE = 2000; // ecgView的显示坐标系长度
    protected final int OFFSET_SIZE = 500; // ecgView缓存区域小于此值就触发加载
    protected final int LOAD_SIZE = 400; // ecgView每次从文件加载的原始数据大小

    /**
     * Starts at -1 so the first changeAttitude call with any posture from 0 upward is not skipped
     * as a repeat.
     */
    private int mPosture = -1;

    protected int screenWidth;
    protected int mCurPos;
    protected MyPagerAdapter pagerAdapter;
    protected String uuid = "";// 报告uuid
    protected int uid = 0;// 用户id
    protected String analysisTime = ""; // 分析时间
    /**
     * Pixels per position unit. On a 1080 px wide screen it is 1080 / 2000 = 0.54.
     */
    protected float step = 0;// 放大系数
    protected EcgView ecgView;
    protected ECGResultFile ecgResultFile;
    protected int mWaveCurrentPos = -1;

    @Override
    protected boolean isEventBusRegister() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_details;
    }

    @Override
    protected int getToolsTitle() {
        return R.string.text_inspection_report;
    }

    @Override
    protected void initViews() {
        uuid = getIntent().getStringExtra("UUID");
        uid = getIntent().getIntExtra("UID", 0);
        analysisTime = getIntent().getStringExtra("ANALYSIS_TIME");
        // Without a report UUID and a non-zero user id nothing can be loaded. The method returns
        // before super.initViews, so none of the view setup below runs.
        if (TextUtils.isEmpty(uuid) || uid == 0) {
            showToast(R.string.operation_failed);
            finish();
            return;
        }
        super.initViews();

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        step = screenWidth / (float) SCREEN_SIZE;

        tvTitleRight.setText(R.string.text_patient_info);

        // Both labels open SummaryReportActivity in onClick; only the button text depends on
        // analysisTime.
        if (TextUtils.isEmpty(analysisTime)) {
            // 诊断报告
            btnSummary.setText(R.string.text_diagnosis_submit);
        } else {
            // 历史报告
            btnSummary.setText(R.string.text_diagnosis_summary);
        }

        // tabs
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setDatas(getTabs());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to four pages on each side of the current one alive, so the tab pages are not
        // destroyed and rebuilt while swiping.
        viewPager.setOffscreenPageLimit(4);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires on every scroll callback, so a single swipe posts this event many times.
                // The tab pages receive it through the bus like the events from refreshTabList.
                BusUtils.post(new HeartRateEvent(100, 0));
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        initTabsValue();

        // 底部游标
        bar.setMax(0);
        bar.setOnSeekBarChangeListener(this);

        // Level 0 is the same level changeAttitude uses for upright and for unknown postures.
        ivPose.setImageLevel(0);
    }

    @Override
    protected boolean isShowBack() {
        return true;
    }

    protected abstract List<ReportTabItem> getTabs();

    // postion 转换为 px
    protected int posToPx(int pos) {
        // For a 1080 px wide screen, position 1000 gives round(0.54 * 1000) = 540 px. pxToPos(540)
        // gives round(2000 / 1080 * 540) = 1000 back.
        return Math.round(screenWidth / (float) SCREEN_SIZE * pos);
    }

    // px转换为postion
    protected int pxToPos(int px) {
        return Math.round(SCREEN_SIZE / (float) screenWidth * px);
    }

    protected void initTabsValue() {
        tabStrip.setIndicatorColor(getResources().getColor(R.color.report_desc_tab_cursor));
        // A transparent colour hides the dividers.
        tabStrip.setDividerColor(Color.TRANSPARENT);
        tabStrip.setBackgroundResource(R.color.transparent);
        //设置下划线和指示器的高度(dp)
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        tabStrip.setSelectedTextColor(getResources().getColor(R.color.report_desc_tab_title));
        tabStrip.setTextColor(getResources().getColor(R.color.app_title));
        tabStrip.setTabPaddingLeftRight(0);
        //设置Tab是自动填充满屏幕的
        tabStrip.setShouldExpand(true);
        // getDimension returns the size already converted to pixels.
        tabStrip.setTextSize((int) getResources().getDimension(R.dimen.font_size_16));

    }

    /**
     * The seek bar callbacks do nothing here; subclasses that move the waveform override them.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @OnClick ({R.id.btn_summary, R.id.tv_tools_title_right})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_summary:
                //报告总结
                intent = new Intent();
                // The summary screen gets both the user id and the report UUID; the patient screen
                // below gets only the user id.
                intent.putExtra("UID", uid);
                intent.putExtra("UUID", uuid);
                startActivity(intent, SummaryReportActivity.class);
                break;
            case R.id.tv_tools_title_right:
                //患者信息
                intent = new Intent();
                intent.putExtra("UID", uid);
                startActivity(intent, PatientInfoActivity.class);
                break;
        }
    }


    /**
     * Extracts the archive into FileConfig.PROGRAM_DATA_ROOT_PATH. A failure is logged and
     * rethrown to the caller. On success it returns an empty string.
     */
    protected String uzip(File zip) throws IOException {
        try {
            ZipUtils.upZipFile(zip, FileConfig.PROGRAM_DATA_ROOT_PATH);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        return "";
    }

    protected void refreshTabList() {
        // Does nothing until a subclass has set ecgResultFile. It then posts the fastest heart
        // rate as type 2 and the slowest as type 3.
        if (ecgResultFile != null) {
            BusUtils.post(new HeartRateEvent(2, ecgResultFile.fastestHrt));
            BusUtils.post(new HeartRateEvent(3, ecgResultFile.slowestHrt));
        }
    }

    /**
     * 改变体态
     *
     * @param posture 实际数据体位显示（0 - 直立，1 - 躺 向右，2 - 躺 向左，3 - 躺 向上，4 - 躺 向下，5 - 坐或其他，255 - 脱落）
     */
    protected void changeAttitude(int posture) {
        // Repeated samples with the same posture skip the image update.
        if (mPosture == posture) {
            return;
        }
        mPosture = posture;
        int level;
        // Maps a device posture code to a drawable level: for example posture 1 gives level 4. Any
        // other code, such as 255, stores posture 0 and shows level 0. A later posture 0 is then
        // skipped as a repeat, which is correct because level 0 is already shown.
        switch (posture) {
            case 0:
                // 直立
                level = 0;
                break;
            case 1:
                // 躺 向右
                level = 4;
                break;
            case 2:
                // 躺 向左
                level = 3;
                break;
            case 3:
                // 躺 向上
                level = 5;
                break;
            case 4:
                // 躺 向下
                level = 1;
                break;
            case 5:
                // 坐或其他
                level = 2;
                break;
            default:
                mPosture = 0;
                level = 0;
                break;
        }
        ivPose.setImageLevel(level);
    }
}
