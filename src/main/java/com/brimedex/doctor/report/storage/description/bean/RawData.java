/*
 * Mutable record describing raw ECG data: block size, measurement time, total and an attached
 * EcgData. The scalar fields have string key constants and the defaults 16, 0 and 1.
 */
package com.brimedex.doctor.report.storage.description.bean;

/**
 * To save raw ecg data information.
 */

public class RawData {
    /**
     * A short, so setBlocksize needs a short argument.
     */
    private short blocksize = 16;
    private int time = 0;
    private int total = 1;
    /**
     * Starts null and has no key constant of its own, so toString prints ecgData=null until
     * setEcgData is called.
     */
    private EcgData ecgData;

    public static final String TAG = "rawdata";
    public static final String BLOCKSIZE = "blocksize";
    public static final String TIME = "measuretime";
    public static final String TOTAL = "total";

    @Override
    public String toString() {
        // Appending ecgData calls EcgData.toString, whose list in turn prints each EcgItem, giving
        // one nested string for the whole record.
        return "RawData{" +
                "blocksize=" + blocksize +
                ", time=" + time +
                ", total=" + total +
                ", ecgData=" + ecgData +
                '}';
    }

    public EcgData getEcgData() {
        return ecgData;
    }

    public void setEcgData(EcgData ecgData) {
        this.ecgData = ecgData;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public short getBlocksize() {
        return blocksize;
    }

    public void setBlocksize(short blocksize) {
        this.blocksize = blocksize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
