/*
 * Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the pending result of a request;
 * the outcome is delivered to the callback set here.
 */
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {

    void setCallback(RequestCallback<T> callback);
}
