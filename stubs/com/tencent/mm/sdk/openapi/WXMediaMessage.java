package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's media message: title, description and the shared object.
 */
public final class WXMediaMessage {
    public String title;
    public String description;
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
