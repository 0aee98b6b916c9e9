/*
 * Runs the settings screen, where one shared click listener routes taps on eight rows by the
 * integer tag each row carries. On create it injects views, tags them and starts a background scan
 * of two cache folders to show their size. Cache clearing, upgrade checks and logout run from that
 * router. Clearing shows a waiting view and sets isShowLoading, which back presses read.
 * Statistics page start and end follow resume and pause.
 */
package it.com.sylalix.module.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydefen.framework.share.ShareSDK;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.OtherUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import it.com.sylalix.R;
import it.com.sylalix.base.AppSetting;
import it.com.sylalix.event.Event;
import it.com.sylalix.module.feedback.VoiceInfoFeedback;
import kuba.com.it.android_kuba.activity.GuideActivity;
import it.com.sylalix.module.personal.WebActivity;
import it.com.sylalix.module.personal.draft.DraftPopupWindow;
import it.com.sylalix.ui.WaitingView;
import it.com.sylalix.utils.ImageLoader;
import it.com.sylalix.utils.UiUtils;
import it.com.sylalix.utils.UmengStatistics;

import java.io.File;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统设置
 */
public class SettingActivity extends ActionBarActivity {
	
	@ViewInject(R.id.kuba_setting_guide)
	private RelativeLayout mLayoutGuide;
	@ViewInject(R.id.kuba_setting_clean_cache)
	private RelativeLayout mLayoutClean;
	@ViewInject(R.id.kuba_setting_support)
	private RelativeLayout mLayoutSupport;
	@ViewInject(R.id.kuba_setting_feedback)
	private RelativeLayout mLayoutFeedback;
	@ViewInject(R.id.kuba_setting_check_update)
	private RelativeLayout mLayoutCheck;
	@ViewInject(R.id.kuba_setting_copyright)
	private RelativeLayout mLayoutCopyright;
	@ViewInject(R.id.kuba_setting_about)
	private RelativeLayout mLayoutAbout;
	@ViewInject(R.id.kuba_setting_logout)
	private Button mLogoutButton;
	@ViewInject(R.id.setting_cache_size)
	private TextView cacheSize;
	@ViewInject(R.id.waiting_view)
	private WaitingView waitingView;
	
	/**
	 * Update prompt, created on first use and reused; its listener is replaced on each showing.
	 */
	DraftPopupWindow updatePop;
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// The tag must be an Integer set by setTagAndListener before any click, or unboxing
			// fails.
			int tag = (Integer) view.getTag();
			switch (tag) {
			case 1: {
                Intent intent = new Intent(SettingActivity.this, GuideActivity.class);
                // Extra passed to the guide screen when it is opened from settings.
                intent.putExtra("hidestart", true);
                startActivity(intent);
				break;
			}
			case 2: {
				showCachePop();
				break;
			}
			case 3: {
				opentMarket();
				break;
			}
			case 4: {
				Intent intent = new Intent(SettingActivity.this, VoiceInfoFeedback.class);
				startActivity(intent);
				break;
			}
			case 5: {
				checkUpgrade();
				break;
			}
			case 6: {
				jumpToWebActivity();
				break;
			}
			case 7: {
				Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
				startActivity(intent);
				break;
			}
			case 8: {
				Toast.makeText(SettingActivity.this, "已退出", Toast.LENGTH_SHORT).show();
				// Logout clears the stored session id, user info and login type, then resets the
				// share SDK's session and posts a LoginEvent with an empty value to bus
				// subscribers.
				AppSetting.getInstance().writeSessionId("");
				AppSetting.getInstance().writeUserInfo(null);
				AppSetting.getInstance().setLoginType("");
				//退出
				ShareSDK.resetWB(SettingActivity.this);
				EventBus.getDefault().post(new Event.LoginEvent(""));
				break;
			}
			default:
				break;
			}
		}
	};
	/**
	 * True from the start to the end of a cache clear; a back press during that time hides the
	 * waiting view instead of leaving.
	 */
	private boolean isShowLoading = false;
	/**
	 * Written on the background thread by initCache and read in onPostExecute on the UI thread.
	 */
	private String sizeStr="";
	
	
	public SettingActivity() {
	}
	
	/**
	 * App media folder on external storage; both measured for size and deleted when clearing.
	 */
	private static final String cachePath = Environment.getExternalStorageDirectory() + 
			"/PeiBa";
	
	/**
	 * Confirm popup for clearing, built once in showCachePop.
	 */
	DraftPopupWindow cacgePop;
	

	private void opentMarket() {
		try {
			Uri uri = Uri.parse("market://details?id="+getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// If no activity handles the market URI, startActivity throws and the catch shows a
			// toast.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			UiUtils.showToast("未安装任何市场应用!");
			e.printStackTrace();
		}
	}

	private void showCachePop() {
		// The listener and texts are set only when the popup is first built, so later calls just
		// show it again.
		if(cacgePop == null) {
			cacgePop = new DraftPopupWindow(this);
			cacgePop.setDraftPopupListener(new DraftPopupWindow.IDraftPopupListener() {
				
				@Override
				public void onSave() {
				}
				
				@Override
				public void onOk() {
					// Only the confirm button starts clearing; onSave does nothing here.
					onClearCache();
				}
			});
			cacgePop.setText("确定要清除所有缓存文件吗？", "取消", "确定");
		}
		cacgePop.show();
		
	}

	private void onClearCache() {
		new AsyncTask<Void, Void, Void>() {

			// Runs off the UI thread: the image loader's disk cache is cleared first, then the
			// media folder is removed.
			@Override
			protected Void doInBackground(Void... params) {

				// 清除bitmaputils缓存
				ImageLoader.getImageLoader(SettingActivity.this)
						.clearDiskCache();

				// 清除自己缓存
				deleteDir(new File(cachePath));

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				waitingView.hide();
				isShowLoading = false;
				UiUtils.showToast("清理完毕");
				// Shows zero directly rather than measuring the folders again.
				cacheSize.setText("0.0M");

			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Runs on the UI thread before the background work, so the waiting view and flag
				// are set before clearing starts.
				waitingView.setLlTitle("清理中...");
				waitingView.show();
				isShowLoading = true;

			}
		}.execute();

	}

	/**
	 * Deletes depth first, since a directory can only be removed once empty; the first child that
	 * fails stops the walk and returns false. The directory passed in is removed as well.
	 */
	private boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	@Override
	public void onBackPressed() {
		// While clearing, the first back press only hides the waiting view; the task keeps running
		// and still shows its toast when done.
		if (isShowLoading) {
			isShowLoading = false;
			waitingView.hide();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ViewUtils.inject(this);
		findViewById(R.id.kuba_activity_left_ib).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Tags and listeners must be set after injection, since they act on the injected views.
		setTagAndListener();
		initCache();
	}

	private void initCache() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				// Sum of the media folder and the image cache folder, both in megabytes, formatted
				// once for display.
				double mediaSize = getDirSize(new File(cachePath));
				String imagePath = OtherUtils.getDiskCacheDir(SettingActivity.this, "xBitmapCache");
				double imageSize = getDirSize(new File(imagePath));
				sizeStr = formatSize(mediaSize+imageSize);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				cacheSize.setText(sizeStr);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		}.execute();
	}
	
	/**
	 * Formats a size in megabytes to one decimal: 3.14 gives "3.1M", and 0.04 gives "0.0M" through
	 * the pattern, the same text as the zero case.
	 */
	private String formatSize(double size) {
		String str;
		if (size == 0) {
			str = "0.0M";
		} else {
			DecimalFormat fnum = new DecimalFormat("#0.0");
			str = fnum.format(size) + "M";
		}
		return str;
	}

	// 递归求取目录大小(M)
	private double getDirSize(File f) {
		double size = 0;
		if (f.exists()) {
			if (f.isDirectory()) {
				File[] flist = f.listFiles();
				for (File element : flist) {
					size += getDirSize(element);
				}
			} else {
				// Bytes to megabytes: 1572864 / 1024 / 1024 gives 1.5.
				size = (double) f.length() / 1024 / 1024;
			}
		} else {
			System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
		}

		return size;
	}
	
	private void checkUpgrade() {
		// 10000 ms connection timeout; responses to the same GET are cached for 5000 ms, so quick
		// repeated checks can reuse one reply.
		HttpUtils mHttp = new HttpUtils(10000);
		mHttp.configCurrentHttpCacheExpiry(5000);
		mHttp.send(HttpRequest.HttpMethod.GET, getUrl(), new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String ret = json.optString("success");
					// Only a success value of "1" acts; any other value shows nothing.
					if ("1".equals(ret)) {
						String downlodUrl = json.optString("dwurl");
						String message = json.optString("message");
						// An empty download URL means no update: the server message is shown, or a
						// default "already latest" text.
						if (TextUtils.isEmpty(downlodUrl)) {
							if(TextUtils.isEmpty(message)) {
								message = "当前已是最新版本";
							}
							UiUtils.showToast(message);
						} else {
							showUpdateDialog(message, downlodUrl);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not valid JSON is reported the same way as a network failure.
					UiUtils.showToast(R.string.http_fail);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				UiUtils.showToast(R.string.http_fail);
			}
		});
	}

	private void showUpdateDialog(String message, String downlodUrl) {
		if(updatePop == null) {
			updatePop = new DraftPopupWindow(this);
		}
		// A new listener on each call keeps the popup pointing at the latest download URL.
		updatePop.setDraftPopupListener(new UpdateListener(message, downlodUrl));
		updatePop.setText(TextUtils.isEmpty(message) ? "发现新版本" : message, "我知道了", "马上更新");
		updatePop.show();
	}
	
	private class UpdateListener implements DraftPopupWindow.IDraftPopupListener {
		
		/**
		 * Kept with the URL, though only the URL is used when the user confirms.
		 */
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
    			// Opens the download URL in whatever app handles a view intent; if none exists the
    			// catch shows a toast.
    			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception exception) {
            	UiUtils.showToast("未安装任何浏览器");
            	exception.printStackTrace();
            }
		}
		
	}
	
	/**
	 * Builds the version check request with the version name as the last path segment.
	 */
	private String getUrl() {
		StringBuilder params = new StringBuilder();
		params.append("https://api.example/index.php?s=/api/")
				.append("public/versionupdate")
				.append("/type/android")
				.append("/number/" + getVersion());

		return params.toString();
	}

	private String getVersion() {
		// Falls back to an empty string if the package lookup throws, unlike AboutActivity's null.
		String clientVersionNo = "";
		try {
			PackageManager pkgm = getPackageManager();
			String pkgName = getPackageName();
			PackageInfo info = pkgm.getPackageInfo(pkgName, 0);
			clientVersionNo = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clientVersionNo ;
	}
	
	private void jumpToWebActivity() {
		Intent intent = new Intent(SettingActivity.this, WebActivity.class);
		intent.putExtra("EXTRA_URL", "file:///android_asset/banquan/banquan.html");
		intent.putExtra("EXTRA_TITLE", "版权说明");
		startActivity(intent);
		
	}

	private void setTagAndListener() {
		// Tags 1 to 8 must match the cases in mClickListener; a view with an unmatched tag falls
		// to default and does nothing.
		mLayoutGuide.setTag(1);
		mLayoutClean.setTag(2);
		mLayoutSupport.setTag(3);
		mLayoutFeedback.setTag(4);
		mLayoutCheck.setTag(5);
		mLayoutCopyright.setTag(6);
		mLayoutAbout.setTag(7);
		mLogoutButton.setTag(8);

		mLayoutGuide.setOnClickListener(mClickListener);
		mLayoutClean.setOnClickListener(mClickListener);
		mLayoutSupport.setOnClickListener(mClickListener);
		mLayoutFeedback.setOnClickListener(mClickListener);
		mLayoutCheck.setOnClickListener(mClickListener);
		mLayoutCopyright.setOnClickListener(mClickListener);
		mLayoutAbout.setOnClickListener(mClickListener);
		mLogoutButton.setOnClickListener(mClickListener);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handles only the home button, by closing the screen; every item still reports handled by
		// returning true.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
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
