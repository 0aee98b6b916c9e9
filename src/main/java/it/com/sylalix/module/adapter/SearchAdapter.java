/*
 * Renders CampaignPageBean search results through SearchHolder, taking the holder from a recycled
 * view's tag when it is a BaseHolder and creating a new one otherwise.
 */
package it.com.sylalix.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import it.com.sylalix.bean.CampaignPageBean;
import it.com.sylalix.module.adapter.holder.BaseHolder;
import it.com.sylalix.module.adapter.holder.SearchHolder;

import java.util.List;

public class SearchAdapter extends XBaseAdapter<CampaignPageBean> {

    public SearchAdapter(Context context, List<CampaignPageBean> data) {
        super(context, data);
    }

    @Override
    public BaseHolder<CampaignPageBean> getHolder(Context context) {
        return new SearchHolder(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder holder;
        // The holder's getView result is returned rather than convertView, so the row shown is
        // always the one the holder owns; context and data are fields inherited from XBaseAdapter.
        if (convertView != null && convertView.getTag() instanceof BaseHolder) {
            holder = (BaseHolder) convertView.getTag();
        } else {
            holder = getHolder(context);
        }
        holder.renderView(getCount(), position, data.get(position));
        return holder.getView();
    }
}
