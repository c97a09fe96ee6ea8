/*
 * Gives subclasses the application-wide Context, taken from BaseApplication when constructed, plus
 * a shared -1 constant.
 */
package com.dorraria.nashayiyuan.view.starview;

import android.content.Context;

import com.dorraria.nashayiyuan.base.BaseApplication;

public class BaseAttrs {
    public static final int INVAILD_VALUE = -1;
    protected Context mContext;

    protected BaseAttrs() {
        mContext = BaseApplication.getInstance();
    }
}
