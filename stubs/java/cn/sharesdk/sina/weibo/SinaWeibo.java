/*
 * Stand-in for ShareSDK (cn.sharesdk.sina.weibo.SinaWeibo): the Sina Weibo platform; the app uses only
 * its NAME, the key of ShareSDK.getPlatform.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
