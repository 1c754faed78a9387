/*
 * Read-only node holding only an id and text; nothing here links it to a parent or children.
 */
package com.brimedex.doctor.common.bean;

/**
 * 项目描述：诊断结论树的一个节点（一级为分类，二级为结论）
 */
public class Symptom extends Entity {

    private int id;
    // 结论文字
    private String content;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
