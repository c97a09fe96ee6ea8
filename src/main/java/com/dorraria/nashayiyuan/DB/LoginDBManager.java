/*
 * Reads and writes the signed-in user's profile in the user_login table, mapping each MyUserInfo
 * getter and setter to a same-named text column. saveLogin inserts a row, UpdateLogin overwrites
 * all rows, getUserInfo folds every row into one object, and isExists reports whether any row
 * exists. Each call opens its handle from the inherited helper; closeDB releases it, and
 * LoginManager calls it after each use.
 */
package com.dorraria.nashayiyuan.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorraria.nashayiyuan.bean.MyUserInfo;

public class LoginDBManager extends DBManager {
    public LoginDBManager(Context mContext) {
        super(mContext);
    }

    /**
     * 保存用户信息
     *
     * @param myUserInfo
     */
    public void saveLogin(MyUserInfo myUserInfo) {
        // The sixteen keys below must match the user_login columns in DetailDB. A key with no such
        // column makes insert return -1 without adding a row, and a null getter value is stored as
        // SQL NULL.
        SQLiteDatabase sqLiteDatabase = mDetailDB.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("language", myUserInfo.getLanguage());
        cv.put("type", myUserInfo.getType());
        cv.put("userInfo", myUserInfo.getUserInfo());
        cv.put("country", myUserInfo.getCountry());
        cv.put("time", myUserInfo.getTime());

        cv.put("username", myUserInfo.getUsername());
        cv.put("userid", myUserInfo.getUserid());
        cv.put("age", myUserInfo.getAge());
        cv.put("sex", myUserInfo.getSex());
        cv.put("logoimage", myUserInfo.getLogoimage());
        cv.put("usernumber", myUserInfo.getUsernumber());
        cv.put("workyears", myUserInfo.getWorkyears());
        cv.put("userphonenumber", myUserInfo.getUserphonenumber());

        cv.put("tokenIm", myUserInfo.getTokenIm());
        cv.put("token", myUserInfo.getToken());
        cv.put("statusIm", myUserInfo.getStatusIm());
        // Adds a row on each call without checking for an existing one, so repeated saves leave
        // several rows and getUserInfo reflects the last one read.
        sqLiteDatabase.insert(DetailDB.TABLE_USER_LOGIN, null, cv);

    }

    /**
     * 获取用户信息 user
     *
     * @return
     */
    public MyUserInfo getUserInfo() {
        // Created before the query so that an empty table returns this object with no setter
        // called, rather than null.
        MyUserInfo myUserInfo = new MyUserInfo();
        SQLiteDatabase db = mDetailDB.getReadableDatabase();
        // With no selection, every row in user_login is returned, in the database's default order.
        Cursor cursor = db.query(DetailDB.TABLE_USER_LOGIN, new String[]{
                        "language",
                        "type",
                        "userInfo",
                        "country",
                        "time",
                        "username",
                        "userid",
                        "age",
                        "sex",
                        "logoimage",
                        "usernumber",
                        "workyears",
                        "userphonenumber",
                        "tokenIm",
                        "token",
                        "statusIm"},
                null, null,
                null, null, null);

        // Each row overwrites all sixteen fields, so with several rows the result holds the last
        // row's values. getColumnIndex cannot miss here because every column read is in the
        // projection.
        while (cursor.moveToNext()) {
            myUserInfo.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
            myUserInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
            myUserInfo.setUserInfo(cursor.getString(cursor.getColumnIndex("userInfo")));
            myUserInfo.setCountry(cursor.getString(cursor.getColumnIndex("country")));
            myUserInfo.setTime(cursor.getString(cursor.getColumnIndex("time")));
            myUserInfo.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            myUserInfo.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
            myUserInfo.setAge(cursor.getString(cursor.getColumnIndex("age")));
            myUserInfo.setSex(cursor.getString(cursor.getColumnIndex("sex")));
            myUserInfo.setLogoimage(cursor.getString(cursor.getColumnIndex("logoimage")));
            myUserInfo.setUsernumber(cursor.getString(cursor.getColumnIndex("usernumber")));
            myUserInfo.setWorkyears(cursor.getString(cursor.getColumnIndex("workyears")));
            myUserInfo.setUserphonenumber(cursor.getString(cursor.getColumnIndex("userphonenumber")));
            myUserInfo.setTokenIm(cursor.getString(cursor.getColumnIndex("tokenIm")));
            myUserInfo.setToken(cursor.getString(cursor.getColumnIndex("token")));
            myUserInfo.setStatusIm(cursor.getString(cursor.getColumnIndex("statusIm")));
        }
        cursor.close();

        return myUserInfo;
    }

    /**
     * 判断是否存在此用户，只要判断手机号就可以
     *
     * @return
     */
    public boolean isExists() {
        SQLiteDatabase db = mDetailDB.getReadableDatabase();
        // Counts all rows in user_login. The phone-number projection does not filter, so any
        // stored row, even one with a null phone number, makes this true.
        Cursor cursor = db.query(DetailDB.TABLE_USER_LOGIN, new String[]{"userphonenumber"}, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    /**
     * 修改保存用户信息 user
     *
     * @param myUserInfo
     */
    public void UpdateLogin(MyUserInfo myUserInfo) {
        // Builds the same sixteen-column set as saveLogin, so every column is replaced, with NULL
        // wherever a getter returns null.
        SQLiteDatabase sqLiteDatabase = mDetailDB.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("language", myUserInfo.getLanguage());
        cv.put("type", myUserInfo.getType());
        cv.put("userInfo", myUserInfo.getUserInfo());
        cv.put("country", myUserInfo.getCountry());
        cv.put("time", myUserInfo.getTime());

        cv.put("username", myUserInfo.getUsername());
        cv.put("userid", myUserInfo.getUserid());
        cv.put("age", myUserInfo.getAge());
        cv.put("sex", myUserInfo.getSex());
        cv.put("logoimage", myUserInfo.getLogoimage());
        cv.put("usernumber", myUserInfo.getUsernumber());
        cv.put("workyears", myUserInfo.getWorkyears());
        cv.put("userphonenumber", myUserInfo.getUserphonenumber());

        cv.put("tokenIm", myUserInfo.getTokenIm());
        cv.put("token", myUserInfo.getToken());
        cv.put("statusIm", myUserInfo.getStatusIm());
        // A null where clause updates every row. On an empty table nothing changes and no row is
        // added, so saveLogin must run first.
        sqLiteDatabase.update(DetailDB.TABLE_USER_LOGIN, cv, null, null);
    }


    public void closeDB() {
        // Closes the helper's database handle; the next getWritableDatabase or getReadableDatabase
        // call reopens it.
        SQLiteDatabase sqLiteDatabase = mDetailDB.getWritableDatabase();
        sqLiteDatabase.close();
    }


}
