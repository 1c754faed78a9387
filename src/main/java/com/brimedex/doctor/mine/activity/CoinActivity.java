/*
 * Shows the doctor's coin balance and a preview of coin records, and tv_more opens
 * CoinListActivity for the full paged list. initViews sets up the RecyclerView with a footer-less
 * CoinAdapter, and initDatas requests page 1 of moneyList. The CoinListEvent reply, handled on the
 * main thread, saves the balance to AppContext, formats it into tv_coin and fills the preview with
 * at most four records.
 */
package com.brimedex.doctor.mine.activity;

import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.AppContext;
import com.brimedex.doctor.common.base.BaseSubscriptionActivity;
import com.brimedex.doctor.common.bean.Coin;
import com.brimedex.doctor.common.exception.CodeConstant;
import com.brimedex.doctor.common.network.HttpClientEvent;
import com.brimedex.doctor.common.network.bean.CoinList;
import com.brimedex.doctor.common.network.event.CoinListEvent;
import com.brimedex.doctor.common.utils.StringUtils;
import com.brimedex.doctor.common.widget.LinearItemPaddingDecoration;
import com.brimedex.doctor.mine.adapter.CoinAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoinActivity extends BaseSubscriptionActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coin;
    }

    @Override
    protected int getToolsTitle() {
        return R.string.text_my_currency;
    }

    @Override
    protected boolean isShowBack() {
        return true;
    }

    @Override
    protected boolean isEventBusRegister() {
        return true;
    }

    @BindView(R.id.rv_content)
    RecyclerView recyclerView;

    @BindView(R.id.tv_coin)
    TextView tvCoin;

    /**
     * Kept as a field but used only to set up the RecyclerView in initViews.
     */
    private LinearLayoutManager mLayoutManager;//线性布局管理器

    protected CoinAdapter coinAdapter;

    @Override
    protected void initViews() {
        super.initViews();
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.addItemDecoration(new LinearItemPaddingDecoration(getResources().getColor(R.color.item_layout_dividion_1),
                getResources().getColor(R.color.white)));


        coinAdapter = new CoinAdapter();//新建列表适配器
        recyclerView.setAdapter(coinAdapter);

        // The footer is turned off because this screen only ever requests page 1.
        coinAdapter.setHasFooterView(false);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        showProgressDialog();
        // Only page 1 is requested here; further pages are loaded by CoinListActivity.
        HttpClientEvent.moneyList(1, pageType, bindToLifecycle());
    }

    @OnClick({
            R.id.tv_more
    })
    public void onClick() {
        startActivity(CoinListActivity.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onResponseMessage(CoinListEvent<CoinList> dataEvent) {
        // CoinListActivity subscribes to the same event type, so the type check keeps this screen
        // from reacting to that screen's replies.
        if (checkCurrentPageType(dataEvent.getType())) {
            disProgressDialog();
            if (dataEvent.getResultSate() == CodeConstant.APP_CODE_RESULT_SUCCESS) {
                // AppContext keeps the latest balance before it is shown here.
                AppContext.getInstance().saveMoney(dataEvent.getData().getMoney());

                tvCoin.setText(StringUtils.formatString(R.string.text_coin, dataEvent.getData().getMoney()));
                // A list of fewer than four records is shown as it is, and a longer one is cut to
                // its first four. For example, 7 records show entries 0 to 3, and 3 records show
                // all three. A null list leaves the adapter's previous data in place.
                if (dataEvent.getData().getDatas() != null
                        && dataEvent.getData().getDatas().size() < 4) {
                    coinAdapter.setData(dataEvent.getData().getDatas());
                } else if (dataEvent.getData().getDatas() != null) {
                    List<Coin> list = new ArrayList<>();
                    list.add(dataEvent.getData().getDatas().get(0));
                    list.add(dataEvent.getData().getDatas().get(1));
                    list.add(dataEvent.getData().getDatas().get(2));
                    list.add(dataEvent.getData().getDatas().get(3));
                    coinAdapter.setData(list);
                }
            } else {
                // On failure only a toast is shown; the balance text and the list keep their
                // previous content.
                showToast(dataEvent.getMsg());
            }
        }
    }
}
