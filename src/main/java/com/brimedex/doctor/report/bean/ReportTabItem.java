/*
 * One tab of the report details screen: its title and its page number in FragmentFactory, stored
 * as a short.
 */
package com.brimedex.doctor.report.bean;

/**
 * 报告详情的一个标签页：标题与页面序号
 */
public class ReportTabItem {
    private String name;
    // FragmentFactory 中的页面序号
    private short tag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public short getTag() {
        return tag;
    }

    public void setTag(short tag) {
        this.tag = tag;
    }
}
