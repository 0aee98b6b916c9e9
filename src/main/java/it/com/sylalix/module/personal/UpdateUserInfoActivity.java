/*
 * Edits a single profile field, chosen by EXTRA_TYPE: nickname, signature, phone or sex. findView
 * fetches just one widget for that type, and the rest of the code tells text mode from sex mode by
 * which of mEt and mRadioGroup is non-null. submit validates the input, skips the request when the
 * sex is unchanged, and otherwise sends a GET request built by getUrl. On success,
 * dealCommitResult stores the new value in AppSetting under the matching field and closes the
 * screen.
 */
package it.com.sylalix.module.personal;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.bean.UserBean;
import it.com.sylalix.utils.UiUtils;
import it.com.sylalix.utils.UmengStatistics;

import kuba.com.it.android_kuba.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 更新个人信息，包括：昵称、个人介绍、手机号、性别
 */
public class UpdateUserInfoActivity extends Activity {


    /**
     * Parcelable UserBean; its sex is read only in sex mode.
     */
    public static final String EXTRA_USER = "EXTRA_USER";
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    /**
     * Values read from EXTRA_TYPE; a missing extra means nickname.
     */
    public static final int TYPE_NICKNAME = 0;
    public static final int TYPE_SIGNATURE = 1;
    public static final int TYPE_PHONE = 2;
    public static final int TYPE_SEX = 3;

    private int mType;
    private UserBean userBean;
    private EditText mEt;
    private RadioGroup mRadioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_info);
        mType = getIntent().getIntExtra(EXTRA_TYPE, 0);
        userBean = getIntent().getParcelableExtra(EXTRA_USER);
        findView();
        initUi();
    }

    /**
     * Exactly one widget is assigned for types 0 to 3, and any other type assigns neither.
     */
    private void findView() {
        switch (mType) {
            case TYPE_NICKNAME:
                mEt = (EditText) findViewById(R.id.nickname_et);
                break;
            case TYPE_SIGNATURE:
                mEt = (EditText) findViewById(R.id.signature_et);
                break;
            case TYPE_PHONE:
                mEt = (EditText) findViewById(R.id.phone_et);
                break;
            case TYPE_SEX:
                mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
                break;
        }
    }

    private void initUi() {
        // Only the widget fetched by findView is made visible.
        if (mEt != null) {
            mEt.setVisibility(View.VISIBLE);
        }
        if (mRadioGroup != null) {
            mRadioGroup.setVisibility(View.VISIBLE);
            // Any stored sex other than "m" preselects the female button.
            if ("m".equals(userBean.getSex())) {
                mRadioGroup.check(R.id.sex_men);
            } else {
                mRadioGroup.check(R.id.sex_female);
            }
        }
        setOnClickListener();
    }

    private void setOnClickListener() {
        findViewById(R.id.back_iv).setOnClickListener(mOnClickListener);
        findViewById(R.id.submit_btn).setOnClickListener(mOnClickListener);
    }

    /**
     * One listener handles both buttons by switching on the view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_iv:
                    finish();
                    break;
                case R.id.submit_btn:
                    submit();
                    break;
            }
        }
    };

    //
    // 提交
    //

    private void submit() {
        // The blank check applies only in text mode; sex mode always has a checked value.
        if (mEt != null) {
            if (TextUtils.isEmpty(mEt.getText().toString().trim())) {
                UiUtils.showToast("输入内容不能为空");
                return;
            }
        }
        if (mType == TYPE_SEX) {
            String newSex = "";
            // Example: stored sex "m" with the men button checked gives "m", which matches, so the
            // screen reports success and closes without sending a request.
            if (mRadioGroup.getCheckedRadioButtonId() == R.id.sex_men) {
                newSex = "m";
            } else {
                newSex = "f";
            }
            if (newSex.equals(userBean.getSex())) {
                UiUtils.showToast("修改成功");
                finish();
                return;
            }
        }
        // Allows a 10000 ms timeout and keeps cached GET replies for 5000 ms.
        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(5000);
        mHttp.send(HttpRequest.HttpMethod.GET, getUrl(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dealCommitResult(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                UiUtils.showToast("修改失败");
            }
        });
    }

    /**
     * 处理提交结果
     */
    private void dealCommitResult(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString returns an empty string for a missing key, so a reply without success
            // takes the failure branch. JSONException comes only from a body that is not valid
            // JSON.
            if ("1".equals(jsonObject.optString("success"))) {
                // The value is read again from the widget at reply time, in the same form getUrl
                // used: trimmed text, or m or f.
                String change = "";
                if (mEt != null) {
                    change = mEt.getText().toString().trim();
                }
                if (mRadioGroup != null) {
                    if (mRadioGroup.getCheckedRadioButtonId() == R.id.sex_men) {
                        change = "m";
                    } else {
                        change = "f";
                    }
                }
                switch (mType) {
                    case TYPE_NICKNAME:
                        AppSetting.getInstance().writeNickName(change);
                        break;
                    case TYPE_SIGNATURE:
                        AppSetting.getInstance().writeSignature(change);
                        break;
                    case TYPE_PHONE:
                        AppSetting.getInstance().writeMobile(change);
                        break;
                    case TYPE_SEX:
                        AppSetting.getInstance().writeSex(change);
                        break;
                }

                UiUtils.showToast("修改成功");
                finish();
            } else {
                String message = jsonObject.optString("message");
                // An empty or missing message falls back to the default failure text.
                UiUtils.showToast(TextUtils.isEmpty(message) ? "修改失败" : message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UiUtils.showToast("修改失败");
        }
    }

    /**
     * 获得URL
     */
    private String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("https://www.app.example/index.php?s=/api/");
        // Phone uses user/bindMobile; the other three types use user/setprofile with their own
        // field segment.
        switch (mType) {
            case TYPE_NICKNAME:
                sb.append("user/setprofile");
                sb.append("/nickname/");
                break;
            case TYPE_SIGNATURE:
                sb.append("user/setprofile");
                sb.append("/signature/");
                break;
            case TYPE_PHONE:
                sb.append("user/bindMobile");
                sb.append("/mobile/");
                break;
            case TYPE_SEX:
                sb.append("user/setprofile");
                sb.append("/sex/");
                break;
        }
        if (mEt != null) {
            // Encoded so spaces or slashes stay inside one path segment; for example, nickname a b
            // becomes user/setprofile/nickname/a%20b.
            sb.append(Uri.encode(mEt.getText().toString().trim()));
        }
        if (mRadioGroup != null) {
            if (mRadioGroup.getCheckedRadioButtonId() == R.id.sex_men) {
                // Sex is sent as m or f, for example user/setprofile/sex/f, followed by the
                // session id.
                sb.append("m");
            } else {
                sb.append("f");
            }
        }
        sb.append("&session_id=" + AppSetting.getInstance().readSessionId());
        return sb.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onStatisticsResume();
    }

    /**
     * Starts page statistics under the simple class name, paired with onStatisticsPause from
     * onPause.
     */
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
