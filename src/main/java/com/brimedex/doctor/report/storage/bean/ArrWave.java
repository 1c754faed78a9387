package com.brimedex.doctor.report.storage.bean;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 一段心律失常（过快、过慢），period_arr.ann 中每条 21 字节，小端：
 * <pre>
 *  0 int   起始心搏序号（对应 wave_chars.ann 的记录序号）
 *  4 int   起点采样点序号
 *  8 int   终点采样点序号
 * 12 int   心搏数
 * 16 short 平均心率 bpm
 * 18 short 最快（过快段）或最慢（过慢段）心率 bpm
 * 20 byte  类型：72、84 为过快（心动过速），66、73 为过慢（心动过缓）
 * </pre>
 */
public class ArrWave {
    public int index;
    public int waveStartIndex;
    public int waveEndIndex;
    public byte beatType;

    public ArrWave(byte[] bts, int offset) {
        ByteBuffer buffer = ByteBuffer.wrap(bts).order(ByteOrder.LITTLE_ENDIAN);
        index = buffer.getInt(offset);
        waveStartIndex = buffer.getInt(offset + 4);
        waveEndIndex = buffer.getInt(offset + 8);
        beatType = buffer.get(offset + 20);
    }
}
