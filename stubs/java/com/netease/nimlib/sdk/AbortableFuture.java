/*
 * Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): a pending request that can be
 * abandoned; after abort() its callback is no longer called.
 */
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {

    /** @return true if the request was still pending */
    boolean abort();
}
