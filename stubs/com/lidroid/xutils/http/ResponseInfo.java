// Stand-in for xUtils 2 (com.lidroid.xutils), written for this project; not the real library.
package com.lidroid.xutils.http;

/**
 * Result of a successful request: the body text, or the downloaded file.
 */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
