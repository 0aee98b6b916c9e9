/*
 * Finishes registration or password recovery by taking the phone number passed in through an extra
 * and posting it to the server together with the password the user enters. The boolean extra set
 * by RegisterActivity decides which request a commit click sends and which title is shown. Each
 * request shows the waiting view first, then hides it on success, on a non-success reply, on
 * unparseable JSON, or on a network failure, and shows a matching toast in each case. Only a
 * successful reply leads to backToAskActivity, which returns to LoginActivity.
 */
package it.com.sylalix.module.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sydefen.framework.util.ToastUtil;

import it.com.sylalix.ui.WaitingView;
import it.com.sylalix.utils.UiUtils;

import kuba.com.it.android_kuba.R;
import kuba.com.it.android_kuba.activity.PeibaBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置新密码界面
 */
public class SetPasswordActivity extends PeibaBaseActivity {

    /**
     * Extra keys shared with RegisterActivity, which fills both before starting this screen.
     */
    public static final String EXTRA_PHONE = "EXTRA_PHONE";
    public static final String EXTRA_BOOLEAN_FIND_PWD = "EXTRA_BOOLEAN_FIND_PWD";

    /**
     * 左侧的返回 button
     */
    @ViewInject(R.id.title_common_left_ib)
    private ImageButton mLeftIb;

    /**
     * 标题
     */
    @ViewInject(R.id.title_common_title_tv)
    private TextView mTitLeTv;

    /**
     * 右侧的 button
     */
    @ViewInject(R.id.title_common_right_ib)
    private ImageButton mRightIb;

    @ViewInject(R.id.edit_pwd)
    private EditText mPwdEdit;

    /**
     * 提交
     */
    @ViewInject(R.id.commit_btn)
    private Button mCommitBtn;

    /**
     * Number from the previous screen, sent as "username"; it is null if the intent carries no
     * EXTRA_PHONE.
     */
    private String mPhoneStr;

    private WaitingView mWaitingView;

    /**
     * Read once in initView; decides both the title and whether a commit calls resetPwd or
     * register.
     */
    private boolean bFindPwd;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_set_password);
        // Runs after setContentView and before the listener is set, so the injected views exist
        // when they are used.
        ViewUtils.inject(this);

        mCommitBtn.setOnClickListener(this);
        mWaitingView = (WaitingView) findViewById(R.id.waiting_view);
        Intent intent = getIntent();
        mPhoneStr = intent.getStringExtra(EXTRA_PHONE);
        // Missing extra defaults to false, which means registration.
        bFindPwd = intent.getBooleanExtra(EXTRA_BOOLEAN_FIND_PWD, false);
    }

    @Override
    protected void initTitle() {
        mLeftIb.setOnClickListener(this);
        if (bFindPwd) {
            mTitLeTv.setText("找回密码");
        } else {
            mTitLeTv.setText("注册");
        }
        mRightIb.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_btn:
                // One button serves both flows, and the flag chosen at launch picks the request.
                if (bFindPwd) {
                    resetPwd();
                } else {
                    register();
                }
                break;
            case R.id.title_common_left_ib:
                finish();
                break;
        }
    }

    private void register() {
        // Trimmed, so "  abc " is sent as "abc" and an input of only spaces counts as empty.
        String pwdStr = mPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pwdStr)) {
            ToastUtil.showShortToast("请输入密码");
        }else {
            mWaitingView.show();

            // Posts form body fields "username" and "password".
            String url = "https://www.app.example/index.php?s=/api/public/register";
            RequestParams params = new RequestParams();
            params.addBodyParameter("username", mPhoneStr);
            params.addBodyParameter("password", pwdStr);
            // Same client settings as in resetPwd: 10000 ms connection timeout and a 5000 ms cache
            // expiry.
            HttpUtils mHttp = new HttpUtils(10000);
            mHttp.configCurrentHttpCacheExpiry(5000L);
            mHttp.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                        // optString returns "" for a missing key, so success is true only when the
                        // value is exactly "1".
                        String status = jsonObject.optString("success");
                        if ("1".equals(status)) {
                            // 缺少 uid 时抛出异常，不返回登录页
                            jsonObject.getString("uid");
                            mWaitingView.hideAfterOperateSuccess();
                            ToastUtil.showShortToast("恭喜您！注册成功！");
                            // Navigation happens only after the uid check above has passed.
                            backToAskActivity();
                        } else {
                            mWaitingView.hideAfterOperateFailure();
                            // The server message is preferred, with the registration failure
                            // string as fallback.
                            String msg = jsonObject.optString("message");
                            if (TextUtils.isEmpty(msg)) {
                                UiUtils.showToast(R.string.http_register_fail);
                            } else {
                                UiUtils.showToast(msg);
                            }
                        }
                    } catch (JSONException e) {
                        // Also reached when "uid" is missing from a success reply, so that case
                        // looks like an ordinary failure.
                        mWaitingView.hideAfterOperateFailure();
                        e.printStackTrace();
                        UiUtils.showToast(R.string.http_register_fail);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Network or HTTP errors show the same message as a rejected registration.
                    mWaitingView.hideAfterOperateFailure();
                    UiUtils.showToast(R.string.http_register_fail);
                }
            });
        }
    }

    /**
     * Mirrors register but posts the password as "new_password", uses the reset strings, and does
     * not check for a uid.
     */
    private void resetPwd() {
        String pwdStr = mPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pwdStr)) {
            ToastUtil.showShortToast("请输入新密码");
        } else {
            mWaitingView.show();

            String url = "https://www.app.example/index.php?s=/api/public/resetPassword";
            RequestParams params = new RequestParams();
            params.addBodyParameter("username", mPhoneStr);
            params.addBodyParameter("new_password", pwdStr);
            HttpUtils mHttp = new HttpUtils(10000);
            mHttp.configCurrentHttpCacheExpiry(5000L);
            mHttp.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                        String status = jsonObject.optString("success");
                        // Any reply whose "success" is "1" counts as done, whatever other fields
                        // it has.
                        if ("1".equals(status)) {
                            mWaitingView.hideAfterOperateSuccess();
                            UiUtils.showToast(R.string.http_modify_pwd_success);
                            // Returns to login in the same way a successful registration does.
                            backToAskActivity();
                        } else {
                            mWaitingView.hideAfterOperateFailure();
                            String msg = jsonObject.optString("message");
                            if (TextUtils.isEmpty(msg)) {
                                UiUtils.showToast(R.string.http_modify_pwd_fail);
                            } else {
                                UiUtils.showToast(msg);
                            }
                        }
                    } catch (JSONException e) {
                        // Unparseable JSON shows the same failure message as a server rejection.
                        mWaitingView.hideAfterOperateFailure();
                        e.printStackTrace();
                        UiUtils.showToast(R.string.http_modify_pwd_fail);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    mWaitingView.hideAfterOperateFailure();
                    UiUtils.showToast(R.string.http_modify_pwd_fail);
                }
            });
        }
    }

    /**
     * Returns to LoginActivity after either a successful registration or a successful reset.
     */
    private void backToAskActivity() {
        Intent intent = new Intent(SetPasswordActivity.this, LoginActivity.class);
        // If a LoginActivity is already in the task, CLEAR_TOP finishes the activities above it,
        // such as this screen and RegisterActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // SINGLE_TOP then delivers the intent to that existing LoginActivity instead of creating a
        // new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
