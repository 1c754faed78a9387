package com.brimedex.doctor.mine.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseListAdapter;
import com.brimedex.doctor.common.bean.ReportInfo;
import com.brimedex.doctor.common.utils.StringUtils;
import com.brimedex.doctor.index.adapter.ReportAdapter.ReportViewHolder;

/**
 * 诊断记录：患者、记录时间、诊断时间
 */
public class ReportRecordAdapter extends BaseListAdapter<ReportInfo> {

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new ReportViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report, parent, false),
                onClickRecyclerItemListener);
    }

    @Override
    protected void onItemBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReportViewHolder viewHolder = (ReportViewHolder) holder;
        ReportInfo reportInfo = getItem(position);
        viewHolder.tvName.setText(reportInfo.getNickName());
        viewHolder.tvTime.setText(reportInfo.getStartTime());
        viewHolder.tvState.setText(StringUtils.formatString(R.string.text_report_diagnosed, reportInfo.getAnalysisTime()));
    }
}
