package it.com.sylalix.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Static pass-through to MobclickAgent. No state is kept here, so every setting lives in
 * MobclickAgent, and behaviour on null or repeated arguments is whatever MobclickAgent does.
 */
public class UmengStatistics {

	public static void setDebug(boolean debug){
		MobclickAgent.setDebugMode(debug);
	}

	/**
	 * 是否捕获Throwable类型错误
	 * 
	 * @param isCatch
	 */
	public static void setCatchUncaughtExceptions(boolean isCatch) {
		MobclickAgent.setCatchUncaughtExceptions(isCatch);
	}

	/**
	 * 是否使用默认的Activity页面统计方式
	 *<br>
	 *参数：false:禁止默认的页面统计方式；true:不禁止默认的页面统计方式。 
	 * 
	 * @param isOpenActivityDurationTrack
	 */
	public static void openActivityDurationTrack(boolean isOpenActivityDurationTrack) {
		MobclickAgent.openActivityDurationTrack(isOpenActivityDurationTrack);
	}

	/**
	 * 仅适用于计算时长
	 *<br>
	 * 页面时长统计
	 * 
	 * 调用该函数时，请把代码放置在'onResume'函数的最后一行:
	 * 
	 * public void onResume() {
	 *
	 * super.onResume();
	 *
	 * MobclickAgent.onResume(this);
	 * } 
	 * 
	 * @param context
	 */
	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	/**
	 * 仅适用于计算时长
	 *<br> 
	 * 页面时长统计
	 * 
	 * 调用该函数时，请把代码放置在'onPause'函数的最后一行:
	 * 
	 * public void onPause() {
	 *
	 * super.onPause();
	 *
	 * MobclickAgent.onPause(this);
	 * } 
	 * 
	 * @param context
	 */
	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}
	
	/**
	 * Pair with onPageEnd using the identical tag string. A differing tag does not close this
	 * page's timing.
	 */
	public static void onPageStart(String tag) {
		MobclickAgent.onPageStart(tag);
	}

	/**
	 * 页面时长统计
	 * 
	 * onPageStart和onPageEnd仅适用于计算时长。
	 * 例：MobclickAgent.onPageStart("MainActivity"); 
	 * 
	 * MobclickAgent.onPageEnd("MainActivity");
	 * 
	 * @param tag
	 */
	public static void onPageEnd(String tag) {
		MobclickAgent.onPageEnd(tag);
	}

	/**
	 * Forwards directly to MobclickAgent.onKillProcess. Nothing else is done before returning.
	 */
	public static void onKillProcess(Context context) {
		MobclickAgent.onKillProcess(context);
	}

	/**
	 * 错误统计
	 * 
	 * 直接提交捕获的错误信息
	 * 
	 * @param context
	 * @param error
	 */
	public static void reportError(Context context, String error) {
		MobclickAgent.reportError(context, error);
	}
	
	/**
	 * 事件统计
	 * 
	 * 统计事件ID对应的行为发生的次数。
	 * 
	 * @param context
	 * @param event_id
	 */
	public static void onEvent(Context context, String event_id) {
		MobclickAgent.onEvent(context, event_id);
	}
	
	/**
	 * 计算独立事件从Event到End之间的时间间隔（ms,int型）
	 * 
	 * @param context
	 * @param event
	 */
	public static void onEventBegin(Context context, String event) {
		// Match with onEventEnd using the same event string. The interval is measured between the
		// two calls.
		MobclickAgent.onEventBegin(context, event);
	}
	
	/**
	 * 计算独立事件从Event到End之间的时间间隔（ms,int型）
	 * 
	 * @param context
	 * @param event
	 */
	public static void onEventEnd(Context context, String event) {
		MobclickAgent.onEventEnd(context, event);
	}
	
}
