/*
 * Runs Sina Weibo sharing, login, logout, mutual-follower listing and friend invites from one
 * Android context. Each public entry point first calls isAuthorized, which checks the token that
 * AccessTokenKeeper stores. If there is no unexpired token, it starts SinaAuthorize with a
 * listener that saves the new token and then resumes the requested action. Share, login and auth
 * outcomes go to the ShareListenerManager singleton, which setDataAndListener primes before
 * onShareStart; friend listing and invites report to their own listener fields. The hosting
 * activity must forward onActivityResult so authorization can finish, and auth callbacks cast the
 * context to Activity to post on the UI thread.
 */
package com.sydefen.framework.share.sina;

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

import com.sydefen.framework.R;
import com.sydefen.framework.share.PreferenceUtil;
import com.sydefen.framework.share.ShareConfig;
import com.sydefen.framework.share.ShareListener;
import com.sydefen.framework.share.ShareListenerManager;
import com.sydefen.framework.share.domain.ShareData;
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

public class SinaShareHandle {

	/**
	 * Used for token storage and API clients, and cast to Activity inside auth callbacks, so it
	 * must be an Activity for those paths to work.
	 */
	private Context mContext;
	private SinaAuthorize mAuthorize;
	
	private String TAG = "SinaShareHandle";
	/**
	 * Set by shareHandle, loginWB and logoutWB and read later by share(), possibly after an
	 * asynchronous authorization, so the most recent call's data is what gets shared.
	 */
	private ShareData mShareData;
    private Oauth2AccessToken mAccessToken;
    /**
     * Kept in a field because the bilateral request listener is created once with this object and
     * reads whatever listener is current when the response arrives; each getBilateralShip call
     * replaces it.
     */
    private SinaWeiboUserListListener mUserListListener;

    private Dialog mDialog;
    
	public SinaShareHandle(Context context) {
		mContext = context;
		mAuthorize = new SinaAuthorize(context);
	}
	
	/**
	 * Returns silently, with no callbacks at all, when the context or data is null. getInfo only
	 * matters when authorization is needed, because it is passed to the auth listener and ignored
	 * on the already-authorized path.
	 */
	public void shareHandle(ShareData result, ShareListener listener, boolean getInfo) {
		if (mContext == null || result == null) {
			return;
		}
		mShareData = result;
		ShareListenerManager.getInstance().setDataAndListener(result, listener);
		ShareListenerManager.getInstance().onShareStart();
		if (!isAuthorized()) {
			authorize(false, getInfo);
		} else {
			share();
		}
	}

	/**
	 * With isLogin true, a successful authorization only fetches the user profile and shares
	 * nothing; with false, it shares and fetches the profile first only if getInfo is set.
	 */
	public void authorize(boolean isLogin, boolean getInfo) {
		mAuthorize.authorize(new AuthDialogListener(isLogin, getInfo));
	}
	
	/**
	 * Failure and cancel are posted to the UI thread for the user-list listener; success saves the
	 * token and issues the follower request directly from the callback.
	 */
	public void authorizeForToken() {
		mAuthorize.authorize(new WeiboAuthListener() {
			@Override
			public void onWeiboException(final WeiboException e) {
				((Activity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mUserListListener != null) {
							mUserListListener.onError(e);
						}
					}
				});
			}
			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
				AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
				getBilateralShipInternal();
			}
			@Override
			public void onCancel() {
				((Activity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mUserListListener != null) {
							mUserListListener.onError(new WeiboException("authorization cancelled"));
						}
					}
				});
			}
		});
	}
	
	/**
	 * Authorization failures here go through ShareListenerManager, while the invite request itself
	 * reports to mInviteListener.
	 */
	public void authorizeForInvite(final String uid) {
		mAuthorize.authorize(new WeiboAuthListener() {
			@Override
			public void onWeiboException(final WeiboException e) {
				((Activity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ShareListenerManager.getInstance().onShareError(e);
					}
				});
			}
			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
				AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
				inviteFriendInternal(uid);
			}
			@Override
			public void onCancel() {
				((Activity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ShareListenerManager.getInstance().onShareCancel();
					}
				});
			}
		});
	}
	
	/**
	 * Chooses the request type by whether a picture URL is present: a null or empty URL goes to
	 * update (text only), and anything else goes to upload (picture plus text).
	 */
	public void share() {
		if (mShareData == null) {
			return ;
		}
		Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
		if (mAccessToken.getToken() == null) {
			initWeibo();
		}
		if (TextUtils.isEmpty(mShareData.getPicUrl())) {
			update();
		} else {
			upload();
		}
	}

	/**
	 * Either authorizes first and then fetches, or fetches immediately; in both cases results
	 * reach the listener stored here.
	 */
	public void getBilateralShip(SinaWeiboUserListListener listener) {
		mUserListListener = listener;
		if(!isAuthorized()) {
			authorizeForToken();
        } else {
        	getBilateralShipInternal();
        } 
	}
	
	/**
	 * The stored uid is converted with Long.valueOf, which throws NumberFormatException if it is
	 * empty or not numeric; the request passes 200 and 1 as count and page.
	 */
	private void getBilateralShipInternal() {
		mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
		FriendshipsAPI friendApi = new FriendshipsAPI(mContext, ShareConfig.getSinaAppKey(), mAccessToken);
		friendApi.bilateral(Long.valueOf(mAccessToken.getUid()), 200, 1, mGetBilateralShipListener);
	}
	
    /**
     * Parses the "users" array from the response. For three users it calls onUserInfo three times
     * and then onUserInfos once with all three. For zero users it calls onEmpty and then still
     * calls onUserInfos with an empty list. A JSON error partway through can follow some
     * onUserInfo calls with onError and no onUserInfos.
     */
    private RequestListener mGetBilateralShipListener = new RequestListener() {
        @Override
        public void onWeiboException(WeiboException e) {
            Log.d(TAG, e.toString());
            if (mUserListListener != null) {
            	mUserListListener.onError(e);
            }
        }

        @Override
        public void onComplete(String resultJson) {
            Log.d(TAG, resultJson);
            try {
                JSONObject obj = new JSONObject(resultJson);
                JSONArray array = obj.getJSONArray("users");
                int len = array.length();
                if(len == 0 && mUserListListener != null)
                	mUserListListener.onEmpty();
                List<SinaUser> userInfos = new ArrayList<SinaUser>();
                for(int i = 0; i < len; i++) {
                    String strObj = array.getString(i);
                    SinaUser Userinfo = SinaUser.parse(strObj);
                    userInfos.add(Userinfo);
                    
                    if (mUserListListener != null)
                    	mUserListListener.onUserInfo(Userinfo);
                }
                if (mUserListListener != null)
                	mUserListListener.onUserInfos(userInfos);
            } catch (JSONException e) {
                e.printStackTrace();
                if (mUserListListener != null)
                	mUserListListener.onError(e);
            }
        }
    };
	
    private SinaWeiboInviteListener mInviteListener;
	/**
	 * Builds the invite payload with text, url and invite_logo fields, then sends it with the
	 * stored token.
	 */
	private void inviteFriendInternal(String uid) {
		JSONObject inviteObject = new JSONObject();
        try {
        	inviteObject.put("text", "\u8fd9\u4e2a\u6e38\u620f\u592a\u597d\u73a9\u4e86\uff0c\u52a0\u5165\u4e00\u8d77\u73a9\u5427");
        	inviteObject.put("url", "http://app.sina.com.cn/appdetail.php?appID=YOUR_APP_ID");
        	inviteObject.put("invite_logo", "http://images.example/contents/invite_logo.jpg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
        // Returns without notifying mInviteListener when no valid session is stored.
        if (accessToken == null || !accessToken.isSessionValid()) {
            return;
        }
        InviteAPI inviteApi = new InviteAPI(mContext, ShareConfig.getSinaAppKey(), accessToken);
        inviteApi.sendInvite(uid, inviteObject, mInviteRequestListener);
	}
	
	public void inviteFriend(String uid, SinaWeiboInviteListener listener) {
		mInviteListener = listener;
		if (!isAuthorized()) {
			authorizeForInvite(uid);
		} else {
			inviteFriendInternal(uid);
		}
	}
	
	/**
	 * For a successful response, callbacks come in this order: onEmpty (only when there are zero
	 * users), onUserInfo once per user, then onUserInfos once.
	 */
	public interface SinaWeiboUserListListener {
		public void onEmpty();
		public void onError(Exception e);
		public void onUserInfos(List<SinaUser> infos);
		public void onUserInfo(SinaUser info);
	}
	
	public interface SinaWeiboInviteListener {
		public void onSuccess();
		public void onException(Exception e);
	}
	
    /**
     * Counts a response as success only if it is non-empty and has no "error_code" text; otherwise
     * it reports a fresh WeiboException carrying no message.
     */
    private RequestListener mInviteRequestListener = new RequestListener() {
    	
        @Override
        public void onComplete(String response) {
        	LogUtil.d(TAG, "Invite Response: " + response);
            if (!TextUtils.isEmpty(response) && !response.contains("error_code")) {
            	if (mInviteListener != null)
            		mInviteListener.onSuccess();
            } else {
            	if (mInviteListener != null)
            		mInviteListener.onException(new WeiboException());
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
        	if (mInviteListener != null)
        		mInviteListener.onException(e);
        }
    };
	
    private void initWeibo() {
        PreferenceUtil pUtil = PreferenceUtil.getInstance(mContext);
        String token = pUtil.getString("access_token", "");
        long lTime = pUtil.getLong("expires_in", 0L);
    }
    
	/**
	 * On success it saves the parsed token before any follow-up call, because share and getUsrInfo
	 * read the token back from AccessTokenKeeper. With getInfo set, both the profile request and
	 * the share request call onShareComplete, so the manager can see two completions.
	 */
	class AuthDialogListener implements WeiboAuthListener {

		private boolean isLogin = false;
		private boolean getInfo = false;
		
		public AuthDialogListener(boolean isLogin, boolean getInfo) {
			this.isLogin = isLogin;
			this.getInfo = getInfo;
		}
		
		@Override
		public void onComplete(Bundle values) {
			final Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
			if (isLogin) {
				getUsrInfo();
			} else {
				if (getInfo) {
					getUsrInfo();
				}
				share();
			}
		}

		/**
		 * Cancel and error are posted to the UI thread, since the SDK may call these off the main
		 * thread.
		 */
		@Override
		public void onCancel() {
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ShareListenerManager.getInstance().onShareCancel();
				}
			});
		}

		@Override
		public void onWeiboException(final WeiboException e) {
			Log.d(TAG, "AuthDialogListener onWeiboException");
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ShareListenerManager.getInstance().onShareError(e);
				}
			});
		}
	}

    /**
     * Any non-empty response leads to onShareComplete with the raw response text, whatever its
     * shape; an empty response produces no callback.
     */
    private RequestListener mSinaShareListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                if (response.startsWith("{\"statuses\"")) {
                    // 调用 StatusList#parse 解析字符串成微博列表对象
                    StatusList statuses = StatusList.parse(response);
                    if (statuses != null && statuses.total_number > 0) {
                    }
                } else if (response.startsWith("{\"created_at\"")) {
                    // 调用 Status#parse 解析字符串成微博对象
                    Status status = Status.parse(response);
                }
                ShareListenerManager.getInstance().onShareComplete(response, null);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
        	// ErrorInfo.parse may return null when the message is not in the expected JSON form,
        	// hence the null check; a toast is shown only for code "10014", and onShareError is
        	// always called.
        	ErrorInfo info = ErrorInfo.parse(e.getMessage());
            if(info != null && info.error_code.equals("10014")) {
                Toast.makeText(mContext, "sina error = " + info.error, Toast.LENGTH_SHORT).show();
            }
            Log.e(SinaShareHandle.class.getSimpleName(),  e.getMessage());
            ShareListenerManager.getInstance().onShareError(e);
        }
    };
	/**
	 * 分享文本
	 */
	private void update() {
		// A new SinaShare is created for every call, and nothing happens if the share data or
		// context is missing.
		if (mShareData == null || mContext == null) {
			return;
		}
		SinaShare shareObj = new SinaShare(mContext);
		shareObj.shareText(mShareData, mSinaShareListener);
	}

	/**
	 * 分享图片 + 文本
	 */
	private void upload() {
		// Same guard as update, but sends the picture URL together with the text.
		if (mShareData == null || mContext == null) {
			return;
		}
		SinaShare shareObj = new SinaShare(mContext);
		shareObj.sharePicText(mShareData, mSinaShareListener);
	}

	/**
	 * Handles the user-profile request: a non-empty response is passed raw to onShareComplete. On
	 * error it reports the failure and then clears the auth fields kept in preferences.
	 */
	private RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			// 調用 User#parse 方法解析接口返回的json格式用戶信息
			if (!TextUtils.isEmpty(response)) {
				LogUtil.i(TAG, response);
				User.parse(response);
				ShareListenerManager.getInstance().onShareComplete(response, null);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			LogUtil.e(TAG, e.getMessage());
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			ShareListenerManager.getInstance().onShareError(e);
			resetAnthData();
		}
	};

	/**
	 * Does nothing and fires no callback when the stored session is invalid; the uid must parse as
	 * a long or Long.parseLong throws.
	 */
	private void getUsrInfo() {
		
		Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
		if (mAccessToken.isSessionValid()) {
			// 獲取當前已保存過的 Token
			long uid = Long.parseLong(mAccessToken.getUid());
			mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
			UsersAPI mUsersAPI = new UsersAPI(mContext, ShareConfig.getSinaAppKey(), mAccessToken);
			mUsersAPI.show(uid, mListener);
		}
	}

	/**
	 * 判断用户的帐号是否已经授权。
	 */
	public boolean isAuthorized() {
		Oauth2AccessToken tokenHolder = AccessTokenKeeper.readAccessToken(mContext);
		String token = tokenHolder.getToken();
		long expiresTime = tokenHolder.getExpiresTime();
		return !TextUtils.isEmpty(token) && expiresTime >= System.currentTimeMillis();
	}

	/**
	 * 显示加载对话框
	 */
	private void showLoadingDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.ContentOverlay);
			View v = View.inflate(mContext, R.layout.dialog_share, null);
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			@SuppressWarnings("deprecation")
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
			mDialog.setContentView(v, lp);
		}
		mDialog.show();
	}

	/**
	 * Unlike shareHandle, this also requires a non-null listener. When there is no valid
	 * authorization, it completes straight away on the given listener with an empty response.
	 */
	public void logoutWB(ShareData sData, ShareListener listener) {

		if (mContext == null || sData == null || listener == null) 
			return;
		
		mShareData = sData;
		ShareListenerManager.getInstance().setDataAndListener(sData, listener);
		ShareListenerManager.getInstance().onShareStart();
		if (!isAuthorized()) {
			listener.onShareComplete("", null);
		} else {
			logout();
		}
	}

	/**
	 * Runs the SDK logout first and then clears the preference-stored auth fields and nickname.
	 */
	private void logout() {
		SinaLogout logoutObj = new SinaLogout(mContext);
		logoutObj.doLogout();
		resetAnthData();
	}

	/**
	 * Already authorized goes straight to the profile fetch; otherwise it authorizes in login
	 * mode, which fetches the profile afterwards.
	 */
	public void loginWB(ShareData sData, ShareListener listener) {
		if (mContext == null || sData == null || listener == null)
			return;
		mShareData = sData;
		ShareListenerManager.getInstance().setDataAndListener(sData, listener);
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
	 * Returns an empty string when no name is saved or after resetAnthData.
	 */
	public String getNickName() {
		return PreferenceUtil.getInstance(mContext).getString("name", "");
	}

	@SuppressWarnings("unused")
	private void saveNickName(String json) {

		try {
			PreferenceUtil pUtil = PreferenceUtil.getInstance(mContext);
			JSONObject object = new JSONObject(json);
			String name = object.optString("name");
			pUtil.saveString("name", name);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns relative lifetimes in seconds into absolute milliseconds: expires_in 3600 at time T is
	 * stored as T + 3,600,000. A missing field reads as 0 and stores the current time, and any
	 * parse error is printed and skipped.
	 */
	private void saveAnthData(String json) {
		try {
			PreferenceUtil pUtil = PreferenceUtil.getInstance(mContext);
			JSONObject object = new JSONObject(json);
			String token = object.optString("access_token");
			pUtil.saveString("access_token", token);

			long expiresIn = object.optLong("expires_in");
			pUtil.saveLong("expires_in", System.currentTimeMillis() + expiresIn * 1000);

			String uid = object.optString("uid");
			pUtil.saveString("uid", uid);

			long remindIn = object.optLong("remind_in");
			pUtil.saveLong("remind_in", System.currentTimeMillis() + remindIn * 1000);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites all five auth and profile keys with empty or zero values, so each of them reads
	 * back as unset afterwards.
	 */
	public void resetAnthData() {
		try {
			PreferenceUtil pUtil = PreferenceUtil.getInstance(mContext);
			pUtil.saveString("access_token", "");
			pUtil.saveLong("expires_in", 0L);
			pUtil.saveString("uid", "");
			pUtil.saveString("name", "");
			pUtil.saveLong("remind_in", 0L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Must be called from the hosting activity's onActivityResult, or SinaAuthorize never receives
	 * the authorization result and no listener fires.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 mAuthorize.onActivityResult(requestCode, resultCode, data);
	}
}
