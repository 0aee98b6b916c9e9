/*
 * Runs Sina Weibo sharing, login, logout, mutual-friend lookup and friend invites for one context.
 * Each public entry point calls isAuthorized on the token that AccessTokenKeeper has stored. If
 * that token is not valid, it starts the SinaAuthorize flow with a WeiboAuthListener whose
 * onComplete saves the parsed token and then carries on with the pending action. Share, login and
 * logout results go through the ShareListenerManager singleton, after setDataAndListener and
 * onShareStart. Friend lists and invite results go to listener fields that the caller supplies.
 * The hosting Activity must forward onActivityResult so the authorize flow can finish.
 */
package com.dangdang.ddsharesdk.sina;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dangdang.ddsharesdk.R;
import com.dangdang.ddsharesdk.ShareConfig;
import com.dangdang.ddsharesdk.ShareListener;
import com.dangdang.ddsharesdk.ShareListenerManager;
import com.dangdang.ddsharesdk.domain.ShareData;
import com.dangdang.ddsharesdk.util.PreferenceUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.InviteAPI;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.Status;
import com.sina.weibo.sdk.openapi.models.StatusList;
import com.sina.weibo.sdk.openapi.models.User;
import com.sina.weibo.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * sina share handle class
 */
public class SinaShareHandle {
	/**
	 * Used for preferences, API clients and UI; the error and cancel callbacks cast it to Activity
	 * to post on the UI thread.
	 */
	private Context mContext;
	/**
	 * Runs the OAuth flow and also receives the forwarded onActivityResult, so one instance must
	 * serve both the start and the end of an authorization.
	 */
	private SinaAuthorize mAuthorize;
	/**
	 * Assigned only in getBilateralShipInternal; the other methods declare a local variable of the
	 * same name instead.
	 */
	private Oauth2AccessToken mAccessToken;

	/**
	 * Pending share request, set by shareHandle, loginWB and logoutWB and read by share, update
	 * and upload after authorization completes.
	 */
	private ShareData mShareData;
	private String TAG = "SinaShareHandle";


	public SinaShareHandle(Context appContext) {
		mContext = appContext;
		mAuthorize = new SinaAuthorize(appContext);
	}
	/**
	 * 主要是第一次的验证过程,进行获取相关Token：
	 */
	public void shareHandle(ShareData shareData, ShareListener shareListener, boolean needUserInfo) {

		// A null context or null data returns without any callback, because no listener has been
		// registered yet.
		if ((mContext == null) || (shareData == null)) {
			return;
		}
		mShareData = shareData;
		// Registering first means onShareStart and every later completion, error or cancel reaches
		// this listener.
		ShareListenerManager.getInstance().setDataAndListener(shareData, shareListener);
		ShareListenerManager.getInstance().onShareStart();

		//如果没有被授权执行验证过程
		if (isAuthorized() == false) {

			//授权
			authorize(false,needUserInfo);

		}else{
			//分享
			share();
		}
	}

	/**
	 * With login true, a completed authorization only fetches the user profile; with login false
	 * it shares, and fetches the profile first when getInfo is true.
	 */
	public void authorize(boolean login,boolean getInfo) {
		mAuthorize.authorize(new AuthDialogListener(login,getInfo));
	}


	/**
	 * 获取双向好友使用的验证
	 */
	public void authorizeForToken() {
		// On success it stores the token and then fetches mutual friends; failure and cancel both
		// reach mUserListListener.onError on the UI thread, and cancel is wrapped in a
		// WeiboException.
		mAuthorize.authorize(new WeiboAuthListener() {

			@Override
			public void onComplete(Bundle values) {
				// 从 Bundle 中解析 Token
				Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);

				// getBilateralShipInternal reads the token back from storage, so this call must
				// come after writeAccessToken.
				getBilateralShipInternal();
			}

			@Override
			public void onWeiboException(final WeiboException arg0) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						if (mUserListListener != null) mUserListListener.onError(arg0);
					}
				});


			}

			@Override
			public void onCancel() {
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						if (mUserListListener != null) mUserListListener.onError(new WeiboException("authorization cancelled"));
					}
				});

			}
		});
	}

	/**
	 * 获取邀请型好友的验证
	 */
	public void authorizeForInvite(final String uids) {
		// Unlike authorizeForToken, failure and cancel here are reported to ShareListenerManager,
		// not to mInviteListener.
		mAuthorize.authorize(new WeiboAuthListener() {

			@Override
			public void onComplete(Bundle values) {
				// 从 Bundle 中解析 Token
				Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);

				// Uses the uids captured from the authorizeForInvite argument.
				inviteFriendInternal(uids);
			}

			@Override
			public void onWeiboException(final WeiboException arg0) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						ShareListenerManager.getInstance().onShareError(arg0);
					}
				});

			}

			@Override
			public void onCancel() {
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						ShareListenerManager.getInstance().onShareCancel();
					}
				});

			}
		});
	}

	/**
	 * 已经认证验证方式
	 */
	public void share() {

		// With no pending share data nothing is sent and no callback fires.
		if (mShareData != null) {
			// 从 SharedPreferences 中读取上次已保存好 AccessToken 等信息，
			// 第一次启动本应用，AccessToken 不可用
			Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
			if (mAccessToken.getToken() == null) {
				initWeibo();
			}

			// A null or empty picture URL picks a text-only post through update; otherwise upload
			// posts picture and text. Both report through mSinaShareListener.
			if (TextUtils.isEmpty(mShareData.getPicUrl())) {
				update();
			} else {
				upload();
			}
		}

	}

	/**
	 * The listener is stored before authorizing so that both the auth callbacks and the response
	 * listener can reach it.
	 */
	public void getBilateralShip(SinaWeiboUserListListener listener) {
		mUserListListener = listener;
		//如果没有被授权执行验证过程
		if (isAuthorized() == false) {

			//授权
			authorizeForToken();

		}else{
			//获取双向好友
			getBilateralShipInternal();

		}
	}

	/**
	 * 获取双向好友的接口
	 */
	private void getBilateralShipInternal(){

		// Reads the token again so a token just written by authorizeForToken is the one used.
		mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
		FriendshipsAPI friendApi = new FriendshipsAPI(mContext, ShareConfig.getSinaAppKey(), mAccessToken);
		// Requests page 1 of the stored user's mutual friends, 200 per page; Long.valueOf throws
		// NumberFormatException if the stored uid is not numeric.
		friendApi.bilateral(Long.valueOf(mAccessToken.getUid()), 200, 1, mGetBilateralShipListener);

	}


	/**
	 * 邀请型好友进行邀请
	 */
	public void inviteFriend(final String uids,SinaWeiboInviteListener listener){
		// Stored first so mInviteRequestListener can report the outcome of either path.
		mInviteListener = listener ;
		if (!isAuthorized()) {

			//授权
			authorizeForInvite(uids);

		}else{
			//邀请好友
			inviteFriendInternal(uids);
		}


	}

	private void inviteFriendInternal(final String uids){

		// Builds the invite payload with fixed text, url and invite_logo fields; a JSONException
		// is only printed.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("text", "这个游戏太好玩了，加入一起玩吧");
			jsonObject.put("url", "http://app.sina.com.cn/appdetail.php?appID=770915");
			jsonObject.put("invite_logo", "http://hubimage.com2us.com/hubweb/contents/123_499.jpg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(mContext);

		// Without a valid session no invite is sent and mInviteListener is never called.
		if (token != null && token.isSessionValid()) {
			InviteAPI invateApi = new InviteAPI(mContext, ShareConfig.getSinaAppKey(), token);

			invateApi.sendInvite(uids, jsonObject, mInviteRequestListener);
		}
	}


	private void initWeibo() {

		PreferenceUtil pUtil = PreferenceUtil.getInstance(mContext);
		String accessToken = pUtil.getString("access_token", "");
		long expiresTime = pUtil.getLong("expires_in", 0);

	}

	// sns logic
	private void update() {
		if (mShareData == null || mContext == null) {
			return;
		}
		SinaShare share = new SinaShare(mContext);
		share.shareText(mShareData,mSinaShareListener);
	}

	/**
	 * Shared by update and upload. Any non-empty response is reported as success with the raw
	 * string, whatever the parse results are; an empty response reports nothing.
	 */
	private RequestListener mSinaShareListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				if (response.startsWith("{\"statuses\"")) {
					StatusList statuses = StatusList.parse(response);
					if (statuses != null && statuses.total_number > 0) {

					}
				} else if (response.startsWith("{\"created_at\"")) {
					Status.parse(response);
				}
				ShareListenerManager.getInstance().onShareComplete(response, null);
			}

		}

		@Override
		public void onWeiboException(WeiboException e) {
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			// Only error code 10014 also shows a toast; every error is logged and passed to
			// onShareError.
			if (info!= null && info.error_code.equals("10014")){
				Toast.makeText(mContext, "sina error = "+ info.error, Toast.LENGTH_SHORT).show();
			}
			Log.e(SinaShareHandle.class.getSimpleName(),e.getMessage());
			ShareListenerManager.getInstance().onShareError(e);
		}
	};

	private void upload() {
		if (mShareData == null || mContext == null) {
			return;
		}
		SinaShare share = new SinaShare(mContext);
		share.sharePicText(mShareData,mSinaShareListener);
	}

	/**
	 * Looks up the stored user's profile through UsersAPI, and the result goes to mListener. If
	 * the session is not valid nothing is requested and no callback fires. Long.parseLong throws
	 * on a non-numeric uid.
	 */
	private void getUsrInfo() {

			// 从 SharedPreferences 中读取上次已保存好 AccessToken 等信息，
			// 第一次启动本应用，AccessToken 不可用
			Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
			long uid = 0L;
			// 获取用户信息
			if (mAccessToken.isSessionValid()) {
				uid = Long.parseLong(mAccessToken.getUid());

				mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
				UsersAPI mUsersAPI = new UsersAPI(mContext, ShareConfig.getSinaAppKey(), mAccessToken);
				mUsersAPI.show(uid, mListener);
			}



	}

	/**
	 * Completion callback for authorize; its two flags decide what runs once the token is saved.
	 */
	class AuthDialogListener implements WeiboAuthListener {
		private boolean isLogin = false;
		private boolean getInfo = false;
		public AuthDialogListener(boolean login, boolean getInfo){
			isLogin = login;
			this.getInfo = getInfo;
		}
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// 保存 Token 到 SharedPreferences
			AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
			// When getInfo is true the profile request and the share both run asynchronously, and
			// each calls onShareComplete, so the listener can receive two completions.
			if (isLogin){
				getUsrInfo();
			} else {
				if (getInfo){
					getUsrInfo();
				}
				share();
			}
		}

		@Override
		public void onWeiboException(final WeiboException error) {
			// Error and cancel are posted to the UI thread because listeners may touch views.
			Log.d(TAG, "AuthDialogListener onWeiboException");
			((Activity) mContext).runOnUiThread(new Runnable() {
				public void run() {
					ShareListenerManager.getInstance().onShareError(error);
				}
			});
		}

		@Override
		public void onCancel() {
			((Activity) mContext).runOnUiThread(new Runnable() {
				public void run() {
					ShareListenerManager.getInstance().onShareCancel();
				}
			});

		}
	}

	/**
	 * Returns true only when the stored token is non-empty and its expiry time in milliseconds is
	 * not before now; an expiry of 0, for example, gives false.
	 */
	public boolean isAuthorized() {

		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);

		String token = accessToken.getToken();
		long expiresTime = accessToken.getExpiresTime();

		if (!TextUtils.isEmpty(token) && expiresTime >= System.currentTimeMillis()) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Created once and reused; later calls only show it again.
	 */
	private Dialog mDialog;
	/**
	 * On first use it inflates dialog_share in a dialog sized to the full default display width
	 * and height.
	 */
	private void showLoadingDialog() {

		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.ContentOverlay);
			View v = View.inflate(mContext, R.layout.dialog_share, null);
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(),
					wm.getDefaultDisplay().getHeight());
			mDialog.setContentView(v,lp);
		}

		mDialog.show();
	}

	/**
	 * 注销
     */
	public void logoutWB(ShareData shareData, ShareListener shareListener){
		// Unlike shareHandle, a null listener also aborts here.
		if ((mContext == null) || (shareData == null) || (shareListener == null)) {
			return;
		}
		mShareData = shareData;
		ShareListenerManager.getInstance().setDataAndListener(shareData, shareListener);
		ShareListenerManager.getInstance().onShareStart();

		//如果没有被授权执行验证过程
		if (isAuthorized() == false) {
			// With no valid authorization there is nothing to revoke, so completion is reported at
			// once with an empty response.
			shareListener.onShareComplete("",null);
		}else{
			logout();
		}

	}

	/**
	 * Runs the Sina logout call and then clears the locally saved auth fields.
	 */
	private void logout() {
		SinaLogout sinaLogout = new SinaLogout(mContext);
		sinaLogout.doLogout();
		resetAnthData();
	}

	/**
	 * 登录
     */
	public void loginWB(ShareData shareData, ShareListener shareListener){
		// An authorized user skips the auth dialog and goes straight to the profile request, whose
		// result completes the login.
		if ((mContext == null) || (shareData == null) || (shareListener == null)) {
			return;
		}
		mShareData = shareData;
		ShareListenerManager.getInstance().setDataAndListener(shareData,shareListener);
		ShareListenerManager.getInstance().onShareStart();

		//如果没有被授权执行验证过程
		if (isAuthorized() == false) {
			Log.v(TAG,"wb inter loginWB !isAuthorized()");
			//授权
			authorize(true,false);

		}else{
			Log.v(TAG,"wb inter loginWB isAuthorized()");
			//请求用户信息
			getUsrInfo();
		}
	}

	/**
	 * Parses the mutual-friend response and reports each user as it is parsed, then the whole
	 * list.
	 */
	private RequestListener mGetBilateralShipListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			Log.d(TAG,response);
			try {
				JSONObject jsonObject = new JSONObject(response);
				// A response without a "users" array throws here, and the listener gets onError.
				JSONArray friends = jsonObject.getJSONArray("users");

				int length = friends.length();
				// An empty array calls onEmpty, and onUserInfos is still called afterwards with an
				// empty list.
				if (length == 0){
					if (mUserListListener != null){
						mUserListListener.onEmpty();
					}
				}

				List<SinaUser> userInfos = new ArrayList<SinaUser>();

				for (int i=0;i<length ; i++){
					String userInfo = friends.getString(i);
					SinaUser sinaUser = SinaUser.parse(userInfo);
					userInfos.add(sinaUser);
					if (mUserListListener != null){
						mUserListListener.onUserInfo(sinaUser);
					}
				}

				if (mUserListListener != null){
					mUserListListener.onUserInfos(userInfos);
				}



			} catch (final JSONException e) {
				e.printStackTrace();
				// A malformed JSON response and a missing "users" key both end here as onError.
				if (mUserListListener != null){
					mUserListListener.onError(e);
				}
			}

		}

		@Override
		public void onWeiboException(WeiboException e) {
			Log.d(TAG, e.toString());
			if (mUserListListener != null){
				mUserListListener.onError(e);
			}
		}
	};

	/**
	 * Each listener is a single field, so a later getBilateralShip or inviteFriend call replaces
	 * the listener of an earlier one still in flight.
	 */
	private SinaWeiboUserListListener mUserListListener;
	private SinaWeiboInviteListener mInviteListener;
	/**
	 * onUserInfo fires once per parsed user, then onUserInfos once with all of them.
	 */
	public interface SinaWeiboUserListListener{
		public void 		onError(Exception e);
		public void 		onUserInfo(SinaUser user);
		public void         onUserInfos(List<SinaUser> userInfos);
		public void			onEmpty();
	}

	private RequestListener mInviteRequestListener = new RequestListener(){
		@Override
		public void onComplete(String response) {
			LogUtil.d(TAG, "Invite Response: " + response);

			// An empty response, or one containing "error_code", is treated as failure with a
			// generic WeiboException; anything else counts as success.
			if (TextUtils.isEmpty(response) || response.contains("error_code")) {
				if (mInviteListener != null){
					mInviteListener.onException(new WeiboException());
				}
			}else{
				if (mInviteListener != null){
					mInviteListener.onSuccess();
				}
			}

		}
		@Override
		public void onWeiboException(WeiboException e) {
			if (mInviteListener != null){
				mInviteListener.onException(e);
			}
		}
	};

	public interface SinaWeiboInviteListener{
		public void 		onException(Exception e);
		public void 		onSuccess();
	}


	/**
	 * 获取用户登陆信息回调接口
	 */
	private RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				LogUtil.i(TAG, response);
				// 调用 User#parse 将JSON串解析成User对象
				User user = User.parse(response);

				// The raw JSON response, not the parsed User, is passed to onShareComplete.
				ShareListenerManager.getInstance().onShareComplete(response, null);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			LogUtil.e(TAG, e.getMessage());
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			ShareListenerManager.getInstance().onShareError(e);
			// After the error is reported, the saved auth and nickname preference fields are
			// cleared.
			resetAnthData();
		}
	};



	/**
	 * Returns the "name" preference, or an empty string if it was never saved or has been reset.
	 */
	public String getNickName() {
		PreferenceUtil pUtil = PreferenceUtil.getInstance(mContext);
		String nickName = pUtil.getString("name", "");
		return nickName;
	}

	/**
	 * Saves the "name" field of a JSON string; malformed input is only printed, and the stored
	 * value is left unchanged.
	 */
	private void saveNickName(String result) {

		try {
			PreferenceUtil pUtil = PreferenceUtil.getInstance(mContext);
			JSONObject jsonObj;
			jsonObj = new JSONObject(result);
			String nickName = jsonObj.optString("name");
			pUtil.saveString("name", nickName);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Converts relative lifetimes in seconds to absolute epoch milliseconds. For example,
	 * expires_in 3600 at time T stores T + 3,600,000; a missing field gives 0, so the stored
	 * expiry is simply the current time.
	 */
	private void saveAnthData(String result) {

		try {
			PreferenceUtil pUtil = PreferenceUtil.getInstance(mContext);
			JSONObject jsonObj = new JSONObject(result);
			String accessToken = jsonObj.optString("access_token");
			pUtil.saveString("access_token", accessToken);
			long expiresIn = jsonObj.optLong("expires_in");
			pUtil.saveLong("expires_in", System.currentTimeMillis() + expiresIn * 1000);
			String uid = jsonObj.optString("uid");
			pUtil.saveString("uid", uid);
			long remindIn = jsonObj.optLong("remind_in");
			pUtil.saveLong("remind_in", System.currentTimeMillis() + remindIn * 1000);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes empty strings and zero expiry values instead of removing the keys.
	 */
	public void resetAnthData() {

		try {
			PreferenceUtil pUtil = PreferenceUtil.getInstance(mContext);
			pUtil.saveString("access_token", "");
			pUtil.saveLong("expires_in", 0l);
			pUtil.saveString("uid", "");
			pUtil.saveString("name", "");
			pUtil.saveLong("remind_in", 0l);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Must be called from the hosting Activity's onActivityResult, or the authorize flow never
	 * delivers its callbacks.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mAuthorize.onActivityResult(requestCode, resultCode, data);
	}

}
