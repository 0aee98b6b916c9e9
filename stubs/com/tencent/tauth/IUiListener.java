// Stand-in for the Tencent QQ open SDK (not the real SDK): result callback of login, share and
// API calls.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
