/*
 * Holds one summary report as plain data: the patient, the recording period, heart-rate and
 * interval averages over the whole recording, premature-beat counts and the doctor's diagnosis. It
 * extends Entity and declares only getters, so nothing in this class changes a field once it is
 * filled.
 */
package com.brimedex.doctor.report.bean;

import com.brimedex.doctor.common.bean.Entity;

/**
 * 总结报告：患者、记录时段、心电统计与诊断结论
 */
public class ConclusionReport extends Entity {
    // 患者
    private String face;
    private String nickname;
    // 1 男 2 女
    private int sex;
    private int age;
    private String caseHistory;
    // 记录起止时间 yyyy-MM-dd HH:mm:ss
    private String startTime;
    private String endTime;
    // 总心搏数
    private int pulsesum;
    /**
     * Average, fastest and slowest heart rate over the recording; where the fastest and slowest
     * occur is held in the two index fields below.
     */
    private int avgHeart;
    private int maxHeart;
    private int minHeart;
    // 最快、最慢心率所在的采样点（500 Hz）
    private int maxHeartIndex;
    private int minHeartIndex;
    // 平均 RR、QRS、P、PR、QT（ms）
    private int avgRr;
    private int avgQrs;
    private int avgP;
    private int avgPr;
    private int avgQt;
    // 房性早搏、室性早搏个数
    private int apbNum;
    private int vpcNum;
    // 诊断医生、诊断时间与结论
    private String dname;
    private String analysisTime;
    private String content;

    public String getFace() {
        return face;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Returns the code as stored; values other than 1 and 2 are not rejected here.
     */
    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getCaseHistory() {
        return caseHistory;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getPulsesum() {
        return pulsesum;
    }

    public int getAvgHeart() {
        return avgHeart;
    }

    public int getMaxHeart() {
        return maxHeart;
    }

    public int getMinHeart() {
        return minHeart;
    }

    /**
     * A sample number, not a time: at 500 Hz, divide by 500 for seconds from sample 0, so 30000 is
     * 60 s in.
     */
    public int getMaxHeartIndex() {
        return maxHeartIndex;
    }

    public int getMinHeartIndex() {
        return minHeartIndex;
    }

    public int getAvgRr() {
        return avgRr;
    }

    public int getAvgQrs() {
        return avgQrs;
    }

    public int getAvgP() {
        return avgP;
    }

    public int getAvgPr() {
        return avgPr;
    }

    public int getAvgQt() {
        return avgQt;
    }

    public int getApbNum() {
        return apbNum;
    }

    public int getVpcNum() {
        return vpcNum;
    }

    public String getDname() {
        return dname;
    }

    public String getAnalysisTime() {
        return analysisTime;
    }

    public String getContent() {
        return content;
    }
}
