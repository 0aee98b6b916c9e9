/*
 * A full-screen dialog that edits the text content of a CampaignPageBean. Pressing OK sends a GET
 * request built from the bean's id, the URL-encoded trimmed text and the stored session id, and
 * shows a progress dialog until a callback arrives. On a success reply the bean's content is
 * updated, the listener is told, and the dialog closes. On any failure a toast is shown and the
 * dialog stays open for another try. setCampaignPageBean must be called before OK is pressed,
 * because the request reads the bean's id.
 */
package kuba.com.it.android_kuba.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.bean.CampaignPageBean;
import it.com.sylalix.utils.LOG;
import it.com.sylalix.utils.UiUtils;

import kuba.com.it.android_kuba.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页微博信息编辑对话框
 */
public class WeiboEditDialog extends Dialog {
    private Context context;
    private EditText mContentEt;
    private Button mOkBtn;
    private IWeiboEitListener mListener;
    private ProgressDialog mProgressDialog;
    /**
     * Must be set before OK is pressed; onOk dereferences it to build the URL.
     */
    private CampaignPageBean campaignPageBean;

    public WeiboEditDialog(Context context) {
        super(context, R.style.dialog_transbg);
        init(context);
    }

    public void setCampaignPageBean(CampaignPageBean campaignPageBean){
        this.campaignPageBean = campaignPageBean;
    }

    private void init(Context context) {
        this.context = context;
        View mView = View.inflate(context, R.layout.dialog_weibo_edit, null);
        mContentEt = (EditText) mView.findViewById(R.id.dialog_weibo_eidt_content_et);
        mOkBtn = (Button) mView.findViewById(R.id.dialog_weibo_eidt_ok_btn);
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOk();
            }
        });
        setContentView(mView);
        // Tapping the outer root layout closes the dialog without saving.
        findViewById(R.id.dialog_weibo_eidt_root_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The empty listener makes the inner panel consume taps, so taps on it do not reach the
        // root and close the dialog.
        findViewById(R.id.dialog_weibo_eidt_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        setCanceledOnTouchOutside(true);
    }

    private void onOk(){
        // The text is trimmed, so whitespace-only input counts as empty and only shows a prompt
        // toast.
        final String name = mContentEt.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            UiUtils.showToast("请输入作品名称");
        }else{
            HttpUtils mHttp = new HttpUtils(10000);
            mHttp.configCurrentHttpCacheExpiry(5000);
            // Uri.encode keeps characters such as spaces or slashes in the content from breaking
            // the path segment.
            String url = "https://www.api-server.example/index.php?s=/api/weibo/updateWeibo/id/" + campaignPageBean.getId() + "/content/" + Uri.encode(name)
                    + "&session_id=" + AppSetting.getInstance().readSessionId();
            mHttp.send(HttpRequest.HttpMethod.GET, url,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            dismissLoading();
                            try {
                                String json = responseInfo.result;
                                LOG.printLog("json - " + json);
                                JSONObject jsonObj = new JSONObject(json);
                                // A reply counts as success if "success" is the string "1" or true
                                // as a boolean; anything else shows the failure toast.
                                if ("1".equals(jsonObj.optString("success")) || jsonObj.optBoolean("success")) {
                                    UiUtils.showToast("修改成功");

                                    // The bean's content is changed only when a listener is
                                    // registered. Without one, the bean keeps its old text.
                                    if(mListener != null){
                                        campaignPageBean.setContent(name);
                                        mListener.onComplete(campaignPageBean);
                                    }
                                    // The dialog is dismissed only on success, so after a failure
                                    // the text stays for another attempt.
                                    dismiss();
                                }else {
                                    UiUtils.showToast("修改失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UiUtils.showToast("修改失败");
                            }
                        }

                        public void onFailure(HttpException error, String s) {
                            dismissLoading();
                            UiUtils.showToast("修改失败");
                        }

                    });
            // The loading dialog is shown after the request is queued, and each callback hides it
            // again.
            showLoading();
        }
    }

    @Override
    public void show() {
        //此处可以设置dialog显示的效果
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.style_popup_alpha_anim);
        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        android.view.WindowManager.LayoutParams attributes = window.getAttributes();
        // Both dimensions are set to MATCH_PARENT before super.show(), so the transparent window
        // covers the screen and the root layout can catch outside taps.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        super.show();
    }

    /**
     * Created lazily once and reused on later saves. It cannot be cancelled by Back or an outside
     * tap, so it stays until a callback hides it.
     */
    protected void showLoading(){
        if(mProgressDialog == null){
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setCancelable(false);	// 设置是否可以通过点击Back键取消
            mProgressDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
        }

        mProgressDialog.setMessage("正在修改...");

        if(!mProgressDialog.isShowing()){
            mProgressDialog.show();
        }
    }

    /**
     * Does nothing if the progress dialog was never created or is already hidden.
     */
    protected void dismissLoading(){
        if(mProgressDialog != null){
            if(mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Registers the callback for successful edits. Passing null stops both the callback and the
     * bean update.
     */
    public void setWeiboMenuListener(IWeiboEitListener listener){
        mListener = listener;
    }

    public interface IWeiboEitListener {
        public void onComplete(CampaignPageBean bean);
    }
}
