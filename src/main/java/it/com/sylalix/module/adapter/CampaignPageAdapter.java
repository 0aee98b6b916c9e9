/*
 * Binds CampaignPageBean items to rows through CampaignPageHolder, reusing a holder from the
 * recycled view's tag when there is one. It renders each item with the count and the row position.
 */
package it.com.sylalix.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import it.com.sylalix.bean.CampaignPageBean;
import it.com.sylalix.module.adapter.holder.BaseHolder;
import it.com.sylalix.module.adapter.holder.CampaignPageHolder;

import java.util.List;

public class CampaignPageAdapter extends XBaseAdapter<CampaignPageBean> {

	/**
	 * Fixed at construction and passed to every holder getHolder creates, together with null; it
	 * is separate from the row position that getView receives.
	 */
	private int mPosition;

	public CampaignPageAdapter(Context context, List<CampaignPageBean> lists, int position) {
		super(context, lists);
		mPosition = position;
	}

	@Override
	public BaseHolder<CampaignPageBean> getHolder(Context context) {
		return new CampaignPageHolder(context, mPosition, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder<CampaignPageBean> holder;
		if (convertView != null && convertView.getTag() instanceof BaseHolder) {
			holder = (BaseHolder<CampaignPageBean>) convertView.getTag();
		} else {
			holder = getHolder(context);
		}
		holder.renderView(getCount(), position, data.get(position));
		return holder.getView();
	}
}
