/*
 * Posts Weibo statuses using the token saved on the device. Text goes straight to the status
 * update call, while picture posts choose a source from the path. A path starting with "http" is
 * downloaded on a new thread and uploaded from its callback. Any other path is decoded from disk,
 * with the Weibo default picture path as a fallback. Decode and download failures reach the caller
 * through onWeiboException.
 */
package com.dangdang.ddsharesdk.sina;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dangdang.ddsharesdk.ShareConfig;
import com.dangdang.ddsharesdk.domain.ShareData;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Function:新浪微博分享功能类
 */
public class SinaShare {
	/**网络请求链接超时*/
	private static final int SET_CONNECTION_TIMEOUT = 50000;
	/**网络请求socket超时*/
	private static final int SET_SOCKET_TIMEOUT = 200000;
	private StatusesAPI mStatusesAPI;
	private Oauth2AccessToken mAccessToken;

	public SinaShare(Context mContext) {
		// The token is read once here, so a token saved or cleared later is used only by a new
		// SinaShare.
		mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
		mStatusesAPI = new StatusesAPI(mContext, ShareConfig.getSinaAppKey(),mAccessToken);
	}
	
	/**
	 * 分享文字
	 * 
	 * @param shareData 分享数据对象
	 * @param listener 请求返回监听
	 */
	public void shareText(ShareData shareData,
			RequestListener listener) {
		mStatusesAPI.update(shareData.getContent(), null, null, listener);
	}

	/**
	 * 分享图文
	 * 
	 * @param shareData 分享数据对象
	 * @param listener 请求返回监听
	 */
	public void sharePicText(final ShareData shareData,
			final RequestListener listener) {
		String path = shareData.getPicUrl();
		// A null picture path does nothing: there is no upload and no listener call.
		if (path != null) {
			boolean isNetPic = false;
			// Any "http" prefix, "https" included, means a download; a plain file path is decoded
			// locally.
			if (path.startsWith("http")) {
				isNetPic = true;
			}
			if (isNetPic) {
				updateNetBmp(shareData.getContent(), path, listener);

			} else {
				Bitmap bitmap = getBitmapByPath(path);
				if (bitmap != null) {
					mStatusesAPI.upload(shareData.getContent(), bitmap, null, null,
							listener);
				} else {
					String defaultPicPath = shareData.getSinaWeiboDefaultPicUrl();
					// A missing fallback, or one equal to the path that just failed, ends with an
					// empty exception instead of decoding the same file twice.
					if(defaultPicPath == null || defaultPicPath.equals(path)){
						listener.onWeiboException(new WeiboException());
					}else{
						if(defaultPicPath.startsWith("http")){
							updateNetBmp(shareData.getContent(), defaultPicPath, listener);
						}else{
							bitmap = getBitmapByPath(defaultPicPath);
							if (bitmap != null) {
								mStatusesAPI.upload(shareData.getContent(), bitmap, null, null,
										listener);
							} else {
								// This message is sent whenever the fallback decodes to null,
								// whether memory ran out or the file is missing or unreadable.
								listener.onWeiboException(new WeiboException("sina_share_pic_outofmemory"));
							}
						}
					}
				}
			}
		}
	}
	
	private void updateNetBmp(final String content,final String path,
			final RequestListener reqListener) {                
		// The upload runs from the callback on the download thread, not on the caller's thread.
		getBitmapNet(path, new BitmapListener() {
			@Override
			public void onSuccess(Bitmap bitmap) {
				mStatusesAPI.upload(content, bitmap, null, null,
						reqListener);
			}
			@Override
			public void onFail() {
				reqListener.onWeiboException(new WeiboException());
			}
		});
	}
	
	/**
	 * 根据图片地址获取bitmap
	 * 
	 * @param path 图片地址
	 */
	private Bitmap getBitmapByPath(String path) {
		Bitmap bitmap = null;
		try {
			// decodeFile returns null for a missing or undecodable file, and a caught
			// OutOfMemoryError also leaves null.
			bitmap = BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
        	Log.e(SinaShare.class.getSimpleName(), "sharePicText  OutOfMemoryError path = " + path);
		}
		return bitmap;
	}
	
	private void getBitmapNet(final String url, final BitmapListener bitmapListener) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				HttpParams hp = new BasicHttpParams();
				// In milliseconds: 50 seconds to connect and 200 seconds waiting for data.
				HttpConnectionParams.setConnectionTimeout(hp, SET_CONNECTION_TIMEOUT);
				HttpConnectionParams.setSoTimeout(hp, SET_SOCKET_TIMEOUT);
				DefaultHttpClient httpclient = new DefaultHttpClient(hp);
				HttpGet httpget = new HttpGet(url);
				HttpResponse response;
				try {
					response = httpclient.execute(httpget);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity resEntity = response.getEntity();
						InputStream inStream = resEntity.getContent();
						Bitmap bmp;
						try {
							// The stream is closed even if decoding throws; a null bitmap is
							// reported as onFail.
							bmp = BitmapFactory.decodeStream(inStream);
						} finally {
							inStream.close();
						}
						if(bitmapListener != null){
							if (bmp != null) {
								bitmapListener.onSuccess(bmp);
							} else {
								bitmapListener.onFail();
							}
						}
					} else if(bitmapListener != null){
						bitmapListener.onFail();
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					if(bitmapListener != null){
						bitmapListener.onFail();
					}
				} catch (IOException e) {
					e.printStackTrace();
					if(bitmapListener != null){
						bitmapListener.onFail();
					}
				} finally {
					// Each download makes its own client, so its connections are shut down on
					// every path.
					httpclient.getConnectionManager().shutdown();
				}
			}
		};
		// Returns at once; results arrive only through the listener, on this new thread.
		new Thread(run).start();
	}
	
	public interface BitmapListener{
		void onSuccess(Bitmap bmp);
		void onFail();
	}
}
