/*
 * Keeps one process-wide cached MyUserInfo loaded from user_login, filling it lazily on the first
 * read and reloading it after every save or update. All methods synchronize on the class, so reads
 * and writes of the cache and the database do not interleave.
 */
package com.dorraria.nashayiyuan.DB;

import android.content.Context;

import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.bean.MyUserInfo;

public class LoginManager {
    private static MyUserInfo sMyUserInfo;

    private LoginManager() {
    }

    public static MyUserInfo getUserInfo() {
        return getUserInfo(BaseApplication.getInstance());
    }

    public synchronized static MyUserInfo getUserInfo(Context mContext) {
        // Loads only while the cache is null, which also covers a previous failed load.
        if (sMyUserInfo == null) {
            LoginDBManager mUserAllInfoDBManager = new LoginDBManager(mContext);
            sMyUserInfo = getUserInfoDB(mUserAllInfoDBManager);
            mUserAllInfoDBManager.closeDB();
        }
        return sMyUserInfo;
    }

    public synchronized static void saveOrUpdate(MyUserInfo result) {
        LoginDBManager mUserAllInfoDBManager = new LoginDBManager(BaseApplication.getInstance());
        mUserAllInfoDBManager.saveLogin(result);
        // The return value is ignored; the call is made only to refresh sMyUserInfo from the rows
        // just written.
        getUserInfoDB(mUserAllInfoDBManager);
        mUserAllInfoDBManager.closeDB();
    }

    public synchronized static void modifyUserInfo(MyUserInfo result) {
        LoginDBManager mUserInfoDBManager = new LoginDBManager(BaseApplication.getInstance());
        mUserInfoDBManager.UpdateLogin(result);
        getUserInfoDB(mUserInfoDBManager);
        mUserInfoDBManager.closeDB();
    }

    public synchronized static boolean isExists() {
        LoginDBManager mUserInfoDBManager = new LoginDBManager(BaseApplication.getInstance());
        boolean exists = mUserInfoDBManager.isExists();
        mUserInfoDBManager.closeDB();
        return exists;
    }

    /**
     * Any exception while reading sets the cache to null and returns null, so the next getUserInfo
     * call retries the load.
     */
    public synchronized static MyUserInfo getUserInfoDB(LoginDBManager loginDBManager) {
        try {
            sMyUserInfo = loginDBManager.getUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
            sMyUserInfo = null;
        }
        return sMyUserInfo;
    }
}
