/*
 * Pairs the device details and the raw-data description read from one config.xml; both are set in
 * the constructor, and only the raw data has a getter.
 */
package com.brimedex.doctor.report.storage.description;

import com.brimedex.doctor.report.storage.description.bean.Manufactory;
import com.brimedex.doctor.report.storage.description.bean.RawData;

/**
 * 一次记录的描述文件 config.xml：设备信息与原始数据信息
 */
public class DescriptionFile {
    private Manufactory manufactory;
    private RawData rawData;

    public DescriptionFile(Manufactory manufactory, RawData rawData) {
        this.manufactory = manufactory;
        this.rawData = rawData;
    }

    public RawData getRawData() {
        return rawData;
    }
}
