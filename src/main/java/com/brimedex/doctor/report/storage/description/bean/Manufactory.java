/*
 * Mutable record naming the source of the data as corporation, device and MAC strings, each paired
 * with a string key constant. Corporation and device have non-empty defaults, and the MAC starts
 * empty.
 */
package com.brimedex.doctor.report.storage.description.bean;

/**
 * The information of the data resource, by specifying the manufacturers, device model and device MAC address.
 */

public class Manufactory {
    private String corporation = "Brimedex";
    private String device = "H1";
    /**
     * Empty rather than null by default, so toString prints mac='' until setMac is called.
     */
    private String mac = "";

    public static final String TAG = "manufactory";
    public static final String DEVICE = "devicename";
    public static final String CORPORATION = "corporation";
    public static final String MAC = "devicmac";

    @Override
    public String toString() {
        return "Manufactory{" +
                "corporation='" + corporation + '\'' +
                ", device='" + device + '\'' +
                ", mac='" + mac + '\'' +
                '}';
    }

    public String getMac() {
        return mac;
    }

    /**
     * Stores the value as given, with no check on null or format.
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getCorporation() {
        return corporation;
    }

    public void setCorporation(String corporation) {
        this.corporation = corporation;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
