// Stand-in for the yixia VCamera SDK (not the real SDK): only keeps the video cache folder the app
// sets; there is no native library to load.
package com.yixia.camera;

import android.content.Context;

public class VCamera {

    private static String sVideoCachePath;

    public static void setVideoCachePath(String path) {
        sVideoCachePath = path;
    }

    public static String getVideoCachePath() {
        return sVideoCachePath;
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void initialize(Context context) {
    }
}
