package com.brimedex.doctor.common.network.event;

/**
 * 项目描述：关注的用户列表
 */
public class MembersListEvent<T> extends BaseDataEvent<T> {
}
