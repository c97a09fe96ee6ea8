/*
 * Models the withdrawal account as a chain: data, then result, then four strings, with getters
 * only. A reader goes through getData().getResult() and must allow for either level being null
 * when that key is missing from the response.
 */
package com.dorraria.nashayiyuan.bean;

import com.dorraria.nashayiyuan.base.BaseResult;

/**
 * Response of resume/cash/getResumeOrderCash: the bank account the user withdraws to.
 */
public class BaseAccountInfo extends BaseResult {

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

            private String accountName;
            private String idCard;
            private String bankName;
            /**
             * The card number is kept as a string, so leading zeros and long digit runs stay
             * exactly as sent.
             */
            private String bankCardno;

            public String getAccountName() {
                return accountName;
            }

            public String getIdCard() {
                return idCard;
            }

            public String getBankName() {
                return bankName;
            }

            public String getBankCardno() {
                return bankCardno;
            }
        }
    }
}
