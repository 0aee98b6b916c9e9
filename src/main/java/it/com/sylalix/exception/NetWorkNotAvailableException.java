/*
 * Checked subtype of ZYException, so a handler for ZYException also catches it; its constructors
 * mirror ZYException's three forms.
 */
package it.com.sylalix.exception;

public class NetWorkNotAvailableException extends ZYException{
	public NetWorkNotAvailableException() {
		super();
	}
	

	public NetWorkNotAvailableException(String message) {
		super(message);
	}

	public NetWorkNotAvailableException(Throwable e) {
		super(e);
	}
}
