/*
 * Base for the table managers: each instance creates its own DetailDB helper and a Gson instance
 * for subclasses.
 */
package com.dorraria.nashayiyuan.DB;

import android.content.Context;

import com.google.gson.Gson;

@SuppressWarnings("unused")
public class DBManager {
    public Gson mGson;
    public DetailDB mDetailDB;
    public DBManager(Context mContext) {
        mDetailDB = new DetailDB(mContext);
        mGson=new Gson();
    }

}
