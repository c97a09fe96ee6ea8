/*
 * Stand-in for ShareSDK (cn.sharesdk.tencent.qq.QQ): the QQ platform; the app uses only
 * its NAME, the key of ShareSDK.getPlatform.
 */
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";
}
