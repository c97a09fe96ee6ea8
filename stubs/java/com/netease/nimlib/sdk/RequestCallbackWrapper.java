/*
 * Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): folds the three outcomes of a
 * request into one onResult(code, result, exception), as the SDK does: success is code 200,
 * a failure passes its code, an exception is code 1000.
 */
package com.netease.nimlib.sdk;

public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {

    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T result) {
        onResult(200, result, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    @Override
    public void onException(Throwable exception) {
        onResult(1000, null, exception);
    }
}
