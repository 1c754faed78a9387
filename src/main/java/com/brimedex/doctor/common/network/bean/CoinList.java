/*
 * Gson-filled page of coin entries: the balance, the paging info and the entries of one page.
 */
package com.brimedex.doctor.common.network.bean;

import com.brimedex.doctor.common.bean.Coin;
import com.brimedex.doctor.common.bean.Entity;

import java.util.List;

/**
 * 项目描述：健心币明细列表（分页）
 */
public class CoinList extends Entity {

    // 余额
    private float money;
    private Page page;
    private List<Coin> datas;

    public float getMoney() {
        return money;
    }

    public Page getPage() {
        return page;
    }

    public List<Coin> getDatas() {
        return datas;
    }
}
