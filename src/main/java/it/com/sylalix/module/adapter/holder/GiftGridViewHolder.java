/*
 * Inflates a gift grid cell and keeps references to its icon, name and value text views; the bind
 * step casts the incoming bean to GiftItemBean.
 */
package it.com.sylalix.module.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.com.sylalix.bean.CampaignBean;
import it.com.sylalix.bean.GiftItemBean;

import kuba.com.it.android_kuba.R;

public class GiftGridViewHolder extends BaseHolder<CampaignBean> {
	
	private ImageView iv_icon;
	private TextView tv_name;
	private TextView tv_rich;

	public GiftGridViewHolder(Context context) {
		super(context);
	}

	@Override
	protected View initView(Context context) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.gidt_gridview_item, null);

		iv_icon = (ImageView) convertView.findViewById(R.id.gift_icon);
		tv_name = (TextView) convertView.findViewById(R.id.gift_name);
		tv_rich = (TextView) convertView.findViewById(R.id.gift_rich);

		return convertView;
	}

	@Override
	public void renderView(int count, int position, CampaignBean data) {
		
		// The cast throws ClassCastException unless the adapter supplies a GiftItemBean.
		GiftItemBean gift=(GiftItemBean) data;
	}

}
