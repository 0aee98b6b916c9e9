/*
 * Gives empty bodies for onUserInfo, onEmpty and onError, so subclasses override only the
 * callbacks they need.
 */
package it.com.sylalix.module.personal;

import com.sydefen.framework.share.sina.SinaShareHandle;
import com.sydefen.framework.share.sina.SinaUser;

public abstract class SimpleListener implements SinaShareHandle.SinaWeiboUserListListener {
    @Override
    public void onUserInfo(SinaUser info) {

    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onError(Exception e) {

    }
}
