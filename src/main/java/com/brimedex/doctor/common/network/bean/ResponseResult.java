/*
 * Generic reply envelope read from JSON; setData lets RxUtils replace the raw data with an object
 * converted to T after a success.
 */
package com.brimedex.doctor.common.network.bean;

import com.brimedex.doctor.common.bean.Entity;

/**
 * 项目描述：接口返回数据 {code, msg, data}
 */
public class ResponseResult<T> extends Entity {

    private int code;

    private String msg;

    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
