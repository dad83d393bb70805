/*
 * Stand-in for xUtils 2 (not served by any registry): the answer handed to
 * RequestCallBack.onSuccess; result is the response body.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
