/*
 * Stand-in for ShareSDK's WeChat utilities (cn.sharesdk.wechat.utils.WXAppExtendObject): the
 * media object of a message that carries app-defined data.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
}
