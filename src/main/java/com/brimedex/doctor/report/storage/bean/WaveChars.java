package com.brimedex.doctor.report.storage.bean;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 一个心搏的波形特征，wave_chars.ann 中每条 32 字节，小端：
 * <pre>
 *  0 int   波形起点（P 波起点，室早为 QRS 起点）的采样点序号
 *  4 int   R 波峰的采样点序号
 *  8 int   波形终点（T 波终点）的采样点序号
 * 12 short 心率 bpm（由前一个 RR 间期算出，第一个心搏用后一个）
 * 14 short RR 间期 ms
 * 16 short P 波时限 ms（无 P 波为 0）
 * 18 short PR 间期 ms（无 P 波为 0）
 * 20 short QRS 时限 ms
 * 22 short QT 间期 ms
 * 24 byte  心搏类型，与 beat_type.ann 中同一序号的字节相同
 * 25-31    保留，为 0
 * </pre>
 * 采样率 500 Hz。
 */
public class WaveChars {
    // 心搏序号，即记录在文件中的序号
    public int index;
    public int waveStartIndex;
    public int rPeakIndex;
    public byte beatType;
    public short hrt;

    public WaveChars(byte[] bts, int offset) {
        ByteBuffer buffer = ByteBuffer.wrap(bts).order(ByteOrder.LITTLE_ENDIAN);
        waveStartIndex = buffer.getInt(offset);
        rPeakIndex = buffer.getInt(offset + 4);
        hrt = buffer.getShort(offset + 12);
        beatType = buffer.get(offset + 24);
    }
}
