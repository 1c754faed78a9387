/*
 * Read-only report row with getters only, so nothing here changes a report once its fields are
 * set.
 */
package com.brimedex.doctor.common.bean;

/**
 * 项目描述：一份心电报告（列表中的一行）
 */
public class ReportInfo extends Entity {

    // 报告 uuid
    private String uuid;
    // 患者 id
    private int uid;
    // 患者昵称
    private String nickName;
    // 记录开始时间 yyyy-MM-dd HH:mm:ss
    private String startTime;
    // 1 异常 0 正常
    private int irregularity;
    // 诊断时间，已诊断的报告才有
    private String analysisTime;

    public String getUuid() {
        return uuid;
    }

    public int getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * An int flag rather than a boolean, so tests compare it with 1.
     */
    public int getIrregularity() {
        return irregularity;
    }

    public String getAnalysisTime() {
        return analysisTime;
    }
}
