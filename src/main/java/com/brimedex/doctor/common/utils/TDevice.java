/*
 * Static device helpers: flagging an abnormal count against a measurement period, opening a URL,
 * reading the version code, hiding the soft keyboard, copying to the clipboard, and converting
 * between dp and px. Most of them go through the application context.
 */
package com.brimedex.doctor.common.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.AppContext;
import com.brimedex.doctor.common.base.BaseApplication;

import java.util.Date;

public class TDevice {
    public static boolean checkAbnormal(String startTime, String endTime, long abnormal) {
        boolean findResult = false;
        if (abnormal <= 0) {
            return findResult;
        }
        try {
            Date t1 = StringUtils.toDate(startTime);
            Date t2 = StringUtils.toDate(endTime);
            // Gives whole minutes between the two times, since integer division drops the
            // remainder. Any exception leaves the result false. Example: 10 minutes with abnormal
            // 60 is true (60 >= 6*10), but 59 is false. At exactly 1 minute, abnormal 6 fails the
            // first test (not > 6) but passes the second.
            long measureTime = (t2.getTime() - t1.getTime()) / 60 / 1000;
            if (measureTime <= 1 && abnormal > 6) {
                findResult = true;
            } else if (measureTime >= 1 && abnormal >= 6 * measureTime) {
                findResult = true;
            }
        } catch (Exception e) {

        }
        return findResult;
    }


    public static void openBrowser(String url, @NonNull Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        activity.startActivity(intent);
    }

    public static int getVersionCode() {
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = AppContext.getInstance().getPackageManager().getPackageInfo(AppContext.getInstance().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }

        // Stays 0 when the package lookup fails.
        return versionCode;
    }


    /**
     * 隐藏键盘
     *
     * @param view
     */
    public static void hideSoftKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) AppContext.getInstance()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * 复制到剪贴板
     *
     * @param string
     */
    public static void copyTextToBoard(String string) {
        // Null or empty text is skipped, and the toast appears only after the clipboard has been
        // set.
        if (!TextUtils.isEmpty(string)) {
            // 得到剪贴板管理器
            ClipboardManager cmb = (ClipboardManager) BaseApplication.context()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(string);
            AppContext.getInstance().showToast(R.string.text_copy_success);
        }

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(float dpValue) {
        final float scale = AppContext.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values. Example: density
        // 3.0 and 10.2 dp give 30.6 + 0.5 = 31.1, so 31 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dp(float pxValue) {
        final float scale = AppContext.getInstance().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}
