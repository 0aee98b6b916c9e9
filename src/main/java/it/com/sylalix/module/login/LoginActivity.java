/*
 * Runs the sign-in screen: phone-and-password login plus WeChat, QQ and Weibo sign-in, each ending
 * in a request to the app server that returns a uid and session id. Phone and WeChat logins write
 * those into AppSetting, then open PersonalCenterActivity2 directly. WeChat runs a chain: the auth
 * request goes out, a broadcast brings back a code, the code is traded for a token, then for user
 * info, then the server login is posted. QQ and Weibo first load the provider profile into the
 * shared field object and post it to the server. On success they send mHandler a profile URL, and
 * its UPUSER branch fetches and stores the profile before navigating.
 */
package it.com.sylalix.module.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sydefen.framework.share.ShareConfig;
import com.sydefen.framework.share.ShareListener;
import com.sydefen.framework.share.ShareSDK;
import com.sydefen.framework.share.domain.ShareData;
import it.com.sylalix.utils.StringUtil;
import com.sydefen.framework.util.ToastUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.bean.AccountBean;
import it.com.sylalix.bean.UserBean;
import it.com.sylalix.event.Event;
import com.sydefen.framework.share.sina.AccessTokenKeeper;
import com.sina.weibo.sdk.openapi.models.User;
import com.sina.weibo.sdk.openapi.UsersAPI;
import it.com.sylalix.module.personal.PersonalCenterActivity2;
import it.com.sylalix.ui.WaitingView;
import it.com.sylalix.utils.LOG;
import it.com.sylalix.utils.UiUtils;
import it.com.sylalix.utils.UmengStatistics;

import kuba.com.it.android_kuba.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves all six clickable views, dispatching on view id; setTagAndListener wires them
 * to this activity after injection.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * Of these four public action strings, only ACTION_LOGIN_SUCCESS is broadcast in this class,
     * after the WeChat, QQ and phone server logins succeed.
     */
    public static final String ACTION_JPUSH_KICKOUT = "ACTION_JPUSH_KICKOUT";
    public static final String ACTION_JPUSH_NEW_MESSAGE = "ACTION_JPUSH_NEW_MESSAGE";
    public static final String ACTION_LOGOUT_SUCCESS = "ACTION_LOGOUT_SUCCESS";
    public static final String ACTION_LOGIN_SUCCESS = "ACTION_LOGIN_SUCCESS";

    /**
     * Message codes for mHandler; UPUSER is sent after a QQ or Weibo server login, with the
     * profile URL as msg.obj.
     */
    private static final int LOGIN = 0;
    private static final int UPUSER = 1;

    /**
     * These annotated fields are filled by ViewUtils.inject in onCreate and are null until that
     * call has run.
     */
    @ViewInject(R.id.login_weixin)
    private LinearLayout mWeixinLayout;

    @ViewInject(R.id.login_qq)
    private LinearLayout mQQLayout;

    @ViewInject(R.id.login_weibo)
    private LinearLayout mWeiboLayout;

    @ViewInject(R.id.edit_phone)
    private EditText mPhoneEdit;

    @ViewInject(R.id.edit_pwd)
    private EditText mPwdEdit;

    @ViewInject(R.id.login_btn)
    private TextView mLoginBtn;

    @ViewInject(R.id.register_btn)
    private TextView mRegisterBtn;

    @ViewInject(R.id.find_pwd_btn)
    private TextView mFindPwdBtn;

    /**
     * Created anew on each QQ click, so it stays null until the user picks QQ; onActivityResult
     * and updateUserInfo test it for null.
     */
    private Tencent mTencent;
    private UserInfo mInfo;

    /**
     * Weibo SSO state, set on each Weibo click; onActivityResult forwards results to mSsoHandler
     * whenever it is non-null.
     */
    private SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;
    private Oauth2AccessToken mAccessToken;
    private UsersAPI mUsersAPI;

    private WaitingView mWaitingView;

    private IWXAPI mWXApi;

    /**
     * Shared holder for the third-party profile JSON. The Weibo listeners and the QQ user-info
     * callback write it; qqLogin and both server-login callbacks read it to post LoginEvent. With
     * one field for all providers, the last writer wins.
     */
    private JSONObject object;

    /**
     * Holds the profile parsed in the UPUSER success callback before it is persisted.
     */
    private UserBean userBean;

    /**
     * Receives the Weibo user-profile response requested in AuthListener. An empty response is
     * ignored. A response that parses into a User goes to sinaLogin; otherwise the raw response
     * text is shown as a toast.
     */
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                try {
                    // A JSON parse failure only logs, leaving object at whatever an earlier login
                    // attempt stored.
                    object = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                User user = User.parse(response);
                if (user != null) {
                    sinaLogin(user);
                } else {
                    Toast.makeText(LoginActivity.this, response, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(LoginActivity.this, "onWeiboException:" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Set to "qq" or "sina" at click time and read only when the UPUSER profile fetch succeeds;
     * the WeChat and phone paths write their own type straight to AppSetting.
     */
    private String loginType = "";

    /**
     * Built as a field of the activity, so the no-argument Handler binds to the main looper and
     * handleMessage runs on the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The argument is the connection timeout in milliseconds, 10000 being ten seconds; the
            // same value is used for every request made with this timeout in the file.
            HttpUtils mHttp = new HttpUtils(10000);
            switch (msg.what) {
                case LOGIN: {
                    break;
                }
                case UPUSER: {
                    // GET responses are cached for 5000 ms, so the same profile URL requested
                    // again within five seconds may come from the cache.
                    mHttp.configCurrentHttpCacheExpiry(5000);
                    mHttp.send(HttpRequest.HttpMethod.GET, (String) msg.obj, new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Log.e("onSuccess", responseInfo.result);
                            // The login type is stored only once the profile arrives; if the fetch
                            // fails, the earlier stored type stays.
                            AppSetting.getInstance().setLoginType(loginType);

                            // The parsed profile is persisted before navigating; finish removes
                            // this screen, so Back from the personal center does not return to
                            // login.
                            userBean = UserBean.getUserBean(responseInfo.result);
                            AppSetting.getInstance().writeUserInfo(userBean);
                            Intent intent = new Intent(LoginActivity.this,
                                    PersonalCenterActivity2.class);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Log.d("onFailure", String.valueOf(s));
                            // By this point the caller has already written the session id and uid,
                            // but the user stays on the login screen.
                            UiUtils.showToast("登陆失败，请重试");
                        }
                    });
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Injection must come before any use of the annotated views, including the paint changes
        // and listener wiring below.
        ViewUtils.inject(this);
        // Registers the WeChat receiver up front, so the code broadcast can reach this activity
        // while it is alive.
        regToWx();

        mWaitingView = (WaitingView) findViewById(R.id.waiting_view);

        // setFlags replaces all paint flags with underline alone, which is why anti-aliasing is
        // switched back on right after.
        mRegisterBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mRegisterBtn.getPaint().setAntiAlias(true);

        mFindPwdBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mFindPwdBtn.getPaint().setAntiAlias(true);

        setTagAndListener();
    }

    private void setTagAndListener() {
        mWeixinLayout.setOnClickListener(this);
        mQQLayout.setOnClickListener(this);
        mWeiboLayout.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mFindPwdBtn.setOnClickListener(this);
    }

    /**
     * Creates the WeChat API with signature checking on and registers the app id. It also
     * registers mGetWeixinCodeSuccessReceiver for the code broadcast; onDestroy removes that
     * receiver again.
     */
    private void regToWx() {
        mWXApi = WXAPIFactory.createWXAPI(this, ShareConfig.getWxAppId(), true);
        mWXApi.registerApp(ShareConfig.getWxAppId());
        UiUtils.registerPrivateReceiver(this, mGetWeixinCodeSuccessReceiver, new IntentFilter("BROADCAST_GET_WEIXIN_CODE_SUCCESS"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_weixin:
                onWeixinLogin();
                break;
            case R.id.login_qq:
                // QQ login asks for the get_simple_userinfo scope; the result reaches
                // loginListener directly or through onActivityResult.
                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
                mTencent.login(this, "get_simple_userinfo", loginListener);
                // loginType is set after login starts, but it is read only in a later network
                // callback, so it is in place by then.
                loginType = "qq";
                break;
            case R.id.login_weibo:
                // Weibo auth uses the app key, AccessTokenKeeper.REC and the listed scopes. The
                // outcome arrives in AuthListener once onActivityResult forwards the SSO result.
                mAuthInfo = new AuthInfo(this, AccessTokenKeeper.SINA_APP_KEY,
                        AccessTokenKeeper.REC,
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                mSsoHandler = new SsoHandler(this, mAuthInfo);
                mSsoHandler.authorize(new AuthListener());
                loginType = "sina";
                break;
            case R.id.login_btn:
                // Validation and the password request happen inside phoneLogin.
                phoneLogin();
                break;
            case R.id.register_btn:
                // Registration and password recovery share RegisterActivity through two launch
                // helpers.
                RegisterActivity.launchForRegister(this);
                break;
            case R.id.find_pwd_btn:
                RegisterActivity.launchForFindPwd(this);
                break;
        }
    }

    /**
     * If WeChat is installed, an auth request is sent. Otherwise a toast shows and the download
     * page opens in a browser; if no app can handle the VIEW intent, startActivity throws and the
     * no_browser toast shows instead.
     */
    private void onWeixinLogin() {
        if (mWXApi.isWXAppInstalled()) {
            getWeixinCode();
        } else {
            ToastUtil.showShortToast(com.sydefen.framework.R.string.no_wx);
            try {
                Uri uri = Uri.parse(URL_DOWNLOAD_WEIXIN);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            } catch (Exception e) {
                Toast.makeText(this, R.string.no_browser, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks WeChat for the snsapi_userinfo scope, with the package name as state. The resulting
     * code comes back as the "code" extra of the broadcast handled by
     * mGetWeixinCodeSuccessReceiver.
     */
    private void getWeixinCode() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = getPackageName();
        mWXApi.sendReq(req);
    }

    /**
     * Step one of the WeChat chain trades the code for an access token and openid. The waiting
     * view shown here is hidden only on a failure branch or once the server login returns.
     */
    private void getWeixinAccessToken(String code) {
        mWaitingView.show();
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + ShareConfig.getWxAppId() + "&secret=" + ShareConfig.getWxAppSecret() + "&code=" + code + "&grant_type=authorization_code";
        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(5000);
        mHttp.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    // Both keys are required; if either is missing from the reply, getString
                    // throws, and the catch hides the waiting view and shows the retry toast.
                    String token = jsonObject.getString("access_token");
                    String openid = jsonObject.getString("openid");
                    getWxUserInfo(token, openid);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mWaitingView.hideAfterOperateFailure();
                    UiUtils.showToast("登陆失败，请重试");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                mWaitingView.hideAfterOperateFailure();
                UiUtils.showToast("登陆失败，请重试");
            }
        });
    }

    /**
     * Step two loads the WeChat profile and posts it to loginUrl. Every failure, whether HTTP or a
     * missing JSON key at either stage, hides the waiting view and shows the same retry toast.
     */
    private void getWxUserInfo(String access_token, String openId) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openId;
        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(5000);
        mHttp.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    // getString needs all four keys; if any one is absent, such as unionid, the
                    // catch below ends the login.
                    String id = jsonObject.getString("openid");
                    String nickname = jsonObject.getString("nickname");
                    String unionid = jsonObject.getString("unionid");
                    String headimgurl = jsonObject.getString("headimgurl");

                    // The avatar goes in the figureurl_qq_1 field, the name the QQ and Weibo
                    // requests also use, with type telling the server which provider sent it.
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("openid", id);
                    params.addBodyParameter("type", "weixin");
                    params.addBodyParameter("nickname", nickname);
                    params.addBodyParameter("figureurl_qq_1", headimgurl);

                    HttpUtils mHttp = new HttpUtils(10000);
                    mHttp.configCurrentHttpCacheExpiry(5000);
                    mHttp.send(HttpRequest.HttpMethod.POST, loginUrl, params, new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(responseInfo.result);

                                // optString turns a numeric 1 into "1" as well, so {"success":1}
                                // and {"success":"1"} both count as success; any other value takes
                                // the else branch.
                                if ("1".equals(jsonObject.optString("success"))) {
                                    String uid = jsonObject.getString("uid");
                                    String session_id = jsonObject.getString("session_id");
                                    mWaitingView.hideAfterOperateSuccess();

                                    AppSetting.getInstance().writeSessionId(session_id);
                                    AppSetting.getInstance().writeUid(uid);
                                    AppSetting.getInstance().setLoginType("weixin");
                                    Intent intent = new Intent(LoginActivity.this, PersonalCenterActivity2.class);
                                    startActivity(intent);
                                    finish();
                                    // finish only schedules destruction, so the broadcast below is
                                    // still sent from this context.
                                    sendBroadcast(new Intent(ACTION_LOGIN_SUCCESS));
                                } else {
                                    mWaitingView.hideAfterOperateFailure();

                                    // The server's message is shown when present; an absent or
                                    // empty message falls back to the default retry text.
                                    String msg = jsonObject.optString("message");
                                    if (TextUtils.isEmpty(msg)) {
                                        msg = "登陆失败，请重试";
                                    }
                                    UiUtils.showToast(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mWaitingView.hideAfterOperateFailure();
                                UiUtils.showToast("登陆失败，请重试");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            mWaitingView.hideAfterOperateFailure();
                            UiUtils.showToast("登陆失败，请重试");
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    mWaitingView.hideAfterOperateFailure();
                    UiUtils.showToast("登陆失败，请重试");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                mWaitingView.hideAfterOperateFailure();
                UiUtils.showToast("登陆失败，请重试");
            }
        });
    }

    /**
     * Weibo login through ShareSDK.loginWB; the response string goes through the same parse and
     * sinaLogin handoff as mListener, and cancel or error does nothing.
     */
    private void onSinaLogin() {
        ShareSDK.loginWB(this, new ShareData(), new ShareListener() {
            @Override
            public void onShareStart() {
            }

            @Override
            public void onShareComplete(Object result, ShareData data) {
                String response = (String) result;
                LOG.printLog("login", "sina login response = " + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        object = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    User user = User.parse(response);
                    if (user != null) {
                        sinaLogin(user);
                    } else {
                        Toast.makeText(LoginActivity.this, response, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onShareCancel() {
            }

            @Override
            public void onShareError(Exception e) {
            }
        });
    }

    /**
     * Both third-party SDKs return their results here. Weibo SSO gets every result once
     * mSsoHandler exists; QQ results are passed on only for request code 10100 with result code
     * 10101.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (mTencent != null && requestCode == 10100 && resultCode == 10101) {
            Tencent.handleResultData(data, loginListener);
        }
    }


    /**
     * BaseUiListener screens out null and empty responses. This override then stores the token and
     * openid before asking for the QQ profile, in that order, because updateUserInfo checks that
     * the session is valid.
     */
    private IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);
            updateUserInfo();
        }
    };

    /**
     * Needs access_token, expires_in and openid. A missing key throws and is only logged, and
     * empty values are skipped, so in both cases mTencent is left without a session here.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the QQ session is valid. The profile response is stored in object and handed
     * to qqLogin; errors are logged and a cancel is ignored.
     */
    private void updateUserInfo() {
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                    LOG.printLog("errorCode = " + e.errorCode + ", errorDetail = " + e.errorDetail + ", errorMessage = " + e.errorMessage);
                }

                @Override
                public void onComplete(Object response) {
                    if (response != null) {
                        object = (JSONObject) response;
                        qqLogin();
                    }
                }

                @Override
                public void onCancel() {
                }
            };
            mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(listener);
        }
    }

    /**
     * The shared third-party login endpoint for WeChat, QQ and Weibo, set when the activity is
     * built and so ready before any click.
     */
    private String loginUrl = "https://www.server.example/index.php?s=/api/public/thirdpartylogin";

    /**
     * Posts the Weibo id, name and large avatar as form fields. On success==1 it stores the
     * session and uid, posts LoginEvent with the profile JSON, and queues UPUSER; for example, uid
     * 42 yields a profile URL ending in getprofile/uid/42.
     */
    private void sinaLogin(User user) {
        if (user != null) {
            // This query-string form is built only for the log line; the request itself sends the
            // values as body parameters.
            String url = loginUrl + "&openid=" + user.idstr + "&type=sina" + "&nickname=" + user.name + "&figureurl_qq_1=" + user.avatar_large;
            LOG.printLog("login", "sina login url = " + url);
            RequestParams params = new RequestParams();
            params.addBodyParameter("openid", user.idstr);
            params.addBodyParameter("nickname", user.name);
            params.addBodyParameter("figureurl_qq_1", user.avatar_large);
            params.addBodyParameter("type", "sina");
            // The no-argument HttpUtils keeps the library's default timeout, unlike the 10000 ms
            // used by the other requests.
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, loginUrl, params, new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    Log.e("onSuccess", responseInfo.result);
                                    AccountBean account = AccountBean.getAccount(responseInfo.result);
                                    if (account != null && account.getSuccess() == 1) {
                                        AppSetting.getInstance().writeSessionId(account.getSession_id());
                                        AppSetting.getInstance().writeUid(account.getUid());
                                        // The event is posted only when object holds a non-empty
                                        // profile, so a failed JSON parse in mListener skips it.
                                        if (object != null && object.length() != 0) {
                                            EventBus.getDefault().post(new Event.LoginEvent(object.toString()));
                                        }
                                        Message message = Message.obtain();
                                        message.what = UPUSER;
                                        message.obj = "https://www.server.example/index.php?s=/api/user/getprofile/uid/" + account.getUid();
                                        // The profile fetch is queued on mHandler rather than run
                                        // inline; it starts after this callback returns.
                                        mHandler.sendMessage(message);
                                    } else {
                                        UiUtils.showToast("登陆失败，请重试");
                                    }
                                }

                                @Override
                                public void onLoading(long total, long current,
                                                      boolean isUploading) {
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    e.printStackTrace();
                                    UiUtils.showToast("登陆失败，请重试");
                                }
                            }
            );
        }
    }

    /**
     * Turns the QQ profile in object into a server login. An empty or null object returns at once.
     * nickname, figureurl_qq_1 and figureurl_qq_2 must all be present, or the JSONException is
     * logged and nothing is sent.
     */
    private void qqLogin() {
        if (object == null || object.length() == 0) {
            return;
        }
        try {
            LOG.printLog("login", "qq login object.toString() = " + object.toString());
            String nickname = object.getString("nickname");
            String figureurl_qq_1 = object.getString("figureurl_qq_1");
            String figureurl_qq_2 = object.getString("figureurl_qq_2");
            // This URL is only logged; the openid from the QQ token and the profile fields go as
            // body parameters below.
            String url = loginUrl + "&openid=" + mTencent.getQQToken().getOpenId() + "&nickname=" + nickname + "&figureurl_qq_1=" + figureurl_qq_1 + "&figureurl_qq_2=" + figureurl_qq_2 + "&type=qq";
            LOG.printLog("login", "qq login url = " + url);
            RequestParams params = new RequestParams();
            params.addBodyParameter("openid", mTencent.getQQToken().getOpenId());
            params.addBodyParameter("nickname", nickname);
            params.addBodyParameter("figureurl_qq_1", figureurl_qq_1);
            params.addBodyParameter("figureurl_qq_2", figureurl_qq_2);
            params.addBodyParameter("type", "qq");
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, loginUrl, params, new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    Log.e("onSuccess", responseInfo.result);
                                    AccountBean account = AccountBean.getAccount(responseInfo.result);
                                    // Same success handling as sinaLogin, with the login-success
                                    // broadcast added after the profile fetch is queued.
                                    if (account != null && account.getSuccess() == 1) {
                                        AppSetting.getInstance().writeSessionId(account.getSession_id());
                                        AppSetting.getInstance().writeUid(account.getUid());
                                        if (object != null && object.length() != 0) {
                                            EventBus.getDefault().post(new Event.LoginEvent(object.toString()));
                                        }
                                        Message message = Message.obtain();
                                        message.what = UPUSER;
                                        message.obj = "https://www.server.example/index.php?s=/api/user/getprofile/uid/" + account.getUid();
                                        mHandler.sendMessage(message);
                                        sendBroadcast(new Intent(ACTION_LOGIN_SUCCESS));
                                    } else {
                                        UiUtils.showToast("登陆失败，请重试");
                                    }
                                }

                                @Override
                                public void onLoading(long total, long current,
                                                      boolean isUploading) {
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    e.printStackTrace();
                                    UiUtils.showToast("登陆失败，请重试");
                                }
                            }
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order and stop at the first problem, each with its own toast, before any
     * network use. Both inputs are trimmed, so a phone entered as "  " counts as empty, and a
     * password's leading and trailing spaces are not sent.
     */
    private void phoneLogin() {
        String phoneStr = mPhoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtil.showShortToast("请输入手机号");
            return;
        }
        if (!StringUtil.isPhoneNum(phoneStr)) {
            ToastUtil.showShortToast("请输入正确手机号");
            return;
        }

        String pwdStr = mPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pwdStr)) {
            ToastUtil.showShortToast("请输入密码");
            return;
        }

        // The waiting view is shown only after validation passes, so the early returns above never
        // leave it visible.
        mWaitingView.show();

        String postUrl = "https://www.server.example/index.php?s=/api/public/login";

        RequestParams params = new RequestParams();
        params.addBodyParameter("username", phoneStr);
        params.addBodyParameter("password", pwdStr);

        // Posts username and password to the password login endpoint, with the same timeout and
        // cache settings as the WeChat requests.
        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(5000);
        mHttp.send(HttpRequest.HttpMethod.POST, postUrl, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);

                    // Same "1" success test as the WeChat server login; on success it stores
                    // session and uid, records type "phone", opens the personal center and
                    // broadcasts.
                    if ("1".equals(jsonObject.optString("success"))) {
                        String uid = jsonObject.getString("uid");
                        String session_id = jsonObject.getString("session_id");
                        mWaitingView.hideAfterOperateSuccess();

                        AppSetting.getInstance().writeSessionId(session_id);
                        AppSetting.getInstance().writeUid(uid);
                        AppSetting.getInstance().setLoginType("phone");
                        Intent intent = new Intent(LoginActivity.this, PersonalCenterActivity2.class);
                        startActivity(intent);
                        finish();
                        sendBroadcast(new Intent(ACTION_LOGIN_SUCCESS));
                    } else {
                        // On a business failure the server's message is preferred, falling back to
                        // the default retry text when it is empty.
                        mWaitingView.hideAfterOperateFailure();
                        String msg = jsonObject.optString("message");
                        if (TextUtils.isEmpty(msg)) {
                            msg = "登陆失败，请重试";
                        }
                        UiUtils.showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mWaitingView.hideAfterOperateFailure();
                    UiUtils.showToast("登陆失败，请重试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mWaitingView.hideAfterOperateFailure();
                UiUtils.showToast("登陆失败，请重试");
            }
        });
    }

    /**
     * Analytics page tracking is paired across onResume and onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onStatisticsResume();
    }

    /**
     * Page start and end are keyed by the simple class name, "LoginActivity" here or a subclass's
     * own name.
     */
    protected void onStatisticsResume() {
        UmengStatistics.onPageStart(getClass().getSimpleName());
        UmengStatistics.onResume(this);
    }

    protected void onStatisticsPause() {
        UmengStatistics.onPageEnd(getClass().getSimpleName());
        UmengStatistics.onPause(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        onStatisticsPause();
    }

    /**
     * Removes the WeChat code receiver registered in regToWx once the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mGetWeixinCodeSuccessReceiver != null) {
            unregisterReceiver(mGetWeixinCodeSuccessReceiver);
        }
    }

    /**
     * Takes the "code" extra from the WeChat broadcast and begins the token exchange, the first
     * network step of the WeChat chain.
     */
    private BroadcastReceiver mGetWeixinCodeSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("code");
            getWeixinAccessToken(code);
        }
    };

    /**
     * Opened in a browser when the WeChat app is not installed.
     */
    private final String URL_DOWNLOAD_WEIXIN = "http://weixin.qq.com/";

    /**
     * Handles the Weibo SSO result. A valid token is saved through AccessTokenKeeper, and its uid,
     * parsed as a long, is used to request the user profile into mListener. An invalid token, a
     * cancel or an exception each end in a toast.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {

            mAccessToken = Oauth2AccessToken.parseAccessToken(values);

            // 从 Bundle 中解析 Token
            if (mAccessToken.isSessionValid()) {
                // 保存 Token

                AccessTokenKeeper.writeAccessToken(LoginActivity.this, mAccessToken);
                // UsersAPI.show takes a numeric uid, so the token's uid string is parsed as a long
                // first.
                long uid = Long.parseLong(mAccessToken.getUid());

                mUsersAPI = new UsersAPI(LoginActivity.this, AccessTokenKeeper.SINA_APP_KEY, mAccessToken);

                mUsersAPI.show(uid, mListener); // 获取用户信息接口

            } else {
                // A code from the bundle is appended to the local message text, but the toast
                // below shows fixed failure text.
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(LoginActivity.this,
                        "登录失败，稍后重试", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            // A user cancel only shows a toast; no login state changes.
            Toast.makeText(LoginActivity.this, "取消成功",
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(LoginActivity.this, "登录失败，稍后重试",
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Base QQ listener. It casts a response to JSONObject and shows a failure toast when the
     * response is null or an object with no keys; only a non-empty object reaches doComplete.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            doComplete((JSONObject) response);
        }

        /**
         * Does nothing here; loginListener overrides it to carry on the QQ login.
         */
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
        }

        /**
         * A cancelled QQ login does nothing, and the user stays on this screen.
         */
        @Override
        public void onCancel() {
        }
    }
}
