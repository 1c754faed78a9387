/*
 * Shows followed users in a RecyclerView, with a sticky header for each first letter of
 * sortLetters and a delete button revealed by swiping each row. A row's header id is the char code
 * of that first letter, so rows sharing a letter must be adjacent (for example, sorted with
 * PinyinComparator) to fall under one header. The adapter is the delegate for every row's swipe
 * layout: when a row starts to open, the row recorded as open is closed. Tapping delete closes the
 * open row and passes the adapter position to itemContactsListener, which must be set before the
 * first delete.
 */
package com.brimedex.doctor.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alnora.android.lib.widget.BGASwipeItemLayout;
import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseListAdapter;
import com.brimedex.doctor.common.base.BaseListViewHolder;
import com.brimedex.doctor.common.inter.OnClickRecyclerItemListener;
import com.brimedex.doctor.common.inter.OnItemContactsListener;
import com.brimedex.doctor.contacts.bean.Members;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

/**
 * 关注用户列表：按首字母分组（悬浮字母头），条目左滑露出删除
 */
public class ContactsAdpter extends BaseListAdapter<Members>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, BGASwipeItemLayout.Delegate {

    private OnItemContactsListener itemContactsListener;
    /**
     * 当前打开的条目
     */
    private BGASwipeItemLayout openedSwipeItemLayout;

    public void setItemContactsListener(OnItemContactsListener itemContactsListener) {
        this.itemContactsListener = itemContactsListener;
    }

    /**
     * 该字母第一次出现的位置，没有则为 -1
     */
    public int getPositionForSection(char section) {
        // Linear scan from the top. Example: letters A, A, C with section 'C' return 2; a letter
        // with no rows, such as 'B', returns -1.
        for (int i = 0; i < getDataSize(); i++) {
            if (mDatas.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    public void closeOpenedSwipeItemLayoutWithAnim() {
        if (openedSwipeItemLayout != null) {
            openedSwipeItemLayout.closeWithAnim();
            // Cleared at once, so a second call does nothing.
            openedSwipeItemLayout = null;
        }
    }

    /**
     * 列表不分页，没有底部布局（否则最后一项会被当作底部布局）
     */
    @Override
    protected boolean hasFooterView() {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        final ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contacts, parent, false), onClickRecyclerItemListener);
        viewHolder.silItem.setDelegate(this);
        viewHolder.tvDelete.setOnClickListener(v -> {
            closeOpenedSwipeItemLayoutWithAnim();
            // The position is read at click time rather than bind time, so it stays correct after
            // rows are inserted or removed above.
            itemContactsListener.onDelete(viewHolder.getAdapterPosition());
        });
        return viewHolder;
    }

    @Override
    protected void onItemBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Members members = getItem(position);
        viewHolder.tvName.setText(members.getNickName());
        viewHolder.tvPhone.setText(members.getPhone());
        // 复用的条目可能仍是打开的
        viewHolder.silItem.close();
    }

    @Override
    public long getHeaderId(int position) {
        // The char widens to long, so 'A' gives 65; rows with the same first letter share one
        // header.
        return getItem(position).getSortLetters().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new BaseListViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contacts_header, parent, false));
    }

    /**
     * The header layout's root must be a TextView, because itemView is cast to one; the header
     * shows the whole sortLetters string.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(getItem(position).getSortLetters());
    }

    @Override
    public void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout) {
        // Closes the previously opened row before the new one opens.
        closeOpenedSwipeItemLayoutWithAnim();
    }

    @Override
    public void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout) {
        openedSwipeItemLayout = swipeItemLayout;
    }

    @Override
    public void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout) {
        // Clears the record only when the row that closed is the one tracked, so a stale row
        // closing late does not wipe a newer open row.
        if (openedSwipeItemLayout == swipeItemLayout) {
            openedSwipeItemLayout = null;
        }
    }

    static class ViewHolder extends BaseListViewHolder {
        @BindView(R.id.sil_item)
        BGASwipeItemLayout silItem;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_phone)
        TextView tvPhone;
        @BindView(R.id.tv_delete)
        TextView tvDelete;

        ViewHolder(View itemView, OnClickRecyclerItemListener onClickRecyclerItemListener) {
            super(itemView, onClickRecyclerItemListener);
        }
    }
}
