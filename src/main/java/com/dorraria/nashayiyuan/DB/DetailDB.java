/*
 * SQLiteOpenHelper for the app database, named after the package name. It has a user_login table
 * of text profile fields and a luanger table of url_params/json pairs.
 */
package com.dorraria.nashayiyuan.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorraria.nashayiyuan.utils.CommonUtil;

/**
 * 用于保存用户所有信息的数据库。
 */
@SuppressWarnings("unused")
public class DetailDB extends SQLiteOpenHelper {

    private static final String DB_NAME = CommonUtil.getAppPackageName();
    /**
     * Raising this triggers onUpgrade, which drops both tables, so all stored login and cache rows
     * are lost.
     */
    private static final int VERSION = 11;
    public static final String TABLE_USER_LOGIN="user_login";
    public static final String TABLE_LUANGER="luanger";

    public DetailDB(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * The name and version arguments are not used; DB_NAME and VERSION are always passed.
     */
    public DetailDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DB_NAME, factory, VERSION);
    }
    /**
     * These column names must match the keys that LoginDBManager puts into ContentValues and reads
     * back.
     */
    String user_login = "create table user_login(language TEXT,type TEXT,userInfo TEXT,country TEXT,time TEXT,username TEXT,userid TEXT,age TEXT," +
                        "sex TEXT,logoimage TEXT,usernumber TEXT,workyears TEXT,userphonenumber TEXT,tokenIm TEXT,token TEXT,statusIm TEXT)";
    String luanger = "create table luanger(url_params TEXT,json Text)";



    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(user_login);
        db.execSQL(luanger);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_LOGIN);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LUANGER);
        onCreate(db);
    }
}
