/*
 * A ViewPager whose touch-driven paging stays off until setCanScroll(true) is called. While it is
 * off, both touch hooks report events as unhandled, so the pager neither intercepts nor consumes
 * them.
 */
package it.com.sylalix.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CantScrollViewPage extends ViewPager
{
	/**
	 * Starts false, so a newly created pager ignores swipes.
	 */
	private boolean mCanScroll = false;

	public CantScrollViewPage(Context context)
	{
		super(context);
	}

	public CantScrollViewPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		return mCanScroll ? super.onInterceptTouchEvent(event) : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return mCanScroll ? super.onTouchEvent(event) : false;
	}

	/**
	 * @param mCanScroll
	 *            the mCanScroll to set
	 */
	public void setCanScroll(boolean mCanScroll)
	{
		this.mCanScroll = mCanScroll;
	}

}
