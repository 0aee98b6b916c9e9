/*
 * Pages over a fixed list of prebuilt views, where each page object is the view itself, so
 * isViewFromObject reduces to an identity check.
 */
package it.com.sylalix.module.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GiftViewPageAdapter extends PagerAdapter {
    private List<View> mListViews;

    public GiftViewPageAdapter(List<View> mListViews) {
        this.mListViews = mListViews;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes by position rather than through object, since both refer to the same view here.
        container.removeView(mListViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mListViews.get(position));
        return mListViews.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return mListViews == null ? 0 : mListViews.size();
    }
}
