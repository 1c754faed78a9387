package com.brimedex.doctor.common.network.event;

/**
 * 项目描述：某日心电记录列表
 */
public class HistoryListInfoEvent<T> extends BaseDataEvent<T> {
}
