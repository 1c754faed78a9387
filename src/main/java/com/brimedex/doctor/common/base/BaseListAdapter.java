/*
 * A RecyclerView adapter base that holds a list of entities and can add one footer row after them,
 * whose look follows a paging state. getItemCount adds the footer row in most states, and
 * getItemViewType marks the last position as the footer. onCreateViewHolder and onBindViewHolder
 * build and fill the footer themselves and hand every other row to the subclass's two abstract
 * methods. The list methods change mDatas and then call notifyDataSetChanged. setState does not
 * notify, so a caller that changes only the state must notify itself.
 */
package com.brimedex.doctor.common.base;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.bean.Entity;
import com.brimedex.doctor.common.inter.OnClickRecyclerItemListener;
import com.brimedex.doctor.common.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T extends Entity> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the only two view types produced; onCreateViewHolder returns null for any other
     * value.
     */
    private final short TYPE_ITEM = 0;// View的类型-普通Item

    private final short TYPE_FOOTER = 1;// View的类型-底部布局 加载更多的adapter

    /**
     * getItemCount and onBindViewHolder compare the current state with these values. Only
     * STATE_LOAD_MORE, STATE_NO_MORE, STATE_NO_DATA and STATE_NETWORK_ERROR give the footer
     * visible content, while STATE_EMPTY_ITEM and STATE_OTHER still count a footer row but hide
     * it.
     */
    public final static short STATE_EMPTY_ITEM = 0;// 当列表无数据时，添加的一个Item

    public final static short STATE_LOAD_MORE = 1;// 加载更多

    public final static short STATE_NO_MORE = 2;// 加载完毕

    public final static short STATE_NO_DATA = 3;// 暂无数据

    public final static short STATE_LESS_ONE_PAGE = 4;// 不满一页数据

    public final static short STATE_NETWORK_ERROR = 5;//网络错误

    public final static short STATE_OTHER = 6;//没有更多数据

    protected OnClickRecyclerItemListener onClickRecyclerItemListener;

    /**
     * Starting in STATE_LESS_ONE_PAGE means a new adapter counts only its data rows and shows no
     * footer.
     */
    protected short state = STATE_LESS_ONE_PAGE;// 上拉加载状态

    /**
     * These hold string resource ids, not text; onBindViewHolder hands them to setText.
     */
    protected int _loadmoreText;// 底部文字
    protected int _loadFinishText;
    protected int _noDateText;

    protected Activity activity;

    protected List<T> mDatas;

    public BaseListAdapter() {
        super();
        initDatas();
    }

    public BaseListAdapter(Activity activity) {
        super();
        this.activity = activity;
        initDatas();
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        // The list is never null after construction, but setData may store null later, which is
        // why the size and list methods check for it.
        this.mDatas = new ArrayList<T>();
        this._loadmoreText = R.string.load_more;
        this._loadFinishText = R.string.loading_no_more;
        this._noDateText = R.string.no_data;
    }


    public void setOnClickRecyclerItemListener(OnClickRecyclerItemListener onClickRecyclerItemListener) {

        this.onClickRecyclerItemListener = onClickRecyclerItemListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position. With 5 rows in a footer state, the count is 6
        // and position 5 is the footer. When hasFooterView is false, or in STATE_LESS_ONE_PAGE,
        // which counts no footer, every position is an item.
        if (position + 1 == getItemCount() && hasFooterView() && getState() != STATE_LESS_ONE_PAGE) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    public int getState() {
        return state;
    }

    public void setState(short state) {
        this.state = state;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_ITEM) {
            viewHolder = onCreateItemViewHolder(parent);
        } else if (viewType == TYPE_FOOTER) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            viewHolder = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.
                    footer_view, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is passed on unchanged: the footer only ever sits after the data rows, so
        // for an item it equals the index into mDatas.
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            switch (getState()) {
                case STATE_LOAD_MORE:
                    footerViewHolder.llFooter.setVisibility(View.VISIBLE);
                    footerViewHolder.pb_loading.setVisibility(View.VISIBLE);
                    footerViewHolder.tv_msg.setVisibility(View.VISIBLE);
                    footerViewHolder.tv_msg.setText(_loadmoreText);
                    break;
                case STATE_NO_MORE:
                    footerViewHolder.llFooter.setVisibility(View.VISIBLE);
                    footerViewHolder.pb_loading.setVisibility(View.GONE);
                    footerViewHolder.tv_msg.setVisibility(View.VISIBLE);
                    footerViewHolder.tv_msg.setText(_loadFinishText);
                    break;
                case STATE_NO_DATA:
                    footerViewHolder.llFooter.setVisibility(View.VISIBLE);
                    footerViewHolder.pb_loading.setVisibility(View.GONE);
                    footerViewHolder.tv_msg.setVisibility(View.VISIBLE);
                    footerViewHolder.tv_msg.setText(_noDateText);
                    break;
                case STATE_NETWORK_ERROR:
                    footerViewHolder.llFooter.setVisibility(View.VISIBLE);
                    footerViewHolder.pb_loading.setVisibility(View.GONE);
                    footerViewHolder.tv_msg.setVisibility(View.VISIBLE);
                    if (NetWorkUtils.isNetworkConnected()) {
                        footerViewHolder.tv_msg.setText(R.string.network_error);
                    } else {
                        footerViewHolder.tv_msg.setText(R.string.network_error);
                    }
                    break;
                // Reached for STATE_EMPTY_ITEM, STATE_OTHER and any unlisted value: the footer row
                // still counts in getItemCount but takes no space, because all its views are GONE.
                default:
                    footerViewHolder.llFooter.setVisibility(View.GONE);
                    footerViewHolder.pb_loading.setVisibility(View.GONE);
                    footerViewHolder.tv_msg.setVisibility(View.GONE);
                    break;
            }
        } else {
            onItemBindViewHolder(holder, position);
        }
    }

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent);

    protected abstract void onItemBindViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Holds the three views of footer_view, looked up once by id so binding can only toggle
     * visibility and text.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_msg;
        ProgressBar pb_loading;
        LinearLayout llFooter;

        public FooterViewHolder(View view) {
            super(view);
            tv_msg = (TextView) view.findViewById(R.id.tv_msg);
            pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
            llFooter = (LinearLayout) view.findViewById(R.id.ll_footer);
        }
    }

    @Override
    public int getItemCount() {
        // Example with 8 rows: STATE_LOAD_MORE gives 9 with the footer at position 8,
        // STATE_LESS_ONE_PAGE gives 8, and STATE_NO_DATA gives 1. That single position 0 is also
        // the last, so it becomes the footer with the no-data text and the 8 rows are not shown.
        int count = 0;
        switch (getState()) {
            case STATE_EMPTY_ITEM:
                count = getDataSizePlus1();
                break;
            case STATE_LOAD_MORE:// +1为最后底部信息
            case STATE_NETWORK_ERROR:
                count = getDataSizePlus1();
                break;
            case STATE_NO_MORE:
            case STATE_OTHER:
                count = getDataSizePlus1();
                break;
            case STATE_NO_DATA:
                count = 1;
                break;
            case STATE_LESS_ONE_PAGE:
            default:
                count = getDataSize();
                break;
        }
        return count;
    }

    /**
     * When a subclass turns the footer off, this equals getDataSize, so no extra row is counted.
     */
    public int getDataSizePlus1() {
        return hasFooterView() ? getDataSize() + 1 : getDataSize();
    }

    public int getDataSize() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Override to return false to drop the footer row in every state; getItemViewType then reports
     * TYPE_ITEM for each position.
     */
    protected boolean hasFooterView() {
        return true;
    }


    /**
     * The given list itself is kept, so later changes the caller makes to it show up in this
     * adapter; null is accepted and counts as empty.
     */
    public void setData(List<T> data) {
        mDatas = data;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {

        // A null list is replaced here, so callers always get a list they can read and add to.
        if (mDatas == null) {
            mDatas = new ArrayList<T>();
        }
        return mDatas;
    }

    /**
     * 清除所有数据
     */
    public void clearAll() {
        // With a null list nothing happens and no notify is sent.
        if (mDatas != null) {
            mDatas.clear();
            notifyDataSetChanged();
        }
    }

    public void addDatas(List<T> datas) {
        // Unlike the indexed overload, this one creates the list when it is null, and it notifies
        // even when nothing was added.
        if (mDatas == null) {
            mDatas = new ArrayList<T>();
        }
        if (datas != null && !datas.isEmpty())
            mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void addDatas(int index, List<T> datas) {
        // A null list makes this a no-op apart from the notify. The index must lie in 0..size, or
        // addAll throws IndexOutOfBoundsException.
        if (mDatas != null) {
            if (datas != null && !datas.isEmpty())
                mDatas.addAll(index, datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null for positions outside 0..size-1, such as the footer position, which equals
     * getDataSize().
     */
    public T getItem(int position) {
        T item = null;
        if (mDatas.size() > position && position >= 0) {
            item = mDatas.get(position);
        }
        return item;
    }

    public void addItem(T obj) {
        if (mDatas != null) {
            mDatas.add(obj);
        }
        notifyDataSetChanged();
    }

    public void addItem(int pos, T obj) {
        if (mDatas != null) {
            mDatas.add(pos, obj);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to obj by equals(), and notifies even when nothing matched.
     */
    public void removeItem(Object obj) {
        if (mDatas != null) {
            mDatas.remove(obj);
            notifyDataSetChanged();
        }
    }

    public void removeItem(int postion) {
        // An index out of range is ignored without a notify; for example, with 3 rows,
        // removeItem(3) changes nothing.
        if (mDatas != null && mDatas.size() > postion && postion >= 0) {
            mDatas.remove(postion);
            notifyDataSetChanged();
        }
    }
}
