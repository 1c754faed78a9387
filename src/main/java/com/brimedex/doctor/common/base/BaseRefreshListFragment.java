/*
 * Subclasses supply the adapter and requestdata, and each requestdata call must end in
 * executeOnLoadDataSuccess or executeOnLoadDataError, since only those reset mState through
 * executeOnLoadFinish. While mState is not STATE_NONE the scroll listener starts nothing, and
 * onRefresh skips only while a refresh runs. mCurrentPage is raised before each load-more and
 * lowered again on failure, so a retry asks the same page. After each response the adapter's
 * footer state decides whether reaching the end asks for more: only LOAD_MORE and NETWORK_ERROR
 * do.
 */
package com.brimedex.doctor.common.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.AppContext;
import com.brimedex.doctor.common.bean.Entity;
import com.brimedex.doctor.common.inter.OnClickRecyclerItemListener;
import com.brimedex.doctor.common.widget.LinearItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * List fragment that loads page 1 when its view is first shown, reloads page 1 on pull-to-refresh
 * and requests the next page when the last row comes to rest. The fragment twin of
 * BaseRefreshListActivity; an empty first page also shows the empty layout (rl_empty)
 * unless isInterceptEmptyLayout says otherwise.
 */
public abstract class BaseRefreshListFragment<T extends Entity> extends BaseSubscriptionFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * mState values: NONE idle, REFRESH page 1 in flight, LOADMORE a later page in flight.
     */
    protected static final short STATE_NONE = 0;

    protected static final short STATE_REFRESH = 1;

    protected static final short STATE_LOADMORE = 2;

    protected int mState = STATE_NONE;
    /**
     * Set on the first successful response; onViewCreated skips the automatic first refresh once
     * it is true.
     */
    protected boolean isSuccess = false;
    protected List<T> mDatas;

    protected int mCurrentPage = 1;
    /**
     * Nothing in this class assigns it, so unless a subclass does, it stays 0 and every full page
     * ends with STATE_NO_MORE because mCurrentPage >= 0.
     */
    protected int mPageCount = 0;

    protected BaseListAdapter<T> mBaseListAdapter;
    /**
     * ButterKnife binds refresh_layout, rv_content and rl_empty, so each subclass layout needs all
     * three ids.
     */
    @BindView(R.id.refresh_layout)
    protected SwipeRefreshLayout refreshLayout;
    @BindView(R.id.rv_content)
    protected RecyclerView rvContent;
    @BindView(R.id.rl_empty)
    protected View emptyLayout;
    private LinearLayoutManager mLayoutManager;
    /**
     * Updated on every scroll, so the idle check can tell whether the last adapter item is on
     * screen.
     */
    private int lastVisibleItem;//最后展示的一条数据

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        mLayoutManager = new LinearLayoutManager(getActivity());
        rvContent.setLayoutManager(mLayoutManager);

        rvContent.addItemDecoration(getLinearItemDecoration());
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.rb_tv_off);
        // A fresh empty list is handed to the adapter each time the view is built.
        mDatas = new ArrayList<>();
        mBaseListAdapter = getListAdapter();
        mBaseListAdapter.setData(mDatas);
        rvContent.setAdapter(mBaseListAdapter);
        mBaseListAdapter.setOnClickRecyclerItemListener(getOnClickRecyclerItemListener());
        mState = STATE_NONE;
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // No rows, or a load already in flight: reaching the end starts nothing.
                if (mBaseListAdapter == null
                        || mBaseListAdapter.getItemCount() == 0) {
                    return;
                } else if (mState == STATE_LOADMORE
                        || mState == STATE_REFRESH) {
                    return;
                }
                // 判断是否滚动到底部（含底部布局）
                boolean scrollEnd = newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == mBaseListAdapter.getItemCount();
                // End example: 10 rows plus the footer make 11 items; when scrolling stops with
                // position 10 visible, 10 + 1 == 11 and a load may start.
                if (mState == STATE_NONE && scrollEnd) {
                    if (getIsLoadMore()) {
                        // Only a footer showing LOAD_MORE or an earlier NETWORK_ERROR starts a
                        // request, so NO_MORE, NO_DATA and OTHER end paging.
                        if (mBaseListAdapter.getState() == BaseListAdapter.STATE_LOAD_MORE
                                || mBaseListAdapter.getState() == BaseListAdapter.STATE_NETWORK_ERROR) {
                            mCurrentPage++;
                            mState = STATE_LOADMORE;
                            requestdata(mCurrentPage);
                        }
                    } else {
                        // With paging switched off, reaching the end only shows the no-more
                        // footer.
                        mBaseListAdapter.setState(BaseListAdapter.STATE_NO_MORE);
                        mBaseListAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isSuccess) {
            // Posted so the spinner shows once the layout is attached.
            refreshLayout.post(this::onRefresh);
        }
    }

    /**
     * 是否可加載更多
     */
    protected boolean getIsLoadMore() {
        return true;
    }

    /**
     * Default divider between rows; it is added once in initViews.
     */
    protected RecyclerView.ItemDecoration getLinearItemDecoration() {
        return new LinearItemDecoration(getResources().getColor(R.color.item_layout_dividion_1));
    }

    /**
     * 请求数据
     *
     * @param action 页码
     */
    public abstract void requestdata(int action);

    protected abstract BaseListAdapter<T> getListAdapter();

    @Override
    public void onRefresh() {
        // Only a running refresh blocks another; during a load-more a refresh still starts, resets
        // the page to 1 and replaces mState.
        if (mState != STATE_REFRESH) {
            setSwipeRefreshLoadingState();
            mCurrentPage = 1;
            mState = STATE_REFRESH;
            requestdata(mCurrentPage);
        }
    }

    /**
     * 加载完成
     */
    protected void executeOnLoadFinish() {
        // Both result handlers call this first, so the spinner stops and the listener accepts the
        // next load whatever the outcome.
        setSwipeRefreshLoadedState();
        mState = STATE_NONE;
    }

    protected void setSwipeRefreshLoadingState() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
    }

    protected void setSwipeRefreshLoadedState() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 处理成功返回数据，空的第一页显示空布局（isInterceptEmptyLayout 为 true 时不显示）
     */
    protected void executeOnLoadDataSuccess(List<T> datas) {
        executeOnLoadFinish();
        isSuccess = true;
        if (datas != null && datas.size() > 0) {
            showEmptyLayout(false);
            // Page 1 replaces the rows; later pages append.
            if (mCurrentPage == 1) {
                mBaseListAdapter.clearAll();
            }
            addDatas(datas);
            // Example with pageSize 10: page 1 returns 7 rows, 7 < 10 gives OTHER and paging
            // stops; page 1 returns 10 with mPageCount 3 gives LOAD_MORE; page 3 brings the total
            // to 30 and 3 >= 3 gives NO_MORE. The test uses the adapter's total, so after a full
            // first page a short later page never gives OTHER.
            if (mBaseListAdapter.getDatas().size() < pageSize()) {
                mBaseListAdapter.setState(BaseListAdapter.STATE_OTHER);
            } else {
                if (mCurrentPage >= mPageCount) {
                    mBaseListAdapter.setState(BaseListAdapter.STATE_NO_MORE);
                } else {
                    mBaseListAdapter.setState(BaseListAdapter.STATE_LOAD_MORE);
                }
            }
        } else {
            if (mCurrentPage == 1) {
                showEmptyLayout(!isInterceptEmptyLayout());
            }
            // An empty later page means the previous one was the last.
            mBaseListAdapter.setState(mCurrentPage == 1 ? BaseListAdapter.STATE_NO_DATA : BaseListAdapter.STATE_NO_MORE);
            mBaseListAdapter.notifyDataSetChanged();
        }
    }

    protected void addDatas(List<T> datas) {
        mBaseListAdapter.addDatas(datas);
    }

    /**
     * 处理失败
     */
    protected void executeOnLoadDataError(String error) {
        executeOnLoadFinish();
        // The failed page, page 1 as well, is asked again at the next scroll to the end. Failures of
        // several page-1 requests leave 0, from which the next scroll asks page 1.
        mCurrentPage = Math.max(mCurrentPage - 1, 0);
        // At 0 a page-1 request failed; the error footer and toast appear only when the adapter
        // has no items, so a failed refresh over existing rows changes nothing but the spinner.
        if (mCurrentPage == 0) {
            if (mBaseListAdapter != null) {
                if (mBaseListAdapter.getItemCount() <= 0) {
                    mBaseListAdapter
                            .setState(BaseListAdapter.STATE_NETWORK_ERROR);
                    mBaseListAdapter.notifyDataSetChanged();
                    // 没有错误信息时显示默认的网络错误提示
                    showToast(TextUtils.isEmpty(error) ? AppContext
                            .string(R.string.network_error) : error);
                }
            }
        } else {
            // Example: page 3 fails, the counter drops to 2 and the footer shows NETWORK_ERROR, so
            // the next scroll to the end raises it to 3 and asks that page again.
            mBaseListAdapter.setState(BaseListAdapter.STATE_NETWORK_ERROR);
            mBaseListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示或隐藏空布局
     */
    protected void showEmptyLayout(boolean visible) {
        emptyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 为 true 时空数据不显示空布局
     */
    protected boolean isInterceptEmptyLayout() {
        return false;
    }

    /**
     * Null by default; passed to the adapter as the row click listener.
     */
    protected OnClickRecyclerItemListener getOnClickRecyclerItemListener() {
        return null;
    }

    /**
     * Threshold for treating the loaded rows as a short, final list; it has to match the page size
     * the requests use for that check to hold.
     */
    protected int pageSize() {
        return 10;
    }
}
