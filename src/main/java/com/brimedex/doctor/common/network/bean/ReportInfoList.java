/*
 * One page of report entries from a list reply, with paging info telling how many pages exist.
 */
package com.brimedex.doctor.common.network.bean;

import com.brimedex.doctor.common.bean.Entity;
import com.brimedex.doctor.common.bean.ReportInfo;

import java.util.List;

/**
 * 项目描述：心电报告列表（分页）
 */
public class ReportInfoList extends Entity {

    private Page page;
    private List<ReportInfo> datas;

    public Page getPage() {
        return page;
    }

    public List<ReportInfo> getDatas() {
        return datas;
    }
}
