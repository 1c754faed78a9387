/*
 * Result event shared by both user-info update overloads, built with the page type.
 */
package com.brimedex.doctor.common.network.event;

/**
 * 项目描述：修改用户信息
 */
public class UpdateUserInfoDataEvent<T> extends BaseDataEvent<T> {

    public UpdateUserInfoDataEvent(String type) {
        super(type);
    }
}
