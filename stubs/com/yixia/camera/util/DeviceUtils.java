// Stand-in for the yixia VCamera SDK (not the real SDK): answers from the display metrics and the
// PackageManager feature flags.
package com.yixia.camera.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtils {

    public static boolean isSupportCameraLedFlash(PackageManager pm) {
        return pm != null && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
