/*
 * Turns a JPush custom-message broadcast into a NewsDialogActivity launch, passing the message
 * text as "content" and copying type, id and language from the JSON extra field when it parses.
 */
package com.dorraria.nashayiyuan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorraria.nashayiyuan.activity.NewsDialogActivity;
import com.dorraria.nashayiyuan.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的自定义消息:以弹框(NewsDialogActivity)显示。消息的附加字段(JSON)带
 * type(7 新的预约订单,11 客户修改了订单备注)、id(订单编号)和 language(语种)。
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Any other action, or a broadcast with no extras, is ignored.
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) || bundle == null) {
            return;
        }
        Intent dialog = new Intent(context, NewsDialogActivity.class);
        // A receiver's context is not an Activity, so starting one needs a new task.
        dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialog.putExtra("content", bundle.getString(JPushInterface.EXTRA_MESSAGE));
        try {
            // A missing extra falls back to "{}", so each optString below yields "".
            JSONObject extra = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA, "{}"));
            dialog.putExtra("type", extra.optString("type"));
            dialog.putExtra("id", extra.optString("id"));
            dialog.putExtra("language", extra.optString("language"));
        } catch (JSONException e) {
            // Malformed JSON is only logged; the dialog still opens with just the content.
            LogUtil.v("------jpush", "附加字段不是 JSON: " + e.getMessage());
        }
        context.startActivity(dialog);
    }
}
