/*
 * Result event for follow and unfollow; the one-argument constructor leaves tag at 0, so an
 * addUser result always has tag 0.
 */
package com.brimedex.doctor.common.network.event;

/**
 * 项目描述：添加、删除关注用户，tag 为删除的列表位置
 */
public class UserOperationEvent<T> extends BaseDataEvent<T> {

    private int tag;

    public UserOperationEvent(String type) {
        super(type);
    }

    public UserOperationEvent(String type, int tag) {
        super(type);
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }
}
