package com.dorraria.nashayiyuan.bean;

/**
 * Response of setResumeDate: data.result holds the ids of the schedule entries the server created.
 */
public class SetXianxiaBean {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The ids must arrive as numbers. A non-numeric id makes Gson fail the whole parse.
         */
        private int[] result;

        public int[] getResult() {
            return result;
        }
    }
}
