package it.com.sylalix.module.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydefen.framework.cache.ImageManager;

import it.com.sylalix.bean.CommentBean;
import it.com.sylalix.module.personal.PersonalCenterActivity2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kuba.com.it.android_kuba.R;

/**
 * Binds one comment row: the author's avatar, nickname, text and time, a reply button, and a
 * nested list of child replies. The avatar opens PersonalCenterActivity2 for that user. The reply
 * button forwards clicks to the listener given by the owner, tagged with the row position. Each
 * child comment becomes its own inflated view with coloured segments for the names, the reply
 * marker and the text.
 */
public class VoiceIntoDiscussListHolder extends BaseHolder<CommentBean> {
	private ImageView iv_icon;
	private TextView tv_name;
	private TextView tv_title;
	private TextView tv_time;
	private TextView tv_feedBack;

	/**
	 * Formats at second precision in the device's default time zone. One formatter belongs to each
	 * holder instance.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Context context;
	private View.OnClickListener listener;
	private LinearLayout replyLl;

	/**
	 * The listener is shared by the owner and receives taps on the reply text view. It can read
	 * the row index from that view's tag.
	 */
	public VoiceIntoDiscussListHolder(Context context, View.OnClickListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected View initView(Context context) {
		// Replaces the constructor's context with the one given here. This is the context later
		// used to start the profile activity and to inflate reply rows.
		this.context = context;
		View convertView = LayoutInflater.from(context).inflate(R.layout.kuba_listview_item_discuss, null);
		iv_icon = (ImageView) convertView.findViewById(R.id.gift_item_icon);
		tv_name = (TextView) convertView.findViewById(R.id.gift_item_name);
		tv_title = (TextView) convertView.findViewById(R.id.gift_item_title);
		tv_time = (TextView) convertView.findViewById(R.id.gift_item_time);
		tv_feedBack = (TextView) convertView.findViewById(R.id.gift_item_reback);
		replyLl = (LinearLayout) convertView.findViewById(R.id.gift_item_replys_ll);
		return convertView;
	}

	@Override
	public void renderView(int count, final int position, final CommentBean data) {
		// Sets the default avatar before display is called, so a reused row does not keep the
		// previous user's picture.
		iv_icon.setImageResource(R.drawable.user_default); // 是否需要默认图片？
		ImageManager.getInstance().display(iv_icon, data.getUser().getAvatar32());
		iv_icon.setOnClickListener(new View.OnClickListener() { // 跳转到个人主页

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, PersonalCenterActivity2.class);
						intent.putExtra(PersonalCenterActivity2.UID, data.getUser().getUid());
						context.startActivity(intent);
					}
				});

		// The tag is refreshed on every bind, so the shared listener always sees the position of
		// the row that was tapped.
		tv_feedBack.setTag(position);
		tv_feedBack.setOnClickListener(listener);
		tv_name.setText(data.getUser().getNickname());
		tv_title.setText(data.getContent());
		// create_time holds epoch seconds, and appending "000" turns it into milliseconds. For
		// example, "1400000000" becomes 1400000000000. A value that is not numeric, including null
		// (which becomes "null000"), makes Long.valueOf throw NumberFormatException.
		tv_time.setText(sdf.format(new Date(Long.valueOf(data.getCreate_time() + "000"))));
		// The previous replies are cleared first. Otherwise a reused row would pile up child views
		// from earlier comments.
		replyLl.removeAllViews();

		// 子评论
		List<CommentBean> childs  = data.getChild_comments();
		if (childs != null && childs.size() > 0) {
			
			for (CommentBean bean : childs) {
				View view = renderChildView(data, bean);
				replyLl.addView(view);
			}
		}

	}

	/**
	 * Builds "replier 回复 author content", where the target name is always the top-level comment's
	 * author, not the comment a child replies to. The span boundaries come from the string
	 * lengths. With "Tom", " 回复 " (4 chars) and "Ann", the spans are white [0,3), red [3,7), white
	 * [7,10), and grey from 10 to the end, which covers the space and the content.
	 */
	private View renderChildView(CommentBean data, CommentBean bean) {
		View childView = View.inflate(context, R.layout.kuba_listview_item_discuss_reply, null);
		TextView contentTv = (TextView) childView.findViewById(R.id.item_reply_content_tv);
		// 评论人名称，目标人名称，评论内容
		String nickName1 = bean.getUser().getNickname();
		String nickName2 = data.getUser().getNickname();
		String content = bean.getContent();
		String contentStr = nickName1 + " 回复 " + nickName2 + " " + content;

		// 设置颜色
		SpannableStringBuilder builder = new SpannableStringBuilder(contentStr);
		ForegroundColorSpan span1 = new ForegroundColorSpan(Color.WHITE); // 默认颜色
		ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#e40d43")); // 红色
		// #88ffffff is ARGB, giving white at about half opacity.
		ForegroundColorSpan span3 = new ForegroundColorSpan(Color.parseColor("#88ffffff")); // 灰色

		builder.setSpan(span1, 0, nickName1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		builder.setSpan(span2, nickName1.length(), nickName1.length() + " 回复 ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.WHITE), nickName1.length() + " 回复 ".length(), nickName1.length() + " 回复 ".length() + nickName2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		// The end offset adds 1 for the space before the content, so it equals
		// contentStr.length().
		builder.setSpan(span3, nickName1.length() + " 回复 ".length() + nickName2.length(), nickName1.length() + " 回复 ".length() + nickName2.length() + content.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		contentTv.setText(builder);

		return childView;
	}
}
