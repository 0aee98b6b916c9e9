/*
 * Fetches the current session's login ID and password from the server and shows them in two
 * labels, with a waiting view on screen during the request. onCreate injects the views, finds the
 * waiting view, wires the back button, and then sends a GET carrying the session id. When the
 * response reports success with "1", username and password are stored in fields and the labels are
 * redrawn. Other outcomes show a toast.
 */
package it.com.sylalix.module.personal;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.ui.WaitingView;
import it.com.sylalix.utils.UiUtils;
import it.com.sylalix.utils.UmengStatistics;

import kuba.com.it.android_kuba.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配吧账户界面
 *
 */
public class KubaIdActivity extends Activity {

    @ViewInject(R.id.username_tv)
    private TextView mUserNameTv;
    @ViewInject(R.id.password_tv)
    private TextView mPassWordTv;
    /**
     * Set only from a successful response; refreshUi reads them.
     */
    private String mUserName;
    private String mPassWord;
    /**
     * Looked up in initUi rather than injected; it must exist before getData calls show.
     */
    private WaitingView mWaitingView;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_ib:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kuba_id);
        ViewUtils.inject(this);
        initUi();
        setOnClickListener();
        // Runs last because it uses mWaitingView, which initUi sets.
        getData();
    }

    private void initUi() {
        mWaitingView = (WaitingView) findViewById(R.id.waiting_view);
    }

    /**
     * Adds a fixed label before each value; it is called only after both fields are filled.
     */
    private void refreshUi() {
        mUserNameTv.setText("配吧登录ID：" + mUserName);
        mPassWordTv.setText("配吧登录密码：" + mPassWord);
    }

    private void setOnClickListener() {
        findViewById(R.id.back_ib).setOnClickListener(mOnClickListener);
    }

    /**
     * 获取信息
     */
    private void getData() {
        mWaitingView.show();
        // The request is identified only by the session id appended as a query parameter.
        String url = "https://www.app.example/index.php?s=/api/user/getAccount&session_id="
                + AppSetting.getInstance().readSessionId();
        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(5 * 1000);
        mHttp.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            // Hidden with the success variant as soon as the body parses, before
                            // the flag is checked, so a server-side refusal also takes this path.
                            mWaitingView.hideAfterOperateSuccess();
                            // Only the string "1" counts as success here; a boolean true does not.
                            if ("1".equals(jsonObject.optString("success"))) {
                                JSONObject data = jsonObject
                                        .optJSONObject("data");
                                mUserName = data.optString("username");
                                mPassWord = data.optString("password");
                                refreshUi();
                            } else {
                                // Uses the server's message when present, otherwise a generic
                                // failure text.
                                String msg = jsonObject.optString("message");
                                if (TextUtils.isEmpty(msg)) {
                                    msg = "获取失败";
                                }
                                UiUtils.showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mWaitingView.hideAfterOperateFailure();
                            UiUtils.showToast("获取失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        mWaitingView.hideAfterOperateFailure();
                        UiUtils.showToast(R.string.http_fail);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        onStatisticsResume();
    }

    /**
     * Reports the page start under the class's simple name, paired with the page end reported in
     * onPause.
     */
    protected void onStatisticsResume() {
        UmengStatistics.onPageStart(this.getClass().getSimpleName());
        UmengStatistics.onResume(this);
    }

    ;

    protected void onStatisticsPause() {
        UmengStatistics.onPageEnd(this.getClass().getSimpleName());
        UmengStatistics.onPause(this);
    }

    ;

    @Override
    protected void onPause() {
        super.onPause();
        onStatisticsPause();
    }

}
