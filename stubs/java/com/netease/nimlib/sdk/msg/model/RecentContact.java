/*
 * Stand-in for the NetEase NIM SDK's recent contact (com.netease.nimlib.sdk.msg.model.RecentContact):
 * one conversation of the recent-contacts list.
 */
package com.netease.nimlib.sdk.msg.model;

public interface RecentContact {
    String getContactId();

    String getContent();
}
