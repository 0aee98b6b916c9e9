/*
 * Unchecked, so it can be thrown without being declared; neither constructor takes a cause.
 */
package it.com.sylalix.exception;

/**
 * 业务失败时的异常
 */
public class BizFailure extends RuntimeException {

	public BizFailure() {
		super();
	}

	public BizFailure(String message) {
		super(message);
	}
}
