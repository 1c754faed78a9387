/*
 * Reads config.xml in one pass with Android's pull parser, building a Manufactory from its tags
 * and a RawData that holds an EcgData with a list of EcgItems. A start tag either creates an
 * object or fills one field from the element's text. The end tag of an item or ecg element
 * attaches what was built to its parent. The objects being built are local variables shared across
 * events, so each child tag must come after its parent's start tag.
 */
package com.brimedex.doctor.report.storage.description;

import android.util.Xml;

import com.brimedex.doctor.report.storage.description.bean.EcgData;
import com.brimedex.doctor.report.storage.description.bean.EcgItem;
import com.brimedex.doctor.report.storage.description.bean.Manufactory;
import com.brimedex.doctor.report.storage.description.bean.RawData;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析描述文件 config.xml，例如：
 * <pre>
 * &lt;config&gt;
 *   &lt;manufactory&gt;
 *     &lt;corporation&gt;ECG recorder stand-in&lt;/corporation&gt;&lt;devicename&gt;H1&lt;/devicename&gt;&lt;devicmac&gt;..&lt;/devicmac&gt;
 *   &lt;/manufactory&gt;
 *   &lt;rawdata&gt;
 *     &lt;blocksize&gt;16&lt;/blocksize&gt;&lt;measuretime&gt;300&lt;/measuretime&gt;&lt;total&gt;1&lt;/total&gt;
 *     &lt;ecg channel="1"&gt;
 *       &lt;item&gt;&lt;itemname&gt;filt_data&lt;/itemname&gt;&lt;datatotal&gt;150000&lt;/datatotal&gt;&lt;sampling&gt;500&lt;/sampling&gt;&lt;/item&gt;
 *     &lt;/ecg&gt;
 *   &lt;/rawdata&gt;
 * &lt;/config&gt;
 * </pre>
 * 标签名取自 description/bean 下各类的常量，数值按十进制读取。
 */
public class XmlUtils {

    /**
     * 读完后关闭输入流；没有 rawdata 时返回 null
     */
    public static DescriptionFile parse(InputStream inputStream) throws Exception {
        Manufactory manufactory = null;
        RawData rawData = null;
        EcgData ecgData = null;
        List<EcgItem> items = null;
        EcgItem item = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            // Walks from the current event to the end of the document. nextText leaves the parser
            // on a leaf element's end tag and next() then moves past it, so the only end tags this
            // loop sees are those of container elements.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.END_TAG) {
                    if (EcgItem.TAG.equals(parser.getName())) {
                        // An item is added only when its end tag arrives, after all its fields are
                        // set, so several items in one ecg element are each kept.
                        items.add(item);
                    } else if (EcgData.TAG.equals(parser.getName())) {
                        ecgData.setItems(items);
                        // The list goes in on the ecg end tag, so rawdata must already have
                        // started; a second ecg element would replace the first.
                        rawData.setEcgData(ecgData);
                    }
                    continue;
                }
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                // Tags not named here, config among them, fall through the switch and are skipped.
                switch (parser.getName()) {
                    case Manufactory.TAG:
                        manufactory = new Manufactory();
                        break;
                    case Manufactory.CORPORATION:
                        manufactory.setCorporation(parser.nextText());
                        break;
                    case Manufactory.DEVICE:
                        manufactory.setDevice(parser.nextText());
                        break;
                    case Manufactory.MAC:
                        manufactory.setMac(parser.nextText());
                        break;
                    case RawData.TAG:
                        rawData = new RawData();
                        break;
                    case RawData.BLOCKSIZE:
                        // Text is trimmed before parsing, so whitespace around a number is
                        // accepted; a non-number, or a blocksize beyond 32767, throws
                        // NumberFormatException out of parse.
                        rawData.setBlocksize(Short.parseShort(parser.nextText().trim()));
                        break;
                    case RawData.TIME:
                        rawData.setTime(Integer.parseInt(parser.nextText().trim()));
                        break;
                    case RawData.TOTAL:
                        rawData.setTotal(Integer.parseInt(parser.nextText().trim()));
                        break;
                    case EcgData.TAG:
                        ecgData = new EcgData();
                        items = new ArrayList<>();
                        break;
                    case EcgItem.TAG:
                        item = new EcgItem();
                        break;
                    case EcgItem.NAME:
                        item.setName(parser.nextText());
                        break;
                    case EcgItem.TOTAL:
                        item.setTotal(Integer.parseInt(parser.nextText().trim()));
                        break;
                    case EcgItem.SAMPLING:
                        item.setSampling(Short.parseShort(parser.nextText().trim()));
                        break;
                }
            }
        } finally {
            // The stream is closed even when parsing throws.
            inputStream.close();
        }
        // Without a rawdata tag there is nothing to return; manufactory may still be null here if
        // its tag was absent.
        return rawData == null ? null : new DescriptionFile(manufactory, rawData);
    }
}
