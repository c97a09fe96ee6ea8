/*
 * Models one page of orders: data, then result, then the totals and a list of order lines. Gson
 * fills the fields by reflection; @SerializedName is its annotation. Most fields are read-only
 * through getters. statusX and confirmStatus also have setters, so a screen can change an order's
 * state on the parsed object without parsing the page again. Numeric fields default to 0 and
 * string fields to null when their key is missing.
 */
package com.dorraria.nashayiyuan.bean;

import com.google.gson.annotations.SerializedName;
import com.dorraria.nashayiyuan.base.BaseResult;

import java.util.List;

/**
 * Response of resume/order/getOrderList: one page of the interpreter's orders.
 */
public class OrderInfo extends BaseResult {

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
             * total and totalpage are ints, so a response without them reads as 0. A caller paging
             * until totalpage would then see no pages.
             */
            private int total;
            private int totalpage;
            /**
             * The list is null, not empty, when the result has no datas key.
             */
            private List<DatasBean> datas;

            public int getTotal() {
                return total;
            }

            public int getTotalpage() {
                return totalpage;
            }

            public List<DatasBean> getDatas() {
                return datas;
            }

            /**
             * One order line (one language of an order) with the interpreter's status on it. Days,
             * rate and prices are numbers; status and confirmStatus are codes sent as strings.
             */
            public static class DatasBean {

                private String id;
                private String serviceid;
                private String customerId;
                private String language;
                private String meetingcity;
                /**
                 * The begin and end times stay strings in whatever format the server sends;
                 * nothing here parses them.
                 */
                private String servcetimebegin;
                private String servcetimeend;
                /**
                 * Days, rate and prices are floats. A missing key gives 0. Float rounding applies,
                 * so a sent price such as 0.1 is held only approximately, and sums of several
                 * values can drift in the last digits.
                 */
                private float serviceDays;
                private float serviceRate;
                private float servicePrice;
                private float orderPrice;
                private float quotePrice;
                /**
                 * The annotation maps the JSON key "status" onto statusX. The Java field can be
                 * renamed without affecting parsing, but the annotation value must stay "status".
                 */
                @SerializedName("status")
                private String statusX;
                private String confirmStatus;

                public String getId() {
                    return id;
                }

                public String getServiceid() {
                    return serviceid;
                }

                public String getCustomerId() {
                    return customerId;
                }

                public String getLanguage() {
                    return language;
                }

                public String getMeetingcity() {
                    return meetingcity;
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

                public float getQuotePrice() {
                    return quotePrice;
                }

                public String getStatusX() {
                    return statusX;
                }

                /**
                 * This overwrites the parsed code in this object only; nothing here sends it to
                 * the server.
                 */
                public void setStatusX(String statusX) {
                    this.statusX = statusX;
                }

                public String getConfirmStatus() {
                    return confirmStatus;
                }

                /**
                 * Like setStatusX, this changes only the local copy of the code.
                 */
                public void setConfirmStatus(String confirmStatus) {
                    this.confirmStatus = confirmStatus;
                }
            }
        }
    }
}
