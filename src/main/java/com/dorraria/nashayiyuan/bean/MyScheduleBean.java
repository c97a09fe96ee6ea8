package com.dorraria.nashayiyuan.bean;

import java.util.List;

/**
 * Response of getResumeUserDate: the days of the interpreter's schedule.
 */
public class MyScheduleBean {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<Result> result;

        public List<Result> getResult() {
            return result;
        }
    }

    /**
     * One scheduled day: the date, the kind of entry (flag), a note, and the order it belongs to
     * if any.
     */
    public static class Result {

        private String id;
        /**
         * SimpleMonthAdapter.parseKey reads this time, taking year, month and day from the first
         * three number groups.
         */
        private String time;
        /**
         * SimpleMonthAdapter treats "0" as a free day, "3" as offline and any other value as
         * booked.
         */
        private String flag;
        private String remarks;
        private String serviceid;

        public String getId() {
            return id;
        }

        public String getTime() {
            return time;
        }

        public String getFlag() {
            return flag;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getServiceid() {
            return serviceid;
        }
    }
}
