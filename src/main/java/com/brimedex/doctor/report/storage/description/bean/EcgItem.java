/*
 * Mutable record of one ECG item: a name, a total count and a sampling value. Each field has a
 * string key constant, and the defaults are empty, zero and 500.
 */
package com.brimedex.doctor.report.storage.description.bean;

/**
 * To save ECG data.
 */

public class EcgItem {
    private String name = "";
    private int total = 0;
    /**
     * Held as a short, so setSampling needs a short argument and values above 32767 cannot be
     * stored.
     */
    private short sampling = 500;

    public static final String TAG = "item";
    public static final String NAME = "itemname";
    public static final String TOTAL = "datatotal";
    public static final String SAMPLING = "sampling";

    @Override
    public String toString() {
        // Quotes only the name; total and sampling print bare, e.g. EcgItem{name='', total=0,
        // sampling=500} for a fresh object.
        return "EcgItem{" +
                "name='" + name + '\'' +
                ", total=" + total +
                ", sampling=" + sampling +
                '}';
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public short getSampling() {
        return sampling;
    }

    public void setSampling(short sampling) {
        this.sampling = sampling;
    }
}
