// Stand-in for the Alipay mobile security SDK (not the real SDK): an empty holder; the app only
// constructs it and keeps nothing from it.
package com.alipay.mobilesecuritysdk.datainfo;

public class AppInfo {

    public AppInfo() {
    }
}
