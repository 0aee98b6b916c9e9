// Stand-in for the yixia VCamera SDK (not the real SDK): the native-encoder recorder; behaves as
// MediaRecorderBase (no camera, no encoder).
package com.yixia.camera;

public class MediaRecorderNative extends MediaRecorderBase {
}
