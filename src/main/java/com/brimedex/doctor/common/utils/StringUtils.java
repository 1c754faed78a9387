package com.brimedex.doctor.common.utils;

import android.support.annotation.StringRes;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * String and date formatting.
 */
public class StringUtils {

    /**
     * Date format of the API's replies
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Formats with a string resource
     */
    public static String formatString(@StringRes int resId, Object... args) {
        return BaseApplication.resources().getString(resId, args);
    }

    /**
     * Formats a date with the pattern in a format_date_* resource
     */
    public static String getDateFormatString(Date date, @StringRes int formatId) {
        return new SimpleDateFormat(BaseApplication.string(formatId), Locale.getDefault()).format(date);
    }

    public static String getDateFormatString(long millis, @StringRes int formatId) {
        return getDateFormatString(new Date(millis), formatId);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss"; null if it can't be parsed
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
     * Sex: 1 male, 2 female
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
     * Sample index at the sample rate, as a duration HH:mm:ss
     */
    public static String getSampingTimeString(long sampleIndex, int rate) {
        long seconds = sampleIndex / rate;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
