// Stand-in for the yixia VCamera SDK (not the real SDK): the system-MediaRecorder recorder; behaves
// as MediaRecorderBase (no camera, no encoder).
package com.yixia.camera;

public class MediaRecorderSystem extends MediaRecorderBase {
}
