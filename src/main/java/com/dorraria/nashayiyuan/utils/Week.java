/*
 * The seven weekdays, each carrying the Chinese display name that getChineseName returns for
 * showing to the user.
 */
package com.dorraria.nashayiyuan.utils;

/**
 * 星期,由 DateUtil.getWeek 返回。
 */
public enum Week {

    MONDAY("星期一"),
    TUESDAY("星期二"),
    WEDNESDAY("星期三"),
    THURSDAY("星期四"),
    FRIDAY("星期五"),
    SATURDAY("星期六"),
    SUNDAY("星期日");

    private final String chineseName;

    Week(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getChineseName() {
        return chineseName;
    }
}
