/*
 * Adapts a list of CategoryBean rows to NewDubbingSharpeHolder views and hands every holder the
 * same differ string. getView takes a holder from a recycled view's tag when that tag is a
 * BaseHolder, otherwise it creates one through getHolder. It then renders the row and returns the
 * holder's view.
 */
package it.com.sylalix.module.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import it.com.sylalix.bean.CategoryBean;
import it.com.sylalix.module.adapter.XBaseAdapter;

import java.util.List;

public class NewDubbingSharpeAdapter extends XBaseAdapter<CategoryBean> {

	private String differ;

	public NewDubbingSharpeAdapter(Context context, List<CategoryBean> data,
			String differ) {
		super(context, data);
		this.differ = differ;
	}

	/**
	 * The rows are already the children of topCategoryId; the holder needs only differ.
	 */
	public NewDubbingSharpeAdapter(Context context, List<CategoryBean> data,
			String differ, String topCategoryId) {
		this(context, data, differ);
	}

	@Override
	public BaseHolder<CategoryBean> getHolder(Context context) {
		return new NewDubbingSharpeHolder(context, differ);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BaseHolder<CategoryBean> holder = null;

		// The instanceof check guards the unchecked cast. A null or foreign tag falls through to a
		// new holder.
		if (convertView != null && convertView.getTag() instanceof BaseHolder) {
			holder = (BaseHolder<CategoryBean>) convertView.getTag();
		} else {
			holder = getHolder(context);
		}

		// The count is passed along so a holder can tell, for example, whether it is rendering the
		// last row.
		holder.renderView(getCount(), position, data.get(position));

		return holder.getView();
	}

}
