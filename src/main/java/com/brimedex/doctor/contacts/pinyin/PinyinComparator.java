/*
 * Orders Members by sortLetters, placing "#" entries after all others and comparing the rest as
 * strings.
 */
package com.brimedex.doctor.contacts.pinyin;

import com.brimedex.doctor.contacts.bean.Members;

import java.util.Comparator;

/**
 * 按首字母排序，# 排在字母之后
 */
public class PinyinComparator implements Comparator<Members> {

    @Override
    public int compare(Members o1, Members o2) {
        boolean other1 = "#".equals(o1.getSortLetters());
        boolean other2 = "#".equals(o2.getSortLetters());
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        // When both entries are "#", this returns 0.
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
