/*
 * Sends a private message to the user whose id comes in EXTRA_UID. onSubmit rejects blank text,
 * then sends the trimmed, encoded text as a GET request. The reply's success field decides the
 * outcome: "1" shows a toast and closes the screen. Anything else shows the server message, or a
 * default text when there is none. Page statistics start on resume and end on pause.
 */
package it.com.sylalix.module.personal;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.utils.UiUtils;
import it.com.sylalix.utils.UmengStatistics;

import kuba.com.it.android_kuba.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 回复消息
 */
public class ReplyMessageActivity extends ActionBarActivity {


    /**
     * Intent key for the recipient id, which getUrl places in the fid path segment.
     */
    public static final String EXTRA_UID = "EXTRA_UID";
    private EditText mEditText;
    private Button mButton;
    private String mUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_message);

        mUid = getIntent().getStringExtra(EXTRA_UID);
        mButton = (Button) findViewById(R.id.kuba_feedback_btn);
        mEditText = (EditText) findViewById(R.id.voice_info_feedback_et);

        //  init tools widget
        findViewById(R.id.kuba_activity_left_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });

    }

    private void onSubmit() {
        // Text that is blank after trimming never reaches the network.
        if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
            UiUtils.showToast("私信内容不能为空");
            return;
        }
        // Allows a 10000 ms timeout and keeps cached GET replies for 5000 ms.
        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(5000);
        mHttp.send(HttpRequest.HttpMethod.GET, getUrl(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getString throws JSONException when a key is missing, so a reply without
                    // success, error_code or message ends in the catch block with empty arguments.
                    String success = jsonObject.getString("success");
                    if ("1".equals(success)) {
                        onSuccessFeedback();
                    } else {
                        String errorCode = jsonObject.getString("error_code");
                        String errorMsg = jsonObject.getString("message");
                        onFailedFeedback(errorCode, errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Empty arguments make onFailedFeedback show its default failure text.
                    onFailedFeedback("", "");
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // The HTTP failure code becomes a string, but onFailedFeedback only shows msg.
                String errorCode = "" + e.getExceptionCode();
                onFailedFeedback(errorCode, msg);
            }
        });

    }


    private String getUrl() {
        // Uri.encode percent-encodes the text so that slashes or spaces cannot break the path; for
        // example, a b becomes a%20b.
        String msgContent = "/msgcontent/" + Uri.encode(mEditText.getText().toString().trim());
        String fid = "/fid/" + mUid;
        String session = "&session_id=" + AppSetting.getInstance().readSessionId();
        return "https://www.app.example/index.php?s=/api/" + "msg/msgsend" + msgContent + fid + session;
    }


    private void onSuccessFeedback() {
        UiUtils.showToast("私信发送成功");
        finish();
    }

    private void onFailedFeedback(String errorCode, String errorMsg) {
        // errorCode is not used here; only a non-empty server message replaces the default text.
        UiUtils.showToast(TextUtils.isEmpty(errorMsg) ? "私信发送失败，请重试" : errorMsg);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so no menu item is passed to the superclass.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        onStatisticsResume();
    }

    protected void onStatisticsResume() {
        UmengStatistics.onPageStart(getClass().getSimpleName());
        UmengStatistics.onResume(this);
    }

    protected void onStatisticsPause() {
        UmengStatistics.onPageEnd(getClass().getSimpleName());
        UmengStatistics.onPause(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        onStatisticsPause();
    }


}
