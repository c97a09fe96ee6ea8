/*
 * Carries a selected range as a begin and a last day, month and year, plus a begin and last
 * string. Values are set once through the only constructor and may be changed through the setters.
 * It implements Serializable, and every field is an int or a String, so an instance can be written
 * and read back with its state intact.
 */
package com.dorraria.nashayiyuan.bean;

import java.io.Serializable;

public class TimeBean implements Serializable {
    /**
     * The three int parts of each end are stored separately; nothing here checks that days and
     * months are in range, fixes whether months count from 0 or 1, or requires the begin to come
     * before the last.
     */
    private int mselectedbeginDay;
    private int mselectedbeginMonth;
    private int mselectedbeginYear;
    private int mselectedlastDay;

    private int mselectedlastMonth;
    private int mselectedlastYear;
    /**
     * The two strings are stored independently of the int fields above, so updating a day or month
     * through a setter does not update these; callers must keep them in step themselves.
     */
    private String mselectedbegintime;
    private String mselectedlasttime;


    public int getMselectedbeginMonth() {
        return mselectedbeginMonth;
    }

    public void setMselectedbeginMonth(int mselectedbeginMonth) {
        this.mselectedbeginMonth = mselectedbeginMonth;
    }

    public int getMselectedbeginDay() {
        return mselectedbeginDay;
    }

    public void setMselectedbeginDay(int mselectedbeginDay) {
        this.mselectedbeginDay = mselectedbeginDay;
    }

    public int getMselectedbeginYear() {
        return mselectedbeginYear;
    }

    public void setMselectedbeginYear(int mselectedbeginYear) {
        this.mselectedbeginYear = mselectedbeginYear;
    }

    public int getMselectedlastDay() {
        return mselectedlastDay;
    }

    public void setMselectedlastDay(int mselectedlastDay) {
        this.mselectedlastDay = mselectedlastDay;
    }

    public int getMselectedlastMonth() {
        return mselectedlastMonth;
    }

    public void setMselectedlastMonth(int mselectedlastMonth) {
        this.mselectedlastMonth = mselectedlastMonth;
    }

    public int getMselectedlastYear() {
        return mselectedlastYear;
    }

    public void setMselectedlastYear(int mselectedlastYear) {
        this.mselectedlastYear = mselectedlastYear;
    }

    public String getMselectedbegintime() {
        return mselectedbegintime;
    }

    public void setMselectedbegintime(String mselectedbegintime) {
        this.mselectedbegintime = mselectedbegintime;
    }

    public String getMselectedlasttime() {
        return mselectedlasttime;
    }

    public void setMselectedlasttime(String mselectedlasttime) {
        this.mselectedlasttime = mselectedlasttime;
    }


    /**
     * The arguments follow the field order: begin day, month and year, then last day, month and
     * year, then the two strings; because six ints sit next to each other, swapping two of them
     * still compiles but stores the wrong parts.
     */
    public TimeBean(int mselectedbeginDay, int mselectedbeginMonth, int mselectedbeginYear, int mselectedlastDay, int mselectedlastMonth, int mselectedlastYear, String mselectedbegintime, String mselectedlasttime) {
        this.mselectedbeginDay = mselectedbeginDay;
        this.mselectedbeginMonth = mselectedbeginMonth;
        this.mselectedbeginYear = mselectedbeginYear;
        this.mselectedlastDay = mselectedlastDay;
        this.mselectedlastMonth = mselectedlastMonth;
        this.mselectedlastYear = mselectedlastYear;
        this.mselectedbegintime = mselectedbegintime;
        this.mselectedlasttime = mselectedlasttime;
    }
}
