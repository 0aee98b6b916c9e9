// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not the real SDK): sign-in request and answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        /** The authorisation code the app exchanges for a token. */
        public String code;
    }
}
