/*
 * Stores a file attachment's path, md5, url and size as JSON and reads them back. The JSONObject
 * constructor fills the inherited fields through load. toJson writes them out and passes the
 * result, with the SnapChat code, to CustomAttachParser.packData.
 */
package com.dorraria.nashayiyuan.Immessage;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public class SnapChatAttachment extends FileAttachment {

    private static final String KEY_PATH = "path";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_SIZE = "size";

    public SnapChatAttachment() {
    }

    public SnapChatAttachment(JSONObject data) {
        super();
        load(data);
    }

    @Override
    public String toJson(boolean send) {//send为false时才写入本地路径
    	JSONObject data = new JSONObject();
        try {
            if (!send && !TextUtils.isEmpty(path)) {
                data.put(KEY_PATH, path);
            }
            if (!TextUtils.isEmpty(md5)) {
                data.put(KEY_MD5, md5);
            }
            // Only path and md5 are skipped when empty; url and size are written on every call.
            data.put(KEY_URL, url);
            data.put(KEY_SIZE, size);
        }catch (Exception e){
            e.printStackTrace();
        }
        return CustomAttachParser.packData(CustomAttachmentType.SnapChat, data);
    }

    private void load(JSONObject data) {
        path = data.getString(KEY_PATH);
        md5 = data.getString(KEY_MD5);
        url = data.getString(KEY_URL);
        // A missing size key leaves size at 0. The string keys read as null when absent.
        size = data.containsKey(KEY_SIZE) ? data.getLong(KEY_SIZE) : 0;
    }
}
