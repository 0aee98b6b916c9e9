/*
 * Renders one followed-user row in the square list from a CampaignPageBean and handles its two
 * actions. Tapping the row opens the user's personal center. Tapping the follow icon sends a
 * follow request as an HTTP GET through xUtils and, on success, marks the bean as followed and
 * swaps the icon. The icon follows getFocus(): 1 shows the cancel-follow image, any other value
 * the follow image. Because the focus flag is updated on the bean itself, a later render of the
 * same bean shows the new state.
 */
package it.com.sylalix.module.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sydefen.framework.cache.ImageManager;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.bean.CampaignPageBean;
import it.com.sylalix.module.personal.PersonalCenterActivity2;
import it.com.sylalix.utils.UiUtils;

import kuba.com.it.android_kuba.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description 广场--关注List 适配器
 */
public class SquareFocusHolder extends BaseHolder<CampaignPageBean> {

	private Context mContext;
	private ImageView iv_Icon;
	private ImageView iv_Focus;
	private TextView tv_Username;
	private TextView tv_Label;
	private ImageView iv_sex;

	private View fouce_rl;

	public SquareFocusHolder(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected View initView(Context context) {

		View convertView = LayoutInflater.from(context).inflate(
				R.layout.square_list_item_focus, null);

		fouce_rl = convertView.findViewById(R.id.fouce_rl);

		iv_Icon = (ImageView) convertView.findViewById(R.id.square_focus_icon);
		iv_Focus = (ImageView) convertView.findViewById(R.id.square_focus);

		iv_sex = (ImageView) convertView.findViewById(R.id.square_focus_sex);

		tv_Username = (TextView) convertView
				.findViewById(R.id.square_focus_username);

		tv_Label = (TextView) convertView.findViewById(R.id.square_focus_label);

		return convertView;
	}

	@Override
	public void renderView(int count, int position, final CampaignPageBean data) {

		// Both listeners are re-created on each render and capture the final data, so taps act on
		// the bean shown last.
		fouce_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				jumpPersonalCenterActivity2(data);
			}
		});

		// The default avatar is set first so a recycled row does not show the previous user's
		// picture while loading.
		iv_Icon.setImageResource(R.drawable.user_default);
		ImageManager.getInstance().display(iv_Icon, data.getAvatar());

		iv_Focus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dealFollow(v, data);
			}
		});

		if (1 == data.getFocus()) {
			iv_Focus.setImageResource(R.drawable.icon_personal_cancel_follow);
		} else {
			iv_Focus.setImageResource(R.drawable.icon_personal_follow);
		}

		// Visibility is reset first because a recycled row may have been GONE for an earlier bean
		// with no known sex.
		iv_sex.setVisibility(View.VISIBLE);
		if ("m".equals(data.getSex())) {
			iv_sex.setImageResource(R.drawable.icon_sex_red_male);

		} else if ("f".equals(data.getSex())) {
			iv_sex.setImageResource(R.drawable.icon_sex_red_female);

		} else {

			iv_sex.setVisibility(View.GONE);
		}

		tv_Username.setText(data.getNickname());
		// A null or empty signature clears the label, so a recycled row does not keep the previous
		// user's text.
		if (!TextUtils.isEmpty(data.getSignature())) {
			tv_Label.setText(data.getSignature());
		} else {
			tv_Label.setText("");
		}

	}

	/**
	 * Does nothing for a null bean. When not logged in, it only shows the login prompt.
	 */
	private void dealFollow(View v, final CampaignPageBean data) {

		// v is the follow icon this method was attached to. The response callback updates this
		// same view.
		final ImageView iconIv = (ImageView) v;

		if (data != null) {
			if (AppSetting.getInstance().getAppIsLogin()) {
				// The target uid and the stored session id are sent as query parameters of a GET
				// request.
				String url = "https://www.app-host.example/index.php?s=/api/user/follow/uid/"
						+ data.getUid() + "&session_id="
						+ AppSetting.getInstance().readSessionId();

				// 10000 is the request timeout in milliseconds. The cache expiry sets how long
				// xUtils may keep a cached response for this GET, here 5000 ms.
				HttpUtils mHttp = new HttpUtils(10000);
				mHttp.configCurrentHttpCacheExpiry(5000L);
				mHttp.send(HttpRequest.HttpMethod.GET, url,
						new RequestCallBack<String>() {

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {

								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									String msg;
									// optString returns a number as text too, so both 1 and "1" in
									// the success field count as success.
									if ("1".equals(jsonObject
											.optString("success"))) {
										msg = "关注成功";
										data.setFocus(1);
										iconIv.setImageResource(R.drawable.icon_personal_cancel_follow);
									} else {// 显示错误提示
										// An empty or missing message falls back to the generic
										// failure text. The server's already-following message is
										// treated as followed, so bean and icon still switch to
										// the followed state.
										msg = jsonObject
												.optString("message");
										if (TextUtils.isEmpty(msg)) {
											msg = "关注失败";
										}
										if (msg.equals("你已关注此人")) {

											data.setFocus(1);
											iconIv.setImageResource(R.drawable.icon_personal_cancel_follow);
										}
									}

									UiUtils.showToast(msg);

								} catch (JSONException e) {
									e.printStackTrace();
									UiUtils.showToast("关注失败");
								}
							}

							@Override
							public void onStart() {

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// On a network failure only the http_fail toast is shown; the bean
								// and icon are not touched.
								UiUtils.showToast(R.string.http_fail);
							}
						});

			} else {
				UiUtils.showToast(R.string.login_prompt);

			}
		}
	}

	private void jumpPersonalCenterActivity2(CampaignPageBean data) {
		// A null bean or a rapid second tap is ignored, so one tap opens only one personal center.
		if (data == null || UiUtils.isFastDoubleClick()) {
			return;
		}

		Intent intent = new Intent(mContext, PersonalCenterActivity2.class);
		intent.putExtra(PersonalCenterActivity2.UID, data.getUid());
		mContext.startActivity(intent);

	}
}
