/*
 * Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.uinfo.constant): the profile fields
 * the app updates (nickname and avatar URL).
 */
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum {
    Name,
    AVATAR
}
