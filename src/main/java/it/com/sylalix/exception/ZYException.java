/*
 * Checked base for the network and timeout exceptions; each constructor passes its argument
 * straight to Exception.
 */
package it.com.sylalix.exception;

public class ZYException extends Exception{
	public ZYException(){
		super();
	}
	public ZYException(Throwable e){
		super(e);
	}
	public ZYException(String message){
		super(message);
	}
}
