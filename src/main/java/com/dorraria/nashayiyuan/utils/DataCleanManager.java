/*
 * Sums file lengths through a directory tree and prints the total in 1024-based units. It also
 * empties a folder's contents recursively while keeping the folder itself.
 */
package com.dorraria.nashayiyuan.utils;

import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清理。
 */
public class DataCleanManager {

    /** 目录(或文件)大小,格式如 "0.0Byte"、"12.30KB"、"1.05MB" */
    public static String getCacheSize(File file) throws Exception {
        return getFormatSize(getFolderSize(file));
    }

    /** 删除目录下的所有文件,保留目录本身 */
    public static void cleanCustomCache(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File folder = new File(filePath);
        File[] files = folder.listFiles();
        // listFiles gives null when the path is not a readable directory; then nothing is deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteRecursively(file);
        }
    }

    private static void deleteRecursively(File file) {
        // Children are deleted first because File.delete fails on a non-empty directory; its
        // result is not checked.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }

    private static long getFolderSize(File file) {
        // A null or missing file counts as zero bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Each step divides by 1024 and stops at the first unit below 1024, e.g. 1536 bytes gives
     * kiloByte 1.5 and "1.50KB"; under 1024 bytes the raw double prints, as in "0.0Byte".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return scale(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return scale(megaByte) + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return scale(gigaByte) + "GB";
        }
        return scale(teraBytes) + "TB";
    }

    private static String scale(double value) {
        // Double.toString gives the shortest decimal form before two-place HALF_UP rounding, and
        // toPlainString avoids exponent notation.
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
