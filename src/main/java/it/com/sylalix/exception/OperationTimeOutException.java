/*
 * Checked subtype of ZYException that is caught by ZYException handlers, with the same empty,
 * message and cause constructors.
 */
package it.com.sylalix.exception;

public class OperationTimeOutException extends ZYException{

	public OperationTimeOutException() {
		super();
	}
	

	public OperationTimeOutException(String message) {
		super(message);
	}

	public OperationTimeOutException(Throwable e) {
		super(e);
	}
}
