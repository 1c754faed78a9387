/*
 * One chosen second-level conclusion, fixed at construction: a combined key, its first- and
 * second-level numbers, and its text.
 */
package com.brimedex.doctor.report.bean;

/**
 * 选中的一个二级结论：key 由一级、二级序号合成
 */
public class SymptomItem {
    private int key;
    private int group;
    private int item;
    private String content;

    /**
     * key is stored as given; nothing here checks it against group and item.
     */
    public SymptomItem(int key, int group, int item, String content) {
        this.key = key;
        this.group = group;
        this.item = item;
        this.content = content;
    }

    public int getKey() {
        return key;
    }

    public int getGroup() {
        return group;
    }

    public int getItem() {
        return item;
    }

    public String getContent() {
        return content;
    }
}
