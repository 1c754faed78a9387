/*
 * Result event for analysis-list requests; it only adds a constructor taking the page type.
 */
package com.brimedex.doctor.common.network.event;

/**
 * 项目描述：心电分析列表
 */
public class AnalysisListEvent<T> extends BaseDataEvent<T> {

    public AnalysisListEvent(String type) {
        super(type);
    }
}
