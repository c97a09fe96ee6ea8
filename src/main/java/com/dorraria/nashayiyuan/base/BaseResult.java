package com.dorraria.nashayiyuan.base;

/**
 * 所有接口返回的外层:status 为 "200" 表示成功。
 */
public class BaseResult {
    /**
     * Compared as a string, so success is "200", not the number 200.
     */
    public String status;
    public String msg;
}
