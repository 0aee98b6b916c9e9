/*
 * Backs one list that shows either comments or gifts, switched by mCurrentTab. Tab 0 shows
 * comments and any other value shows gifts. getCount, getItem and getView all branch on the same
 * field, so they always agree. Rows are rendered by holder objects taken from a recycled view's
 * tag when its type matches the current tab. Gifts are rendered in reverse list order.
 */
package kuba.com.it.android_kuba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import it.com.sylalix.bean.CommentBean;
import it.com.sylalix.bean.GiftItemBean;
import it.com.sylalix.module.adapter.holder.BaseHolder;
import it.com.sylalix.module.adapter.holder.VoiceIntoDiscussListHolder;
import it.com.sylalix.module.adapter.holder.VoiceIntoGiftListHolder;

import java.util.List;

public class CommentGiftAdapter extends BaseAdapter {

    /**
     * 0 selects comments and any other value selects gifts. setCurrentTab only stores the value;
     * the list shows the change when it next queries the adapter.
     */
    private int mCurrentTab = 0;

    /**
     * Both lists are kept by reference, so changes by the owner show up on the next query.
     */
    private List<CommentBean> commentBeans;
    private List<GiftItemBean> giftItemBeans;
    private Context context;
    private View.OnClickListener listener;

    public CommentGiftAdapter(Context context, List<CommentBean> commentBeans,
                              List<GiftItemBean> giftItemBeans, View.OnClickListener listener) {
        this.context = context;
        this.commentBeans = commentBeans;
        this.giftItemBeans = giftItemBeans;
        this.listener = listener;
    }

    public void setCurrentTab(int tab) {
        mCurrentTab = tab;
    }

    @Override
    public int getCount() {
        if (mCurrentTab == 0)
            return commentBeans.size();
        else
            return giftItemBeans.size();
    }

    @Override
    public Object getItem(int position) {
        if (mCurrentTab == 0)
            return commentBeans.get(position);
        else
            return giftItemBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public BaseHolder<GiftItemBean> getGiftHolder(Context context){
        return new VoiceIntoGiftListHolder(context);
    }

    public BaseHolder<CommentBean> getCommentHolder(Context context){
        return new VoiceIntoDiscussListHolder(context,listener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mCurrentTab == 0){
            return getCommentView(position,convertView);
        }else {
            return getGiftView(position, convertView);
        }
    }


    /**
     * A recycled row is reused only when its tag holds a comment holder. Rows left over from the
     * gift tab get a new holder instead.
     */
    private View getCommentView(int position, View convertView) {
        BaseHolder<CommentBean> holder = null;
        if (convertView != null && convertView.getTag() instanceof VoiceIntoDiscussListHolder){
            holder = (BaseHolder<CommentBean>) convertView.getTag();
        }else{
            holder = getCommentHolder(
                    context);
        }

        holder.renderView(getCount(),position,commentBeans.get(position));
        return holder.getView();
    }

    private View getGiftView(int position,View convertView){
        BaseHolder<GiftItemBean> holder = null;
        if (convertView != null && convertView.getTag() instanceof VoiceIntoGiftListHolder){
            holder = (BaseHolder<GiftItemBean>) convertView.getTag();
        }else{
            holder = getGiftHolder(context);
        }

        // The index is mirrored so the last gift comes first. For example, with 5 gifts, position
        // 0 renders item 4 and position 4 renders item 0.
        holder.renderView(getCount(),position,giftItemBeans.get(getCount()-1 - position));
        return holder.getView();
    }
}
