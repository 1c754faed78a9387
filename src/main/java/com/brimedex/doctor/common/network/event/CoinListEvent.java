/*
 * Result event for coin list requests, built with the page type.
 */
package com.brimedex.doctor.common.network.event;

/**
 * 项目描述：星币明细列表
 */
public class CoinListEvent<T> extends BaseDataEvent<T> {

    public CoinListEvent(String type) {
        super(type);
    }
}
