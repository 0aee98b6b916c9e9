/*
 * Binds CampaignBean items to grid cells through GiftGridViewHolder. A BaseHolder found in a
 * recycled view's tag is reused; otherwise getHolder makes a new one, and the item is rendered
 * with the count and the position.
 */
package it.com.sylalix.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import it.com.sylalix.bean.CampaignBean;
import it.com.sylalix.module.adapter.holder.BaseHolder;
import it.com.sylalix.module.adapter.holder.GiftGridViewHolder;

import java.util.List;

public class GiftGridViewAdapter extends XBaseAdapter<CampaignBean> {

	public GiftGridViewAdapter(Context context, List<CampaignBean> lists) {
		super(context, lists);
	}

	@Override
	public BaseHolder<CampaignBean> getHolder(Context context) {
		return new GiftGridViewHolder(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder<CampaignBean> holder;
		if (convertView != null && convertView.getTag() instanceof BaseHolder) {
			holder = (BaseHolder<CampaignBean>) convertView.getTag();
		} else {
			holder = getHolder(context);
		}
		holder.renderView(getCount(), position, data.get(position));
		return holder.getView();
	}
}
