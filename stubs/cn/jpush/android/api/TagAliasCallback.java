// Stand-in for the JPush Android SDK (not the real SDK): the callback JPushInterface.setAliasAndTags answers on.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
