/*
 * Binds HistoryListInfo records to rows showing start and end time, a normal or abnormal label,
 * and a diagnosis status. Abnormal is decided by TDevice.checkAbnormal from the start time, end
 * time and irregularity count. Any status other than 2 is shown as undiagnosed.
 */
package com.brimedex.doctor.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseListAdapter;
import com.brimedex.doctor.common.base.BaseListViewHolder;
import com.brimedex.doctor.common.inter.OnClickRecyclerItemListener;
import com.brimedex.doctor.common.utils.TDevice;
import com.brimedex.doctor.contacts.bean.HistoryListInfo;

/**
 * 某日的心电记录：起止时间、是否异常、诊断状态
 */
public class HistoryAdapter extends BaseListAdapter<HistoryListInfo> {

    /**
     * 列表不分页，没有底部布局（否则最后一项会被当作底部布局）
     */
    @Override
    protected boolean hasFooterView() {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // Passes the base class's click listener on, so row taps reach the listener set on the
        // adapter.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_history, parent, false), onClickRecyclerItemListener);
    }

    @Override
    protected void onItemBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        HistoryListInfo info = getItem(position);
        viewHolder.tvStartTime.setText(info.getStartTime());
        viewHolder.tvEndTime.setText(info.getEndTime());
        // One flag drives both the label text and its colour, so the two always agree.
        boolean abnormal = TDevice.checkAbnormal(info.getStartTime(), info.getEndTime(), info.getIrregularity());
        viewHolder.tvAbnormal.setText(abnormal ? R.string.text_report_abnormal : R.string.text_report_normal);
        viewHolder.tvAbnormal.setTextColor(viewHolder.itemView.getResources()
                .getColor(abnormal ? R.color.report_state_abnormal : R.color.report_state_normal));
        // 1 待诊断，2 已诊断
        viewHolder.tvStatus.setText(info.getStatus() == 2 ? R.string.text_history_diagnosed : R.string.text_history_undiagnosed);
    }

    static class ViewHolder extends BaseListViewHolder {
        @BindView(R.id.tv_start_time)
        TextView tvStartTime;
        @BindView(R.id.tv_end_time)
        TextView tvEndTime;
        @BindView(R.id.tv_abnormal)
        TextView tvAbnormal;
        @BindView(R.id.tv_status)
        TextView tvStatus;

        ViewHolder(View itemView, OnClickRecyclerItemListener listener) {
            super(itemView, listener);
        }
    }
}
