/*
 * Shared by forgetPassword and updatePassword; the page type is the only field telling them apart.
 */
package com.brimedex.doctor.common.network.event;

/**
 * 项目描述：修改、找回密码
 */
public class PasswordEvent<T> extends BaseDataEvent<T> {

    public PasswordEvent(String type) {
        super(type);
    }
}
