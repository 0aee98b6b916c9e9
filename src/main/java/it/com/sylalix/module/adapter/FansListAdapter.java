/*
 * Binds CampaignBean items to rows through FansListHolder. A recycled view's tagged holder is
 * reused when present, and each row is rendered with the count and the position.
 */
package it.com.sylalix.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import it.com.sylalix.bean.CampaignBean;
import it.com.sylalix.module.adapter.holder.BaseHolder;
import it.com.sylalix.module.adapter.holder.FansListHolder;

import java.util.List;

public class FansListAdapter extends XBaseAdapter<CampaignBean> {

	private int mPosition;

	public FansListAdapter(Context context, List<CampaignBean> lists, int position) {
		super(context, lists);
		mPosition = position;
	}

	/**
	 * The return type narrows to FansListHolder, but getView still uses the result as a
	 * BaseHolder<CampaignBean>.
	 */
	@Override
	public FansListHolder getHolder(Context context) {
		return new FansListHolder(context);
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
