package com.dorraria.nashayiyuan.bean;

import com.dorraria.nashayiyuan.base.BaseResult;

/**
 * Response of checkEmptySupplement: data.result tells whether the order's supplement is still empty.
 */
public class SupplementInfo extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * A missing result parses as false and cannot be told apart from a sent false.
         */
        private boolean result;

        public boolean isResult() {
            return result;
        }
    }
}
