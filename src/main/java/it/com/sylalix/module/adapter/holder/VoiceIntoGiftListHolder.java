/*
 * Binds one gift record row: the sender's avatar, nickname and send time, the gift image, and the
 * number sent. Tapping the avatar opens PersonalCenterActivity2 for the sender's uid.
 */
package it.com.sylalix.module.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydefen.framework.cache.ImageManager;

import it.com.sylalix.bean.GiftItemBean;
import it.com.sylalix.module.personal.PersonalCenterActivity2;

import java.text.SimpleDateFormat;
import java.util.Date;

import kuba.com.it.android_kuba.R;

public class VoiceIntoGiftListHolder extends BaseHolder<GiftItemBean> {
	private ImageView iv_icon;
	private TextView tv_name;
	private TextView tv_time;
	private ImageView gift_icon;
	private TextView gift_count;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Context context;

	public VoiceIntoGiftListHolder(Context context) {
		super(context);
		this.context = context;
	}
	@Override
	protected View initView(Context context) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.kuba_listview_item_gift, null);
		iv_icon = (ImageView) convertView.findViewById(R.id.gift_item_icon);
		tv_name = (TextView) convertView.findViewById(R.id.gift_item_name);
		tv_time = (TextView) convertView.findViewById(R.id.gift_item_time);
		gift_icon = (ImageView) convertView.findViewById(R.id.gift_item_gift_icon_iv);
		gift_count = (TextView) convertView.findViewById(R.id.gift_item_count);
		return convertView;
	}
	
	@Override
	public void renderView(int count, int position, final GiftItemBean data) {
		// A new listener is attached on each bind, so it captures the current row's data rather
		// than an earlier one.
		iv_icon.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonalCenterActivity2.class);
				intent.putExtra(PersonalCenterActivity2.UID, data.getUid());
				context.startActivity(intent);
			}
			
		});
		// The default avatar is shown before display is called, so a reused row does not show the
		// previous sender.
		iv_icon.setImageResource(R.drawable.user_default); // 是否需要默认图片？
		ImageManager.getInstance().display(iv_icon, data.getAvatar());
		tv_name.setText(data.getNickname());
		// Converts epoch seconds to milliseconds by appending "000". For example, "1400000000"
		// becomes 1400000000000. Non-numeric input throws NumberFormatException.
		tv_time.setText(sdf.format(new Date(Long.valueOf(data.getCreate_time()+"000"))));
		// gift1_1 is the default gift image that display then replaces.
		gift_icon.setImageResource(R.drawable.gift1_1);
		ImageManager.getInstance().display(gift_icon, data.getGift());
		// Concatenating "" gives setText a string. This avoids the int overload, which would treat
		// the number as a resource id.
		gift_count.setText(data.getNum()+"");
	}

}
