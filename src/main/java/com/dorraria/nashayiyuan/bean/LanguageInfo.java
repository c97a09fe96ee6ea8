package com.dorraria.nashayiyuan.bean;

import com.dorraria.nashayiyuan.base.BaseResult;

import java.util.List;

/**
 * The language list the app keeps in its local cache: data.result is one entry per language.
 */
public class LanguageInfo extends BaseResult {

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
             * Only the name is mapped, so any other per-language key in the cached JSON is dropped
             * on parsing.
             */
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
