/*
 * An activity base that loads pages into a BaseListAdapter shown in a RecyclerView inside a
 * SwipeRefreshLayout. Pulling to refresh calls onRefresh, which asks for page 1; a scroll that
 * stops on the last row asks for the next page when the adapter's footer state allows it.
 * Subclasses implement requestdata and must then call executeOnLoadDataSuccess or
 * executeOnLoadDataError. Both reset mState to STATE_NONE and set the footer state. While mState
 * is STATE_LOADMORE or STATE_REFRESH, scrolling starts no request. initViews must run first, as it
 * creates the list and the adapter.
 */
package com.brimedex.doctor.common.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.AppContext;
import com.brimedex.doctor.common.bean.Entity;
import com.brimedex.doctor.common.inter.OnClickRecyclerItemListener;
import com.brimedex.doctor.common.widget.LinearItemDecoration;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRefreshListActivity<T extends Entity> extends BaseSubscriptionActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * These track the request in progress and are separate from the adapter's footer states.
     */
    protected static final short STATE_NONE = 0;

    protected static final short STATE_REFRESH = 1;

    protected static final short STATE_LOADMORE = 2;

    /**
     * Each screen keeps its own state. initViews sets it back to STATE_NONE.
     */
    protected int mState = STATE_NONE;
    /**
     * Turns true on each successful load and false again in onDestroy.
     */
    protected boolean isSuccess = false;
    protected List<T> mDatas;

    /**
     * mCurrentPage is the page last asked for. mPageCount is the total page count; left at 0, it
     * makes every full page end the list with STATE_NO_MORE, so paging goes on only if a subclass
     * sets it.
     */
    protected int mCurrentPage = 1;
    protected int mPageCount = 0;

    protected BaseListAdapter<T> mBaseListAdapter;
    @BindView(R.id.refresh_layout)
    protected SwipeRefreshLayout refreshLayout;
    @BindView(R.id.rv_content)
    protected RecyclerView rvContent;
    private LinearLayoutManager mLayoutManager;
    private int lastVisibleItem;//最后展示的一条数据

    @Override
    protected void initViews() {
        super.initViews();

        mLayoutManager = new LinearLayoutManager(this);
        rvContent.setLayoutManager(mLayoutManager);

        if (hasItemDecoration()) {
            rvContent.addItemDecoration(getLinearItemDecoration());
        }
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.rb_tv_off);
        // The adapter keeps this same list object, so rows added through the adapter also appear
        // in mDatas.
        mDatas = new ArrayList<>();
        mBaseListAdapter = getListAdapter();
        mBaseListAdapter.setData(mDatas);
        rvContent.setAdapter(mBaseListAdapter);
        mBaseListAdapter.setOnClickRecyclerItemListener(getOnClickRecyclerItemListener());
        mState = STATE_NONE;
        rvContent.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // An empty adapter has no last row to reach, and a request already in progress
                // must finish first.
                if (mBaseListAdapter == null
                        || mBaseListAdapter.getItemCount() == 0) {
                    return;
                } else if (mState == STATE_LOADMORE
                        || mState == STATE_REFRESH) {
                    return;
                }
                // 判断是否滚动到底部
                boolean scrollEnd = false;
                // Example: 10 rows in STATE_LOAD_MORE give 11 positions with the footer at 10, so
                // it fires when the scroll settles with position 10 visible. With 7 rows in
                // STATE_OTHER it also fires, but the footer state then blocks the load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == mBaseListAdapter.getItemCount()) {
                    scrollEnd = true;
                }
                if (mState == STATE_NONE && scrollEnd) {
                    if (getIsLoadMore()) {
                        if (mBaseListAdapter.getState() == BaseListAdapter.STATE_LOAD_MORE
                                || mBaseListAdapter.getState() == BaseListAdapter.STATE_NETWORK_ERROR) {
                            // The page number is raised before the request so requestdata receives
                            // the new one; executeOnLoadDataError lowers it again on failure.
                            mCurrentPage++;
                            mState = STATE_LOADMORE;
                            requestdata(mCurrentPage);
                        }
                    } else {
                        // With load-more turned off, reaching the end only changes the footer
                        // text, and notifyDataSetChanged redraws it.
                        mBaseListAdapter.setState(BaseListAdapter.STATE_NO_MORE);
                        mBaseListAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This keeps the last visible position for onScrollStateChanged, which receives
                // only the new scroll state.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 是否可加載更多
     */
    protected boolean getIsLoadMore() {
        return true;
    }

    protected boolean hasItemDecoration() {
        return true;
    }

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
        // Only a refresh that is already running blocks this; a pull during a load-more resets the
        // list to page 1.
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
        setSwipeRefreshLoadedState();
        mState = STATE_NONE;
    }

    /**
     * 显示加载动画
     */
    protected void setSwipeRefreshLoadingState() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
    }

    /**
     * 隐藏加载动画
     */
    protected void setSwipeRefreshLoadedState() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 处理成功返回数据
     */
    protected void executeOnLoadDataSuccess(List<T> datas) {
        // The spinner is hidden and mState is set back to STATE_NONE before the footer state is
        // chosen.
        executeOnLoadFinish();
        isSuccess = true;
        if (datas != null && datas.size() > 0) {
            // Page 1 replaces the list instead of adding to it.
            if (mCurrentPage == 1) {
                mBaseListAdapter.clearAll();
            }
            addDatas(datas);
            // This compares the total rows held, not the size of this page. Example: with pageSize
            // 10, a page 1 of 7 rows gives STATE_OTHER, so the footer is hidden and scrolling
            // stops loading. A page 1 of 10 rows with mPageCount 3 gives STATE_LOAD_MORE.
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
            // An empty page 1 shows the no-data footer alone; an empty later page keeps the
            // loaded rows and ends them.
            mBaseListAdapter.setState(mCurrentPage == 1 ? BaseListAdapter.STATE_NO_DATA : BaseListAdapter.STATE_NO_MORE);
            // setState does not notify, so the footer is redrawn here.
            mBaseListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A hook that subclasses can override to change rows before they reach the adapter.
     */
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
        // A value of 0 means page 1 failed. The error footer and toast appear only when the
        // adapter shows nothing; rows already on screen from an earlier load are left as they are.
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
            // For a later page, the error footer stays below the loaded rows. STATE_NETWORK_ERROR
            // is one of the two states in which the scroll listener loads again.
            mBaseListAdapter.setState(BaseListAdapter.STATE_NETWORK_ERROR);
            mBaseListAdapter.notifyDataSetChanged();
        }
    }

    protected OnClickRecyclerItemListener getOnClickRecyclerItemListener() {
        // Null by default; override it to give the adapter a row-tap listener.
        return null;
    }

    protected int pageSize() {
        // executeOnLoadDataSuccess compares this with the total row count to decide whether more
        // pages can follow.
        return 10;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isSuccess = false;
    }

}
