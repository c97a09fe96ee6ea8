/*
 * Stand-in for ShareSDK (cn.sharesdk.wechat.friends.Wechat): the WeChat (friends) platform; the app uses only
 * its NAME, the key of ShareSDK.getPlatform.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
