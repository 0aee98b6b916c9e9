// Stand-in for the yixia VCamera SDK's native adapter (not the real SDK): there is no native filter
// parser, so both calls do nothing.
package com.yixia.videoeditor.adapter;

public class UtilityAdapter {

    public static void initFilterParser() {
    }

    public static void freeFilterParser() {
    }
}
