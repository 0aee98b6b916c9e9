/*
 * Renders one message row from a MessageBean (avatar, sender name, content and relative send time)
 * and wires taps to the sender's personal center or a reply screen. The tab index passed at
 * construction sets the behavior. With 0, the avatar area is clickable and the reply button is
 * shown unless msg_type is "1". With 1, the reply button is always hidden. getSendTimeStr turns a
 * send time in seconds into a days, hours or minutes-ago label.
 */
package it.com.sylalix.module.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydefen.framework.cache.ImageManager;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.bean.CampaignBean;
import it.com.sylalix.bean.MessageBean;
import it.com.sylalix.module.personal.PersonalCenterActivity2;
import it.com.sylalix.module.personal.ReplyMessageActivity;
import it.com.sylalix.utils.UiUtils;

import kuba.com.it.android_kuba.R;

/**
 * 消息列表
 */
public class MessageListHolder extends BaseHolder<CampaignBean> {

	private TextView message_item_title;
	private TextView message_item_reback;
	private ImageView message_item_sex;
	private TextView message_item_name;
	private TextView message_item_time;
	private ImageView message_item_icon;
	private RelativeLayout message_root_layout;
	private LinearLayout message_icon_layout;
	private Context mContext;
	/**
	 * Tab index, fixed for the holder's lifetime and unrelated to the row position given to
	 * renderView.
	 */
	private int mPosition;

	public MessageListHolder(Context context, int position) {
		super(context);
		mContext = context;
		mPosition = position;

	}

	@Override
	protected View initView(Context context) {

		View convertView = LayoutInflater.from(context).inflate(
				R.layout.kuba_listview_item_message, null);

		message_icon_layout = (LinearLayout) convertView
				.findViewById(R.id.message_icon_layout);

		message_item_icon = (ImageView) convertView
				.findViewById(R.id.message_item_icon);
		message_item_name = (TextView) convertView
				.findViewById(R.id.message_item_name);

		message_item_title = (TextView) convertView
				.findViewById(R.id.message_item_title);

		message_item_time = (TextView) convertView
				.findViewById(R.id.message_item_time);

		message_item_reback = (TextView) convertView
				.findViewById(R.id.message_item_reback);
		message_root_layout = (RelativeLayout) convertView
				.findViewById(R.id.message_root_layout);

		return convertView;
	}

	@Override
	public void renderView(int count, int position, final CampaignBean data) {
		// The cast requires the adapter to pass a MessageBean. mb is final so the click listeners
		// below can capture it.
		final MessageBean mb = (MessageBean) data;

		message_item_icon.setImageResource(R.drawable.user_default);

		String msgType = mb.getMsg_type();

		ImageManager.getInstance().display(message_item_icon, mb.getAvatar());
		if (mPosition == 0) {

			// The listener is replaced on every render, so a tap always uses the sender of the
			// message shown last.
			message_icon_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					jumpToPersonalActivity(mb.getSenderid());
				}
			});
			// 类型为 "1" 的消息不显示回复
			if ("1".equals(msgType)) {
				message_item_reback.setVisibility(View.GONE);
			} else {
				message_item_reback.setVisibility(View.VISIBLE);
			}

		}
		// For an mPosition other than 0 or 1, nothing here sets reply visibility. It keeps
		// whatever the layout or a previous render left.
		if (mPosition == 1) {

			message_item_reback.setVisibility(View.GONE);

		}

		// This listener is attached on every tab. A GONE button gets no taps, so it only fires
		// where the button is visible.
		message_item_reback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				jumpToReplyMessageActivity(mb.getSenderid());
			}

		});

		message_item_name.setText(mb.getSender());
		message_item_title.setText(mb.getContent());

		message_item_time.setText(getSendTimeStr(mb.getSendtime()));

	}

	// 跳转到个人中心
	private void jumpToPersonalActivity(String uid) {

		// A null or empty sender id shows a toast instead of opening an empty personal center.
		if (TextUtils.isEmpty(uid)) {
			UiUtils.showToast("用户不存在");

		} else {
			Intent intent = new Intent(mContext, PersonalCenterActivity2.class);
			intent.putExtra(PersonalCenterActivity2.UID, uid);
			mContext.startActivity(intent);
		}
	}

	// 跳转到回复留言
	private void jumpToReplyMessageActivity(String uid) {

		// Replying requires a login; otherwise only the login prompt toast is shown.
		if (AppSetting.getInstance().getAppIsLogin()) {
			Intent intent = new Intent(mContext, ReplyMessageActivity.class);
			// The uid is passed under the literal key "EXTRA_UID" rather than a constant.
			intent.putExtra("EXTRA_UID", uid);
			mContext.startActivity(intent);
		} else {
			UiUtils.showToast(R.string.login_prompt);
		}

	}

	// sendTime 单位为秒
	public String getSendTimeStr(long sendTime) {

		String codeStr;
		// Converts seconds to milliseconds before subtracting. Example: a message sent 90 minutes
		// ago gives 5,400,000 ms, which is not over one day but is over one hour. Integer division
		// 5,400,000 / 3,600,000 then yields "1小时前". The comparisons are strict, so exactly 60,000
		// ms falls through to 刚刚. A send time in the future gives a negative difference and also
		// shows 刚刚.
		long time = System.currentTimeMillis() - sendTime * 1000;
		if (time > 1000L * 60 * 60 * 24) {
			codeStr = time / (1000L * 60 * 60 * 24) + "天前";
		} else if (time > 1000L * 60 * 60) {
			codeStr = time / (1000L * 60 * 60) + "小时前";
		} else if (time > 1000L * 60) {
			codeStr = time / (1000L * 60) + "分钟前";
		} else {
			codeStr = "刚刚";
		}
		return codeStr;
	}

}
