/*
 * Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage):
 * the message to share: title, text, thumbnail URL and the media object (e.g. a web page).
 */
package com.android.dingtalk.share.ddsharemodule.message;

public class DDMediaMessage {

    public IMediaObject mMediaObject;
    public String mTitle;
    public String mContent;
    public String mThumbUrl;

    /** The kinds of media a message can carry. */
    public interface IMediaObject {
    }
}
