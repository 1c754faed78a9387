/*
 * Shows the full paged list of coin records on top of BaseRefreshListActivity. initDatas triggers
 * onRefresh, and the base class then calls requestdata for each page it needs. The CoinListEvent
 * reply, handled on the main thread, sets mPageCount and passes the records to the base class, or
 * null when the server reports no data. Loading more is enabled, and rows use the same CoinAdapter
 * as CoinActivity's preview.
 */
package com.brimedex.doctor.mine.activity;

import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseListAdapter;
import com.brimedex.doctor.common.base.BaseRefreshListActivity;
import com.brimedex.doctor.common.bean.Coin;
import com.brimedex.doctor.common.exception.CodeConstant;
import com.brimedex.doctor.common.network.HttpClientEvent;
import com.brimedex.doctor.common.network.bean.CoinList;
import com.brimedex.doctor.common.network.event.CoinListEvent;
import com.brimedex.doctor.common.widget.LinearItemPaddingDecoration;
import com.brimedex.doctor.mine.adapter.CoinAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoinListActivity extends BaseRefreshListActivity<Coin> {

    private static final String TAG = CoinListActivity.class.getSimpleName();

    @Override
    protected int getToolsTitle() {
        return R.string.text_coin_desc_title;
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
    protected void initDatas() {
        super.initDatas();
        // Without this call nothing is requested when the screen opens; onRefresh starts the first
        // load.
        onRefresh();
    }

    @Override
    protected BaseListAdapter<Coin> getListAdapter() {
        return new CoinAdapter();
    }

    @Override
    public void requestdata(int mCurrentPage) {
        // Here the page number comes from the base class, whereas CoinActivity always asks for
        // page 1.
        HttpClientEvent.moneyList(mCurrentPage, pageType, bindToLifecycle());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coin_list;
    }

    @Override
    protected boolean getIsLoadMore() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onResponseMessage(CoinListEvent<CoinList> dataEvent) {
        // Replies whose type fails checkCurrentPageType are skipped, including those for
        // CoinActivity's request, which uses the same event type.
        if (checkCurrentPageType(dataEvent.getType())) {
            disProgressDialog();
            if (dataEvent.getResultSate() == CodeConstant.APP_CODE_RESULT_SUCCESS) {
                // The total page count is stored first, and then the records are handed to the
                // base class.
                mPageCount = dataEvent.getData().getPage().getTotalpage();
                executeOnLoadDataSuccess(dataEvent.getData().getDatas());
            } else if (dataEvent.getCode() == CodeConstant.RESPONSE_CODE_NO_DATA) {
                // A no-data code counts as a successful empty load rather than an error.
                executeOnLoadDataSuccess(null);
            } else {
                executeOnLoadDataError(dataEvent.getMsg());
            }
        }
    }

    @Override
    protected RecyclerView.ItemDecoration getLinearItemDecoration() {
        return new LinearItemPaddingDecoration(getResources().getColor(R.color.item_layout_dividion_1),
                getResources().getColor(R.color.white));
    }
}
