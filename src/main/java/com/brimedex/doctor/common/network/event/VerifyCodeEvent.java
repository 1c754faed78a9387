package com.brimedex.doctor.common.network.event;

/**
 * 项目描述：短信验证码
 */
public class VerifyCodeEvent<T> extends BaseDataEvent<T> {
}
