/*
 * Shows a full-screen popup at the bottom of a parent view with buttons for several share targets.
 * A click writes the chosen platform key into the shared ShareBean, hides the popup and hands the
 * bean to ShareSDK. On completion a message goes to a Handler that shows a success toast. The
 * popup and its views are built on the first show and reused on later calls.
 */
package it.com.sylalix.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sydefen.framework.share.ShareListener;
import com.sydefen.framework.share.ShareSDK;
import com.sydefen.framework.share.domain.ShareData;

import it.com.sylalix.bean.ShareBean;
import it.com.sylalix.utils.UiUtils;

import kuba.com.it.android_kuba.R;

public class SharePop {

    private Context mContext;
    private ViewGroup mParent;
    private PopupWindow mPop;
    /**
     * This same bean is changed by each click, so the platform picked last stays set on it.
     */
    private ShareBean mShareBean;

    public SharePop(Context context, ViewGroup parent, ShareBean shareData) {
        this.mContext = context;
        this.mParent = parent;
        this.mShareBean = shareData;
    }

    public void show() {
        // Any missing input makes show do nothing, so no popup is built.
        if (mContext == null || mParent == null || mShareBean == null) {
            return;
        }

        if (mPop == null) {
            View mPopView = initPopView();
            mPopView.setFocusableInTouchMode(true);
            // -1 for both sizes is MATCH_PARENT, so the popup covers the parent's width and
            // height.
            mPop = new PopupWindow(mPopView, -1, -1);
            mPop.setTouchable(true);
            mPop.setFocusable(true);
            // Setting a background together with outside touchable lets the popup close on touches
            // outside its content and on back presses.
            mPop.setBackgroundDrawable(new BitmapDrawable());
            mPop.setOutsideTouchable(true);
        }

        mPop.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
    }

    public void hide() {
        if (mPop != null && mPop.isShowing()) {
            mPop.dismiss();
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imv_share_weixin:
                    mShareBean.setPlatform("weixin_friend");
                    break;
                case R.id.imv_share_weixins:
                    mShareBean.setPlatform("weixin_moments");
                    break;
                case R.id.imv_share_sina:
                    mShareBean.setPlatform("sina_weibo");
                    break;
                case R.id.imv_share_qq:
                    mShareBean.setPlatform("qq_friend");
                    break;
                case R.id.imv_share_qqzone:
                    mShareBean.setPlatform("qq_zone");
                    break;
                // Cancel returns here, so it only hides the popup and never reaches the share
                // call.
                case R.id.btn_pop_share_cancel:
                    hide();
                    return;
                // An unknown view id still shares, using whatever platform the bean already holds.
                default:
                    break;
            }
            hide();
            ShareSDK.share(mContext, mShareBean, new ShareListener() {
                @Override
                public void onShareStart() {

                }

                @Override
                public void onShareError(Exception e) {

                }

                @Override
                public void onShareCancel() {

                }

                @Override
                public void onShareComplete(Object o, ShareData shareData) {
                    // The completion callback only posts a message, so the toast is shown on the
                    // Handler's thread, not the thread that runs the callback.
                    mHandler.sendEmptyMessage(0);
                }
            }, true);
        }
    };
    /**
     * Created without a Looper, so it is bound to the thread that constructs SharePop, and that
     * thread must have one.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            UiUtils.showToast("分享成功");
        }
    };

    /**
     * Every button uses the one listener, which tells them apart by view id.
     */
    private View initPopView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_share, null);

        view.findViewById(R.id.imv_share_weixin).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.imv_share_weixins).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.imv_share_qq).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.imv_share_qqzone).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.imv_share_sina).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.btn_pop_share_cancel).setOnClickListener(mOnClickListener);
        return view;
    }

}
