// Stand-in for the Umeng analytics SDK (not the real SDK): there is no statistics service, so every
// call is a no-op and nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void setDebugMode(boolean debug) {
    }

    public static void setCatchUncaughtExceptions(boolean isCatch) {
    }

    public static void openActivityDurationTrack(boolean open) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void reportError(Context context, String error) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEventBegin(Context context, String eventId) {
    }

    public static void onEventEnd(Context context, String eventId) {
    }
}
