// Stand-in for the yixia VCamera SDK (not the real SDK): no camera and no encoder. It times the
// recorded parts by SystemClock, writes a placeholder file for each part into the output folder,
// and "encodes" by joining the parts' bytes into the output file, answering the encode listener on
// the main looper. Camera switch and flash only toggle state.
package com.yixia.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.yixia.camera.model.MediaObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class MediaRecorderBase {

    public interface OnErrorListener {
        void onVideoError(int what, int extra);

        void onAudioError(int what, String message);
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnEncodeListener {
        void onEncodeStart();

        void onEncodeProgress(int progress);

        void onEncodeComplete();

        void onEncodeError();
    }

    protected MediaObject mMediaObject;
    protected SurfaceHolder mSurfaceHolder;
    protected OnErrorListener mOnErrorListener;
    protected OnPreparedListener mOnPreparedListener;
    protected OnEncodeListener mOnEncodeListener;
    private boolean mFrontCamera;
    private boolean mFlashOn;
    private int mPartIndex;

    /** Whether the device has a front-facing camera. */
    public static boolean isSupportFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnEncodeListener(OnEncodeListener l) {
        mOnEncodeListener = l;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        mSurfaceHolder = holder;
    }

    /** Creates the output folder and the MediaObject that collects the recorded parts. */
    public MediaObject setOutputDirectory(String key, String path) {
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        mMediaObject = new MediaObject(key, path);
        return mMediaObject;
    }

    public void prepare() {
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared();
        }
    }

    public void release() {
        stopRecord();
    }

    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
    }

    public void toggleFlashMode() {
        mFlashOn = !mFlashOn;
    }

    /** Starts a new part; its duration grows until stopRecord. */
    public MediaObject.MediaPart startRecord() {
        if (mMediaObject == null) {
            return null;
        }
        MediaObject.MediaPart part = new MediaObject.MediaPart();
        part.index = mPartIndex++;
        part.mediaPath = mMediaObject.getOutputDirectory() + File.separator + part.index + ".mp4";
        part.startTime = SystemClock.uptimeMillis();
        part.recording = true;
        mMediaObject.getMediaParts().add(part);
        return part;
    }

    /** Ends the current part and writes its placeholder file. */
    public void stopRecord() {
        if (mMediaObject == null) {
            return;
        }
        MediaObject.MediaPart part = mMediaObject.getCurrentPart();
        if (part == null || !part.recording) {
            return;
        }
        part.endTime = SystemClock.uptimeMillis();
        part.recording = false;
        try {
            OutputStream out = new FileOutputStream(part.mediaPath);
            out.write(("part " + part.index + ", " + part.getDuration() + " ms\n").getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            if (mOnErrorListener != null) {
                mOnErrorListener.onVideoError(0, 0);
            }
        }
    }

    /** Joins the parts' files into getOutputTempVideoPath(), then answers on the main looper. */
    public void startEncoding() {
        final MediaObject media = mMediaObject;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnEncodeListener l = mOnEncodeListener;
                if (l != null) {
                    l.onEncodeStart();
                }
                try {
                    OutputStream out = new FileOutputStream(media.getOutputTempVideoPath());
                    byte[] buf = new byte[8192];
                    for (MediaObject.MediaPart part : media.getMediaParts()) {
                        InputStream in = new FileInputStream(part.mediaPath);
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                        in.close();
                    }
                    out.close();
                } catch (IOException e) {
                    if (l != null) {
                        l.onEncodeError();
                    }
                    return;
                }
                if (l != null) {
                    l.onEncodeProgress(100);
                    l.onEncodeComplete();
                }
            }
        });
    }
}
