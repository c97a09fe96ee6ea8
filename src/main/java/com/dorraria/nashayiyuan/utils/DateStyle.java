/*
 * Date patterns that DateUtil hands to SimpleDateFormat; getValue returns the pattern text of one
 * constant.
 */
package com.dorraria.nashayiyuan.utils;

/**
 * 日期格式。
 */
public enum DateStyle {

    YYYY_MM("yyyy-MM"),
    YYYY_MMS("yyyy.MM"),
    YYYY_MM_DD("yyyy-MM-dd");

    private final String value;

    DateStyle(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
