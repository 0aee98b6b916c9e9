package kuba.com.it.android_kuba;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;
import it.com.sylalix.module.login.LoginActivity;
import it.com.sylalix.module.main.MainActivity;

/**
 * 极光推送的广播接收器：收到推送时通知主界面（1、2 为新消息，3 为被踢下线），点开通知时打开主界面
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			Intent main = new Intent(context, MainActivity.class);
			main.putExtras(intent);
			main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(main);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)
				|| JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
			try {
				int type = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)).getInt("type");
				if (type == 1 || type == 2) {
					context.sendBroadcast(new Intent(LoginActivity.ACTION_JPUSH_NEW_MESSAGE));
				} else if (type == 3) {
					context.sendBroadcast(new Intent(LoginActivity.ACTION_JPUSH_KICKOUT));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
