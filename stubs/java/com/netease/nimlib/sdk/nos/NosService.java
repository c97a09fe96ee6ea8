/*
 * Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.nos): upload of a file to NetEase's
 * object storage, answering with the file's URL. The implementation returned by
 * NIMClient.getService is in NIMClient.
 */
package com.netease.nimlib.sdk.nos;

import com.netease.nimlib.sdk.AbortableFuture;

import java.io.File;

public interface NosService {

    AbortableFuture<String> upload(File file, String mimeType);
}
