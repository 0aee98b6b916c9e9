/*
 * Shows short or long toasts from a text string or a string resource ID. The application instance
 * is the Context, so callers need none of their own.
 */
package com.sydefen.framework.util;

import android.widget.Toast;

import com.sydefen.framework.LBaseApplication;

public class ToastUtil {

    public static void showShortToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    public static void showLongToast(int resId) {
        showToast(resId, Toast.LENGTH_LONG);
    }

    private static void showToast(String message, int length) {
        // The int overload below passes resId to makeText, which looks it up as a string resource.
        Toast.makeText(LBaseApplication.getInstance(), message, length).show();
    }

    private static void showToast(int resId, int length) {
        Toast.makeText(LBaseApplication.getInstance(), resId, length).show();
    }

}
