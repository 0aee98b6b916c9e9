/*
 * Callbacks from the authorization dialog: a result bundle, an error, a cancel, or an API
 * exception.
 */
package com.sydefen.framework.share.sinaapi;

import android.os.Bundle;

/**
 * 授权对话框回调接口
 */
public interface WeiboDialogListener {

    public void onComplete(Bundle values);

    public void onError(DialogError e);

    public void onCancel();

    /**
     * 请求发生{@link WeiboException}时的回调接口
     * @param e api异常
     */
    public void onWeiboException(WeiboException e);

}
