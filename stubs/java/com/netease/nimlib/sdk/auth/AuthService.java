/*
 * Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.auth): signing in to and out of the
 * IM service. The implementation returned by NIMClient.getService is in NIMClient.
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {

    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
