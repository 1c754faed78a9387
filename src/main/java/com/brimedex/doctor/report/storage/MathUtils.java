package com.brimedex.doctor.report.storage;

/**
 * 字节与数值的转换
 */
public class MathUtils {

    /**
     * 前两个字节转 short
     *
     * @param isLittleEndian true 时低字节在前
     */
    public static short bytes2short(byte[] bts, boolean isLittleEndian) {
        return bytes2short(bts, 0, isLittleEndian);
    }

    /**
     * 从 offset 起的两个字节转 short
     */
    public static short bytes2short(byte[] bts, int offset, boolean isLittleEndian) {
        int low = isLittleEndian ? bts[offset] : bts[offset + 1];
        int high = isLittleEndian ? bts[offset + 1] : bts[offset];
        return (short) ((high << 8) | (low & 0xff));
    }

    /**
     * 心搏类型字节转字符，如 78 为 'N'
     */
    public static char byte2char(byte b) {
        return (char) (b & 0xff);
    }
}
