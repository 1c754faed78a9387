/*
 * A followed patient, sorted and grouped in the contacts list by sortLetters.
 */
package com.brimedex.doctor.contacts.bean;

import com.brimedex.doctor.common.bean.Entity;

/**
 * 关注的用户（患者）
 */
public class Members extends Entity {

    private int id;
    private String nickName;
    // 手机号
    private String phone;
    // 姓名拼音的首字母（A-Z 或 #），本地排序用
    private String sortLetters;

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    /**
     * sortLetters is the only settable field. ContactsAdpter reads its first character and
     * PinyinComparator compares it, so it must be non-null and non-empty before sorting or
     * binding.
     */
    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
