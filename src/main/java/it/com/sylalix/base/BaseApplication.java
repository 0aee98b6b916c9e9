package it.com.sylalix.base;

import android.app.Application;
import android.content.Context;

import com.yixia.camera.VCamera;

import it.com.sylalix.utils.FileUtils;
import com.sydefen.framework.third.UmengSDK;

import java.io.File;

public class BaseApplication extends Application {

	private static BaseApplication sAppInstance;

	public static BaseApplication getAppInstance() {
		if (sAppInstance == null) {
			throw new NullPointerException(
					"App getInstance not create or be terminated");
		}
		return sAppInstance;
	}

	public static Context getAppContext() {
		if (sAppInstance == null) {
			throw new NullPointerException(
					"App getInstance not create or be terminated");
		}
		return sAppInstance.getApplicationContext();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sAppInstance = this;
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

		UmengSDK.setDebugMode(false);
		UmengSDK.openActivityDurationTrack(false);
		UmengSDK.setCatchUncaughtExceptions(true);

		VCamera.setVideoCachePath(FileUtils.APP_VIDEO + File.separator);
		VCamera.setDebugMode(true);
		VCamera.initialize(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
