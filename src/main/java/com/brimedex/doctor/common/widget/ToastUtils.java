/*
 * Shows short text messages through one shared Toast and posts each request to the main thread's
 * Handler, so any thread can call it. Because the Toast is reused, a new message replaces the text
 * and duration of the current one rather than queueing behind it. Resource-id overloads resolve
 * the string and then take the same path.
 */
package com.brimedex.doctor.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    private static Toast mToast = null;
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static void showToast(@NonNull final  Context context, @StringRes int msgId){
        showToast(context, msgId, Toast.LENGTH_SHORT);
    }

    public static void showToast(@NonNull final Context context, @StringRes int msgId, int duration){
        // A null context or resource id 0 shows nothing.
        if (context != null && msgId != 0) {
            showToast(context, context.getString(msgId), duration);
        }
    }

    public static void showToast(@NonNull final Context context, @NonNull final String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(@NonNull final Context context, @NonNull final String msg, final int duration) {
        // A null or empty message is dropped before anything is posted.
        if (context != null && !TextUtils.isEmpty(msg)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mToast == null) {
                        // The Toast is built with the application's context, which outlives any
                        // screen, and every later message reuses it.
                        mToast = Toast.makeText(context.getApplicationContext(), msg, duration);
                    } else {
                        mToast.setText(msg);
                        mToast.setDuration(duration);
                    }
                    mToast.show();
                }
            });
        }
    }

    /**
     * Runs on the calling thread rather than being posted, and keeps the instance so the next
     * showToast reuses it.
     */
    public static void cancelToast(){
        if (mToast != null){
            mToast.cancel();
        }
    }
}
