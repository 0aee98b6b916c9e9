/*
 * Checked exception whose message is the application string for the given resource id.
 */
package com.sydefen.framework.exception;

import com.sydefen.framework.LBaseApplication;

public class LException extends Exception {

    public LException(int redId) {
        super(LBaseApplication.getInstance().getString(redId));
    }
}
