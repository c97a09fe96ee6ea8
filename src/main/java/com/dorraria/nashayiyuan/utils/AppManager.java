/*
 * Process-wide singleton holding two activity stacks, a normal one and one for home-page dialogs.
 * Activities register with addActivity or addActivityHome and call finishActivity when destroyed,
 * so no stale entry stays. The finish-all methods copy a stack under the lock and then finish each
 * activity outside it. finishAllActivity keeps the main tab page, which only finishMainActivity
 * closes.
 */
package com.dorraria.nashayiyuan.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity 栈管理:普通栈与首页弹窗栈。
 */
public class AppManager {

    /** 主页面,退出登录或 token 失效时由 finishMainActivity 关闭 */
    private static final String MAIN_ACTIVITY = "com.dorraria.nashayiyuan.activity.MainTabActivity";

    /**
     * Created lazily under the class lock in getAppManager.
     */
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();
    private final Stack<Activity> homeActivityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /** 添加 Activity 到普通栈 */
    public synchronized void addActivity(Activity activity) {
        // Null and repeat registrations are ignored, so each activity is held at most once per
        // stack.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /** 添加 Activity 到首页弹窗栈 */
    public synchronized void addActivityHome(Activity activity) {
        if (activity != null && !homeActivityStack.contains(activity)) {
            homeActivityStack.add(activity);
        }
    }

    /** Activity 销毁时从栈中移除(不再调用 finish) */
    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            // Removed from both stacks, so the caller need not know which one holds it.
            activityStack.remove(activity);
            homeActivityStack.remove(activity);
        }
    }

    /** 结束普通栈中的所有 Activity(主页面除外,返回后回到主页面) */
    public void finishAllActivity() {
        List<Activity> list;
        synchronized (this) {
            // Iterating a copy lets finishActivity remove entries from the live stack during the
            // loop without a ConcurrentModificationException.
            list = new ArrayList<Activity>(activityStack);
        }
        for (Activity activity : list) {
            // The main page is matched by class name, so every instance of it stays open.
            if (MAIN_ACTIVITY.equals(activity.getClass().getName())) {
                continue;
            }
            finishActivity(activity);
            // An activity that is already finishing is only removed, not finished again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** 结束首页弹窗栈中的所有 Activity */
    public void finishHomeAllActivity() {
        List<Activity> list;
        synchronized (this) {
            list = new ArrayList<Activity>(homeActivityStack);
        }
        for (Activity activity : list) {
            finishActivity(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** 结束主页面 MainTabActivity */
    public void finishMainActivity() {
        List<Activity> list;
        synchronized (this) {
            list = new ArrayList<Activity>(activityStack);
        }
        for (Activity activity : list) {
            // If no main page is registered, nothing is finished.
            if (MAIN_ACTIVITY.equals(activity.getClass().getName())) {
                finishActivity(activity);
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }
}
