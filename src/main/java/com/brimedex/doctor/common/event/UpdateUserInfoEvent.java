/*
 * Carries the new medical-history text, with no setter to change it later; its eventId stays 0.
 */
package com.brimedex.doctor.common.event;

/**
 * 项目描述：用户病史修改
 */
public class UpdateUserInfoEvent extends Event {

    private String content;

    public UpdateUserInfoEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
