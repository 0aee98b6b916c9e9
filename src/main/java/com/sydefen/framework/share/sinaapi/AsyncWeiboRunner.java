/*
 * Runs Weibo API calls off the calling thread and hands each result to a listener. Each request
 * starts a new thread that calls the shared Weibo's request with its current access token, then
 * passes the response text or the WeiboException to the listener.
 */
package com.sydefen.framework.share.sinaapi;

import android.content.Context;

import java.io.IOException;

/**
 * 异步调用Weibo API
 */
public class AsyncWeiboRunner {

    private Weibo mWeibo;

    public AsyncWeiboRunner(Weibo weibo) {
        this.mWeibo = weibo;
    }

    public void request(final Context context, final String url,
            final WeiboParameters params, final String httpMethod,
            final RequestListener listener) {
        // Callbacks fire on this new thread, not the caller's, so listeners that touch views must
        // switch to the UI thread themselves.
        new Thread() {
            @Override
            public void run() {
                try {
                    String resp = mWeibo.request(context, url, params,
                            httpMethod, mWeibo.getAccessToken());
                    listener.onComplete(resp);
                } catch (WeiboException e) {
                    listener.onError(e);
                }
            }
        }.start();
    }

    /**
     * 请求监听器
     */
    public interface RequestListener {

        /**
         * 请求完成后的回调接口
         *
         * @param response API 返回值
         */
        public void onComplete(String response);

        /**
         * 请求发生{@link IOException}时的回调接口
         *
         * @param e 异常
         */
        public void onIOException(IOException e);

        /**
         * 请求发生{@link WeiboException}时的回调接口
         *
         * @param e 异常
         */
        public void onError(WeiboException e);
    }

}
