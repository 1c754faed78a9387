/*
 * One row of the fastest or slowest heart-rate list: a run's rate, its start sample and its length
 * in seconds.
 */
package com.brimedex.doctor.report.bean;

import com.brimedex.doctor.common.bean.Entity;

/**
 * 最快、最慢心率列表的一行：一段过快或过慢的心律
 */
public class ReportTab extends Entity {
    // 心率
    private int bpm;
    // 起点采样点
    private int index;
    // 持续秒数
    private int second;

    public int getBpm() {
        return bpm;
    }

    /**
     * Unlike the report beans, rows have setters and can be filled field by field.
     */
    public void setBpm(int bpm) {
        this.bpm = bpm;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
