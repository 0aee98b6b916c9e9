/*
 * Supplies a SquareHolder for each square item, leaving list storage, counting and row binding to
 * the inherited XBaseAdapter behaviour.
 */
package it.com.sylalix.module.adapter;

import android.content.Context;

import it.com.sylalix.bean.SquareBean;
import it.com.sylalix.module.adapter.holder.BaseHolder;
import it.com.sylalix.module.adapter.holder.SquareHolder;

import java.util.List;

public class SquareAdapter extends XBaseAdapter<SquareBean> {
	public SquareAdapter(Context context, List<SquareBean> data) {
		super(context, data);
	}

	@Override
	public BaseHolder<SquareBean> getHolder(Context context) {
		return new SquareHolder(context);
	}
}
