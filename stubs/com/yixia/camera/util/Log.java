// Stand-in for the yixia VCamera SDK (not the real SDK): its logger, forwarding to android.util.Log.
package com.yixia.camera.util;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
