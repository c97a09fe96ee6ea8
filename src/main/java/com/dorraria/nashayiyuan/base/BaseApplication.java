/*
 * Application object that holds process-wide state: the static instance, one SharedPreferences
 * file named after the package, the version name and static string flags. Screens use those flags
 * to pass requests to one another; for example MainTabActivity reads MainFlag. onCreate also sets
 * the Bugly context and sets up the global ImageLoader with an unlimited disk cache.
 */
package com.dorraria.nashayiyuan.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.bugly.crashreport.inner.InnerAPI;

/**
 * 应用入口:全局状态、SharedPreferences 与第三方初始化。
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the application object has been created.
     */
    private static BaseApplication instance;
    /** 分享来源,WXEntryActivity 据此提示结果 */
    public static String WXFlag = "0";
    public static String WXSUCCESS = "0";
    /** 主页要打开的 tab,"3" 为订单 */
    public static String MainFlag = "0";
    /** 订单页是否切到已报名 */
    public static String IsOrder = "0";
    /**
     * Left empty when the package info cannot be read.
     */
    public static String verName = "";

    private SharedPreferences sp;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        InnerAPI.context = this;
        // Every caller of getSp shares this one preferences file.
        sp = getSharedPreferences(CommonUtil.getAppPackageName(), Context.MODE_PRIVATE);
        try {
            verName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            verName = "";
        }
        // This has to run before any displayImage call, such as those in ImagePagerActivity; the
        // default display options come from CommonUtil.getImageLoader.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(this, "dorraria/nashayiyuan")))
                .defaultDisplayImageOptions(CommonUtil.getImageLoader())
                .build());
    }

    public SharedPreferences getSp() {
        return sp;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returns false when there is no connectivity service, no active network, or the active
        // network is not connected.
        return info != null && info.isConnected();
    }
}
