/*
 * Data holder for one ECG record, read by HistoryAdapter; times are kept as strings and the status
 * as an int code.
 */
package com.brimedex.doctor.contacts.bean;

import com.brimedex.doctor.common.bean.Entity;

/**
 * 某日的一条心电记录
 */
public class HistoryListInfo extends Entity {

    private String uuid;
    // yyyy-MM-dd HH:mm:ss
    private String startTime;
    private String endTime;
    // 异常心搏数
    private int irregularity;
    // 1 待诊断，2 已诊断
    private int status;
    // 诊断时间
    private String analysisTime;

    public String getUuid() {
        return uuid;
    }

    /**
     * Passed unparsed to TDevice.checkAbnormal, together with endTime and irregularity.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getIrregularity() {
        return irregularity;
    }

    public void setIrregularity(int irregularity) {
        this.irregularity = irregularity;
    }

    /**
     * HistoryAdapter shows 2 as diagnosed and every other value as undiagnosed.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAnalysisTime() {
        return analysisTime;
    }
}
