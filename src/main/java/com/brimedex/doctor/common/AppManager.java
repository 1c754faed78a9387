/*
 * Keeps a process-wide stack of activities that callers add and remove themselves, and finishes
 * all of them, or all but one class, for logout and exit.
 */
package com.brimedex.doctor.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 项目描述：已启动Activity的栈，用于退出登录和退出应用
 */
public class AppManager {

    private static AppManager instance;

    private final Stack<Activity> activityStack = new Stack<>();

    /**
     * Lazily created singleton; synchronized so two first calls cannot build two instances.
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void remove(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束除 except 类之外的所有Activity（except 为 null 时全部结束）
     */
    public void finishAllActivity(Class<?> except) {
        // Looping over a copy lets the body remove from the stack without a
        // ConcurrentModificationException; isInstance also keeps subclasses of except.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (except == null || !except.isInstance(activity)) {
                activity.finish();
                activityStack.remove(activity);
            }
        }
    }

    /**
     * 退出应用：结束所有Activity（不结束进程）
     */
    public void AppExit() {
        finishAllActivity(null);
    }
}
