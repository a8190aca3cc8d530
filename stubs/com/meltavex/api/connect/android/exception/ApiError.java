package com.meltavex.api.connect.android.exception;

/**
 * Stand-in for the Renren SDK's API error that RenrenApiException wraps.
 */
public class ApiError extends RuntimeException {
    private final int errorCode;
    private final String orgResponse;

    public ApiError(int errorCode, String message, String orgResponse) {
        super(message);
        this.errorCode = errorCode;
        this.orgResponse = orgResponse;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getOrgResponse() {
        return orgResponse;
    }
}
