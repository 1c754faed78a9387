/*
 * Paging info of a list reply; only the total page count is kept.
 */
package com.brimedex.doctor.common.network.bean;

import com.brimedex.doctor.common.bean.Entity;

/**
 * 项目描述：列表的分页信息
 */
public class Page extends Entity {
    // 总页数
    private int totalpage;

    public int getTotalpage() {
        return totalpage;
    }
}
