/*
 * Runs the first step of both registration and password recovery: it checks a phone number, asks
 * the server to send a verification code, and remembers the returned code along with the number it
 * was sent to. When the user taps next, the typed code and the current number must both match
 * those remembered values before SetPasswordActivity opens. The find-password flag is read from
 * the launch intent in initView. initTitle uses it to pick the title, and goNext passes it on to
 * the next screen.
 */
package it.com.sylalix.module.login;

import android.content.Context;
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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import it.com.sylalix.utils.StringUtil;
import com.sydefen.framework.util.ToastUtil;

import it.com.sylalix.ui.WaitingView;
import it.com.sylalix.utils.UiUtils;

import kuba.com.it.android_kuba.R;
import kuba.com.it.android_kuba.activity.PeibaBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号输入界面
 */
public class RegisterActivity extends PeibaBaseActivity {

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

    /**
     * Phone input, validated in the same way by both getCode and goNext.
     */
    @ViewInject(R.id.edit_phone)
    private EditText mPhoneEdit;

    /**
     * Code input, compared in goNext with the code stored from the server reply.
     */
    @ViewInject(R.id.edit_code)
    private EditText mCodeEdit;

    /**
     * 获取验证码按钮
     */
    @ViewInject(R.id.get_code_btn)
    private TextView mGetCodeBtn;

    /**
     * 下一步
     */
    @ViewInject(R.id.next_btn)
    private Button mNextBtn;

    private WaitingView mWaitingView;

    /**
     * Code taken from the "verify" field of the last successful send; it stays null until then, so
     * goNext rejects any typed code before a send succeeds.
     */
    private String mVerify;

    /**
     * Number the stored code was sent to; goNext also requires the current input to equal it.
     */
    private String mVerifyPhone;

    /**
     * True only when launched through launchForFindPwd; it selects the title and is forwarded to
     * SetPasswordActivity.
     */
    private boolean bFindPwd;

    /**
     * 启动注册
     */
    public static void launchForRegister(Context context) {
        // No extra is set, so initView reads the default false and the screen runs in registration
        // mode.
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动找回密码
     */
    public static void launchForFindPwd(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        // The key is defined on SetPasswordActivity so both screens read the same extra.
        intent.putExtra(SetPasswordActivity.EXTRA_BOOLEAN_FIND_PWD, true);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_register);
        // Must follow setContentView so the annotated fields can be found in the layout; the
        // listener calls below would hit null fields otherwise.
        ViewUtils.inject(this);
        // Read here because initTitle depends on this value being set already.
        bFindPwd = getIntent().getBooleanExtra(SetPasswordActivity.EXTRA_BOOLEAN_FIND_PWD, false);

        mGetCodeBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);

        mWaitingView = (WaitingView) findViewById(R.id.waiting_view);
    }

    @Override
    protected void initTitle() {
        mLeftIb.setOnClickListener(this);
        if (bFindPwd) {
            mTitLeTv.setText("找回密码");
        } else {
            mTitLeTv.setText("注册");
        }
        // INVISIBLE hides the right button but keeps its space in the title bar.
        mRightIb.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // The activity is the single listener for three views, and each click is routed by view
        // id.
        switch (v.getId()) {
            case R.id.get_code_btn:
                getCode();
                break;
            case R.id.next_btn:
                goNext();
                break;
            case R.id.title_common_left_ib:
                finish();
                break;
        }
    }

    private void getCode() {
        // Trimmed so that surrounding spaces do not fail the empty or format checks.
        final String phoneStr = mPhoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtil.showShortToast("请输入手机号");
        } else if (!StringUtil.isPhoneNum(phoneStr)) {
            ToastUtil.showShortToast("请输入正确手机号");
        } else {
            mWaitingView.show();

            String url = "https://www.app.example/index.php?s=/api/public/sendverify/mobile/" + phoneStr;
            // 10000 ms is the connection timeout for this client.
            HttpUtils mHttp = new HttpUtils(10000);
            // With a 5000 ms cache expiry, a repeat GET of the same URL within that window can be
            // answered from the cache.
            mHttp.configCurrentHttpCacheExpiry(5000L);
            mHttp.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // optString gives "" for a missing key, so a reply without "success" takes
                        // the failure branch.
                        String status = jsonObject.optString("success");
                        if ("1".equals(status)) {
                            mWaitingView.hideAfterOperateSuccess();
                            UiUtils.showToast("验证码已发送，请稍等");
                            mVerify = jsonObject.optString("verify");
                            // Stored together with the code, so if the code goes to number A and
                            // the input is then changed to B, goNext reports a wrong code.
                            mVerifyPhone = phoneStr;
                        } else {
                            mWaitingView.hideAfterOperateFailure();
                            // The server's message is shown if present; otherwise the generic
                            // failure string is used.
                            String msg = jsonObject.optString("message");
                            if (TextUtils.isEmpty(msg)) {
                                UiUtils.showToast(R.string.http_get_code_fail);
                            } else {
                                UiUtils.showToast(msg);
                            }
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON is handled like a failed send.
                        mWaitingView.hideAfterOperateFailure();
                        e.printStackTrace();
                        UiUtils.showToast(R.string.http_get_code_fail);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    mWaitingView.hideAfterOperateFailure();
                    UiUtils.showToast(R.string.http_get_code_fail);
                }
            });
        }
    }

    private void goNext() {
        String phoneStr = mPhoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtil.showShortToast("请输入手机号");
        } else if (!StringUtil.isPhoneNum(phoneStr)) {
            ToastUtil.showShortToast("请输入正确手机号");
        } else {
            String codeStr = mCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(codeStr)) {
                ToastUtil.showShortToast("请输入验证码");
            } else if (!codeStr.equals(mVerify) || !phoneStr.equals(mVerifyPhone)) {
                ToastUtil.showShortToast("验证码错误，请获取验证码");
            } else {
                Intent intent = new Intent(RegisterActivity.this, SetPasswordActivity.class);
                intent.putExtra(SetPasswordActivity.EXTRA_PHONE, phoneStr);
                // Forwarding the flag lets the next screen choose between register and reset.
                intent.putExtra(SetPasswordActivity.EXTRA_BOOLEAN_FIND_PWD, bFindPwd);
                startActivity(intent);
            }
        }
    }
}
