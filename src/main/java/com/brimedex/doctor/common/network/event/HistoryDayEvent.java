package com.brimedex.doctor.common.network.event;

/**
 * 项目描述：当月有心电记录的日期
 */
public class HistoryDayEvent<T> extends BaseDataEvent<T> {
}
