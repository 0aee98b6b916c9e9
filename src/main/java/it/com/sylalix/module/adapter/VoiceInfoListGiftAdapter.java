/*
 * Renders one gift item per list row with VoiceIntoGiftListHolder, reusing the holder kept in a
 * recycled view's tag. A new holder is created only when the view is new or untagged, and each row
 * is bound by position from the inherited data list.
 */
package it.com.sylalix.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import it.com.sylalix.bean.GiftItemBean;
import it.com.sylalix.module.adapter.holder.BaseHolder;
import it.com.sylalix.module.adapter.holder.VoiceIntoGiftListHolder;

import java.util.List;

public class VoiceInfoListGiftAdapter extends XBaseAdapter<GiftItemBean> {
	public VoiceInfoListGiftAdapter(Context context, List<GiftItemBean> data) {
		super(context, data);
	}

	@Override
	public BaseHolder<GiftItemBean> getHolder(Context context) {
		return new VoiceIntoGiftListHolder(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder<GiftItemBean> holder = null;
		if (convertView != null && convertView.getTag() instanceof BaseHolder<?>) {
			holder = (BaseHolder<GiftItemBean>) convertView.getTag();
		} else {
			holder = getHolder(context);
		}
		holder.renderView(getCount(), position, data.get(position));
		return holder.getView();
	}
}
