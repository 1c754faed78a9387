/*
 * Thin wrapper over the default EventBus for registering, unregistering and posting.
 */
package com.brimedex.doctor.common.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus register, unregister and post.
 */
public class BusUtils {

    public static void reg(Object subscriber) {
        // Checking isRegistered first makes a repeated reg or unReg harmless, since EventBus
        // throws when an object is registered twice.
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
