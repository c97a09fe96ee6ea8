/*
 * Stand-in for ShareSDK's WeChat utilities (cn.sharesdk.wechat.utils.WXMediaMessage): a message
 * from WeChat and the media object it carries.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public IMediaObject mediaObject;

    /** The kinds of media a message can carry. */
    public interface IMediaObject {
    }
}
