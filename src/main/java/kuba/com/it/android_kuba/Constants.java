/*
 * Shared string constants; the single entry names a broadcast action.
 */
package kuba.com.it.android_kuba;

public class Constants {

	/**
	 * 广播消息：微信登录成功
	 */
	public static final String BROADCAST_GET_WEIXIN_CODE_SUCCESS = "BROADCAST_GET_WEIXIN_CODE_SUCCESS";
}
