package com.dorraria.nashayiyuan.bean;

import com.dorraria.nashayiyuan.base.BaseResult;

import java.util.List;

/**
 * Response of resume/label/getLabelList: the system's service-type labels, as plain names, and the
 * labels the user added.
 */
public class ServiceTypeInfo extends BaseResult {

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
             * These are names only, with no ids.
             */
            private List<String> systemLabelList;
            /**
             * Each entry maps to the empty UserLabelListBean, so Gson drops every key inside it
             * and only the number of labels survives parsing.
             */
            private List<UserLabelListBean> userLabelList;

            public List<String> getSystemLabelList() {
                return systemLabelList;
            }

            public List<UserLabelListBean> getUserLabelList() {
                return userLabelList;
            }

            /**
             * A label the user added. The app keeps only the type; no member of it is read.
             */
            public static class UserLabelListBean {
            }
        }
    }
}
