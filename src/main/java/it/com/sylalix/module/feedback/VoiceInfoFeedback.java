/*
 * Collects feedback text and an optional contact from two input fields, sends them as path
 * segments of one GET request, and reports the result. The send button checks that the text is
 * non-empty before onFeedback builds the URL. The HTTP callback parses the JSON reply and goes
 * either to onSuccessFeedback, whose dialog finishes the activity when dismissed, or to
 * onFailedFeedback, which shows a toast. Resume and pause forward page timing to UmengStatistics.
 */
package it.com.sylalix.module.feedback;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.utils.LOG;
import it.com.sylalix.utils.UmengStatistics;

import kuba.com.it.android_kuba.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceInfoFeedback extends ActionBarActivity {

	/**
	 * API method segment placed right after "/api/" in the request path.
	 */
	private static final String METHOD = "weibo/getAdiaFeedback";

	private Button mButton;
	private EditText mEditText;
	private EditText mContactsEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_feedback);

		mButton = (Button) findViewById(R.id.kuba_feedback_btn);
		mEditText = (EditText) findViewById(R.id.voice_info_feedback_et);
		mContactsEt = (EditText) findViewById(R.id.voice_info_feedback_contacts);

		findViewById(R.id.kuba_activity_left_ib).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = mEditText.getText().toString();
				String contacts = mContactsEt.getText().toString();
				// Empty text never sends a request and only shows a toast; the contact field may
				// be empty.
				if (!TextUtils.isEmpty(content)) {
					onFeedback(content, contacts);
				} else {
					Toast.makeText(VoiceInfoFeedback.this, "请输入您要反馈的信息",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void onFeedback(String content, String contacts) {
		String contacts_param = "";
		if (!TextUtils.isEmpty(contacts)) {
			if (contacts.contains("@")) {
				contacts_param = "/email/" + Uri.encode(contacts);
			} else {
				contacts_param = "/qq/" + Uri.encode(contacts);
			}
		}
		String path = "https://www.api-host.example/index.php?s=/api/"
				+ METHOD + "/content/" + Uri.encode(content)
				+ contacts_param + "&session_id=" + AppSetting.getInstance().readSessionId();
		// the session id is left out of the log
		LOG.printLog("path = " + path.substring(0, path.lastIndexOf("&session_id=")));
		// 10000 ms timeout for this client, plus a 5000 ms cache expiry for the request.
		HttpUtils mHttp = new HttpUtils(10000);
		mHttp.configCurrentHttpCacheExpiry(5000L);
		mHttp.send(HttpRequest.HttpMethod.GET, path,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// Success is accepted as the string "1" or as boolean true. A missing
							// key or any other value takes the failure path, which shows the
							// server's message or the default text.
							if ("1".equals(jsonObject.optString("success"))
									|| jsonObject.optBoolean("success")) {
								onSuccessFeedback();
							} else {
								String errorMsg = jsonObject
										.optString("message");
								if (TextUtils.isEmpty(errorMsg)) {
									errorMsg = "反馈失败";
								}
								onFailedFeedback(errorMsg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							onFailedFeedback("反馈失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						onFailedFeedback("反馈失败");
					}
				});
	}

	private void onSuccessFeedback() {
		// The reply may arrive after the user has left, so no dialog is built for a finishing
		// activity.
		if (isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("非常感谢您的反馈，祝您生活愉快！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		// Closing the dialog by its button or by back both end up here and close the screen.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		dialog.show();
	}

	private void onFailedFeedback(String errorMsg) {
		Toast.makeText(VoiceInfoFeedback.this, errorMsg, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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

	/**
	 * Called from onResume after super; onStatisticsPause mirrors it from onPause.
	 */
	protected void onStatisticsResume() {
		UmengStatistics.onPageStart(this.getClass().getSimpleName());
		UmengStatistics.onResume(this);
	}

	protected void onStatisticsPause() {
		UmengStatistics.onPageEnd(this.getClass().getSimpleName());
		UmengStatistics.onPause(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		onStatisticsPause();
	}

}
