/*
 * Extends ListView with a footer row that asks for more items. The footer is inflated once in
 * init. Tapping it, or stopping a scroll with the last row in view, hides its text, shows the
 * loading view and calls the registered listener. The caller ends each load with setMoreComplete,
 * which restores the text and attaches the footer again only when more data exists. The scroll
 * callback reads getAdapter, so an adapter should be set before scrolling.
 */
package kuba.com.it.android_kuba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydefen.framework.util.LogUtil;

import kuba.com.it.android_kuba.R;

public class MoreListView extends ListView
{
	private View mMoreLayout;
	private TextView mMoreText;
	private View mMoreLoading;
	/**
	 * One past the index of the last visible row, counted over the adapter's rows including
	 * headers and footers.
	 */
	private int mLastItem;
	private IMoreListenr mMoreListener;

	public MoreListView(Context context)
	{
		super(context);
		init(context);
	}

	public MoreListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public MoreListView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context)
	{
		mMoreLayout = View.inflate(context, R.layout.more_layout, null);
		mMoreText = (TextView)mMoreLayout.findViewById(R.id.more_text);
		mMoreLoading = mMoreLayout.findViewById(R.id.more_loading);
		mMoreLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showLoadingControl(true);
				if (mMoreListener != null)
				{
					mMoreListener.onMore();
				}
			}
		});
		setOnScrollListener(new OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				LogUtil.debug("count=" + getAdapter().getCount() + ",mLastItem=" + mLastItem);
				LogUtil.debug("scrollState=" + scrollState + ",SCROLL_STATE_IDLE=" + SCROLL_STATE_IDLE);
				LogUtil.debug("mMoreLoading.getVisibility()=" + mMoreLoading.getVisibility() + ",View.VISIBLE="
						+ View.VISIBLE);
				// Fires only when the last row is on screen, scrolling has stopped, and the footer
				// is attached and not already loading. The visibility check keeps repeated idle
				// events from calling onMore twice for one load.
				if (mLastItem == getAdapter().getCount() && scrollState == SCROLL_STATE_IDLE
						&& getFooterViewsCount() > 0 && mMoreLoading.getVisibility() != View.VISIBLE)
				{
					showLoadingControl(true);
					if (mMoreListener != null)
					{
						mMoreListener.onMore();
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// For example, first 5 with 6 visible gives 11, which matches an adapter count of
				// 11 when the footer is the last row.
				mLastItem = firstVisibleItem + visibleItemCount;
			}
		});
	}

	private void showLoadingControl(boolean isShow)
	{
		if (isShow)
		{
			mMoreText.setVisibility(View.GONE);
			mMoreLoading.setVisibility(View.VISIBLE);
		}
		else
		{
			mMoreLoading.setVisibility(View.GONE);
			mMoreText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		// Having a footer while the adapter is set wraps it, so footers can be added later
		addFooterView(mMoreLayout);
		super.setAdapter(adapter);
		// Removed right away, so the footer appears only after setMoreComplete(true).
		removeFooterView(mMoreLayout);
	}

	public void setMoreComplete(boolean hasNext)
	{
		showLoadingControl(false);
        int count = getFooterViewsCount();
        // Removing first keeps the footer from being added twice below.
        if (count > 0) {
            removeFooterView(mMoreLayout);
        }
        int hcount = getHeaderViewsCount();
        // A count equal to the header count means there are no data rows, so the footer stays off
        // for an empty list.
        if (hasNext && getAdapter().getCount() != hcount) {
            addFooterView(mMoreLayout);
        }
	}

	public static interface IMoreListenr
	{
		void onMore();
	}

	public void setMoreListener(IMoreListenr listener)
	{
		mMoreListener = listener;
	}

}
