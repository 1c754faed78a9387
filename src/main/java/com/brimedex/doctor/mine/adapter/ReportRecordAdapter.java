/*
 * Reuses ReportAdapter's row and binding, then replaces the state text with the diagnosis time;
 * the normal or abnormal colour stays.
 */
package com.brimedex.doctor.mine.adapter;

import android.support.v7.widget.RecyclerView;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.utils.StringUtils;
import com.brimedex.doctor.index.adapter.ReportAdapter;

/**
 * 诊断记录：患者、记录时间、诊断时间（颜色仍标出是否异常）
 */
public class ReportRecordAdapter extends ReportAdapter {

    @Override
    protected void onItemBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Must run first, because it sets the colour this method keeps and the text it overwrites.
        super.onItemBindViewHolder(holder, position);
        ((ReportViewHolder) holder).tvState.setText(StringUtils.formatString(R.string.text_report_diagnosed,
                getItem(position).getAnalysisTime()));
    }
}
