// Stand-in for the yixia VCamera SDK (not the real SDK): the list of recorded parts in an output
// folder, their summed duration, and the path of the joined output file.
package com.yixia.camera.model;

import android.os.SystemClock;

import java.io.File;
import java.util.LinkedList;

public class MediaObject {

    public static class MediaPart {
        public int index;
        public String mediaPath;
        public long startTime;
        public long endTime;
        public boolean recording;
        public boolean remove;

        /** Milliseconds recorded; grows while recording. */
        public int getDuration() {
            return (int) ((recording ? SystemClock.uptimeMillis() : endTime) - startTime);
        }
    }

    private String mKey;
    private String mOutputDirectory;
    private int mMaxDuration;
    private LinkedList<MediaPart> mMediaList = new LinkedList<MediaPart>();

    public MediaObject(String key, String path) {
        mKey = key;
        mOutputDirectory = path;
    }

    public String getOutputDirectory() {
        return mOutputDirectory;
    }

    public String getOutputTempVideoPath() {
        return mOutputDirectory + File.separator + mKey + ".mp4";
    }

    public void setMaxDuration(int duration) {
        mMaxDuration = duration;
    }

    public int getMaxDuration() {
        return mMaxDuration;
    }

    public LinkedList<MediaPart> getMediaParts() {
        return mMediaList;
    }

    /** The last part, or null when there is none. */
    public MediaPart getCurrentPart() {
        return mMediaList.isEmpty() ? null : mMediaList.getLast();
    }

    public void removePart(MediaPart part, boolean deleteFile) {
        mMediaList.remove(part);
        if (deleteFile && part.mediaPath != null) {
            new File(part.mediaPath).delete();
        }
    }

    /** Sum of the parts' durations in milliseconds. */
    public int getDuration() {
        int duration = 0;
        for (MediaPart part : mMediaList) {
            duration += part.getDuration();
        }
        return duration;
    }
}
