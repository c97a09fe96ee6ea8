/*
 * Stores cached JSON responses in the luanger table keyed by a url_params string, with insert,
 * lookup, update, existence check and wipe operations. Each method opens its own handle from the
 * inherited DetailDB helper and runs one SQL statement, leaving closing to closeDB.
 */
package com.dorraria.nashayiyuan.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

@SuppressWarnings("unused")
public class CaCheDBManager extends DBManager{
    public CaCheDBManager(Context mContext) {
        super(mContext);
    }
    /**
     * 保存缓存信息
     *
     * @param url_params
     * @param json
     */
    public void saveCaChe(String url_params,String json) {
        // Adds a new row on every call, even when url_params already has one; UpdateCachebyUrl
        // rewrites existing rows instead.
        SQLiteDatabase sqLiteDatabase = mDetailDB.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("url_params", url_params);
        cv.put("json", json);
        sqLiteDatabase.insert(DetailDB.TABLE_LUANGER, null, cv);

    }
    /**
     * 获取到缓存路径下的响应json
     *
     * @param url_params
     * @return  json
     */
    public String getCachebyJson(String url_params) {
        SQLiteDatabase db = mDetailDB.getReadableDatabase();
        String json=null;
        Cursor cursor = db.query(DetailDB.TABLE_LUANGER, new String[]{"json"}, "url_params=?", new String[]{url_params}, null, null, null);

        // If several rows share url_params, each pass overwrites json, so the last row the cursor
        // yields wins; with no match json stays null.
        while (cursor.moveToNext()) {
            json = cursor.getString(cursor.getColumnIndex("json"));
        }
        cursor.close();
        return json;
    }
    /**
     * 根据url修改缓存信息
     *
     * @param url_params
     * @param json
     */
    public void UpdateCachebyUrl(String url_params, String json) {
        SQLiteDatabase sqLiteDatabase = mDetailDB.getReadableDatabase();

        // Only json changes. Every row whose url_params matches gets the new value, and no row is
        // added when nothing matches.
        ContentValues cv = new ContentValues();
        cv.put("json", json);
        //where 与  whereargs的意思是通过 where 中的?占位符 将whereargs中的参数 注入进去。
        sqLiteDatabase.update(DetailDB.TABLE_LUANGER, cv, "url_params=?", new String[]{url_params});
    }

    /**
     * 判断缓存中是否存在此值
     *
     * @param url_params
     * @return
     */
    public boolean isExists(String url_params) {
        SQLiteDatabase db = mDetailDB.getReadableDatabase();
        Cursor cursor = db.query(DetailDB.TABLE_LUANGER, new String[]{"json"}, "url_params=?", new String[]{url_params}, null, null, null);
        // Counts matching rows without reading them; the json projection does not affect the
        // count.
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    /**
     * 删除缓存信息
     *
     */
    public void deleteCache() {
        SQLiteDatabase sqLiteDatabase = mDetailDB.getReadableDatabase();
        // A null where clause and null args delete every row in the table.
        sqLiteDatabase.delete(DetailDB.TABLE_LUANGER,null,null);
    }


    public void closeDB(){
        SQLiteDatabase sqLiteDatabase = mDetailDB.getWritableDatabase();
        sqLiteDatabase.close();
    }



}
