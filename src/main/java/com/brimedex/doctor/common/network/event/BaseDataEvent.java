/*
 * Mutable result holder that BaseHttpClientEvent fills and posts on the event bus.
 */
package com.brimedex.doctor.common.network.event;

/**
 * 项目描述：网络请求结果事件基类
 * type 为发起请求的页面（pageType），resultSate 为 0 表示成功，否则 code、msg 为失败的状态码和信息
 */
public class BaseDataEvent<T> {

    private String type;

    /**
     * An int field, so it reads 0 until a converter sets it.
     */
    private int resultSate;

    private int code;

    private String msg;

    private T data;

    /**
     * Leaves type null; subclasses without a type constructor, such as SymptomListEvent, use it.
     */
    public BaseDataEvent() {
    }

    public BaseDataEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public int getResultSate() {
        return resultSate;
    }

    public void setResultSate(int resultSate) {
        this.resultSate = resultSate;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
