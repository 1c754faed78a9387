package com.brimedex.doctor.common.network.event;

/**
 * 项目描述：结论报告
 */
public class ConclusionReportEvent<T> extends BaseDataEvent<T> {
}
