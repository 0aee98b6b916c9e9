package it.com.sylalix.module.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.bean.CommentBean;
import it.com.sylalix.utils.UiUtils;

import kuba.com.it.android_kuba.R;

/**
 * Input bar at the bottom for a comment on a work, or a reply to one of its comments. A posted
 * comment goes back to the listener, then the bar closes.
 */
public class ReplyPopupWindow extends PopupWindow {

    private Activity mActivity;
    private String mWeiboId;
    private String mCommentId;
    private EditText mEditText;
    private OnCommentListener mOnCommentListener;

    /**
     * @param commentId the comment to reply to, or "" for a new comment on the work
     */
    public ReplyPopupWindow(Activity activity, String weiboId, String commentId) {
        super(activity);
        mActivity = activity;
        mWeiboId = weiboId;
        mCommentId = commentId;

        View view = LayoutInflater.from(activity).inflate(R.layout.pop_reply, null);
        mEditText = (EditText) view.findViewById(R.id.pop_reply_et);
        mEditText.setHint(TextUtils.isEmpty(commentId) ? "说点什么吧" : "回复评论");
        view.findViewById(R.id.pop_reply_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        // The bar sits on top of the soft keyboard.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void setOnCommentListener(OnCommentListener listener) {
        mOnCommentListener = listener;
    }

    @Override
    public void dismiss() {
        UiUtils.hideSoftKeyboard(mActivity, mEditText);
        super.dismiss();
    }

    private void send() {
        if (!AppSetting.getInstance().getAppIsLogin()) {
            UiUtils.showToast(R.string.login_prompt);
            return;
        }
        String content = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            UiUtils.showToast("评论内容不能为空");
            return;
        }
        String pid = TextUtils.isEmpty(mCommentId) ? "0" : mCommentId;
        String url = "https://www.api-server.example/index.php?s=/api/weibo/addcomment/weibo_id/" + mWeiboId
                + "/pid/" + pid + "/content/" + Uri.encode(content)
                + "&session_id=" + AppSetting.getInstance().readSessionId();

        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(0);
        mHttp.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("1".equals(jsonObject.optString("success"))) {
                        CommentBean bean = JSON.parseObject(jsonObject.getString("data"), CommentBean.class);
                        UiUtils.showToast("评论成功");
                        if (mOnCommentListener != null) {
                            mOnCommentListener.onConment(mCommentId, bean);
                        }
                        dismiss();
                    } else {
                        String message = jsonObject.optString("message");
                        UiUtils.showToast(TextUtils.isEmpty(message) ? "评论失败" : message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UiUtils.showToast("评论失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                UiUtils.showToast(R.string.http_fail);
            }
        });
    }

    /**
     * commentId is the comment replied to ("" for a new comment), bean the comment just posted.
     */
    public interface OnCommentListener {
        void onConment(String commentId, CommentBean bean);
    }
}
