package com.meltavex.api.connect.android.exception;

/**
 * @category com.meltavex.api.connect.android.exception
 * @name RenrenApiException
 * @describe renren api exception
 *
 */
public final class RenrenApiException extends Exception {

	private int errorCode;
	private String orgResponse;
	
	/**
	 * @param errorCode   特定错误码
	 * @param errorMsg    错误描述
	 * @param orgResponse server返回的错误信息
	 */
	public RenrenApiException(int errorCode, String errorMsg, String orgResponse) {
		super(errorMsg);
		this.errorCode = errorCode;
		this.orgResponse = orgResponse;
	}

	/**
	 * @param error 被包装的错误
	 */
	public RenrenApiException(ApiError error) {
		// Copies message, code and server response from the wrapped error.
		super(error.getMessage());
		this.errorCode = error.getErrorCode();
		this.orgResponse = error.getOrgResponse();
	}

	/**
	 * Returns corresponding server response for errorcode.
	 * 
	 * @return orgResponse
	 */
	public final String getOrgResponse() {
		return this.orgResponse;
	}

	/**
	 * Returns corresponding errorcode for the specific error.
	 * 
	 * @return errorcode
	 */
	public final int getErrorCode() {
		return this.errorCode;
	}

	/**
	 * Three lines, for example "errorCode:5", "errorMessage:…", "orgResponse:…"; a null response
	 * prints "null".
	 */
	public final String toString() {
		return "errorCode:" + this.errorCode + "\nerrorMessage:"
				+ this.getMessage() + "\norgResponse:" + this.orgResponse;
	}
	
}
