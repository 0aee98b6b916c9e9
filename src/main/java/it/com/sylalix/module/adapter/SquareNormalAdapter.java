/*
 * Binds campaign pages to list rows in one of two modes fixed at construction. When the position
 * argument is 1, each row shows one page through SquareFocusHolder. Otherwise each row pairs two
 * consecutive pages in a CampaignPageHolder. Holders are recovered from recycled views through the
 * tag that BaseHolder sets.
 */
package it.com.sylalix.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import it.com.sylalix.bean.CampaignPageBean;
import it.com.sylalix.module.adapter.holder.BaseHolder;
import it.com.sylalix.module.adapter.holder.CampaignPageHolder;
import it.com.sylalix.module.adapter.holder.SquareFocusHolder;

import java.util.List;

public class SquareNormalAdapter extends XBaseAdapter<CampaignPageBean> {
	/**
	 * Read only when a new holder is built, so a listener set later reaches only holders created
	 * afterwards.
	 */
	private View.OnLongClickListener listener;

	public View.OnLongClickListener getListener() {
		return listener;
	}
	public void setListener(View.OnLongClickListener listener) {
		this.listener = listener;
	}

	private int mPosition;
	public SquareNormalAdapter(Context context, List<CampaignPageBean> data, int position) {
		super(context, data);
		this.mPosition = position;
	}

	@Override
	public BaseHolder<CampaignPageBean> getHolder(Context context) {
		return isFocus() ? new SquareFocusHolder(context) : new CampaignPageHolder(context, mPosition, getListener());
	}

	@Override
	public int getCount() {
		// In paired mode the row count is size / 2 rounded up: 5 pages give (5 + 1) / 2 = 3 rows,
		// and null or empty data gives 0.
		return isFocus() ? super.getCount() : ((data != null && data.size() != 0) ? (data.size() + 1) / 2 : 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder<CampaignPageBean> holder = null;
		if (convertView != null && convertView.getTag() instanceof BaseHolder<?>) {
			holder = (BaseHolder<CampaignPageBean>) convertView.getTag();
		} else {
			holder = getHolder(context);
		}
		if (isFocus()) {
			holder.renderView(getCount(), position, data.get(position));
		} else {
			// Row p covers pages 2p and 2p+1; with 5 pages, row 2 gets page 4 and null.
			if (data.size() > position * 2 + 1) {
				holder.renderView(getCount(), position, data.get(position * 2), data.get(position * 2 + 1));
			} else {
				holder.renderView(getCount(), position, data.get(position * 2), null);
			}
		}
		return holder.getView();
	}

	private boolean isFocus() {
		return mPosition == 1;
	}
}
