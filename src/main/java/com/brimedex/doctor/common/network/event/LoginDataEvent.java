package com.brimedex.doctor.common.network.event;

/**
 * 项目描述：登录
 */
public class LoginDataEvent<T> extends BaseDataEvent<T> {
}
