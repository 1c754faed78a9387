/*
 * Reports whether the device has a connected active network, using the ConnectivityManager from
 * the application context.
 */
package com.brimedex.doctor.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brimedex.doctor.common.base.BaseApplication;

/**
 * Network state.
 */
public class NetWorkUtils {

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.context()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives a null NetworkInfo, which counts as disconnected.
        return info != null && info.isConnected();
    }
}
