// Stand-in for the yixia VCamera SDK (not the real SDK): the one file check the app calls.
package com.yixia.camera.util;

import java.io.File;

public class FileUtils {

    /** Whether the file or folder exists and can be read. */
    public static boolean checkFile(File f) {
        return f != null && f.exists() && f.canRead();
    }
}
