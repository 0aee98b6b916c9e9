package kuba.com.it.android_kuba;

import com.sydefen.framework.LBaseApplication;
import com.sydefen.framework.cache.ImageManager;
import com.sydefen.framework.util.LogUtil;
import com.yixia.camera.VCamera;

import it.com.sylalix.base.CrashHandler;
import it.com.sylalix.utils.FileUtils;
import com.sydefen.framework.third.UmengSDK;

import java.io.File;

public class PeibaApp extends LBaseApplication {

	@Override
	public void onCreateL() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

		ImageManager.getInstance().initDefault(
				R.drawable.media_default, R.drawable.user_default);

		UmengSDK.setDebugMode(false);
		UmengSDK.openActivityDurationTrack(false);
		UmengSDK.setCatchUncaughtExceptions(true);
		LogUtil.setLevel(5);
		// ///////////////短视频SDK初始化开始//////////////////////
		// 视频缓存保存路径
		VCamera.setVideoCachePath(FileUtils.APP_VIDEO + File.separator);
		// 设置是否开启调试模式
		VCamera.setDebugMode(false);
		// 初始化SDK
		VCamera.initialize(this);
		// //////////////短视频初始化SDK结束////////////////////////////
	}
}
