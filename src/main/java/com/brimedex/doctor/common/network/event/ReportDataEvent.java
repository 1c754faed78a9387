package com.brimedex.doctor.common.network.event;

/**
 * 项目描述：心电详情
 */
public class ReportDataEvent<T> extends BaseDataEvent<T> {
}
