/*
 * Unchecked, and it can only be built from a cause, so its message is taken from that cause.
 */
package it.com.sylalix.exception;

/**
 * 相机硬件异常
 */
public class CameraHardwareException extends RuntimeException {

	public CameraHardwareException(Throwable e) {
		super(e);
	}

}
