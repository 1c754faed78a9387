/*
 * Result event shared by userInfo and searchUser, built with the page type.
 */
package com.brimedex.doctor.common.network.event;

/**
 * 项目描述：用户信息（按id或手机号查询）
 */
public class UserInfoDataEvent<T> extends BaseDataEvent<T> {

    public UserInfoDataEvent(String type) {
        super(type);
    }
}
