/*
 * Binds ReportInfo items to rows with the patient's nickname, the record start time, and a normal
 * or abnormal state shown in a matching colour. The row holder is public, so ReportRecordAdapter
 * can reuse this layout and binding and then overwrite only the state text.
 */
package com.brimedex.doctor.index.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseListAdapter;
import com.brimedex.doctor.common.base.BaseListViewHolder;
import com.brimedex.doctor.common.bean.ReportInfo;
import com.brimedex.doctor.common.inter.OnClickRecyclerItemListener;

/**
 * 待诊断报告列表：患者、记录时间、是否异常
 */
public class ReportAdapter extends BaseListAdapter<ReportInfo> {

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // Hands the base class's click listener to the holder, so row taps are reported by
        // position.
        return new ReportViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report, parent, false),
                onClickRecyclerItemListener);
    }

    @Override
    protected void onItemBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReportViewHolder viewHolder = (ReportViewHolder) holder;
        ReportInfo reportInfo = getItem(position);
        viewHolder.tvName.setText(reportInfo.getNickName());
        viewHolder.tvTime.setText(reportInfo.getStartTime());
        // Only an irregularity of exactly 1 counts as abnormal; 0, 2 or anything else shows as
        // normal. HistoryAdapter instead derives the flag from TDevice.checkAbnormal.
        boolean abnormal = reportInfo.getIrregularity() == 1;
        viewHolder.tvState.setText(abnormal ? R.string.text_report_abnormal : R.string.text_report_normal);
        // The colour set here is kept by ReportRecordAdapter, which replaces only the text.
        viewHolder.tvState.setTextColor(viewHolder.itemView.getResources().getColor(abnormal ? R.color.report_state_abnormal : R.color.report_state_normal));
    }

    /**
     * 诊断记录（ReportRecordAdapter）也用这一行
     */
    public static class ReportViewHolder extends BaseListViewHolder {
        @BindView(R.id.tv_name)
        public TextView tvName;
        @BindView(R.id.tv_time)
        public TextView tvTime;
        @BindView(R.id.tv_state)
        public TextView tvState;

        public ReportViewHolder(View itemView, OnClickRecyclerItemListener onClickRecyclerItemListener) {
            super(itemView, onClickRecyclerItemListener);
        }
    }
}
