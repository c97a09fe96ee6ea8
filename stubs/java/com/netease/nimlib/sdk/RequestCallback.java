/*
 * Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the callback of an asynchronous
 * NIM request. Only the members the app uses.
 */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {

    void onSuccess(T result);

    /** @param code NIM result code (e.g. 415 when the IM server cannot be reached) */
    void onFailed(int code);

    void onException(Throwable exception);
}
