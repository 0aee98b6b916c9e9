package kuba.com.it.android_kuba.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.OtherUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sydefen.framework.cache.ImageManager;
import com.sydefen.framework.exception.LException;
import com.sydefen.framework.share.ShareSDK;
import com.sydefen.framework.util.DirUtil;
import com.sydefen.framework.util.FileUtil;
import com.sydefen.framework.util.IntentUtil;
import com.sydefen.framework.util.SystemUtil;

import de.greenrobot.event.EventBus;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.event.Event;
import it.com.sylalix.module.feedback.VoiceInfoFeedback;
import it.com.sylalix.module.personal.draft.DraftPopupWindow;
import it.com.sylalix.utils.UiUtils;

import java.io.File;

import kuba.com.it.android_kuba.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页
 */
public class SettingActivity extends PeibaBaseActivity {

	@ViewInject(R.id.title_common_left_ib)
	private ImageButton mLeftIb;

	@ViewInject(R.id.title_common_title_tv)
	private TextView mTitLeTv;

	@ViewInject(R.id.title_common_right_ib)
	private ImageButton mRightIb;

	@ViewInject(R.id.activity_setting_guide_tv)
	private TextView mGuideTv;

	@ViewInject(R.id.activity_setting_cache_tv)
	private TextView mCacheTv;
	
	@ViewInject(R.id.activity_setting_clear_rl)
	private RelativeLayout mClearRl;

	@ViewInject(R.id.activity_setting_support_tv)
	private TextView mSupportTv;

	@ViewInject(R.id.activity_setting_feedback_tv)
	private TextView mFeedbackTv;


	@ViewInject(R.id.activity_setting_update_tv)
	private TextView mUpdateTv;

	@ViewInject(R.id.activity_setting_copyright_tv)
	private TextView mCopyrightTv;


	@ViewInject(R.id.activity_setting_about_tv)
	private TextView mAboutTv;

	@ViewInject(R.id.activity_setting_logout_btn)
	private Button mLogoutBtn;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_setting);

		ViewUtils.inject(this);
		
		// Listeners can only be set after ViewUtils.inject has filled the fields; before that they
		// are null.
		mGuideTv.setOnClickListener(this);
		mClearRl.setOnClickListener(this);
		mSupportTv.setOnClickListener(this);
		mCopyrightTv.setOnClickListener(this);
		mFeedbackTv.setOnClickListener(this);
		mUpdateTv.setOnClickListener(this);
		mAboutTv.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);
	}

	@Override
	protected void initTitle() {
		mLeftIb.setOnClickListener(this);
		mTitLeTv.setText("设置");
		mRightIb.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		initCache();
	}

	/**
	 * Resolved once when the class loads, as the external storage root plus /PeiBa. Both the size
	 * sum and the clear task read it.
	 */
	private static final String cachePath = Environment.getExternalStorageDirectory() + "/PeiBa";


	/**
	 * The three folder sizes are read and summed off the main thread, and the formatted total is
	 * stored in sizeStr. onPostExecute then shows it on the UI thread. For example, sizes of 2.0,
	 * 0.5 and 1.5 sum to 4.0 before formatting.
	 */
	private void initCache() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				double mediaSize = FileUtil.getFileSize(new File(cachePath));

				String defaultImagePath = OtherUtils.getDiskCacheDir(SettingActivity.this, "xBitmapCache");
				double defaultImageSize = FileUtil.getFileSize(new File(defaultImagePath));

				String imagePath = DirUtil.getImageCachePath();
				double imageSize = FileUtil.getFileSize(new File(imagePath));
				sizeStr = FileUtil.formatFileSize(mediaSize + imageSize + defaultImageSize);

				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				mCacheTv.setText(sizeStr);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		}.execute();
	}

	/**
	 * Result slot for initCache's background task. It is written on the worker thread and stays
	 * empty until that task finishes.
	 */
	private String sizeStr = "";
	@Override
	public void onClick(View v) {
		// Each case matches a view registered in initView or initTitle; any other id falls through
		// to default and is ignored.
		switch (v.getId()) {
		case R.id.activity_setting_guide_tv:// 新手教程
			onGuide();
			break;
		case R.id.activity_setting_clear_rl:// 清除缓存
			showCachePop();
			break;
		case R.id.activity_setting_support_tv:// 给我 佩吧评分
			onSupport();
			break;
		case R.id.activity_setting_feedback_tv:// 意见反馈
			onFeedback();
			break;
		case R.id.activity_setting_update_tv:// 系统检查更新
			onUpdate();
			break;
		case R.id.activity_setting_copyright_tv:// 版权说明
			onCopyright();
			break;
		case R.id.activity_setting_about_tv:// 关于
			onAbout();
			break;
		case R.id.activity_setting_logout_btn:// 退出登录
			onLogout();
			break;
		case R.id.title_common_left_ib:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Built on first use and kept afterwards, so its listener and text are set only once.
	 */
	DraftPopupWindow cacgePop;
	private void showCachePop(){
		if (cacgePop == null) {
			cacgePop = new DraftPopupWindow(this);
			// onSave is left empty, so only the confirm button starts clearing.
			cacgePop.setDraftPopupListener(new DraftPopupWindow.IDraftPopupListener() {
				@Override
				public void onSave() {

				}

				@Override
				public void onOk() {
					onCache();
				}
			});
			cacgePop.setText("确定要清除所有缓存文件吗？", "取消", "确定");

		}
		cacgePop.show();
	}
	/**
	 * 退出登录
	 */
	private void onLogout() {
		// The session id, user info and login type are cleared, and ShareSDK.resetWB is called for
		// this context. A LoginEvent with an empty value is then posted so subscribers see the
		// logged-out state.
		Toast.makeText(this, "已退出", Toast.LENGTH_SHORT).show();
		AppSetting.getInstance().writeSessionId("");
		AppSetting.getInstance().writeUserInfo(null);
		AppSetting.getInstance().setLoginType("");
		ShareSDK.resetWB(this);

		EventBus.getDefault().post(
				new Event.LoginEvent(""));
		finish();
		
		// finish only schedules the close, so this broadcast is still sent after it.
		sendBroadcast(new Intent("ACTION_LOGOUT_SUCCESS"));
	}

	/**
	 * 意见反馈
	 */
	private void onFeedback() {
		Intent feedbackIntent = new Intent(this, VoiceInfoFeedback.class);
		startActivity(feedbackIntent);
	}


	/**
	 * 新手教程
	 */
	private void onGuide() {
		// The hidestart extra is passed as true to GuideActivity.
		Intent intent = new Intent(mContext, GuideActivity.class);
		intent.putExtra("hidestart", true);
		startActivity(intent);
	}

	/**
	 * 清理 缓存
	 */
	private void onCache() {
		// Deletes the xBitmapCache folder, the ImageManager disk cache and the /PeiBa folder on a
		// worker thread. The label is then set straight to 0.0M instead of being measured again.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {

				String defaultImagePath = OtherUtils.getDiskCacheDir(SettingActivity.this, "xBitmapCache");
				FileUtil.deleteDir(new File(defaultImagePath));
				ImageManager.getInstance().clearDiskCache();
				FileUtil.deleteDir(new File(cachePath));
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				showToast("清理完毕");
				mCacheTv.setText("0.0M");
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		}.execute();
	}
	
	/**
	 * 给 佩吧评分
	 */
	private void onSupport() {
		try {
			// If launching the market throws LException, the user gets a toast saying no app
			// market was found.
			IntentUtil.startSystemMarket(this);

		} catch (LException e) {
			showToast("未找到应用市场");
			e.printStackTrace();
		}

	}

	/**
	 * 版权
	 */
	private void onCopyright() {
		Intent intent = new Intent(mContext, CopyrightActivity.class);
		startActivity(intent);
	}

	/**
	 * 软件更新
	 */

	DraftPopupWindow updatePop;
	/**
	 * The popup is reused, but its listener and text are replaced on every call, so each check
	 * shows its own message and url. An empty message falls back to a default new-version title.
	 */
	private void showUpdateDialog(String message, String url){
		if (updatePop == null) {
			updatePop = new DraftPopupWindow(this);

		}
		updatePop.setDraftPopupListener(new UpdateListener(message, url));
		updatePop.setText(TextUtils.isEmpty(message) ? "发现新版本" : message, "我知道了", "马上更新");
		updatePop.show();
	}


	/**
	 * Carries one update check's message and url. onOk hands the url to the system download, and
	 * an LException there is reported as no browser installed.
	 */
	private class UpdateListener implements DraftPopupWindow.IDraftPopupListener{
		private String msg;
		private String url;
		public UpdateListener(String msg, String url) {
			this.msg = msg;
			this.url = url;
		}

		@Override
		public void onSave() {
		}

		@Override
		public void onOk() {

			try {
				IntentUtil.startSystemDownLoad(mContext, url);

			} catch (LException e) {
				UiUtils.showToast("未安装任何浏览器");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appends the installed version to the endpoint path. For example, a version string of 1.4
	 * ends the URL with /type/android/number/1.4.
	 */
	private String getUrl(){
		String numberPart = "/number/" + SystemUtil.getVersion(mContext.getApplicationContext());
		return
				"https://www.update-server.example/index.php?s=/api/public/versionupdate/type/android" + numberPart;
	}
	private void onUpdate() {
		// Requests time out after 10 seconds, and cached GET responses expire after 5 seconds, so
		// repeated taps within that window can get the previous answer.
		HttpUtils mHttp = new HttpUtils(10000);
		mHttp.configCurrentHttpCacheExpiry(5 * 1000);
		mHttp.send(HttpRequest.HttpMethod.GET, getUrl(), new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					// Only a success value of "1" is handled; any other value ends without
					// feedback. With a dwurl, the update popup opens. Without one, the server
					// message, or a default up-to-date text, is shown as a toast.
					if("1".equals(jsonObject.optString("success"))){
						String dwurl = jsonObject.optString("dwurl");
						String msg = jsonObject.optString("message");
						if (TextUtils.isEmpty(dwurl)) {
							if (TextUtils.isEmpty(msg)) {
								msg = "当前已是最新版本";
							}
							UiUtils.showToast(msg);
						}else{
							showUpdateDialog(msg, dwurl);
						}
					}

				} catch (JSONException e) {
					// A body that is not valid JSON shows the same http_fail toast as a network
					// failure.
					e.printStackTrace();
					UiUtils.showToast(R.string.http_fail);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				UiUtils.showToast(R.string.http_fail);
			}
		});

	}



	/**
	 * 关于
	 */
	private void onAbout() {
		Intent intent = new Intent(mContext, AboutActivity.class);
		startActivity(intent);
	}

}
