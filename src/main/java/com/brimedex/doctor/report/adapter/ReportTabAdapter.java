/*
 * Lists heart-rate episodes, each showing bpm, a start time derived from the episode's index, and
 * a duration in seconds. Each holder gets a wrapping listener that records the clicked row in
 * curPostion, rebinds all rows to move the highlight, and then forwards the click to the adapter's
 * listener if one is set. clearPostion drops the highlight.
 */
package com.brimedex.doctor.report.adapter;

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
import com.brimedex.doctor.common.utils.StringUtils;
import com.brimedex.doctor.report.bean.ReportTab;

/**
 * 最快、最慢心率列表：心率、起始时间、持续时长；点中的一行高亮
 */
public class ReportTabAdapter extends BaseListAdapter<ReportTab> {

    // 当前选中的行，-1 为没有
    public int curPostion = -1;

    public void clearPostion() {
        curPostion = -1;
        notifyDataSetChanged();
    }

    // 只有数据行，没有底部布局
    @Override
    protected boolean hasFooterView() {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_tab, parent, false);
        // Wraps the external listener instead of passing it on directly, so the highlight moves
        // even when no listener is set.
        return new TabViewHolder(view, (v, pos) -> {
            curPostion = pos;
            // A full refresh repaints the previously highlighted row transparent.
            notifyDataSetChanged();
            if (onClickRecyclerItemListener != null) {
                onClickRecyclerItemListener.onClick(v, pos);
            }
        });
    }

    @Override
    protected void onItemBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TabViewHolder viewHolder = (TabViewHolder) holder;
        ReportTab reportTab = getItem(position);
        viewHolder.tvBpm.setText(String.valueOf(reportTab.getBpm()));
        viewHolder.tvTime.setText(StringUtils.getSampingTimeString(reportTab.getIndex(), 500));
        viewHolder.tvSecond.setText(StringUtils.formatString(R.string.text_report_tab_second, reportTab.getSecond()));
        // The background is set on every bind, so recycled rows do not keep a stale highlight.
        viewHolder.itemView.setBackgroundResource(position == curPostion ? R.color.report_tab_selected : R.color.transparent);
    }

    static class TabViewHolder extends BaseListViewHolder {
        @BindView(R.id.tv_bpm)
        TextView tvBpm;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_second)
        TextView tvSecond;

        TabViewHolder(View itemView, OnClickRecyclerItemListener onClickRecyclerItemListener) {
            super(itemView, onClickRecyclerItemListener);
        }
    }
}
