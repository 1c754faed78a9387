package com.brimedex.doctor.report.storage.description;

/**
 * 一次记录的描述文件 config.xml，读到 rawdata 时才有（见 XmlUtils.parse）
 */
public class DescriptionFile {
}
