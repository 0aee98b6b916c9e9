package it.com.sylalix.base;

import android.content.Context;
import android.os.Build;

import com.sydefen.framework.util.DirUtil;
import com.sydefen.framework.util.SystemUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局未捕获异常处理。崩溃时把时间、版本、机型和异常堆栈写到崩溃日志目录下的
 * crash-时间.log，然后交给原来的处理器(系统的处理器会结束进程)。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler sInstance;
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		if (sInstance == null) {
			sInstance = new CrashHandler();
		}
		return sInstance;
	}

	/**
	 * 可以调用多次，只有第一次接管：原来的处理器不会是自己，否则崩溃时会无限转交。
	 */
	public void init(Context context) {
		mContext = context;
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfo(thread, ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	private void saveCrashInfo(Thread thread, Throwable ex) {
		String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
		PrintWriter writer = null;
		try {
			writer = new PrintWriter(new FileWriter(new File(DirUtil.getAppCrashPath(), "crash-" + time + ".log")));
			writer.println("time: " + time);
			writer.println("version: " + SystemUtil.getVersion(mContext));
			writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
			writer.println("thread: " + thread.getName());
			ex.printStackTrace(writer);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
}
