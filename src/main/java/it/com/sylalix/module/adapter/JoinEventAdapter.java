/*
 * Binds DubbingSharpeBean items to rows through JoinEventHolder. Unlike DubbingSharpeAdapter, it
 * passes no tag, only the count, the position and the item; a recycled view's tagged holder is
 * reused.
 */
package it.com.sylalix.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import it.com.sylalix.bean.DubbingSharpeBean;
import it.com.sylalix.module.adapter.holder.BaseHolder;
import it.com.sylalix.module.adapter.holder.JoinEventHolder;

import java.util.List;

public class JoinEventAdapter extends XBaseAdapter<DubbingSharpeBean> {

	public JoinEventAdapter(Context context, List<DubbingSharpeBean> lists) {
		super(context, lists);
	}

	@Override
	public BaseHolder<DubbingSharpeBean> getHolder(Context context) {
		return new JoinEventHolder(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder<DubbingSharpeBean> holder;
		if (convertView != null && convertView.getTag() instanceof BaseHolder) {
			holder = (BaseHolder<DubbingSharpeBean>) convertView.getTag();
		} else {
			holder = getHolder(context);
		}
		holder.renderView(getCount(), position, data.get(position));
		return holder.getView();
	}
}
