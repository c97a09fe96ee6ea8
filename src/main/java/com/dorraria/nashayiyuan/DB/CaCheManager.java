/*
 * Static facade over CaCheDBManager that builds a fresh manager from the application instance for
 * each call, runs one cache operation and closes the database before returning. Every method is
 * synchronized on the class, so cache calls from different threads run one after another and no
 * open-use-close cycle overlaps another.
 */
package com.dorraria.nashayiyuan.DB;

import com.dorraria.nashayiyuan.base.BaseApplication;

public class CaCheManager {
    private CaCheManager() {
        //No Construct
    }

    /**
     * 获取到缓存路径下的响应json
     *
     * @param url_params
     * @return  json
     */
    public synchronized static String getCachebyJson(String url_params) {
        CaCheDBManager mCaCheDBManager = new CaCheDBManager(BaseApplication.getInstance());

        // The value is read into a local before closeDB so it can be returned after the handle is
        // closed; null means no row for url_params.
        String json = mCaCheDBManager.getCachebyJson(url_params);
        mCaCheDBManager.closeDB();
        return json;
    }
    /**
     * 保存缓存信息
     *
     * @param url_params
     * @param json
     */
    public synchronized static void saveCaChe(String url_params,String json) {
        CaCheDBManager mCaCheDBManager = new CaCheDBManager(BaseApplication.getInstance());
        // Inserts without checking, so pairing isExists with UpdateCachebyUrl keeps one row per
        // url_params.
        mCaCheDBManager.saveCaChe(url_params,json);
        mCaCheDBManager.closeDB();
    }
    /**
     * 根据url修改缓存信息
     *
     * @param url_params
     * @param json
     */
    public synchronized static void UpdateCachebyUrl(String url_params,String json) {
        CaCheDBManager mCaCheDBManager = new CaCheDBManager(BaseApplication.getInstance());
        mCaCheDBManager.UpdateCachebyUrl(url_params,json);
        mCaCheDBManager.closeDB();
    }
    /**
     * 判断缓存中是否存在此值
     *
     * @param url_params
     * @return
     */
    public synchronized static boolean isExists(String url_params) {
        CaCheDBManager mCaCheDBManager = new CaCheDBManager(BaseApplication.getInstance());
        boolean exists = mCaCheDBManager.isExists(url_params);
        mCaCheDBManager.closeDB();
        return exists;
    }

    /**
     * 删除缓存信息
     *
     */
    public synchronized static void deleteCache() {
        CaCheDBManager mCaCheDBManager = new CaCheDBManager(BaseApplication.getInstance());
       mCaCheDBManager.deleteCache();
        mCaCheDBManager.closeDB();
    }
}
