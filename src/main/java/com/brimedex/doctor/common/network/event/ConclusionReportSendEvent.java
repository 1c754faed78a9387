package com.brimedex.doctor.common.network.event;

/**
 * 项目描述：提交诊断结论
 */
public class ConclusionReportSendEvent<T> extends BaseDataEvent<T> {
}
