/*
 * Sends debug text to Log.e under a default or given tag, but only when the DEBUG constant is
 * true.
 */
package it.com.sylalix.utils;

import android.util.Log;

public class LOG {
    public static final boolean DEBUG = false;
    public static final String TAG = "YHY_TAG";

    public static void printLog(String text) {
        printLog(TAG, text);
    }

    public static void printLog(String tag, String text) {
        if (DEBUG) {
            Log.e(tag, text);
        }
    }

}
