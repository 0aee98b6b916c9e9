package kuba.com.it.android_kuba.util;

import android.net.Uri;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

/**
 * 接口请求：GET index.php?s=/api/ + method + 每个参数的 key/value/，session_id 放在 &session_id= 里。
 * 回调在主线程。
 */
public class NetUtil {

    private static final String API = "https://www.api-server.example/index.php?s=/api/";
    private static final String SESSION_ID = "session_id";

    public interface ICallback {
        void onSuccess(String json);

        void onFailed(int state, String message);
    }

    public static void sendRequest(String method, Map<String, String> params, final ICallback cb) {
        StringBuilder url = new StringBuilder(API).append(method);
        String sessionId = null;
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (SESSION_ID.equals(entry.getKey())) {
                    sessionId = entry.getValue();
                } else {
                    url.append(entry.getKey()).append('/').append(Uri.encode(entry.getValue())).append('/');
                }
            }
        }
        if (sessionId != null) {
            url.append("&session_id=").append(sessionId);
        }
        HttpUtils http = new HttpUtils(10000);
        // 关注、取消关注这类操作不能读缓存
        http.configCurrentHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.GET, url.toString(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (cb != null) {
                    cb.onSuccess(responseInfo.result);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (cb != null) {
                    cb.onFailed(error.getExceptionCode(), msg);
                }
            }
        });
    }
}
