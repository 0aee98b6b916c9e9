/*
 * Posts Sina Weibo statuses using the token read at construction. shareText posts text only, while
 * sharePicText picks an image source from the path. Paths beginning with http are downloaded on a
 * new thread and uploaded from that thread. Other paths are decoded from disk, falling back to the
 * share data's default picture when decoding yields nothing. Failures reach the caller's
 * RequestListener through onWeiboException.
 */
package com.sydefen.framework.share.sina;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.sydefen.framework.share.ShareConfig;
import com.sydefen.framework.share.domain.ShareData;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SinaShare {
	
	/**
	 * Both values are in milliseconds: a picture download allows 50 s to connect and 200 s between
	 * reads.
	 */
	private final static int SET_CONNECTION_TIMEOUT = 50000;
    private final static int SET_SOCKET_TIMEOUT = 200000;

	private Oauth2AccessToken mAccessToken;
	private StatusesAPI mStatusesAPI;

	public SinaShare(Context c) {
		mAccessToken = AccessTokenKeeper.readAccessToken(c);
		mStatusesAPI = new StatusesAPI(c, ShareConfig.getSinaAppKey(), mAccessToken);
	}
	
	public void shareText(ShareData shareData,RequestListener listener) {
		mStatusesAPI.update(shareData.getContent(), null, null, listener);
	}
	
	public void sharePicText(ShareData shareData,RequestListener listener) {
		String path = shareData.getPicUrl();
		// When picUrl is null, the method returns without calling the listener.
		if (path != null) {
			boolean isNetUrl = path.startsWith("http") ? true : false;
			Bitmap bitmap = null;
			if (isNetUrl) {
				updateNetBmp(shareData.getContent(), path, listener);
			} else {
				try {
					// decodeFile returns null for a missing or undecodable file. An
					// OutOfMemoryError is logged and also leaves null, so both cases fall through
					// to the default picture.
					bitmap = BitmapFactory.decodeFile(path);
				} catch (OutOfMemoryError e) {
					Log.e(SinaShare.class.getSimpleName(), "sharePicText"+"  OutOfMemoryError path = " + path);
				}
				if (bitmap == null) {
					String defPicPath = shareData.getSinaWeiboDefaultPicUrl();
					// No usable fallback picture: report the failure instead of retrying
					if(defPicPath == null || defPicPath.equals(path)) {
						listener.onWeiboException(new WeiboException());
					} else if(defPicPath.startsWith("http")) {
						updateNetBmp(shareData.getContent(),defPicPath, listener);
					} else {
						// Uses the same decode as above, so an unreadable default file or an
						// out-of-memory error leads to the error below.
						bitmap = getBitmapByPath(defPicPath);
						if(bitmap != null) {
							mStatusesAPI.upload(shareData.getContent(), bitmap, null, null, listener);
						} else {
							listener.onWeiboException(new WeiboException("sina_share_pic_outofmemory"));
						}
					}
				} else {
					mStatusesAPI.upload(shareData.getContent(), bitmap, null, null, listener);
				}
			}
		}
	}
	
	private void updateNetBmp(String content, String url,final RequestListener reqListener) {
		getBitmapNet(url, new BitmapListener() {
			@Override
			public void onSuccess(Bitmap bmp) {
				// Runs on the download thread, not on the thread that called sharePicText.
				mStatusesAPI.upload(content, bmp, null, null, reqListener);
			}
			
			@Override
			public void onFail() {
				reqListener.onWeiboException(new WeiboException());
			}
		});
	}
	
	private Bitmap getBitmapByPath(String path) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			Log.e(SinaShare.class.getSimpleName(), "sharePicText"+"  OutOfMemoryError path = " + path);
		}
		return bitmap;
	}

	/**
	 * Each call starts its own thread, and the listener is called back on that thread.
	 */
	private void getBitmapNet(final String url, final BitmapListener listener) {
		new Thread(new Runnable() {
			public void run() {
				HttpParams hp = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(hp,
						SET_CONNECTION_TIMEOUT);
				HttpConnectionParams.setSoTimeout(hp,
						SET_SOCKET_TIMEOUT);
				DefaultHttpClient httpclient = new DefaultHttpClient(hp);
				HttpGet httpget = new HttpGet(url);
				try {
					HttpResponse response = httpclient.execute(httpget);
					// Only status 200 is decoded; any other status calls onFail.
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity resEntity = response.getEntity();
						InputStream inStream = resEntity.getContent();
						Bitmap bmp = BitmapFactory.decodeStream(inStream);// 解析返回的图片(转换成Bitmap对象)，并实例化图片对象。
						inStream.close();
						// decodeStream returns null for data that is not an image, and that case
						// also ends in onFail.
						if (listener != null && bmp != null) {
							listener.onSuccess(bmp);
						} else if (listener != null) {
							listener.onFail();
						}
					} else if (listener != null) {
						listener.onFail();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onFail();
					}
				} catch (IOException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onFail();
					}
				} finally {
					// Shutting down in finally releases the client's connections after success and
					// after either caught exception.
					httpclient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	/**
	 * Reports the result of getBitmapNet on its worker thread; onFail carries no reason.
	 */
	public interface BitmapListener {

		public void onSuccess(Bitmap bmp);

		public void onFail();

	}
}
