package com.dorraria.nashayiyuan.bean;

import com.dorraria.nashayiyuan.base.BaseResult;

import java.util.List;

/**
 * Response of resume/evaluate/getResumeEvaluateUserList: one page of the reviews of a resume.
 */
public class AllEvaluteBean extends BaseResult {

    /**
     * Filled by Gson, and any level missing from the JSON stays null, so callers check each step
     * down to datas.
     */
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

            private PageBean page;

            public PageBean getPage() {
                return page;
            }

            public static class PageBean {

                /**
                 * Kept as a string here; the caller parses it as an integer.
                 */
                private String totalpage;
                private List<Datas> datas;

                public String getTotalpage() {
                    return totalpage;
                }

                public List<Datas> getDatas() {
                    return datas;
                }
            }
        }
    }

    /**
     * One review. created is a millisecond timestamp sent as a string; isshow "1" hides the
     * reviewer's phone number.
     */
    public static class Datas {

        private String mobile;
        private String isshow;
        /**
         * The score also arrives as a string.
         */
        private String score;
        private String created;
        private String other;

        public String getMobile() {
            return mobile;
        }

        public String getIsshow() {
            return isshow;
        }

        public String getScore() {
            return score;
        }

        public String getCreated() {
            return created;
        }

        public String getOther() {
            return other;
        }
    }
}
