/*
 * Event carrying either a heart value or a list of report tabs; each constructor sets one and
 * leaves the other at its default, 0 or null, so readers must know from the type which one is
 * filled.
 */
package com.brimedex.doctor.common.event;

import com.brimedex.doctor.report.bean.ReportTab;

import java.util.List;

/**
 * 类描述： 心率监听事件
 */
public class HeartRateEvent extends Event {

    private int heart;

    private List<ReportTab> reportTabs;

    public HeartRateEvent(int type, int heart) {
        super(type);
        this.heart = heart;
    }

    public HeartRateEvent(int type, List<ReportTab> reportTabs) {
        super(type);
        this.reportTabs = reportTabs;
    }

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public List<ReportTab> getReportTabs() {
        return reportTabs;
    }

    public void setReportTabs(List<ReportTab> reportTabs) {
        this.reportTabs = reportTabs;
    }
}
