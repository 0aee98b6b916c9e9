/*
 * Renders one comment per list row with VoiceIntoDiscussListHolder, giving every holder the click
 * listener passed in at construction. getView reuses the holder stored as a recycled view's tag
 * and creates a new one only when there is none.
 */
package it.com.sylalix.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import it.com.sylalix.bean.CommentBean;
import it.com.sylalix.module.adapter.holder.BaseHolder;
import it.com.sylalix.module.adapter.holder.VoiceIntoDiscussListHolder;

import java.util.List;

public class VoiceInfoListDiscussAdapter extends XBaseAdapter<CommentBean> {
	private View.OnClickListener listener;
	public VoiceInfoListDiscussAdapter(Context context, List<CommentBean> data,
			View.OnClickListener listener) {
		super(context, data);
		this.listener = listener;
	}

	@Override
	public BaseHolder<CommentBean> getHolder(Context context) {
		return new VoiceIntoDiscussListHolder(context, listener);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder<CommentBean> holder = null;
		// The tag is the holder that BaseHolder attached to its root view, so rebinding skips
		// inflation.
		if (convertView != null && convertView.getTag() instanceof BaseHolder<?>) {
			holder = (BaseHolder<CommentBean>) convertView.getTag();
		} else {
			holder = getHolder(context);
		}
		holder.renderView(getCount(), position, data.get(position));
		return holder.getView();
	}
}
