/*
 * A full-screen dialog offering edit and delete actions for one CampaignPageBean. Each action
 * closes the dialog and then passes the stored bean to the registered listener, if there is one.
 * Tapping the root layout only closes it. The bean comes from setCampaignPageBean, and null is
 * passed on if it was never set.
 */
package kuba.com.it.android_kuba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import it.com.sylalix.bean.CampaignPageBean;

import kuba.com.it.android_kuba.R;

/**
 * 首页微博信息底下菜单对话框
 */
public class WeiboMenuDialog extends Dialog {
    private Context context;
    private TextView mEditTv;
    private TextView mDeleteTv;
    private IWeiboMenuListener mListener;
    private CampaignPageBean campaignPageBean;

    public WeiboMenuDialog(Context context) {
        super(context, R.style.dialog_transbg);
        init(context);
    }

    public void setCampaignPageBean(CampaignPageBean campaignPageBean){
        this.campaignPageBean = campaignPageBean;
    }

    private void init(Context context) {
        this.context = context;
        View mView = View.inflate(context, R.layout.dialog_weibo_menu, null);
        mEditTv = (TextView) mView.findViewById(R.id.dialog_weibo_menu_edit_tv);
        mEditTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is dismissed before the callback runs, and it also closes when no
                // listener is registered.
                dismiss();
                if(mListener != null){
                    mListener.onEdit(campaignPageBean);
                }
            }
        });
        mDeleteTv = (TextView) mView.findViewById(R.id.dialog_weibo_menu_delete_tv);
        mDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(mListener != null){
                    mListener.onDelete(campaignPageBean);
                }
            }
        });
        setContentView(mView);
        // Taps on the root layout outside the two options close the menu without calling the
        // listener.
        findViewById(R.id.dialog_weibo_menu_root_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        //此处可以设置dialog显示的效果
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.style_popup_alpha_anim);
        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        android.view.WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        super.show();
    }

    public void setWeiboMenuListener(IWeiboMenuListener listener){
        mListener = listener;
    }

    /**
     * Receives the bean that was set when the menu was shown, for the edit or delete choice.
     */
    public interface IWeiboMenuListener {
        public void onEdit(CampaignPageBean bean);
        public void onDelete(CampaignPageBean bean);
    }
}
