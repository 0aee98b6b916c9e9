/*
 * Renders one payment option from a PayItemBean: two images from resource ids and a price shown as
 * "￥" followed by getRich(). The last row of the list is shown as the free option. Its price text
 * is hidden and a free image replaces the price background.
 */
package it.com.sylalix.module.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.com.sylalix.bean.CampaignBean;
import it.com.sylalix.bean.PayItemBean;

import kuba.com.it.android_kuba.R;

public class PayListHolder extends BaseHolder<CampaignBean> {

	private ImageView iv_icon;
	private ImageView iv_gold;
	private ImageView iv_rich_img;
	private TextView tv_rich;

	public PayListHolder(Context context) {
		super(context);
	}

	@Override
	protected View initView(Context context) {

		View convertView = LayoutInflater.from(context).inflate(R.layout.pay_list_item, null);
		iv_icon = (ImageView) convertView.findViewById(R.id.pay_icon);
		iv_gold = (ImageView) convertView.findViewById(R.id.pay_gold);
		iv_rich_img = (ImageView) convertView.findViewById(R.id.pay_rich_img);
		tv_rich = (TextView) convertView.findViewById(R.id.pay_rich_text);
		return convertView;
	}

	@Override
	public void renderView(int count, int position, CampaignBean data) {

		PayItemBean bean = (PayItemBean) data;
		// getGiveId and getGoldId are drawable resource ids, passed straight to setImageResource.
		iv_icon.setImageResource(bean.getGiveId());
		iv_gold.setImageResource(bean.getGoldId());
		tv_rich.setText("￥" + bean.getRich());

		// 最后一项为免费项
		if (position == count - 1) {
			tv_rich.setVisibility(View.GONE);
			iv_rich_img.setImageResource(R.drawable.pay_free_go);
			iv_rich_img.setBackgroundDrawable(null);
		} else {
			tv_rich.setVisibility(View.VISIBLE);
			iv_rich_img.setBackgroundResource(R.drawable.pay_bg);
			iv_rich_img.setImageBitmap(null);
		}

	}

}
