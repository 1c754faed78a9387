/*
 * Result event for doctor info requests, built with the page type.
 */
package com.brimedex.doctor.common.network.event;

/**
 * 项目描述：医生信息
 */
public class DoctorInfoDataEvent<T> extends BaseDataEvent<T> {

    public DoctorInfoDataEvent(String type) {
        super(type);
    }
}
