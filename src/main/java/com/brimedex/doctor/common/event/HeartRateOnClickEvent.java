/*
 * Event carrying an optional index; the one-argument constructor leaves index at 0, which cannot
 * be told apart from a real index 0.
 */
package com.brimedex.doctor.common.event;

/**
 * 类描述： 心率页面点击
 */
public class HeartRateOnClickEvent extends Event {

    private int index;

    public HeartRateOnClickEvent(int type, int index) {
        super(type);
        this.index = index;
    }

    public HeartRateOnClickEvent(int type) {
        super(type);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
