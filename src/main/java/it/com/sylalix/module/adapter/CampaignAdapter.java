/*
 * Binds EventBean items to rows through CampaignHolder. getView reuses the holder kept as a
 * recycled view's tag, or else makes one with getHolder. It then renders the item with the total
 * count and the row position and returns the holder's view.
 */
package it.com.sylalix.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import it.com.sylalix.bean.EventBean;
import it.com.sylalix.module.adapter.holder.BaseHolder;
import it.com.sylalix.module.adapter.holder.CampaignHolder;

import java.util.List;

public class CampaignAdapter extends XBaseAdapter<EventBean> {

	public CampaignAdapter(Context context, List<EventBean> lists) {
		super(context, lists);
	}

	@Override
	public BaseHolder<EventBean> getHolder(Context context) {
		return new CampaignHolder(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder<EventBean> holder;
		// A null view or a tag that is not a BaseHolder gets a new holder instead of a failed
		// cast.
		if (convertView != null && convertView.getTag() instanceof BaseHolder) {
			holder = (BaseHolder<EventBean>) convertView.getTag();
		} else {
			holder = getHolder(context);
		}
		holder.renderView(getCount(), position, data.get(position));
		return holder.getView();
	}
}
