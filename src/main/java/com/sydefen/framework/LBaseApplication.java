/*
 * Application base class: on process start it turns on push messaging in debug mode, stores itself
 * in a static field, sets up the crash handler and image manager, then hands over to the subclass
 * hook onCreateL. getInstance returns that field until release sets it to null, as both exitApp
 * variants do.
 */
package com.sydefen.framework;

import android.app.Application;
import android.graphics.Typeface;

import cn.jpush.android.api.JPushInterface;

import com.sydefen.framework.cache.ImageManager;
import it.com.sylalix.base.CrashHandler;

public abstract class LBaseApplication extends Application{
	protected static LBaseApplication instance;
	Typeface mTypeface;
	
	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
		instance = this;
		CrashHandler.getInstance().init(getApplicationContext());
		ImageManager.getInstance().init(instance);
		onCreateL();
	}
	
	public abstract void onCreateL();
	
	public static LBaseApplication getInstance(){
		return instance;
	}
	protected void release(){
		instance = null;
	}
	
	public Typeface getTypeface(){
		try {
			if(mTypeface == null)
				mTypeface = Typeface.createFromAsset(getAssets(), "msyhl.ttc");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null if loading failed; the next call tries again because the field is still null.
		return mTypeface;
	}
	
	/**
	 * 退出应用程序，直接退出虚拟机。
	 */
	public void exitApp(){
		release();
		System.exit(0);
	}
	
	/**
	 * 退出应用程序，forceExit为true时退出虚拟机。
	 */
	public void exitApp(boolean forceExit){
		release();
		if(forceExit){
			System.exit(0);
		}
	}
}
