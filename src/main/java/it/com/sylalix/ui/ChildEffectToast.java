/*
 * Dot indicator view that gives AbsIndicator a count and two drawables, a plain dot and a
 * highlighted one, both loaded from resources in the constructor. The count starts at zero and
 * changes only through setCount.
 */
package it.com.sylalix.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import kuba.com.it.android_kuba.R;

public class ChildEffectToast extends AbsIndicator {
	private Drawable mDotted;
	private Drawable mDottedSelected;
	private int mCount;
	
	public ChildEffectToast(Context context) {
		this(context,null);
	}
	
	public ChildEffectToast(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public ChildEffectToast(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		mDotted=getResources().getDrawable(R.drawable.child_effect_dotted);
		// Bounds are set to the intrinsic size here because a Drawable draws nothing while its
		// bounds are empty.
		mDotted.setBounds(0, 0, mDotted.getIntrinsicWidth(), mDotted.getIntrinsicHeight());
		mDottedSelected=getResources().getDrawable(R.drawable.child_effect_dotted_press);
		mDottedSelected.setBounds(0,0,mDottedSelected.getIntrinsicWidth(),mDottedSelected.getIntrinsicHeight());
	}
	
	@Override
	public int getCount() {
		return mCount;
	}
	
	@Override
	public Drawable getIndicator() {
		return mDotted;
	}
	
	@Override
	public Drawable getHighlight() {
		return mDottedSelected;
	}
	
	public void setCount(int mCount) {
		this.mCount = mCount;
		
		// A new count can change the view's size, so a new layout is requested as well as a
		// redraw.
		requestLayout();
		postInvalidate();
	}

}
