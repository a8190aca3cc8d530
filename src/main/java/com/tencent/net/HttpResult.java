package com.tencent.net;

/**
 * One answer of JsonParser.openUrl: the body text and the bytes sent and received, which
 * OpenApiClient reports in its statistics.
 */
final class HttpResult {
    final String content;
    /**
     * Characters of the URL sent plus, for POST, the body's UTF-8 bytes.
     */
    final long requestSize;
    final long responseSize;

    HttpResult(String content, long requestSize, long responseSize) {
        this.content = content;
        this.requestSize = requestSize;
        this.responseSize = responseSize;
    }
}
