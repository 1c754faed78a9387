/*
 * Shows the signed-in doctor's profile and counters, and keeps them current from the server.
 * initDatas first fills the views from the record cached in AppContext. onViewCreated then starts
 * a refresh unless an earlier one succeeded. onRefresh sends the request. The answer arrives as a
 * DoctorInfoDataEvent on the main thread; onResponseMessage ends the loading state, caches the new
 * record and redraws it. A ReportSendEvent starts the same refresh. The shared mState flag keeps a
 * second request from starting while one is in flight.
 */
package com.brimedex.doctor.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.AppContext;
import com.brimedex.doctor.common.UmengConstant;
import com.brimedex.doctor.common.base.TabFragment;
import com.brimedex.doctor.common.bean.DoctorInfo;
import com.brimedex.doctor.common.event.ReportSendEvent;
import com.brimedex.doctor.common.exception.CodeConstant;
import com.brimedex.doctor.common.network.HttpClientUserEvent;
import com.brimedex.doctor.common.network.event.DoctorInfoDataEvent;
import com.brimedex.doctor.common.utils.StringUtils;
import com.brimedex.doctor.common.widget.CircularImage;
import com.brimedex.doctor.mine.activity.CoinActivity;
import com.brimedex.doctor.mine.activity.DiagnosisRecordActivity;
import com.brimedex.doctor.mine.activity.SettingActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心
 */
public class MineFragment extends TabFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "MineFragment";

    @BindView (R.id.iv_head)
    CircularImage ivHead;
    @BindView (R.id.tv_name)
    TextView tvName;
    @BindView (R.id.tv_level)
    TextView tvLevel;
    @BindView (R.id.tv_hospital)
    TextView tvHospital;
    @BindView (R.id.tv_notic_number)
    TextView tvNoticNumber;
    @BindView (R.id.tv_binded_number)
    TextView tvBindedUser;
    @BindView (R.id.tv_coin_number)
    TextView tvCoinNumber;
    @BindView (R.id.refresh_layout)
    protected SwipeRefreshLayout refreshLayout;

    /**
     * Values for mState; this class assigns only STATE_NONE and STATE_REFRESH.
     */
    protected static final short STATE_NONE = 0;            //普通状态
    protected static final short STATE_REFRESH = 1;         //刷新状态
    protected static final short STATE_LOADMORE = 2;        //加载更多
    /**
     * Static, so the refresh flag is shared by every instance of this class and its subclasses.
     * While it holds STATE_REFRESH, further onRefresh calls do nothing until executeOnLoadFinish
     * or initViews resets it.
     */
    protected static int mState = STATE_NONE;
    /**
     * Becomes true after the first successful response, so recreating this fragment's view does
     * not start another automatic refresh.
     */
    protected boolean isSuccess = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected int getToolsTitle() {
        return R.string.tab_mine;
    }

    @Override
    protected boolean isEventBusRegister() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isSuccess) {
            // Posting runs onRefresh on the view's message queue after onViewCreated returns,
            // rather than during view creation.
            refreshLayout.post(()->onRefresh());
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        refreshLayout.setOnRefreshListener(this);
        // A new view starts idle, as BaseRefreshListActivity's initViews does: a request cut off
        // with an earlier view must not block every later refresh.
        mState = STATE_NONE;
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // refreshData calls getters on this record directly, so readDoctor must not return null
        // here.
        refreshData(AppContext.getInstance().readDoctor());
    }

    @OnClick ({R.id.rl_diagnosis, R.id.rl_currency, R.id.rl_settings})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_diagnosis:
                //诊断纪录
                startActivity(DiagnosisRecordActivity.class);
                break;
            case R.id.rl_currency:
                //健心币
                startActivity(CoinActivity.class);
                break;
            case R.id.rl_settings:
                //设置
                startActivity(SettingActivity.class);
                break;

        }
    }

    @Override
    public void onRefresh() {
        // A pull or a ReportSendEvent that arrives while a request is pending is dropped rather
        // than queued.
        if (mState != STATE_REFRESH) {
            // Disabling the layout blocks a second pull until setSwipeRefreshLoadedState
            // re-enables it.
            setSwipeRefreshLoadingState();
            mState = STATE_REFRESH;
            // The response is matched back to this page through its type in onResponseMessage.
            // bindToLifecycle ties the request to this fragment's lifecycle.
            HttpClientUserEvent.doctorInfo(pageType, bindToLifecycle());
        }
    }

    /**
     * 设置信息
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    @Keep
    public void onResponseMessage(DoctorInfoDataEvent<DoctorInfo> dataEvent) {
        // Every subscriber receives every DoctorInfoDataEvent, so responses requested by other
        // pages are ignored here.
        if (checkCurrentPageType(dataEvent.getType())) {
            // The state is reset before the result is checked, so a failed request still lets the
            // user pull again.
            executeOnLoadFinish();
            disProgressDialog();
            if (dataEvent.getResultSate() == CodeConstant.APP_CODE_RESULT_SUCCESS) {
                isSuccess = true;
                // Saving the record lets the next initDatas show this data before the network
                // answers.
                AppContext.getInstance().saveDoctor(dataEvent.getData());
                refreshData(dataEvent.getData());
            } else {
                showToast(dataEvent.getMsg());
            }
        }
    }

    /**
     * 发送报告成功，刷新数据
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    @Keep
    public void onMessage(ReportSendEvent dataEvent) {
        // Runs only when mState is not STATE_REFRESH. If a request is already pending, this event
        // causes no extra request.
        onRefresh();
    }

    /**
     * 刷新数据
     */
    private void refreshData(DoctorInfo doctorInfo) {
        tvName.setText(doctorInfo.getNick());
        tvHospital.setText(doctorInfo.getHospital());
        // A title such as "Chief" is shown as "(Chief)". An empty one clears the text left by an
        // earlier record.
        if (!TextUtils.isEmpty(doctorInfo.getProfessionalTitle())) {
            tvLevel.setText("(" + doctorInfo.getProfessionalTitle() + ")");
        } else {
            tvLevel.setText("");
        }
        // Concatenating with an empty string gives setText text to display, not an int that would
        // be read as a resource id.
        tvNoticNumber.setText("" + doctorInfo.getAnalysisTotal());
        tvBindedUser.setText("" + doctorInfo.getAttentionTotal());
        // The coin amount goes into the text_coin format string, not shown raw.
        tvCoinNumber.setText(StringUtils.formatString(R.string.text_coin, doctorInfo.getMoney()));
    }

    /**
     * 设置刷新控件加载状态
     */
    protected void setSwipeRefreshLoadingState() {
        // refreshLayout is only set while a view is bound, so calls outside that time do nothing.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
            refreshLayout.setEnabled(false);
        }
    }

    /**
     * 设置刷新控件加载完成状态
     */
    protected void setSwipeRefreshLoadedState() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
        }
    }

    /**
     * Called only from onResponseMessage. It is the one place that returns mState to STATE_NONE
     * after a request.
     */
    protected void executeOnLoadFinish() {
        setSwipeRefreshLoadedState();
        mState = STATE_NONE;
    }

    @Override
    protected String getUmengKey() {
        return UmengConstant.MINE_FRAGMENT;
    }
}
