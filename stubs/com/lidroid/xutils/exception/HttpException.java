// Stand-in for xUtils 2 (com.lidroid.xutils), written for this project; not the real library.
package com.lidroid.xutils.exception;

/**
 * A failed request: the HTTP status when the server answered with a non-2xx code, else 0.
 */
public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause.getMessage(), cause);
		this.exceptionCode = 0;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
