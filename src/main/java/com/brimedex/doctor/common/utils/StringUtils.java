package com.brimedex.doctor.common.utils;

import android.support.annotation.StringRes;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 项目描述：字符串、日期格式化
 */
public class StringUtils {

    /**
     * 接口返回的时间格式
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 用字符串资源格式化
     */
    public static String formatString(@StringRes int resId, Object... args) {
        return BaseApplication.resources().getString(resId, args);
    }

    /**
     * 按 format_date_* 资源中的格式格式化日期
     */
    public static String getDateFormatString(Date date, @StringRes int formatId) {
        return new SimpleDateFormat(BaseApplication.string(formatId), Locale.getDefault()).format(date);
    }

    public static String getDateFormatString(long millis, @StringRes int formatId) {
        return getDateFormatString(new Date(millis), formatId);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转为日期，无法解析时返回 null
     */
    public static Date toDate(String date) {
        return toDate(date, new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()));
    }

    public static Date toDate(String date, SimpleDateFormat format) {
        try {
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 性别：1 男，2 女
     */
    public static String convertSex(int sex) {
        switch (sex) {
            case 1:
                return BaseApplication.string(R.string.text_man);
            case 2:
                return BaseApplication.string(R.string.text_female);
            default:
                return "";
        }
    }

    /**
     * 采样点序号按采样率换算为时长 HH:mm:ss
     */
    public static String getSampingTimeString(long sampleIndex, int rate) {
        long seconds = sampleIndex / rate;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
