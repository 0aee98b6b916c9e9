/*
 * Shows campaign pages two per row. getCount halves the list, rounding up, and getView hands each
 * holder the pages at indices 2p and 2p+1, passing null as the second page when the list has an
 * odd length. The type string is passed to each CampaignGirdPageHolder to choose what its time
 * field shows.
 */
package it.com.sylalix.module.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import it.com.sylalix.bean.CampaignPageBean;
import it.com.sylalix.module.adapter.XBaseAdapter;

import java.util.List;

public class CampaignGirdAdapter extends XBaseAdapter<CampaignPageBean> {

	private int mPosition;

	private String type;

	public CampaignGirdAdapter(Context context, List<CampaignPageBean> data, String type) {
		super(context, data);
		this.type = type;
	}

	@Override
	public BaseHolder<CampaignPageBean> getHolder(Context context) {
		return new CampaignGirdPageHolder(context, type);
	}

	@Override
	public int getCount() {
		return (data != null && data.size() != 0) ? (data.size() + 1) / 2 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder<CampaignPageBean> holder = null;
		if (convertView != null && convertView.getTag() instanceof BaseHolder<?>) {
			holder = (BaseHolder<CampaignPageBean>) convertView.getTag();
		} else {
			holder = getHolder(context);
		}

		// With 3 pages, row 1 gets page 2 and null.
		if (data.size() > position * 2 + 1) {
			holder.renderView(getCount(), position, data.get(position * 2), data.get(position * 2 + 1));
		} else {
			holder.renderView(getCount(), position, data.get(position * 2), null);
		}
		return holder.getView();
	}
}
