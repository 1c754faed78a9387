/*
 * Shows the paged report list with a search box. Each text change in et_input stores the key,
 * resets to page 1 and requests analysisList with type 1, and the base class's paging calls
 * requestdata with the same key. Replies arrive as AnalysisListEvent on the main thread and go to
 * the base class's success or error handlers. A TabChangedEvent arms firstLoad so the next text
 * change sends nothing, a ReportSendEvent removes the matching report, and tapping a row opens
 * ReportDetailsActivity with the report's UUID and UID.
 */
package com.brimedex.doctor.index.fragment;

import android.content.Intent;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.UmengConstant;
import com.brimedex.doctor.common.base.BaseListAdapter;
import com.brimedex.doctor.common.base.BaseRefreshListFragment;
import com.brimedex.doctor.common.bean.ReportInfo;
import com.brimedex.doctor.common.event.ReportSendEvent;
import com.brimedex.doctor.common.event.TabChangedEvent;
import com.brimedex.doctor.common.exception.CodeConstant;
import com.brimedex.doctor.common.inter.OnClickRecyclerItemListener;
import com.brimedex.doctor.common.network.HttpClientEvent;
import com.brimedex.doctor.common.network.bean.ReportInfoList;
import com.brimedex.doctor.common.network.event.AnalysisListEvent;
import com.brimedex.doctor.common.widget.LinearItemPaddingDecoration;
import com.brimedex.doctor.contacts.activity.SearchActivity;
import com.brimedex.doctor.index.adapter.ReportAdapter;
import com.brimedex.doctor.report.activity.ReportDetailsActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 报告列表
 * </p>
 */
public class IndexFragment extends BaseRefreshListFragment<ReportInfo> implements OnClickRecyclerItemListener {

    private static final String TAG = IndexFragment.class.getSimpleName();

    @BindView(R.id.tv_tools_title_right)
    TextView tvTitleRight;
    @BindView(R.id.et_input)
    EditText etInput;

    /**
     * Current search text. It starts empty, so the first page requests carry no filter, and every
     * text change replaces it.
     */
    private String key = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index;
    }

    @Override
    protected int getToolsTitle() {
        return R.string.tab_index;
    }

    @Override
    protected boolean isEventBusRegister() {
        return true;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        tvTitleRight.setText(R.string.text_add_patient);
    }

    @Override
    protected BaseListAdapter<ReportInfo> getListAdapter() {
        return new ReportAdapter();
    }

    @Override
    protected void initDatas() {
        super.initDatas();
    }

    @Override
    protected RecyclerView.ItemDecoration getLinearItemDecoration() {
        return new LinearItemPaddingDecoration(getResources().getColor(R.color.item_layout_dividion_1),
                getResources().getColor(R.color.white));
    }

    @OnClick({
            R.id.tv_tools_title_right
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tools_title_right://添加用户
                startActivity(SearchActivity.class);
                break;
        }
    }

    @Override
    public void onClick(View v, int pos) {
        // Guards against a position outside the adapter's data, such as -1 or any index at or past
        // the data size; such taps open nothing.
        if (mBaseListAdapter.getDataSize() > pos && pos >= 0) {
            Intent intent = new Intent();
            intent.putExtra("UUID", mBaseListAdapter.getItem(pos).getUuid());
            intent.putExtra("UID", mBaseListAdapter.getItem(pos).getUid());
            startActivity(intent, ReportDetailsActivity.class);
        }
    }

    @Override
    protected OnClickRecyclerItemListener getOnClickRecyclerItemListener() {
        return this;
    }

    @Override
    protected String getUmengKey() {
        return UmengConstant.INDEX_FRAGMENT;
    }

    @Override
    protected boolean isInterceptEmptyLayout() {
        // Returns true exactly when the search box holds at least one character; the base class
        // decides what intercepting the empty layout does.
        return etInput.getText().length() > 0;
    }

    @Override
    public void requestdata(int mCurrentPage) {
        // The key keeps the current search filter on every page the base class requests. The third
        // argument is 1 here and 2 in DiagnosisRecordActivity's otherwise similar request.
        HttpClientEvent.analysisList(key, mCurrentPage, 1, pageSize(), pageType, bindToLifecycle());
    }

    @OnTextChanged(value = R.id.et_input, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onTextChanged(CharSequence text, int start, int before, int count) {
        key = text.toString();
        // Results for a new key are requested from the first page, not from whatever page the
        // previous key had reached.
        mCurrentPage = 1;
        // firstLoad is set only by a TabChangedEvent. The first text change after one consumes the
        // flag and sends no request, and each later change sends one, so typing "ab" normally
        // sends two requests.
        if (firstLoad) {
            firstLoad = false;
        } else {
            HttpClientEvent.analysisList(key, mCurrentPage, 1, pageSize(), pageType, bindToLifecycle());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onResponseMessage(AnalysisListEvent<ReportInfoList> dataEvent) {
        // Only events whose type passes checkCurrentPageType are handled, so AnalysisListEvent
        // replies meant for other screens are ignored.
        if (checkCurrentPageType(dataEvent.getType())) {
            disProgressDialog();
            if (dataEvent.getResultSate() == CodeConstant.APP_CODE_RESULT_SUCCESS) {
                // The server's total page count is stored in mPageCount before the reports are
                // handed to the base class.
                mPageCount = dataEvent.getData().getPage().getTotalpage();
                executeOnLoadDataSuccess(dataEvent.getData().getDatas());
            } else if (dataEvent.getCode() == CodeConstant.RESPONSE_CODE_NO_DATA) {
                executeOnLoadDataSuccess(null);
            } else {
                executeOnLoadDataError(dataEvent.getMsg());
            }
        }
    }

    @Override
    protected int pageSize() {
        // Each request, including the direct one in onTextChanged, asks for 12 reports per page.
        return 12;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onMessage(ReportSendEvent dataEvent) {

        // Only the first report whose UUID equals the event's is removed, and the break stops the
        // loop before it walks the shifted indices. getUuid is called on every item up to the
        // match, so each listed report needs a non-null UUID.
        for (int i = 0; i < mBaseListAdapter.getDataSize(); i++) {
            ReportInfo reportInfo = mBaseListAdapter.getItem(i);
            if (reportInfo.getUuid().equals(dataEvent.getUuid())) {
                mBaseListAdapter.removeItem(i);
                break;
            }
        }
    }

    /**
     * Read only in onTextChanged and set only by the TabChangedEvent handler below.
     */
    private boolean firstLoad = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onMessage(TabChangedEvent dataEvent) {
        firstLoad = true;
    }
}
