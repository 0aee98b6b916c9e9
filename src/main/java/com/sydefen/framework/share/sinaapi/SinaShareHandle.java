/*
 * Drives Sina Weibo sharing, login, logout and profile lookup for an Activity context, reporting
 * outcomes mostly through the ShareListenerManager singleton. The entry points store the
 * ShareData, register the listener and signal start. Each then either opens the OAuth2
 * authorization dialog or calls the API directly when the stored token has not expired.
 * Credentials persist in PreferenceUtil, with expiries stored as absolute epoch milliseconds, and
 * are mirrored into the Weibo singleton's AccessToken. API calls run on AsyncWeiboRunner threads,
 * and every listener posts back through runOnUiThread before touching the overlay or callbacks.
 */
package com.sydefen.framework.share.sinaapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.sydefen.framework.R;
import com.sydefen.framework.share.PreferenceUtil;
import com.sydefen.framework.share.ShareConfig;
import com.sydefen.framework.share.ShareListener;
import com.sydefen.framework.share.ShareListenerManager;
import com.sydefen.framework.share.domain.ShareData;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaShareHandle {

	private String TAG = "SinaShareHandle";

	/**
	 * Cast to Activity for authorization and for every runOnUiThread call; the entry points return
	 * early when it is null.
	 */
	private Context mContext;
	/**
	 * Full-screen loading overlay, created lazily on first show and reused afterwards.
	 */
	private Dialog mDialog;

	/**
	 * Endpoints for a text post, a post with a picture, code-for-token exchange, token revocation
	 * and user profile lookup.
	 */
	private static final String URL_STATUSES_UPDATE = "https://api.weibo.com/2/statuses/update.json";
	private static final String URL_STATUSES_UPLOAD = "https://api.weibo.com/2/statuses/upload.json";
	private static final String OAUTH2_ACCESS_TOKEN_URL = "https://open.weibo.cn/oauth2/access_token";
	private static final String OAUTH2_LOGOUT_URL = "https://api.weibo.com/oauth2/revokeoauth2";
	private static final String URL_GET_USR_INFO = "https://api.weibo.com/2/users/show.json";

	/**
	 * Set by each entry point and read later by share(), update() and upload(), after
	 * authorization has finished asynchronously.
	 */
	private ShareData mShareData;

	public SinaShareHandle(Context context) {
		mContext = context;
	}

	/**
	 * Posts straight away when the stored token is still valid; otherwise it opens authorization,
	 * and getUsrInfo also asks for the profile once a fresh token arrives. Null context or data
	 * returns with no callback at all.
	 */
	public void shareHandle(ShareData data, ShareListener listener, boolean getUsrInfo) {
		if (mContext == null || data == null) {
			return;
		}

		mShareData = data;
		ShareListenerManager.getInstance().setDataAndListener(data, listener);
		ShareListenerManager.getInstance().onShareStart();

		if (!isAuthorized()) {
			authorize(false, getUsrInfo);
		} else {
			share();
		}
	}

	/**
	 * Configures the Weibo singleton with the app key, secret and redirect URL, then opens the
	 * authorization dialog. The isLogin and getInfo flags ride along in AuthDialogListener and
	 * decide what happens once a token arrives.
	 */
	public void authorize(boolean isLogin, boolean getInfo) {
		if (mContext != null) {
			Weibo mWeibo = Weibo.getInstance();
			mWeibo.setupConsumerConfig(ShareConfig.getSinaAppKey(), ShareConfig.getSinaAppSecret());
			mWeibo.setRedirectUrl(ShareConfig.getSinaRedirectUrl());
			mWeibo.setmForceLogin(true);
			mWeibo.authorize((Activity) mContext, new AuthDialogListener(isLogin, getInfo));
		}
	}

	/**
	 * Uses update() for text-only data and upload() when a picture URL is present. If the
	 * singleton holds no token yet, one is rebuilt from preferences first so the request carries
	 * it.
	 */
	public void share() {
		if (mShareData != null) {
			// 初始化WEIBO
			Weibo mWeibo = Weibo.getInstance();
			if (mWeibo.getAccessToken() == null) {
				initWeibo(mWeibo);
			}
			if (TextUtils.isEmpty(mShareData.getPicUrl())) {
				update();
			} else {
				upload();
			}
		}
	}

	/**
	 * Rebuilds the singleton's consumer config and AccessToken from the access_token and
	 * expires_in written by saveAnthData; nothing here checks whether they are still valid.
	 */
	private void initWeibo(Weibo mWeibo) {
		if (mWeibo != null) {
			mWeibo.setupConsumerConfig(ShareConfig.getSinaAppKey(), ShareConfig.getSinaAppSecret());
			mWeibo.setRedirectUrl(ShareConfig.getSinaRedirectUrl());
			Utility.setAuthorization(new Oauth2AccessTokenHeader());
			PreferenceUtil puPreferenceUtil = PreferenceUtil.getInstance(mContext);
			String token = puPreferenceUtil.getString("access_token", "");
			long expires_in = puPreferenceUtil.getLong("expires_in", 0L);
			AccessToken accessToken = new AccessToken(token, ShareConfig.getSinaAppSecret());
			accessToken.setExpiresIn(expires_in);
			mWeibo.setAccessToken(accessToken);
		}
	}

	/**
	 * Exchanges the code with an authorization_code POST; GetTokenListener carries the flags
	 * forward to choose the next step.
	 */
	private void getTokenByCode(final String code, boolean isLogin, boolean getInfo) {
		WeiboParameters params = new WeiboParameters();
		params.add("client_id", ShareConfig.getSinaAppKey());
		params.add("client_secret", ShareConfig.getSinaAppSecret());
		params.add("grant_type", "authorization_code");
		params.add("code", code);
		params.add("redirect_uri", ShareConfig.getSinaRedirectUrl());
		params.add("forcelogin", "true");
		new AsyncWeiboRunner(Weibo.getInstance()).request(mContext, OAUTH2_ACCESS_TOKEN_URL, params, "POST",
				new GetTokenListener(isLogin, getInfo));
	}

	/**
	 * For a text-only post, a non-empty target URL is appended after a space, so content "Hi" with
	 * target "x" gives status "Hi x". Coordinates are sent only when non-empty.
	 */
	private void update() {
		if (mShareData != null && mContext != null) {
			WeiboParameters params = new WeiboParameters();
			String content = mShareData.getContent();
			if (!TextUtils.isEmpty(mShareData.getTargetUrl())) {
				content += " " + mShareData.getTargetUrl();
			}
			params.add("status", content);
			if (!TextUtils.isEmpty(mShareData.getLon())) {
				params.add("long", mShareData.getLon());
			}
			if (!TextUtils.isEmpty(mShareData.getLat())) {
				params.add("lat", mShareData.getLat());
			}

			// The overlay may already be up, because the authorization path shows it before the
			// token exchange.
			if (!isShow()) {
				showLoadingDialog();
			}

			new AsyncWeiboRunner(Weibo.getInstance()).request(mContext, URL_STATUSES_UPDATE, params, "POST",
					new SinaShareListener());
		}
	}

	/**
	 * For a picture post, unlike update(), the target URL is not appended; pic carries the picture
	 * URL string as given.
	 */
	private void upload() {
		if (mShareData != null && mContext != null) {
			WeiboParameters params = new WeiboParameters();
			params.add("status", mShareData.getContent());
			params.add("pic", mShareData.getPicUrl());
			if (!TextUtils.isEmpty(mShareData.getLon())) {
				params.add("long", mShareData.getLon());
			}
			if (!TextUtils.isEmpty(mShareData.getLat())) {
				params.add("lat", mShareData.getLat());
			}
			if (!isShow()) {
				showLoadingDialog();
			}
			new AsyncWeiboRunner(Weibo.getInstance()).request(mContext, URL_STATUSES_UPLOAD, params, "POST",
					new SinaShareListener());
		}
	}

	/**
	 * True only when a token is stored and its expiry has not passed. For example, expires_in 3600
	 * saved at time T is stored as T+3,600,000 and stays valid for one hour. After resetAnthData
	 * the expiry is 0, so the check fails.
	 */
	public boolean isAuthorized() {
		PreferenceUtil puPreferenceUtil = PreferenceUtil.getInstance(mContext);
		String token = puPreferenceUtil.getString("access_token", "");
		long expires_in = puPreferenceUtil.getLong("expires_in", 0L);
		Boolean result = (!TextUtils.isEmpty(token) && (expires_in >= System.currentTimeMillis()));
		return result;
	}

	/**
	 * Sizes the overlay to the full display width and height on first creation; later calls only
	 * show the same dialog again.
	 */
	private void showLoadingDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.ContentOverlay);
			View v = View.inflate(mContext, R.layout.dialog_share, null);
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(),
					wm.getDefaultDisplay().getHeight());// 全屏
			mDialog.setContentView(v, lp);
		}
		mDialog.show();
	}

	/**
	 * False before the overlay has ever been created.
	 */
	private boolean isShow() {
		return mDialog == null ? false : mDialog.isShowing();
	}

	/**
	 * Does nothing if the overlay was never created.
	 */
	private void dismissLoadingDialog() {
		if (mDialog != null)
			mDialog.dismiss();
	}

	/**
	 * Handles the token response: persists and installs the token, then either fetches the profile
	 * (login) or shares, optionally fetching the profile as well.
	 */
	class GetTokenListener implements AsyncWeiboRunner.RequestListener {
		private boolean isLogin = false;
		private boolean getInfo = false;

		public GetTokenListener(boolean isLogin, boolean getInfo) {
			this.isLogin = isLogin;
			this.getInfo = getInfo;
		}

		@Override
		public void onComplete(final String response) {
			Log.d(TAG, "GetTokenListener onComplete");
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// An empty body counts as failure; the overlay opened during authorization is
					// closed and an error is reported.
					if (TextUtils.isEmpty(response)) {
						dismissLoadingDialog();
						ShareListenerManager.getInstance().onShareError(new WeiboException("get sina token fail"));
						return;
					}

					// saveAnthData swallows its own parse errors, so a malformed body still
					// reaches the JSONException branch below.
					saveAnthData(response);

					try {
						JSONObject json = new JSONObject(response);
						String token = json.optString("access_token");
						long expires_in = json.optLong("expires_in");
						AccessToken accessToken = new AccessToken(token, ShareConfig.getSinaAppSecret());
						// expires_in arrives in seconds and becomes absolute milliseconds, so
						// 86400 gives now + 86,400,000.
						accessToken.setExpiresIn(System.currentTimeMillis() + expires_in * 1000);
						Weibo.getInstance().setAccessToken(accessToken);
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// This code is already on the UI thread, so runOnUiThread runs it
								// at once. With getInfo set, the profile and share requests run
								// concurrently, and each reports to the manager.
								if (isLogin) {
									getUsrInfo();
								} else {
									if (getInfo) {
										getUsrInfo();
									}
									share();
								}

							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
						dismissLoadingDialog();
						ShareListenerManager.getInstance().onShareError(new WeiboException("get sina token fail"));
						return;
					}

				}
			});
		}

		@Override
		public void onIOException(final IOException e) {
			Log.d(TAG, "GetTokenListener onIOException ");
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissLoadingDialog();
					ShareListenerManager.getInstance().onShareError(e);
				}
			});
		}

		@Override
		public void onError(final WeiboException e) {
			Log.d(TAG, "GetTokenListener onError ");
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissLoadingDialog();
					// A failed exchange also wipes stored credentials, so the next attempt starts
					// again with authorization.
					resetAnthData();
					ShareListenerManager.getInstance().onShareError(e);
				}
			});
		}
	}

	/**
	 * Closes the overlay and forwards the post result; stored credentials are cleared only when
	 * the WeiboException reports that a reset is needed.
	 */
	class SinaShareListener implements AsyncWeiboRunner.RequestListener {

		@Override
		public void onComplete(final String response) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissLoadingDialog();
					ShareListenerManager.getInstance().onShareComplete(response, null);
				}
			});

		}

		@Override
		public void onIOException(final IOException e) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissLoadingDialog();
					e.printStackTrace();
					ShareListenerManager.getInstance().onShareError(e);
				}
			});
		}

		@Override
		public void onError(final WeiboException e) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissLoadingDialog();
					e.printStackTrace();
					if (e.needReset()) {
						resetAnthData();
					}
					ShareListenerManager.getInstance().onShareError(e);
				}
			});
		}
	}

	/**
	 * A non-empty code shows the overlay and starts the token exchange.
	 */
	class AuthDialogListener implements WeiboDialogListener {
		private boolean isLogin = false;
		private boolean getInfo = false;

		public AuthDialogListener(boolean isLogin, boolean getInfo) {
			this.isLogin = isLogin;
			this.getInfo = getInfo;
		}

		@Override
		public void onComplete(final Bundle values) {
			Log.d(TAG, "AuthDialogListener onComplete");
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A bundle without a code ends silently, and no callback reaches the manager.
					if (values != null && !TextUtils.isEmpty(values.getString("code"))) {
						showLoadingDialog();
						getTokenByCode(values.getString("code"), isLogin, getInfo);
					}
				}
			});
		}

		@Override
		public void onError(final DialogError e) {
			Log.d(TAG, "AuthDialogListener onError");
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					e.printStackTrace();
					// Clears stored credentials and reports a generic code failure in place of the
					// DialogError.
					resetAnthData();
					ShareListenerManager.getInstance().onShareError(new WeiboException("get sina code fail"));

				}
			});
		}

		@Override
		public void onCancel() {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ShareListenerManager.getInstance().onShareCancel();
				}
			});
		}

		@Override
		public void onWeiboException(final WeiboException e) {
			Log.d(TAG, "AuthDialogListener onWeiboException");
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Unlike onError, this keeps the stored credentials.
					ShareListenerManager.getInstance().onShareError(e);
				}
			});
		}
	}

	/**
	 * With no valid token, the caller's listener gets completion directly with an empty response,
	 * bypassing the manager; otherwise the token is revoked on the server. A null context, data or
	 * listener returns with no callback.
	 */
	public void logoutWB(ShareData data, ShareListener listener) {

		if (mContext == null || data == null || listener == null) {
			return;
		}

		mShareData = data;
		ShareListenerManager.getInstance().setDataAndListener(data, listener);
		ShareListenerManager.getInstance().onShareStart();

		if (!isAuthorized()) {
			listener.onShareComplete("", null);
		} else {
			logout();
		}
	}

	/**
	 * Reads the token before resetAnthData wipes it, because the revocation request needs it;
	 * local credentials are gone even if the server call then fails.
	 */
	private void logout() {
		PreferenceUtil puPreferenceUtil = PreferenceUtil.getInstance(mContext);
		String token = puPreferenceUtil.getString("access_token", "");
		resetAnthData();

		WeiboParameters params = new WeiboParameters();
		params.add("access_token", token);
		new AsyncWeiboRunner(Weibo.getInstance()).request(mContext, OAUTH2_LOGOUT_URL, params, "POST",
				new LogoutListener());
	}

	class LogoutListener implements AsyncWeiboRunner.RequestListener {

		@Override
		public void onComplete(final String response) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (TextUtils.isEmpty(response)) {
						ShareListenerManager.getInstance().onShareError(new WeiboException("get sina token fail"));
						return;
					}
					try {
						JSONObject json = new JSONObject(response);
						// A body without a result field counts as success; an explicit false
						// produces no callback.
						boolean result = json.optBoolean("result", true);
						if (result) {
							resetAnthData();
							ShareListenerManager.getInstance().onShareComplete(response, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ShareListenerManager.getInstance().onShareError(new WeiboException("get sina token fail"));
						return;
					}

				}
			});

		}

		@Override
		public void onIOException(final IOException e) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ShareListenerManager.getInstance().onShareError(e);
				}
			});
		}

		@Override
		public void onError(final WeiboException e) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ShareListenerManager.getInstance().onShareError(e);
				}
			});
		}
	}

	/**
	 * Login without posting: authorizes with isLogin true when no valid token exists, otherwise
	 * fetches the profile at once. The profile JSON becomes the completion result.
	 */
	public void loginWB(ShareData data, ShareListener listener) {

		if (mContext == null || data == null || listener == null) {
			return;
		}

		mShareData = data;
		ShareListenerManager.getInstance().setDataAndListener(data, listener);
		ShareListenerManager.getInstance().onShareStart();

		if (!isAuthorized()) {
			Log.v(TAG, "wb inter loginWB !isAuthorized()");
			authorize(true, false);
		} else {
			Log.v(TAG, "wb inter loginWB isAuthorized()");
			getUsrInfo();
		}

	}

	/**
	 * Returns the name cached by saveNickName, or empty after resetAnthData.
	 */
	public String getNickName() {
		PreferenceUtil puPreferenceUtil = PreferenceUtil.getInstance(mContext);
		return puPreferenceUtil.getString("name", "");
	}

	/**
	 * Caches the nickname, then reports the full profile JSON; an API error wipes stored
	 * credentials.
	 */
	class GetUsrInfoListener implements AsyncWeiboRunner.RequestListener {

		@Override
		public void onComplete(final String response) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "GetUsrInfoListener onComplete");
					saveNickName(response);
					dismissLoadingDialog();
					ShareListenerManager.getInstance().onShareComplete(response, null);
				}
			});
		}

		@Override
		public void onIOException(final IOException e) {
			Log.d(TAG, "GetUsrInfoListener onIOException");
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissLoadingDialog();
					ShareListenerManager.getInstance().onShareError(e);
				}
			});
		}

		@Override
		public void onError(final WeiboException e) {
			Log.d(TAG, "GetUsrInfoListener onError");
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissLoadingDialog();
					resetAnthData();
					ShareListenerManager.getInstance().onShareError(e);
				}
			});
		}
	}

	/**
	 * Uses the uid stored by saveAnthData and the singleton's token, rebuilt from preferences when
	 * absent, and sends both as GET parameters.
	 */
	private void getUsrInfo() {
		Weibo mWeibo = Weibo.getInstance();
		if (mWeibo.getAccessToken() == null) {
			initWeibo(mWeibo);
		}

		PreferenceUtil puPreferenceUtil = PreferenceUtil.getInstance(mContext);
		String uid = puPreferenceUtil.getString("uid", "");
		String token = Weibo.getInstance().getAccessToken().getToken();
		WeiboParameters params = new WeiboParameters();
		params.add("access_token", token);
		params.add("uid", uid);
		new AsyncWeiboRunner(Weibo.getInstance()).request(mContext, URL_GET_USR_INFO, params, "GET",
				new GetUsrInfoListener());
	}

	/**
	 * Parse failures are logged and ignored, keeping the previous name; a response without name
	 * stores an empty string.
	 */
	private void saveNickName(String response) {
		try {
			PreferenceUtil puPreferenceUtil = PreferenceUtil.getInstance(mContext);
			JSONObject obj = new JSONObject(response);
			String name = obj.optString("name");
			puPreferenceUtil.saveString("name", name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * expires_in and remind_in are converted from seconds to absolute milliseconds. A missing
	 * number becomes 0, so it stores the current time. Parse errors are logged and ignored.
	 */
	private void saveAnthData(String response) {
		try {
			PreferenceUtil puPreferenceUtil = PreferenceUtil.getInstance(mContext);
			JSONObject obj = new JSONObject(response);
			String token = obj.optString("access_token");
			puPreferenceUtil.saveString("access_token", token);
			long expires_in = obj.optLong("expires_in");
			puPreferenceUtil.saveLong("expires_in", System.currentTimeMillis() + 1000
					* expires_in);
			String uid = obj.optString("uid");
			puPreferenceUtil.saveString("uid", uid);
			long remind_in = obj.optLong("remind_in");
			puPreferenceUtil.saveLong("remind_in", System.currentTimeMillis() + 1000 * remind_in);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blanks every stored credential and the nickname; the zero expiry makes isAuthorized false
	 * afterwards.
	 */
	public void resetAnthData() {
		try {
			PreferenceUtil puPreferenceUtil = PreferenceUtil.getInstance(mContext);
			puPreferenceUtil.saveString("access_token", "");
			puPreferenceUtil.saveLong("expires_in", 0L);
			puPreferenceUtil.saveString("uid", "");
			puPreferenceUtil.saveString("name", "");
			puPreferenceUtil.saveLong("remind_in", 0L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
