package com.tencent.net;

public final class ResponseException extends Exception
{
    /**
     * OpenApiClient.request reads the status code from the text after "http status code error:".
     */
    public ResponseException(String msg) {
        super(msg);

    }
}
