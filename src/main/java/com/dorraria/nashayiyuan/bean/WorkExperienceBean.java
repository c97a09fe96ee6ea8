package com.dorraria.nashayiyuan.bean;

import com.dorraria.nashayiyuan.base.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * Response of getResumeWorks: the work experience entries of the resume.
 */
public class WorkExperienceBean extends BaseResult {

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
             * Only totalpage is mapped, not total, and a missing value reads as 0.
             */
            private int totalpage;
            private List<Datas> datas;

            public int getTotalpage() {
                return totalpage;
            }

            public List<Datas> getDatas() {
                return datas;
            }
        }
    }

    /**
     * One work experience entry. Serializable because it is passed to the edit screen in a Bundle.
     */
    public static class Datas implements Serializable {

        /**
         * The dates stay strings as sent. Datas holds only strings, which keeps it Serializable;
         * adding a field of a non-serializable type would break passing it in a Bundle.
         */
        private String id;
        private String beginTime;
        private String endTime;
        private String content;

        public String getId() {
            return id;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getContent() {
            return content;
        }
    }
}
