/*
 * Binds DubbingSharpeBean items through DubbingSharpeHolder, reusing a holder from a recycled
 * view's tag when there is one. It renders each row with the count, the position, the item and a
 * fixed tag.
 */
package it.com.sylalix.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import it.com.sylalix.bean.DubbingSharpeBean;
import it.com.sylalix.module.adapter.holder.BaseHolder;
import it.com.sylalix.module.adapter.holder.DubbingSharpeHolder;

import java.util.List;

public class DubbingSharpeAdapter extends XBaseAdapter<DubbingSharpeBean> {

	/**
	 * Passed as the fourth renderView argument on every getView call, so all rows render with the
	 * same tag.
	 */
	private int mTag;

	public DubbingSharpeAdapter(Context context, List<DubbingSharpeBean> lists, int tag) {
		super(context, lists);
		mTag = tag;
	}

	@Override
	public BaseHolder<DubbingSharpeBean> getHolder(Context context) {
		return new DubbingSharpeHolder(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder<DubbingSharpeBean> holder;
		if (convertView != null && convertView.getTag() instanceof BaseHolder) {
			holder = (BaseHolder<DubbingSharpeBean>) convertView.getTag();
		} else {
			holder = getHolder(context);
		}
		holder.renderView(getCount(), position, data.get(position), mTag);
		return holder.getView();
	}
}
