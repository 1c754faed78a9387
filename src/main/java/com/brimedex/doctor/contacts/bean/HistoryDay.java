/*
 * One record-marked day of a month: the day number the calendar matches against its cells, and an
 * error flag where 1 selects the error icon and any other value the normal icon.
 */
package com.brimedex.doctor.contacts.bean;

import com.brimedex.doctor.common.bean.Entity;

public class HistoryDay extends Entity {

    private int error = 0;
    private int day = 0;


    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }


}
