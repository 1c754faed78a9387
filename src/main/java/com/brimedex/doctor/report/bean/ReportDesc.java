/*
 * Holds the detail data of one recording: the previous diagnosis (doctor, conclusion and time),
 * the fastest and slowest heart rate with their sample positions, and where to download the
 * recording's compressed data. Only getters are declared.
 */
package com.brimedex.doctor.report.bean;

import com.brimedex.doctor.common.bean.Entity;

/**
 * 心电详情：上次诊断与心率极值，以及心电数据压缩包的下载地址
 */
public class ReportDesc extends Entity {
    // 上次诊断的医生，为空表示还没有诊断
    private String dname;
    // 上次诊断结论
    private String conclusion;
    // 上次诊断时间 yyyy-MM-dd HH:mm:ss
    private String time;
    /**
     * Heart-rate extremes; their sample positions are held in the next two fields.
     */
    private int maxHeart;
    private int minHeart;
    // 最快、最慢心率所在的采样点
    private int fastestHrtTime;
    private int slowestHrtTime;
    // 心电数据压缩包的下载地址
    private String analysisPath;

    public String getDname() {
        return dname;
    }

    public String getConclusion() {
        return conclusion;
    }

    public String getTime() {
        return time;
    }

    public int getMaxHeart() {
        return maxHeart;
    }

    public int getMinHeart() {
        return minHeart;
    }

    public int getFastestHrtTime() {
        return fastestHrtTime;
    }

    public int getSlowestHrtTime() {
        return slowestHrtTime;
    }

    public String getAnalysisPath() {
        return analysisPath;
    }
}
