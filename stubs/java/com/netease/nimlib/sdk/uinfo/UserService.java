/*
 * Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.uinfo): the IM user's own profile.
 * The implementation returned by NIMClient.getService is in NIMClient.
 */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.Map;

public interface UserService {

    InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields);
}
