package com.dorraria.nashayiyuan.bean;

import java.io.Serializable;

/**
 * Response of resume/getPersonalResume: the interpreter's resume, read by the resume screens.
 */
public class MyResumeBean {

    /**
     * The status is declared here because this class does not extend BaseResult. It is compared as
     * text.
     */
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private Result result;

        public Result getResult() {
            return result;
        }
    }

    /**
     * The resume fields, under the same keys as the login user info. isInfo, isTranslate and isWork
     * are "0" while that part of the resume is not filled in. Serializable because the edit screens
     * receive it in a Bundle.
     */
    public static class Result implements Serializable {

        /**
         * Every field must stay Serializable for the Bundle; all are strings now, age and
         * workyears included. A field of a non-serializable type would break passing Result to the
         * edit screens.
         */
        private String username;
        private String sex;
        private String age;
        private String country;
        private String language;
        private String userInfo;
        private String labelUser;
        private String labelSystem;
        private String usertechnical;
        private String education1;
        private String workyears;
        private String othercountry;
        /**
         * A missing flag stays null, which is not "0". A check written as "0".equals(flag)
         * therefore reads a missing flag as filled in.
         */
        private String isInfo;
        private String isTranslate;
        private String isWork;

        public String getUsername() {
            return username;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getCountry() {
            return country;
        }

        public String getLanguage() {
            return language;
        }

        public String getUserInfo() {
            return userInfo;
        }

        public String getLabelUser() {
            return labelUser;
        }

        public String getLabelSystem() {
            return labelSystem;
        }

        public String getUsertechnical() {
            return usertechnical;
        }

        public String getEducation1() {
            return education1;
        }

        public String getWorkyears() {
            return workyears;
        }

        public String getOthercountry() {
            return othercountry;
        }

        public String getIsInfo() {
            return isInfo;
        }

        public String getIsTranslate() {
            return isTranslate;
        }

        public String getIsWork() {
            return isWork;
        }
    }
}
