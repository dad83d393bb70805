/*
 * Holds the server's common reply envelope for fastjson to fill: an error code (callers treat 0 as
 * success), a message, and a result kept as raw JSON text for a second parse.
 */
package com.evverio.base;

/**
 * 服务器返回的公共结构 {"ErrorCode":0,"ErrorMessage":"","Result":...}
 */
public class BaseResponse {
	private int ErrorCode;
	private String ErrorMessage;
	private String Result;

	public int getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(int errorCode) {
		ErrorCode = errorCode;
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		ErrorMessage = errorMessage;
	}

	public String getResult() {
		return Result;
	}

	public void setResult(String result) {
		Result = result;
	}
}
