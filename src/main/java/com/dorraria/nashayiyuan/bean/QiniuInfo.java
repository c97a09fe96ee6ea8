package com.dorraria.nashayiyuan.bean;

import com.dorraria.nashayiyuan.base.BaseResult;

/**
 * Response of qiniu/getuptoken: data.result.token is the upload token for the Qiniu storage.
 */
public class QiniuInfo extends BaseResult {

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
             * A missing token stays null. This class holds the token as text and checks nothing.
             */
            private String token;

            public String getToken() {
                return token;
            }
        }
    }
}
