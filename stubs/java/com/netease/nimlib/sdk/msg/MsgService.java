/*
 * Stand-in for the NetEase NIM SDK's message service (com.netease.nimlib.sdk.msg.MsgService):
 * the recent-contacts query. Like every request of this stand-in it needs the IM server, which
 * cannot be reached, so its callback gets the connection error (see NIMClient).
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    InvocationFuture<List<RecentContact>> queryRecentContacts();
}
