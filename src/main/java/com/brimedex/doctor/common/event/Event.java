/*
 * Base event holding only an int id set at construction; the no-argument constructor leaves it at
 * 0.
 */
package com.brimedex.doctor.common.event;

/**
 * 项目描述：EventBus 事件基类，eventId 区分同类事件的来源
 */
public class Event {

    private int eventId;

    public Event() {
    }

    public Event(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }
}
