/*
 * Static helpers shared across screens: money and date text, regular-expression input checks,
 * starting activities and services, MD5 hex digests, downloading, saving and downsampling bitmaps,
 * and in-place list de-duplication. The date formatters share one path. parse turns the text into
 * a Date, or into null so the raw text is shown. dayText labels today and yesterday by the
 * calendar-day distance from dayDiff, then falls back to a this-year or other-year pattern chosen
 * by isSameYear.
 */
package com.dorraria.nashayiyuan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorraria.nashayiyuan.base.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具:金额/时间格式化、校验、页面跳转、图片处理。
 */
public class CommonUtil {

    /**
     * Returned by getAppPackageName only when BaseApplication has no instance.
     */
    private static final String DEFAULT_PACKAGE_NAME = "com.dorraria.nashayiyuan";

    /**
     * Eleven digits: a 1, then 3 to 9, then nine more, so a second digit of 0, 1 or 2 fails.
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Domain labels are letters, digits or hyphens, and the last label must be at least two
     * letters.
     */
    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9_.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /**
     * Looser than EMAIL_PATTERN: \w also admits underscores in the domain, and the last label may
     * be a single character.
     */
    private static final Pattern EMAIL_PATTERN_SIMPLE =
            Pattern.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
    /** 密码:3-16 位数字、字母的任意组合 */
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^[A-Za-z0-9]{3,16}$");

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one; SUNDAY is 1, so index 0 is Sunday.
     */
    private static final String WEEK_DAYS = "日一二三四五六";

    /** 应用包名(数据库与 SharedPreferences 文件名) */
    public static String getAppPackageName() {
        BaseApplication app = BaseApplication.getInstance();
        if (app != null) {
            return app.getPackageName();
        }
        return DEFAULT_PACKAGE_NAME;
    }

    /** 普通图片的显示配置 */
    public static DisplayImageOptions getImageLoader() {
        // RGB_565 stores two bytes per pixel and has no alpha channel.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 金额格式化:千分位,最多两位小数,去掉末尾的 0。例如 "4500.0" → "4,500","12.50" → "12.5",0 → "0"。
     */
    public static String formatMoney(String money) {
        if (TextUtils.isEmpty(money)) {
            return "0";
        }
        BigDecimal value;
        try {
            // Thousands separators are stripped first, so already formatted text such as
            // "4,500.00" parses again.
            value = new BigDecimal(money.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            // Text that is not a number comes back unchanged.
            return money;
        }
        // Rounding works on the exact BigDecimal, e.g. "1234.565" gives "1,234.57" and "0.004"
        // gives "0".
        DecimalFormat format = new DecimalFormat("#,##0.##");
        format.setRoundingMode(java.math.RoundingMode.HALF_UP);
        String result = format.format(value);
        // Small negatives such as "-0.001" round to "-0", which is shown as "0".
        if ("-0".equals(result)) {
            return "0";
        }
        return result;
    }

    /** 跳转页面,flags 为 -1 时不设置 */
    public static void startActivity(Context context, Class<?> cls, int flags) {
        Intent intent = new Intent(context, cls);
        // setFlags replaces any flags the Intent already has.
        if (flags != -1) {
            intent.setFlags(flags);
        }
        if (!(context instanceof Activity)) {
            // Added rather than set, so it combines with the flags above; starting from a
            // non-Activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 启动服务,参数放入 extras,flags 为 -1 时不设置 */
    public static void startService(Context context, Class<?> cls, int flags, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (flags != -1) {
            intent.setFlags(flags);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startService(intent);
    }

    /** 邮箱校验(登录、找回密码、获取邮箱验证码) */
    public static boolean checkEmaile(String email) {
        return !TextUtils.isEmpty(email) && EMAIL_PATTERN.matcher(email.trim()).matches();
    }

    /** 邮箱校验(注册、申请入驻) */
    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL_PATTERN_SIMPLE.matcher(email.trim()).matches();
    }

    /** 手机号校验:1 开头的 11 位数字 */
    public static boolean isMobileNO(String mobile) {
        return !TextUtils.isEmpty(mobile) && MOBILE_PATTERN.matcher(mobile.trim()).matches();
    }

    /** 密码校验:3-16 位数字、字母的任意组合 */
    public static boolean isPasswordValid(String password) {
        // Unlike the other checks, the input is not trimmed, so leading or trailing spaces fail.
        return !TextUtils.isEmpty(password) && PASSWORD_PATTERN.matcher(password).matches();
    }

    /** MD5 摘要,小写十六进制 */
    public static String md5(String string) {
        if (string == null) {
            // Null is hashed as the empty string rather than failing.
            string = "";
        }
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Masking with 0xff stops negative bytes from sign-extending, and %02x keeps the
                // leading zero, so the 16-byte digest gives 32 characters.
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 下载网络图片(须在子线程调用),失败返回 null */
    public static Bitmap getBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds to connect and fifteen to read; a timeout takes the IOException path and
            // returns null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setDoInput(true);
            conn.connect();
            // Any status other than 200 returns null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            is = conn.getInputStream();
            // decodeStream returns null when the body is not a decodable image.
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every exit, including the early returns: it closes the stream, then drops
            // the connection.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** 把图片保存为 dir 目录下的 jpg 文件,失败返回 null */
    public static File saveBitmapFile(Bitmap bitmap, String dir) {
        if (bitmap == null || TextUtils.isEmpty(dir)) {
            return null;
        }
        File folder = new File(dir);
        // A missing folder is created with its parents; if that fails, nothing is written.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // JPEG at quality 90, a format with no alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** 按 480x800 缩小读取本地图片 */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels; the second
        // pass decodes with the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // Each side's ratio is rounded and the smaller one is kept, so the image shrinks less;
            // e.g. 2000 wide by 3000 high gives round(4.17)=4 and round(3.75)=4, so 4.
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = Math.min(heightRatio, widthRatio);
        }
        // Guards against a zero ratio: 100 wide by 900 high gives widthRatio round(0.21)=0 and
        // heightRatio round(1.125)=1, a minimum of 0, and a result of 1.
        return Math.max(inSampleSize, 1);
    }

    /** 去重(保持顺序),修改并返回传入的同一个列表 */
    public static ArrayList<String> removeDuplicate(ArrayList<String> list) {
        if (list == null) {
            return null;
        }
        // Keeps the first occurrence of each value in its original order; the same list object is
        // then refilled.
        LinkedHashSet<String> set = new LinkedHashSet<String>(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    /** 今天是星期几:日、一 … 六 */
    public static String returnWeek() {
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 to 7, so the index runs from 0 to 6.
        return String.valueOf(WEEK_DAYS.charAt(dayOfWeek - 1));
    }

    /** 按 format 把时间字符串转为秒,解析失败返回 0 */
    public static long transformToSecond(String time, String format) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            // Parsed in the device's default time zone.
            Date date = new SimpleDateFormat(format, Locale.CHINA).parse(time);
            return date.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** 秒 → "M月d日" */
    public static String transformToDataDay(long second) {
        return new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date(second * 1000));
    }

    /**
     * 发布时间显示:刚刚 / N分钟前 / 今天 HH:mm / 昨天 HH:mm / M月d日 / yyyy年M月d日。
     */
    public static String formatDisplayTime(String time, String format) {
        Date date = parse(time, format);
        if (date == null) {
            // Unparseable or empty text is shown as given, and null as "".
            return time == null ? "" : time;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        // A future time gives a negative diff and skips both minute labels.
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000L) {
            // Whole minutes by integer division, e.g. 150000 ms gives "2分钟前".
            return diff / (60 * 1000L) + "分钟前";
        }
        return dayText(date, "M月d日", "yyyy年M月d日");
    }

    /**
     * 收支明细时间显示:今天 HH:mm / 昨天 HH:mm / MM-dd HH:mm(跨年为 yyyy-MM-dd HH:mm)。
     */
    public static String formatDisplaysTime(String time, String format) {
        Date date = parse(time, format);
        if (date == null) {
            return time == null ? "" : time;
        }
        return dayText(date, "MM-dd HH:mm", "yyyy-MM-dd HH:mm");
    }

    /** 今天 HH:mm / 昨天 HH:mm,否则按今年或跨年的格式 */
    private static String dayText(Date date, String thisYear, String otherYear) {
        // e.g. 23:50 yesterday, seen at 00:10, gives dayDiff 1 and "昨天 23:50".
        int dayDiff = dayDiff(date);
        if (dayDiff == 0) {
            return "今天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (dayDiff == 1) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        // Future dates have a negative dayDiff and also end up here.
        return new SimpleDateFormat(isSameYear(date) ? thisYear : otherYear, Locale.CHINA).format(date);
    }

    /** 月份显示:本月 / M月(今年)/ yyyy年M月 */
    public static String formatDisplayMonth(String time, String format) {
        Date date = parse(time, format);
        if (date == null) {
            return time == null ? "" : time;
        }
        Calendar now = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The month is compared only within the same year; Calendar months are 0-based, hence the
        // +1.
        if (cal.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            if (cal.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                return "本月";
            }
            return (cal.get(Calendar.MONTH) + 1) + "月";
        }
        return cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月";
    }

    private static Date parse(String time, String format) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            // A parse failure becomes null, so callers fall back to the raw text.
            return null;
        }
    }

    /** 今天与 date 相差的天数(按日历日,date 在过去为正) */
    private static int dayDiff(Date date) {
        Calendar today = Calendar.getInstance();
        clearTime(today);
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        clearTime(day);
        // Rounding instead of truncating keeps a day that spans a daylight-saving change, 23 or 25
        // hours long, at exactly one; 23/24 = 0.96 rounds to 1.
        return (int) Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / (24 * 60 * 60 * 1000d));
    }

    private static void clearTime(Calendar cal) {
        // Zeroing the time fields sets both calendars to midnight of their day, so only calendar
        // days are compared.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    private static boolean isSameYear(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }
}
