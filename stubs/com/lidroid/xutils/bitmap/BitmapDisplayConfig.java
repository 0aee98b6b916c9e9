// Stand-in for xUtils 2 (com.lidroid.xutils), written for this project; not the real library.
package com.lidroid.xutils.bitmap;

/**
 * Per-call display options of BitmapUtils.display; the project sets none, so it carries nothing
 * and is handed on to the callbacks as given.
 */
public class BitmapDisplayConfig {
}
