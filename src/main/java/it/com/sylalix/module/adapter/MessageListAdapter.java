/*
 * Binds CampaignBean items to MessageListHolder rows, each built with the position number given to
 * the constructor, and reuses a holder found as a recycled view's tag.
 */
package it.com.sylalix.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import it.com.sylalix.bean.CampaignBean;
import it.com.sylalix.module.adapter.holder.BaseHolder;
import it.com.sylalix.module.adapter.holder.MessageListHolder;

import java.util.List;

/**
 * 类描述：消息Adapter
 */
public class MessageListAdapter extends XBaseAdapter<CampaignBean> {

    private int mPosition;

    public MessageListAdapter(Context context, List<CampaignBean> data, int position) {
        super(context, data);
        mPosition = position;
    }

    @Override
    public MessageListHolder getHolder(Context context) {
        return new MessageListHolder(context, mPosition);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder holder;
        // The instanceof test also rejects a null tag, so a view without a BaseHolder tag gets a
        // new holder instead of failing a cast; renderView receives the total count, the row index
        // and its item.
        if (convertView != null && convertView.getTag() instanceof BaseHolder) {
            holder = (BaseHolder) convertView.getTag();
        } else {
            holder = getHolder(context);
        }

        holder.renderView(getCount(), position, data.get(position));
        return holder.getView();
    }

}
