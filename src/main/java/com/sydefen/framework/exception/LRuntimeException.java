/*
 * Unchecked exception whose message is the application string for the given resource id.
 */
package com.sydefen.framework.exception;

import com.sydefen.framework.LBaseApplication;

public class LRuntimeException extends RuntimeException {

    public LRuntimeException(int redId) {
        super(LBaseApplication.getInstance().getString(redId));
    }
}
