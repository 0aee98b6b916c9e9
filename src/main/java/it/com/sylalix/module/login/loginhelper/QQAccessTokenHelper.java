/*
 * Saves a QQ login token's open id, access token and expiry in one private preferences file, reads
 * them back into a new QQToken, wipes that file, and starts a QQ login. writeAccessToken and
 * readAccessToken use the same three keys, so a token saved by one comes back through the other.
 * clear removes every entry in the file, not just those keys.
 */
package it.com.sylalix.module.login.loginhelper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class QQAccessTokenHelper {
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_ID";
    public static final String QQ_SCOPE = "login";

    private static final String TAG = QQAccessTokenHelper.class.getName();
    private static final String PREFERENCES_NAME = "account_kuba";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_IN = "expires_in";
    private static final String KEY_UID = "uid";


    public static void writeAccessToken(Context context, QQToken accessToken) {
        if (null == context || null == accessToken) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        // The open id is stored under the "uid" key, and readAccessToken puts it back with
        // setOpenId.
        editor.putString(KEY_UID, accessToken.getOpenId());
        editor.putString(KEY_ACCESS_TOKEN, accessToken.getAccessToken());
        editor.putLong(KEY_EXPIRES_IN, accessToken.getExpireTimeInSecond());
        editor.commit();
    }

    public static QQToken readAccessToken(Context context) {
        if (null == context) {
            return null;
        }

        // A non-null context always yields a token. With nothing saved, the token holds empty
        // strings and an expiry of "0", so callers must check its fields rather than test for
        // null.
        QQToken accessToken = new QQToken("");
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        accessToken.setOpenId(pref.getString(KEY_UID, ""));
        // The expiry is stored as a long but handed back as a string, since setAccessToken takes
        // both values as strings.
        accessToken.setAccessToken(pref.getString(KEY_ACCESS_TOKEN, ""), String.valueOf(pref
                .getLong(KEY_EXPIRES_IN, 0)));
        return accessToken;
    }

    public static void clear(Context context) {
        if (null == context) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }

    public static Tencent onQQLogin(Context context, IUiListener uiListener) {
        // The context must be an Activity because it is cast for login. The SDK instance is built
        // from the application context and returned to the caller.
        Tencent mTencent = Tencent.createInstance(QQAccessTokenHelper.QQ_APP_KEY, context.getApplicationContext());

        mTencent.login((Activity) context, QQAccessTokenHelper.QQ_SCOPE, uiListener);

        return mTencent;
    }

}
