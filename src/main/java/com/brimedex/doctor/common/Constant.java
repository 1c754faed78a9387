/*
 * Shared constants: network state codes, config and preference file names, the property keys for
 * the stored doctor and the feedback account, the token key, and numeric codes for body poses.
 */
package com.brimedex.doctor.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * AppContext.saveDoctor writes the doctor under the doctor.* keys below, and readDoctor reads them
 * back.
 */
public class Constant {

    // 无网络
    public static final short NETWORK_FAIL = 1;
    // 有网络
    public static final short NETWORK_SUCCESS = 0;

    /*配置文件*/
    public static final String CONFIG_INFO_FILE = "config";

    /*SharedPreferences文件名*/
    public static final String SP_INFO_FILE = "DOCTOR_INFO_FILE";

    // 医生ID
    public static final String DID = "doctor.did";
    // 医院
    public static final String HOSPITAL = "doctor.hospital";
    // 科室
    public static final String DEPARTMENT = "doctor.department";
    // 用户名
    public static final String USERNAME = "doctor.username";
    // 医生昵称
    public static final String DNAME = "doctor.dname";
    // 性别
    public static final String SEX = "doctor.sex";
    // 年龄
    public static final String AGE = "doctor.age";
    // 病史
    public static final String MEDICAL_HISTORY = "doctor.medical_history";
    // 余额
    public static final String MONEY = "doctor.money";

    /**
     * Key for the login token; AppContext.cleanLoginInfo sets it to an empty string on logout.
     */
    public static final String TOKEN = "TOKEN";

    // 反馈账号
    public static final String ACCOUNT_ID = "app.account_id";

    /**
     * Passed with getUUID() to FeedbackAPI.initOpenImAccount in AppContext.onCreate.
     */
    public static final String ALBC_KEY = "YOUR_ALBC_APP_KEY";

    public static final int PERIPHERY = 0x00FFFFFF;

    /**
     * VALUE_POSE_STOP shares the value 0 with VALUE_POSE_STAND, so the two cannot be told apart by
     * value alone.
     */
    public static final short VALUE_POSE_STAND = 0;
    public static final short VALUE_POSE_SIDE_DECUBITUS = 1;
    public static final short VALUE_POSE_LIE_LOW = 2;
    public static final short VALUE_POSE_FALL_DOWN = 3;
    public static final short VALUE_POSE_WALK = 4;
    public static final short VALUE_POSE_RUN = 5;
    public static final short VALUE_POSE_STOP = 0;

    /**
     * Source retention: the annotation is dropped at compile time and declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RESULTSATE {
    }
}
