// Stand-in for the Alipay payment SDK (not the real SDK): there is no payment service, so every
// order answers unpaid (status 4000) in the SDK's result-string form; it never answers 9000.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Called on a worker thread by the app. */
    public String pay(String orderInfo) {
        return "resultStatus={4000};memo={支付服务不可用};result={}";
    }
}
