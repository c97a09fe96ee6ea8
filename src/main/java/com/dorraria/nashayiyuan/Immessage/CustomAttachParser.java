package com.dorraria.nashayiyuan.Immessage;

import com.alibaba.fastjson.JSONObject;

/**
 * Wire format of the app's custom IM attachments: {"type":&lt;CustomAttachmentType&gt;,"data":{...}}.
 */
public class CustomAttachParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    /** Wraps an attachment's data with its type, as sent in the message. */
    public static String packData(int type, JSONObject data) {
        // Ordered, so the text reads {"type":..,"data":..}.
        JSONObject object = new JSONObject(true);
        object.put(KEY_TYPE, type);
        // Null data leaves the "data" key out entirely, so the text is just {"type":..}.
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
