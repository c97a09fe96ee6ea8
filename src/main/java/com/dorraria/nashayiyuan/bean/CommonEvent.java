/*
 * Carries a message string fixed at construction, plus optional person and count strings, with
 * accessors for each and no other logic.
 */
package com.dorraria.nashayiyuan.bean;

public class CommonEvent {
    private String mMsg;
    private String mPerson;

    public String getPerson() {
        return mPerson;
    }

    public void setPerson(String person) {
        mPerson = person;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public String getCount() {
        return mCount;
    }

    public void setCount(String count) {
        mCount = count;
    }

    /**
     * Declared after its accessors, which Java allows. It stays null until setCount is called.
     */
    private String mCount;

    public  CommonEvent(String msg){
        this.mMsg=msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
