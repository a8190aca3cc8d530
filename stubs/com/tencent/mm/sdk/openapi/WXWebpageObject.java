package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's web page object: the page's URL.
 */
public final class WXWebpageObject {
    public String webpageUrl;
}
