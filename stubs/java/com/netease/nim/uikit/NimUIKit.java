/*
 * Stand-in for NetEase NIM UIKit (com.netease.nim.uikit.NimUIKit): holds the signed-in IM
 * account and opens a one-to-one chat. There is no chat UI here, so startP2PSession records the
 * requested account in lastP2PAccount and logs it instead of opening a chat screen.
 */
package com.netease.nim.uikit;

import android.content.Context;
import android.util.Log;

public class NimUIKit {

    private static String account;
    /** The account of the last chat the app asked to open, or null. */
    public static String lastP2PAccount;

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        NimUIKit.account = account;
    }

    public static void startP2PSession(Context context, String account) {
        lastP2PAccount = account;
        Log.i("NimUIKit", "startP2PSession " + account + ": no chat UI available");
    }
}
