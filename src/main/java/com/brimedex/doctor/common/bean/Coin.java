/*
 * Holds one coin record with getters only; the class itself never assigns its fields, so they keep
 * Java defaults unless filled from outside.
 */
package com.brimedex.doctor.common.bean;

/**
 * 项目描述：健心币明细
 */
public class Coin extends Entity {

    // 来源说明
    private String content;
    // 时间 yyyy-MM-dd HH:mm:ss
    private String createTime;
    // 变动金额
    private float money;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public float getMoney() {
        return money;
    }
}
