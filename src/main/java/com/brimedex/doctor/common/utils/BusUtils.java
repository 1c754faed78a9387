package com.brimedex.doctor.common.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * 项目描述：EventBus 注册、注销、发送
 */
public class BusUtils {

    public static void reg(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unReg(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
