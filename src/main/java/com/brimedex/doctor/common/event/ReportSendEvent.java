/*
 * Carries the uuid of the report whose diagnosis was sent; its eventId stays 0.
 */
package com.brimedex.doctor.common.event;

/**
 * 类描述：报告诊断已发送
 */
public class ReportSendEvent extends Event {

    private String uuid;

    public ReportSendEvent(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
