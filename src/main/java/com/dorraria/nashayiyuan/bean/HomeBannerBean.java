/*
 * Models the banners as a chain: data, then result, then a list of banner entries, each holding
 * three strings, with getters only. Any level missing from the response stays null.
 */
package com.dorraria.nashayiyuan.bean;

import com.dorraria.nashayiyuan.base.BaseResult;

import java.util.List;

/**
 * Response of indexImage/getIndexImageList: the banner images of the find page.
 */
public class HomeBannerBean extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The list keeps the order in which entries were sent. It is null, not empty, when the
         * response has no result key.
         */
        private List<ResultBean> result;

        public List<ResultBean> getResult() {
            return result;
        }

        public static class ResultBean {

            private String imageName;
            private String imageUrl;
            private String skipUrl;

            public String getImageName() {
                return imageName;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getSkipUrl() {
                return skipUrl;
            }
        }
    }
}
