/*
 * Base for the report tab list screens. Once the view exists, initViews attaches a new
 * ReportTabAdapter to the rv_content list, with a vertical linear layout and a colored divider
 * between rows. Subclasses fill the adapter and read its items.
 */
package com.brimedex.doctor.report.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseSubscriptionFragment;
import com.brimedex.doctor.common.widget.LinearItemDecoration;
import com.brimedex.doctor.report.adapter.ReportTabAdapter;
import com.brimedex.doctor.report.bean.ReportTab;

import java.util.List;

/**
* <p><b>Package</b> com.brimedex.doctor.report.fragment</p>
* <p><b>Project</b> Brimedex</p>
* <p><b>Classname</b> BaseReportFragment</p>
* <p><b>Description</b> 报告基础页</p>
*/
public abstract class BaseReportFragment extends BaseSubscriptionFragment {

    @BindView(R.id.rv_content)
    protected RecyclerView recyclerView;
    protected ReportTabAdapter reportTabAdapter;

    protected List<ReportTab> datas;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The adapter is created here, so a subclass that overrides initViews must call super
        // before it uses reportTabAdapter, as MHeartRateFragment does.
        reportTabAdapter = new ReportTabAdapter();

        recyclerView.setAdapter(reportTabAdapter);
        recyclerView.setNestedScrollingEnabled(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new LinearItemDecoration(getResources().getColor(R.color.item_layout_dividion_2)));
    }
}
