/*
 * Shows a full-screen popup at the bottom of a parent view with three invite choices and a cancel
 * button. show builds the PopupWindow the first time it is called and reuses it after that, and
 * every button hides the popup first. Two choices set a platform string on the ShareBean and pass
 * it to ShareSDK; when sharing completes, a message goes to a handler that shows a success toast.
 * The third choice opens an SMS composer filled with the bean's content.
 */
package it.com.sylalix.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.sydefen.framework.share.ShareListener;
import com.sydefen.framework.share.ShareSDK;
import com.sydefen.framework.share.domain.ShareData;

import it.com.sylalix.bean.ShareBean;
import it.com.sylalix.utils.UiUtils;

import kuba.com.it.android_kuba.R;

public class AskPop {
	private Context mContext;
	private ViewGroup mParent;
	private ShareBean mShareBean;
	private PopupWindow mPop;
	
	
	public AskPop(Context context,ViewGroup parent,ShareBean shareBean){
		mContext=context;
		mParent=parent;
		mShareBean=shareBean;
	}
	
	public void show(){
		// Returns without showing anything if any constructor argument was null.
		if(null==mContext ||null==mParent || null==mShareBean){
			return;
		}
		// The popup and its click listeners are created only once; later show calls reuse the same
		// window.
		if(null==mPop){
			View view=initPopView();
			view.setFocusableInTouchMode(true);
			mPop=new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			mPop.setTouchable(true);
			mPop.setFocusable(true);
			// PopupWindow reacts to outside touches only when it has a background, so an empty
			// BitmapDrawable is set.
			mPop.setBackgroundDrawable(new BitmapDrawable());
			mPop.setOutsideTouchable(true);
		}
		
		mPop.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Does nothing if the popup was never built or is already dismissed.
	 */
	public void hide(){
		if(null!=mPop && mPop.isShowing()){
			mPop.dismiss();
		}
	}
	
	private View initPopView(){
		View view=LayoutInflater.from(mContext).inflate(R.layout.pop_ask, null);
		view.findViewById(R.id.imv_share_qq).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.imv_share_weibo).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.imv_share_sns).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.btn_pop_share_cancel).setOnClickListener(mOnClickListener);
		return view;
	}
	
	private View.OnClickListener mOnClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.imv_share_qq:
				hide();
				// The platform string is written into the shared ShareBean, so it stays set for
				// any later share made with the same bean.
				mShareBean.setPlatform("qq_friend");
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
					public void onShareComplete(Object result, ShareData data) {
						// Completion goes through mHandler, whose handleMessage runs on the thread
						// that created this AskPop, and that method shows the toast.
						mHandler.sendEmptyMessage(0);
					}
				}, true);
				break;
			case R.id.imv_share_weibo:
				hide();
				mShareBean.setPlatform("weixin_friend");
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
					public void onShareComplete(Object result, ShareData data) {
						mHandler.sendEmptyMessage(0);
					}
				}, true);
				break;
			case R.id.imv_share_sns:
				hide();
				askPhoneContact();
				break;
			case R.id.btn_pop_share_cancel:
				// Cancel only hides the popup.
				hide();
			default:
				break;
			}
		}
	};
	
	/**
	 * Bound to the Looper of the thread that builds AskPop; every message shows the same toast,
	 * whichever platform completed.
	 */
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			UiUtils.showToast("邀请成功");
		}
		
	};
	
	/**
	 * Opens a messaging app through an ACTION_VIEW intent with the bean's content in the sms_body
	 * extra; no toast is shown on this path.
	 */
	private void askPhoneContact(){
		Uri smsToUri = Uri.parse("smsto:");
	    Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
	    sendIntent.putExtra("sms_body",mShareBean.getContent());
	    sendIntent.setType("vnd.android-dir/mms-sms");
	    mContext.startActivity(sendIntent);
	}
}
