/*
 * Renders one campaign event per row: its cover image, its title, a status label whose text and
 * background come from the ending flag, and its end date formatted as yyyy-MM-dd in the device's
 * default time zone.
 */
package it.com.sylalix.module.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydefen.framework.cache.ImageManager;

import it.com.sylalix.bean.EventBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import kuba.com.it.android_kuba.R;

public class CampaignHolder extends BaseHolder<EventBean> {
	private ImageView iv_theme;
	private TextView tv_status;
	private TextView tv_describe;
	private TextView tv_end_time;

	/**
	 * One formatter per holder, reused for every bind.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	public CampaignHolder(Context context) {
		super(context);
	}

	@Override
	protected View initView(Context context) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.kuba_listview_item_campaign, null);
		iv_theme = (ImageView) convertView.findViewById(R.id.kuba_campaign_iv_theme);
		tv_status = (TextView) convertView.findViewById(R.id.kuba_campaign_tv_status);
		tv_describe = (TextView) convertView.findViewById(R.id.kuba_campaign_tv_describe);
		tv_end_time = (TextView) convertView.findViewById(R.id.kuba_campaign_tv_end_time);
		return convertView;
	}

	@Override
	public void renderView(int sunCount, int position, EventBean data) {
		iv_theme.setImageResource(R.drawable.media_default);
		// 图片
		ImageManager.getInstance().display(iv_theme, data.getCover());
		tv_describe.setText(data.getTitle());

		int ending = data.getEnding();
		// 结束状态，0为未结束，1为已经结束
		String status = "";
		int resId = 0;
		// Any ending other than 0 or 1 leaves empty text and resource id 0, which clears the
		// background.
		if (ending == 0) {
			status = "进行中";
			resId = R.drawable.kuba_campaign_ongoing;
		} else if (ending == 1) {
			status = "已结束";
			resId = R.drawable.kuba_campaign_end;
		}
		tv_status.setText(status);
		tv_status.setBackgroundResource(resId);

		// eTime is treated as seconds: appending "000" to its text and parsing the result
		// multiplies it by 1000, so "86400" becomes 86400000 ms.
		tv_end_time.setText("截至日期：" + sdf.format(new Date(Long.valueOf(data.geteTime() + "000"))));
	}
}
