/*
 * Shows the launch screen and then opens either the guide or the main screen, depending on the
 * first-run flag read when navigation happens. The background is the image cached under the app's
 * data directory if one decodes. Otherwise it is a drawable picked from a manifest meta-data
 * channel value. A logged-in user's session is checked with the server first, and the session is
 * cleared on a non-success reply. Either reply, or a failure, then triggers navigation through
 * mHandler. Without a login, navigation is only delayed by START_MAIN_DELAYED. Separately,
 * getSplashPic downloads the first advert image into the cache file, so it only affects the next
 * launch.
 */
package kuba.com.it.android_kuba.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sydefen.framework.share.ShareSDK;
import com.sydefen.framework.util.FileUtil;
import com.sydefen.framework.util.SpUtil;

import de.greenrobot.event.EventBus;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.event.Event;
import it.com.sylalix.module.main.MainActivity;
import it.com.sylalix.utils.LOG;

import java.io.File;
import java.io.InputStream;

import kuba.com.it.android_kuba.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页
 */
public class SplashActivity extends PeibaBaseActivity{

    private View mView;
    /**
     * Used only on the not-logged-in path. The logged-in path waits for the token check instead,
     * so its delay is the network time.
     */
    private static int START_MAIN_DELAYED = 600;//600ms后启动MainActivity

    /**
     * Set at the start of initView and read later by the download thread in getSplashPic, so it
     * must be assigned before getSplashPic runs.
     */
    public String APP_START_IMG_PATH;
    private String START_IMG_NAME = "/start.png";

    @Override
    protected void initTitle() {

    }

    /**
     * Any message, whatever its what value, triggers navigation. IS_FIRST_RUN is read when the
     * message arrives, not when it was sent. The no-argument Handler binds to the looper of the
     * thread that builds the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            boolean isFirstRun = SpUtil.getInstance().getSpTag(SpUtil.SpTag.IS_FIRST_RUN);
            if (isFirstRun) {
                startActivity(GuideActivity.class);
            } else {
                startActivity(MainActivity.class);
            }
        }
    };

    @Override
    protected void initView() {
        // The cache directory is derived from the package name, and the cached file is this path
        // plus START_IMG_NAME.
        APP_START_IMG_PATH = "/data/data/" + getPackageName() + "/startpage";

        setContentView(R.layout.activity_splash);
        mView = findViewById(R.id.activity_splash_ll);

        // On first run the cached image is deleted, so the background below falls back to a
        // bundled drawable. getSplashPic then downloads a fresh copy.
        boolean isFirstRun = SpUtil.getInstance().getSpTag(SpUtil.SpTag.IS_FIRST_RUN);
        if (isFirstRun) {
            File startPage = new File(APP_START_IMG_PATH + START_IMG_NAME);
            if (startPage.exists()) {
                startPage.delete();
            }
        }

        // While a login is stored, navigation waits for the token check, which calls mHandler on
        // success and on failure.
        if (AppSetting.getInstance().getAppIsLogin()) {
            // The client is built with a 10000 ms timeout, and GET results are cached for 5000 ms.
            HttpUtils mHttp = new HttpUtils(10000);
            mHttp.configCurrentHttpCacheExpiry(5000);
            String checkTokenUrl = "https://www.api-server.example/index.php?s=/api/public/checkToken";
            String url = checkTokenUrl + "&session_id=" + AppSetting.getInstance().readSessionId();
            // Only the base URL is logged; the session id is left out of the logged string.
            LOG.printLog("url - " + checkTokenUrl);
            mHttp.send(HttpRequest.HttpMethod.GET, url,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                String json = responseInfo.result;
                                LOG.printLog("json - " + json);
                                JSONObject jsonObj = new JSONObject(json);
                                // A reply counts as success if "success" is the string "1" or true
                                // as a boolean. For example, {"success":"0"} or a missing key logs
                                // out, while {"success":true} keeps the session.
                                if (!"1".equals(jsonObj.optString("success")) && !jsonObj.optBoolean("success")) {
                                    logout();
                                }
                            } catch (JSONException e) {
                                // Unparseable JSON skips the logout but still navigates below.
                                e.printStackTrace();
                            }
                            // Sent after every parsed or unparsed reply, so navigation never
                            // depends on the check's outcome.
                            mHandler.sendEmptyMessage(0);
                        }

                        public void onFailure(HttpException error, String s) {
                            error.printStackTrace();
                            LOG.printLog("s - " + s);
                            // On network failure the stored login is kept and navigation goes
                            // ahead.
                            mHandler.sendEmptyMessage(0);
                        }

                    });
        } else {
            LOG.printLog("islogin - false");
            mHandler.sendEmptyMessageDelayed(0, START_MAIN_DELAYED);
        }

        // Catches OutOfMemoryError from decoding a large cached image. In that case the background
        // is simply left unset.
        try {
            Drawable drawable = FileUtil.getStartPageDrawable(APP_START_IMG_PATH + START_IMG_NAME);
            if (drawable != null)
                mView.setBackgroundDrawable(drawable);
            else {
                // The comparison uses equals on the literal, so a null or non-string value falls
                // through to the default start_page drawable.
                Object object = getMetaDataValue("UMENG_CHANNEL");
                if ("yidong360".equals(object)) {
                    mView.setBackgroundResource(R.drawable.start_page_360);
                } else if ("baidu".equals(object)) {
                    mView.setBackgroundResource(R.drawable.start_page_baidu);
                } else if ("huawei".equals(object)) {
                    mView.setBackgroundResource(R.drawable.start_page_huawei);
                } else if ("jinli".equals(object)) {
                    mView.setBackgroundResource(R.drawable.start_page_jinli);
                } else if ("sougou".equals(object)) {
                    mView.setBackgroundResource(R.drawable.start_page_sougou);
                } else if ("yingyongbao".equals(object)) {
                    mView.setBackgroundResource(R.drawable.start_page_yingyongbao);
                } else {
                    mView.setBackgroundResource(R.drawable.start_page);
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // Runs after the background is already set, so a newly downloaded image is only seen on a
        // later launch.
        getSplashPic();
    }

    private void getSplashPic() {
        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(5000);
        String url = "http://www.api-server.example/index.php?s=/api/public/getadv";
        mHttp.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String json = responseInfo.result;
                        try {
                            JSONObject jsonObj = new JSONObject(json);
                            // The same success rule as the token check. On failure nothing is
                            // downloaded and the reply is still logged.
                            if ("1".equals(jsonObj.optString("success")) || jsonObj.optBoolean("success")) {

                                // A missing data object or adv array causes an exception, and an
                                // empty array makes getJSONObject(0) throw. Both are caught by the
                                // outer catch, so nothing is cached.
                                JSONObject dataObj = jsonObj.optJSONObject("data");
                                JSONArray advArray = dataObj.optJSONArray("adv");
                                JSONObject item = advArray.getJSONObject(0);
                                final String imgPath = item.optString("img_path");

                                // An empty image path returns before the log line below, leaving
                                // any existing cached image in place.
                                if (TextUtils.isEmpty(imgPath))
                                    return;

                                // The download runs on its own thread because the blocking client
                                // call would otherwise hold up the callback's thread.
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        DefaultHttpClient httpClient = new DefaultHttpClient();
                                        HttpGet get = new HttpGet(imgPath);
                                        try {
                                            HttpResponse response = httpClient.execute(get);
                                            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                                                //获取网络返回数据后解码成Bitmap并保存
                                                HttpEntity entity = response.getEntity();
                                                InputStream responseStream = entity.getContent();

                                                // An undecodable body gives a null bitmap, and
                                                // nothing is saved, so the old cached file remains.
                                                Bitmap bm = BitmapFactory.decodeStream(responseStream);
                                                if (bm != null) {
                                                    File path = new File(APP_START_IMG_PATH);
                                                    if (!path.exists()) {
                                                        path.mkdirs();
                                                    }
                                                    // Overwrites the same file that initView reads on
                                                    // the next launch.
                                                    FileUtil.saveFile(bm, new File(APP_START_IMG_PATH + START_IMG_NAME));
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } catch (OutOfMemoryError e) {
                                            e.printStackTrace();
                                        } finally {
                                            // The finally block shuts the client's connections
                                            // down on success, HTTP error status, exception and
                                            // OutOfMemoryError alike.
                                            httpClient.getConnectionManager().shutdown();
                                        }
                                    }
                                }).start();
                            }
                            LOG.printLog("json message  = " + json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Failures are ignored, and the previously cached image stays in use.
                    public void onFailure(HttpException error, String s) {
                    }

                });
    }

    /**
     * Returns null when the package lookup fails, when the app has no meta-data bundle, or when
     * the key is absent. 128 is the value of PackageManager.GET_META_DATA, which is needed for
     * metaData to be filled in.
     */
    private Object getMetaDataValue(String name) {
        Object value = null;
        PackageManager packageManager = getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 128);
            if ((applicationInfo != null) && (applicationInfo.metaData != null)) {
                value = applicationInfo.metaData.get(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return value;
    }

    @Override
    protected boolean isTranslateAnim() {
        return false;
    }

    /**
     * Clears the stored session id, user info and login type, resets the share state and posts a
     * LoginEvent for subscribers. It does not navigate; the caller still sends the handler
     * message.
     */
    private void logout() {
        AppSetting.getInstance().writeSessionId("");
        AppSetting.getInstance().writeUserInfo(null);
        AppSetting.getInstance().setLoginType("");

        ShareSDK.resetWB(this);
        EventBus.getDefault().post(new Event.LoginEvent(""));
    }

    /**
     * Calls finish after starting the target, so going back does not return to this screen.
     */
    private void startActivity(Class clazz) {
        Intent intent = new Intent(mContext, clazz);
        startActivity(intent);
        finish();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}
