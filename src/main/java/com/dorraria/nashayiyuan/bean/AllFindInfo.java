/*
 * Gson model of the task list on the find page. The outer status and msg come from BaseResult, and
 * data.result carries totalpage and the DatasBean list, one entry per open task. Gson fills the
 * fields by name, and they are read only through getters. JSON keys that are missing leave strings
 * null and numbers 0.
 */
package com.dorraria.nashayiyuan.bean;

import com.google.gson.annotations.SerializedName;
import com.dorraria.nashayiyuan.base.BaseResult;

import java.util.List;

/**
 * Response of resume/order/getEnrollList: one page of the open tasks shown on the find page.
 */
public class AllFindInfo extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public static class ResultBean {

            /**
             * Parsed as an int, so it is 0 when the key is missing.
             */
            private int totalpage;
            private List<DatasBean> datas;

            public int getTotalpage() {
                return totalpage;
            }

            public List<DatasBean> getDatas() {
                return datas;
            }

            /**
             * One open task (one language of an order). The quoted price is a whole number of yuan per day.
             */
            public static class DatasBean {

                private String serviceid;
                private String orderLangId;
                private String categoryType;
                private String language;
                private String meetingcity;
                private String time;
                /**
                 * Start and end of the service are kept as raw strings; no date parsing happens in
                 * this class.
                 */
                private String servcetimebegin;
                private String servcetimeend;
                /**
                 * These float fields accept JSON numbers, and each is 0 when its key is missing.
                 */
                private float serviceDays;
                private float serviceRate;
                private float servicePrice;
                private float orderPrice;
                /**
                 * Held as an int, so Gson rejects a fractional value such as 12.5 and the parse of
                 * the whole response fails.
                 */
                private int quotePrice;
                /**
                 * Both counts arrive as strings and are not converted here.
                 */
                private String askNum;
                private String acceptedNum;
                /**
                 * The JSON key "status" of each task is read into statusX; the field can be
                 * renamed only while this annotation stays on it.
                 */
                @SerializedName("status")
                private String statusX;

                public String getServiceid() {
                    return serviceid;
                }

                public String getOrderLangId() {
                    return orderLangId;
                }

                public String getCategoryType() {
                    return categoryType;
                }

                public String getLanguage() {
                    return language;
                }

                public String getMeetingcity() {
                    return meetingcity;
                }

                public String getTime() {
                    return time;
                }

                public String getServcetimebegin() {
                    return servcetimebegin;
                }

                public String getServcetimeend() {
                    return servcetimeend;
                }

                public float getServiceDays() {
                    return serviceDays;
                }

                public float getServiceRate() {
                    return serviceRate;
                }

                public float getServicePrice() {
                    return servicePrice;
                }

                public float getOrderPrice() {
                    return orderPrice;
                }

                /**
                 * Returns 0 when the response had no quotePrice key.
                 */
                public int getQuotePrice() {
                    return quotePrice;
                }

                public String getAskNum() {
                    return askNum;
                }

                public String getAcceptedNum() {
                    return acceptedNum;
                }

                public String getStatusX() {
                    return statusX;
                }
            }
        }
    }
}
