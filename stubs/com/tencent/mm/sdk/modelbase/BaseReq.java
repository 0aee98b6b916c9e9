// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not the real SDK): a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
