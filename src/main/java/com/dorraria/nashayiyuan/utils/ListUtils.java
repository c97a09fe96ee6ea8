/*
 * Null-safe size of a list, so callers need no null check first.
 */
package com.dorraria.nashayiyuan.utils;

import java.util.List;

/**
 * List 工具。
 */
public class ListUtils {

    /** 列表大小,null 为 0 */
    public static int getSize(List<?> sourceList) {
        return sourceList == null ? 0 : sourceList.size();
    }
}
