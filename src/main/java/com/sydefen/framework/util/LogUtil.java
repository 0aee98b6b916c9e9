package com.sydefen.framework.util;

import android.util.Log;

/**
 * Logs go to logcat with the tag prefixed, so tag "Main" becomes "LOSER_LOG_Main" and the
 * one-argument methods use "LOSER_LOG_DEFAULT".
 */
public class LogUtil {

    private static final String BEGIN_TAG = "LOSER_LOG_";
    private static final String DEFAULT_TAG = "DEFAULT";

    // 默认打印所有信息
    public static int mLevel = 1;

    /** 设置 LEVEL */
    public static void setLevel(int level) {
        // Any int is accepted. The level filters every method below through a strict greater-than
        // test.
        mLevel = level;
    }

    /**
     * Send a {@link Log#INFO} log message.
     *
     * @param msg The message you would like logged.
     */
    public static void info(Object msg) {
        info(DEFAULT_TAG, msg);
    }

    /**
     * Send a {@link Log#INFO} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void info(String tag, Object msg) {
        // A message is logged only when its priority is above mLevel (VERBOSE 2, DEBUG 3, INFO 4,
        // WARN 5, ERROR 6). The default 1 logs all, setLevel(4) keeps only WARN and ERROR, and
        // setLevel(6) silences everything.
        if (Log.INFO > mLevel) {
            // msg must not be null, because toString() is called on it.
            Log.i(BEGIN_TAG + tag, msg.toString());
        }
    }

    /**
     * Send a {@link Log#DEBUG} log message.
     *
     * @param msg The message you would like logged.
     */
    public static void debug(Object msg) {
        debug(DEFAULT_TAG, msg);
    }

    /**
     * Send a {@link Log#DEBUG} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void debug(String tag, Object msg) {
        if (Log.DEBUG > mLevel) {
            Log.d(BEGIN_TAG + tag, msg.toString());
        }
    }

    /**
     * Send a {@link Log#WARN} log message.
     *
     * @param msg The message you would like logged.
     */
    public static void warn(Object msg) {
        warn(DEFAULT_TAG, msg);
    }

    /**
     * Send a {@link Log#WARN} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void warn(String tag, Object msg) {
        if (Log.WARN > mLevel) {
            Log.w(BEGIN_TAG + tag, msg.toString());
        }
    }

    /**
     * Send a {@link Log#ERROR} log message.
     *
     * @param msg The message you would like logged.
     */
    public static void error(Object msg) {
        error(DEFAULT_TAG, msg);
    }

    /**
     * Send a {@link Log#ERROR} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void error(String tag, Object msg) {
        if (Log.ERROR > mLevel) {
            Log.e(BEGIN_TAG + tag, msg.toString());
        }
    }

}
