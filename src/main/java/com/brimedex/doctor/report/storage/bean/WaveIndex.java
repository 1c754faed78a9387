/*
 * A beat drawn on screen: its beat number and the sample where its wave starts, both set once in
 * the constructor.
 */
package com.brimedex.doctor.report.storage.bean;

/**
 * 屏幕上画出的心搏：心搏序号与其波形起点
 */
public class WaveIndex {
    private int index;
    private int waveStartIndex;

    public WaveIndex(int index, int waveStartIndex) {
        this.index = index;
        this.waveStartIndex = waveStartIndex;
    }

    public int getIndex() {
        return index;
    }

    public int getWaveStartIndex() {
        return waveStartIndex;
    }
}
