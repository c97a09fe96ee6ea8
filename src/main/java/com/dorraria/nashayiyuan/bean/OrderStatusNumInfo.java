/*
 * Models the counts behind the four order tabs: data, then result, then four int counters, with
 * getters only. The counters are read through getData().getResult(), and either of those two
 * levels can be null if absent from the response.
 */
package com.dorraria.nashayiyuan.bean;

import com.dorraria.nashayiyuan.base.BaseResult;

/**
 * Response of getOrderStatusNumById: the order counts shown as badges on the order tabs
 * (报名 / 待确认 / 已预约 / 待评价).
 */
public class OrderStatusNumInfo extends BaseResult {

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
             * Each count is a primitive int, so a key missing from the response reads as 0 rather
             * than null.
             */
            private int statusYBM;
            private int statusDQR;
            private int statusYYY;
            private int statusDPJ;

            public int getStatusYBM() {
                return statusYBM;
            }

            public int getStatusDQR() {
                return statusDQR;
            }

            public int getStatusYYY() {
                return statusYYY;
            }

            public int getStatusDPJ() {
                return statusDPJ;
            }
        }
    }
}
