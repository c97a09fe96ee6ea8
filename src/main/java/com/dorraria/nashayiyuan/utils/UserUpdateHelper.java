/*
 * Changes one field of the current user's profile through NIMClient's UserService; a one-entry map
 * is sent, and the asynchronous result goes to the given callback.
 */
package com.dorraria.nashayiyuan.utils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新云信用户资料(昵称、头像等)。
 */
public class UserUpdateHelper {

    public static void update(UserInfoFieldEnum field, Object value, RequestCallbackWrapper<Void> callback) {
        Map<UserInfoFieldEnum, Object> fields = new HashMap<UserInfoFieldEnum, Object>(1);
        fields.put(field, value);
        NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(callback);
    }
}
