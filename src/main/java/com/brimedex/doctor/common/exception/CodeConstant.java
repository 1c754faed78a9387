/*
 * Holds the short status codes that request results are compared against: server API codes from
 * 200 to 221, and app-local codes at zero or below. The two ranges don't overlap, so a local
 * result can't be mistaken for a server one, and the local success value 0 is different from the
 * server's success value 200.
 */
package com.brimedex.doctor.common.exception;

/**
 * 项目描述：状态码常量
 */

public class CodeConstant {

     /**
     * api返回状态码
     */
    public static final short RESPONSE_CODE_SUCCESS = 200;
    /**
     * Server codes after 200 run consecutively from 201 to 221 with no value repeated, so each
     * stands for exactly one case.
     */
    public static final short RESPONSE_CODE_FAILURE = 201;
    /**
     * Server-side auth failure, kept separate from the local -101 code.
     */
    public static final short RESPONSE_CODE_AUTH_FAILURE = 202;
    public static final short RESPONSE_CODE_ARGUMENT_NULL = 203;
    public static final short RESPONSE_CODE_DOCTOR_NOT_EXIST = 204;

    /** 系统账号或密码错误 */
    public static final short RESPONSE_CODE_ACCOUNT_PASSWORD_ERROR = 205;

    public static final short RESPONSE_CODE_ORIGINAL_PASSWORD_ERROR = 206;

    public static final short RESPONSE_CODE_NO_DATA = 207;

    public static final short RESPONSE_CODE_USERINFO_NOT_EXIST = 208;

    /**
     * 209 and 210 are two distinct codes, so a handler matching one won't catch the other.
     */
    public static final short RESPONSE_CODE_ALREADY_ATTENTION = 209;

    public static final short RESPONSE_CODE_REPEAT_ATTENTION = 210;

    public static final short RESPONSE_CODE_DATA_NOT_EXIST = 211;

    public static final short RESPONSE_CODE_PHONE_FORMAT_ERROR = 212;

    public static final short RESPONSE_CODE_VERIFICATION_INVALID = 213;

    /** 短信验证码错误 */
    public static final short RESPONSE_CODE_VERIFICATION_ERROR = 214;

    /** 姓名太长 */
    public static final short RESPONSE_CODE_NAME_LENGTH_BEYOND = 215;

    /** 日期格式错误  如:201701*/
    public static final short RESPONSE_CODE_DATE_FORMAT_ERROR = 216;

    /** 参数类型错误，远程用户求取| 通讯异常  */
    public static final short RESPONSE_CODE_PARAMETER_TYPE_ERROR = 217;

    /** 验证码发送太频繁 */
    public static final short RESPONSE_CODE_VERIFICATION_FREQUENTLY = 218;

    /** 短信异常*/
    public static final short RESPONSE_CODE_VERIFICATION_EXCEPTION = 219;

    /** 全部都是取消关注*/
    public static final short RESPONSE_CODE_DOCTORS_NOT_ATTENTION = 220;

    /** 该用户不存在心电数据*/
    public static final short RESPONSE_CODE_ECG_NOT_EXIST = 221;

    /**
     * app 本地异常
     **/
    /** 网络异常 */
    public final static short APP_CODE_NETWORK_NOT_AVAILABLE = -100;

    /** ID 认证失败*/
    public final static short APP_CODE_ID_AUTH_FAILURE = -101;

    /** 请求成功 */
    public final static short APP_CODE_RESULT_SUCCESS = 0;

    /** 请求失败 */
    public final static short APP_CODE_RESULT_FAILURE = -1;

}
