/*
 * String keys named after screens (contacts, index, minimum and maximum heart rate, tachycardia,
 * bradycardia, mine) plus local and external-storage permission entries; each value equals its
 * constant's name.
 */
package com.brimedex.doctor.common;

public class UmengConstant {
    public static final String CONTACTS_FRAGMENT ="CONTACTS_FRAGMENT";//联系页面
    public static final String INDEX_FRAGMENT ="INDEX_FRAGMENT";
    //最小心率
    public static final String MIN_HR_FRAGMENT ="MIN_HR_FRAGMENT";
    //最大心率
    public static final String MAX_HR_FRAGMENT="MAX_HR_FRAGMENT";
    //心动过速
    public static final String TACHYCARDIA_FRAGMENT="TACHYCARDIA_FRAGMENT";
    //心动过缓
    public static final String BRADYCARDIA_FRAGMENT="BRADYCARDIA_FRAGMENT";


    public static final String MINE_FRAGMENT ="MINE_FRAGMENT";

    public static final String LOCAL ="LOCAL";
    public static final String PERMISSION_EXTERNAL_STORAGE ="PERMISSION_EXTERNAL_STORAGE";


}
