package com.brimedex.doctor.report.storage.description;

import android.util.Xml;

import com.brimedex.doctor.report.storage.description.bean.RawData;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 解析描述文件 config.xml（config 下有设备信息 manufactory 与原始数据信息 rawdata）
 */
public class XmlUtils {

    /**
     * 读完整个文件后关闭输入流；没有 rawdata 时返回 null
     */
    public static DescriptionFile parse(InputStream inputStream) throws Exception {
        boolean rawData = false;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                rawData |= type == XmlPullParser.START_TAG && RawData.TAG.equals(parser.getName());
            }
        } finally {
            inputStream.close();
        }
        return rawData ? new DescriptionFile() : null;
    }
}
