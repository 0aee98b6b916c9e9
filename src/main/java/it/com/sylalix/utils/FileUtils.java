package it.com.sylalix.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The app's folders on external storage (all under /sdcard/PeiBa, the folder the settings screen
 * counts and clears as cache) and the file helpers the recording screens use.
 */
public class FileUtils {

    private static final String APP_DIR = Environment.getExternalStorageDirectory() + "/PeiBa";
    // 录制的视频
    public static final String APP_VIDEO = APP_DIR + "/video";
    // 录制的配音
    public static final String APP_VOICE = APP_DIR + "/voice";
    // 下载解压的素材
    public static final String APP_SOURCE = APP_DIR + "/source";
    // 播放时下载的作品
    public static final String APP_VOICE_TEMP = APP_DIR + "/voice_temp";

    /**
     * 删除文件，目录连同其中的文件一起删除
     */
    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * 解压zip到目录destDir
     */
    public static void unZip(String zipPath, String destDir) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipPath);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(destDir, entry.getName());
                String destPath = new File(destDir).getCanonicalPath() + File.separator;
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                try {
                    FileOutputStream fos = new FileOutputStream(out);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                    } finally {
                        fos.close();
                    }
                } finally {
                    in.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 目录下所有文件的路径，按文件名排序（录音分段按序号命名，"2.raw"排在"10.raw"前）
     */
    public static ArrayList<String> findAllFiles(File dir) {
        ArrayList<String> paths = new ArrayList<String>();
        File[] files = dir.listFiles();
        if (files == null) {
            return paths;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                String l = lhs.getName();
                String r = rhs.getName();
                if (l.length() != r.length()) {
                    return l.length() - r.length();
                }
                return l.compareTo(r);
            }
        });
        for (File file : files) {
            if (file.isFile()) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    /**
     * 文件不可用（不存在或为空）时返回true
     */
    public static boolean checkFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        return !file.isFile() || file.length() == 0;
    }
}
