/*
 * Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.msg.attachment.FileAttachment): the
 * base of message attachments that carry a file (local path, md5, remote url, size).
 */
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class FileAttachment {

    protected String path;
    protected String md5;
    protected String url;
    protected long size;

    public FileAttachment() {
    }

    /** The attachment as JSON; the local path is written only when the message is not being sent. */
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        try {
            if (!send && path != null) {
                object.put("path", path);
            }
            if (md5 != null) {
                object.put("md5", md5);
            }
            object.put("url", url);
            object.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
