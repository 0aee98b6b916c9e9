// Stand-in for the JPush Android SDK (not the real SDK): there is no push service. It keeps the
// alias and tags it is given and answers the callback with code 0 on the main looper; no push is
// ever delivered.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    /** Bundle key of a push's extra JSON. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /** Actions of the broadcasts the push service sends the app's receiver. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    private static String sAlias;
    private static Set<String> sTags = new LinkedHashSet<String>();

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAliasAndTags(Context context, final String alias, Set<String> tags,
            final TagAliasCallback callback) {
        sAlias = alias;
        sTags = tags == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(tags);
        if (callback == null) {
            return;
        }
        final Set<String> kept = sTags;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, kept);
            }
        });
    }
}
