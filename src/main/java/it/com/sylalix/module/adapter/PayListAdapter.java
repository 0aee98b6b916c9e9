/*
 * Renders CampaignBean items through PayListHolder, reusing the holder kept as a recycled view's
 * tag and creating one otherwise.
 */
package it.com.sylalix.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import it.com.sylalix.bean.CampaignBean;
import it.com.sylalix.module.adapter.holder.BaseHolder;
import it.com.sylalix.module.adapter.holder.PayListHolder;

import java.util.List;

public class PayListAdapter extends XBaseAdapter<CampaignBean> {

    public PayListAdapter(Context context, List<CampaignBean> data) {
        super(context, data);
    }

    @Override
    public BaseHolder<CampaignBean> getHolder(Context context) {
        return new PayListHolder(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder holder;
        // A null convertView and a tag of another type both lead to a new holder; renderView gets
        // the total row count, this index and its item, and the holder's own view is returned.
        if (convertView != null && convertView.getTag() instanceof BaseHolder) {
            holder = (BaseHolder) convertView.getTag();
        } else {
            holder = getHolder(context);
        }
        holder.renderView(getCount(), position, data.get(position));
        return holder.getView();
    }
}
