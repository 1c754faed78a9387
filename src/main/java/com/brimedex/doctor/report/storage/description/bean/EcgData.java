/*
 * Mutable holder for a list of EcgItem entries, with the string key constants TAG and CHANNEL. The
 * list stays null until setItems is called.
 */
package com.brimedex.doctor.report.storage.description.bean;

import java.util.List;

/**
 * ECG data structure for saving ECG data list.
 */

public class EcgData {
    private List<EcgItem> items;

    public final static String TAG = "ecg";
    public static final String CHANNEL = "channel";

    @Override
    public String toString() {
        return "EcgData{" +
                "items=" + items +
                '}';
    }

    /**
     * Returns the stored list itself, so changes made through it also change this object.
     */
    public List<EcgItem> getItems() {
        return items;
    }

    public void setItems(List<EcgItem> items) {
        this.items = items;
    }
}
