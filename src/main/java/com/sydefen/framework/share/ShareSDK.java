package com.sydefen.framework.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sydefen.framework.share.domain.ShareData;
import com.sydefen.framework.share.sina.AccessTokenKeeper;
import com.sydefen.framework.share.sina.SinaShareHandle;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * Entry point of sharing and Weibo login. Every result reaches the caller's ShareListener through
 * ShareListenerManager; WeChat's comes back later through WXEntryActivity.
 */
public class ShareSDK {

	private static IWXAPI sWXApi;

	/**
	 * Registers the app with WeChat.
	 */
	public static void init(Context context) {
		getWXApi(context);
	}

	/**
	 * Forgets the Weibo authorisation.
	 */
	public static void resetWB(Context context) {
		AccessTokenKeeper.clear(context);
	}

	/**
	 * Shares to shareData's platform: "weixin_friend", "weixin_moments", "sina_weibo", "qq_friend"
	 * or "qq_zone"; any other platform shares nothing. getInfo makes Weibo also fetch the user's
	 * profile after a new authorisation. The context must be an Activity for Weibo and QQ.
	 */
	public static void share(Context context, ShareData shareData, ShareListener listener, boolean getInfo) {
		String platform = shareData.getPlatform();
		if ("sina_weibo".equals(platform)) {
			new SinaShareHandle(context).shareHandle(shareData, listener, getInfo);
		} else if ("weixin_friend".equals(platform) || "weixin_moments".equals(platform)) {
			ShareListenerManager.getInstance().setDataAndListener(shareData, listener);
			ShareListenerManager.getInstance().onShareStart();
			shareToWeixin(context, shareData, "weixin_moments".equals(platform));
		} else if ("qq_friend".equals(platform) || "qq_zone".equals(platform)) {
			ShareListenerManager.getInstance().setDataAndListener(shareData, listener);
			ShareListenerManager.getInstance().onShareStart();
			shareToQQ((Activity) context, shareData, "qq_zone".equals(platform));
		}
	}

	/**
	 * Signs in with Weibo; onShareComplete gets the user's profile JSON.
	 */
	public static void loginWB(Activity activity, ShareData shareData, ShareListener listener) {
		new SinaShareHandle(activity).loginWB(shareData, listener);
	}

	/**
	 * Lists the user's mutual Weibo friends, authorising first if needed.
	 */
	public static void getBilateralShip(Context context, ShareData shareData, SinaShareHandle.SinaWeiboUserListListener listener) {
		new SinaShareHandle(context).getBilateralShip(listener);
	}

	private static IWXAPI getWXApi(Context context) {
		if (sWXApi == null) {
			sWXApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), ShareConfig.getWxAppId(), true);
			sWXApi.registerApp(ShareConfig.getWxAppId());
		}
		return sWXApi;
	}

	/**
	 * Sends the link as a web page to a chat or to Moments.
	 */
	private static void shareToWeixin(Context context, ShareData shareData, boolean moments) {
		IWXAPI api = getWXApi(context);
		if (!api.isWXAppInstalled()) {
			ShareListenerManager.getInstance().onShareError(new Exception("weixin is not installed"));
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareData.getTargetUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareData.getTitle();
		msg.description = shareData.getContent();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.scene = moments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		if (!api.sendReq(req)) {
			ShareListenerManager.getInstance().onShareError(new Exception("share to weixin fail"));
		}
	}

	private static void shareToQQ(Activity activity, ShareData shareData, boolean qzone) {
		Tencent tencent = Tencent.createInstance(ShareConfig.getQQAppId(), activity.getApplicationContext());
		Bundle params = new Bundle();
		if (qzone) {
			params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
			params.putString(QzoneShare.SHARE_TO_QQ_TITLE, shareData.getTitle());
			params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, shareData.getContent());
			params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, shareData.getTargetUrl());
			ArrayList<String> pics = new ArrayList<String>();
			if (!TextUtils.isEmpty(shareData.getPicUrl())) {
				pics.add(shareData.getPicUrl());
			}
			params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, pics);
			tencent.shareToQzone(activity, params, mQQShareListener);
		} else {
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putString(QQShare.SHARE_TO_QQ_TITLE, shareData.getTitle());
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareData.getContent());
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareData.getTargetUrl());
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareData.getPicUrl());
			tencent.shareToQQ(activity, params, mQQShareListener);
		}
	}

	private static IUiListener mQQShareListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			ShareListenerManager.getInstance().onShareComplete(response, null);
		}

		@Override
		public void onError(UiError e) {
			ShareListenerManager.getInstance().onShareError(new Exception(e.errorMessage));
		}

		@Override
		public void onCancel() {
			ShareListenerManager.getInstance().onShareCancel();
		}
	};
}
