/*
 * Models the response as data, then result, then a list of server ids paired with image URLs.
 * Callers walk getData().getResult() to match each uploaded image to its id.
 */
package com.dorraria.nashayiyuan.bean;

import com.dorraria.nashayiyuan.base.BaseResult;

import java.util.List;

/**
 * Response of addResumeImages: the resume's images with the ids the server gave them.
 */
public class ImageListBean extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ResultBean> result;

        public List<ResultBean> getResult() {
            return result;
        }

        public static class ResultBean {

            /**
             * The id is a primitive int, so an entry sent without an id reads as 0 rather than
             * null.
             */
            private int id;
            private String imageUrl;

            public int getId() {
                return id;
            }

            public String getImageUrl() {
                return imageUrl;
            }
        }
    }
}
