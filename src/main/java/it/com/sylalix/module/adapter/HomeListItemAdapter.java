/*
 * Binds CampaignBean items to rows. The adapter's fixed position chooses between two holder types.
 * A holder from a recycled view's tag is reused, and each row is rendered with the count and the
 * position.
 */
package it.com.sylalix.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import it.com.sylalix.bean.CampaignBean;
import it.com.sylalix.module.adapter.holder.BaseHolder;
import it.com.sylalix.module.adapter.holder.HomeListHolder;
import it.com.sylalix.module.adapter.holder.HomeListUserHolder;

import java.util.List;

public class HomeListItemAdapter extends XBaseAdapter<CampaignBean> {

	private int mPosition;

	public HomeListItemAdapter(Context context, List<CampaignBean> lists, int position) {
		super(context, lists);
		mPosition = position;
	}

	@Override
	public BaseHolder<CampaignBean> getHolder(Context context) {
		// Positions 0, 1 and 2 use HomeListHolder; any other value, negative ones included, gets
		// HomeListUserHolder built with that value. The holder type is fixed for the adapter's
		// whole life.
		if (mPosition == 0 || mPosition == 1 || mPosition == 2) {
			return new HomeListHolder(context);
		}
		return new HomeListUserHolder(context, mPosition);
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
