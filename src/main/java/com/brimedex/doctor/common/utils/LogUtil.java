package com.brimedex.doctor.common.utils;

import android.util.Log;

/**
 * 项目描述：日志
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
