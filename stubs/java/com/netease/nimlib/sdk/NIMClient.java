/*
 * Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.NIMClient): the entry point that
 * hands out the SDK's services.
 *
 * The NetEase IM servers cannot be reached from here, so the services are in-memory
 * implementations that answer as the SDK does when it has no connection: every request that
 * needs the server (login, updateUserInfo, upload, recent contacts) fails with NIM result code 415
 * (CONNECTION_ERROR, "网络连接出现问题"), delivered to onFailed, i.e. onResult(415, null, null)
 * for a RequestCallbackWrapper. Nothing ever succeeds. As in the SDK, callbacks arrive
 * asynchronously on the main thread. AuthService.logout ends the IM session: it clears the
 * account NimUIKit holds.
 */
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NIMClient {

    private static final String TAG = "NIMClient";
    /** NIM result code for "the network connection failed". */
    static final int CODE_CONNECTION_ERROR = 415;

    private static final Map<Class<?>, Object> services = new HashMap<>();

    static {
        services.put(AuthService.class, new AuthServiceImpl());
        services.put(UserService.class, new UserServiceImpl());
        services.put(NosService.class, new NosServiceImpl());
        services.put(MsgService.class, new MsgServiceImpl());
    }

    public static <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            throw new IllegalArgumentException("no NIM service " + clazz.getName());
        }
        return clazz.cast(service);
    }

    /** A request the server never answers: its callback gets the connection error. */
    private static class UnreachableFuture<T> implements AbortableFuture<T> {

        private final String request;
        private boolean aborted;
        private boolean delivered;

        UnreachableFuture(String request) {
            this.request = request;
        }

        @Override
        public void setCallback(final RequestCallback<T> callback) {
            if (callback == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (aborted || delivered) {
                        return;
                    }
                    delivered = true;
                    Log.w(TAG, request + " failed: IM server unreachable (" + CODE_CONNECTION_ERROR + ")");
                    callback.onFailed(CODE_CONNECTION_ERROR);
                }
            });
        }

        @Override
        public boolean abort() {
            if (aborted || delivered) {
                return false;
            }
            aborted = true;
            return true;
        }
    }

    private static class AuthServiceImpl implements AuthService {

        @Override
        public AbortableFuture<LoginInfo> login(LoginInfo info) {
            return new UnreachableFuture<>("login " + (info == null ? null : info.getAccount()));
        }

        @Override
        public void logout() {
            NimUIKit.setAccount(null);
        }
    }

    private static class UserServiceImpl implements UserService {

        @Override
        public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
            return new UnreachableFuture<>("updateUserInfo " + fields);
        }
    }

    private static class NosServiceImpl implements NosService {

        @Override
        public AbortableFuture<String> upload(File file, String mimeType) {
            return new UnreachableFuture<>("upload " + file + " (" + mimeType + ")");
        }
    }

    private static class MsgServiceImpl implements MsgService {

        @Override
        public InvocationFuture<List<RecentContact>> queryRecentContacts() {
            return new UnreachableFuture<>("queryRecentContacts");
        }
    }
}
