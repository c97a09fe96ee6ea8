/*
 * Holds one user record as sixteen string properties, each with a plain getter and setter pair and
 * no validation or conversion. The object is mutable and is built empty, then filled one property
 * at a time. It therefore carries whatever was last set, including null for anything never set.
 * Nothing in it links one property to another, so keeping the fields consistent is up to the
 * caller.
 */
package com.dorraria.nashayiyuan.bean;

/**
 * The logged-in user as stored in the local user_login table; one property per column.
 */
public class MyUserInfo {

    private String language;
    private String type;
    private String userInfo;
    private String country;
    private String time;
    private String username;
    private String userid;
    /**
     * Even number-like values such as age are held as strings. Callers parse them themselves, and
     * an empty or non-numeric value is not rejected here.
     */
    private String age;
    private String sex;
    private String logoimage;
    private String usernumber;
    /**
     * workyears is a string too, with no range or format check.
     */
    private String workyears;
    private String userphonenumber;
    /**
     * tokenIm and token are separate fields. Setting one leaves the other as it was, so both must
     * be updated when both change.
     */
    private String tokenIm;
    private String token;
    /**
     * statusIm is a free string with no set of allowed values enforced here.
     */
    private String statusIm;

    /**
     * Every field starts null. A caller that skips a setter leaves that property null, so getters
     * may return null for any column that was not filled.
     */
    public MyUserInfo() {
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLogoimage() {
        return logoimage;
    }

    public void setLogoimage(String logoimage) {
        this.logoimage = logoimage;
    }

    public String getUsernumber() {
        return usernumber;
    }

    public void setUsernumber(String usernumber) {
        this.usernumber = usernumber;
    }

    public String getWorkyears() {
        return workyears;
    }

    public void setWorkyears(String workyears) {
        this.workyears = workyears;
    }

    public String getUserphonenumber() {
        return userphonenumber;
    }

    public void setUserphonenumber(String userphonenumber) {
        this.userphonenumber = userphonenumber;
    }

    public String getTokenIm() {
        return tokenIm;
    }

    public void setTokenIm(String tokenIm) {
        this.tokenIm = tokenIm;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStatusIm() {
        return statusIm;
    }

    public void setStatusIm(String statusIm) {
        this.statusIm = statusIm;
    }
}
