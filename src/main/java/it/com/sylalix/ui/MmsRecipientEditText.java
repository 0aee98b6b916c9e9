/*
 * ViewGroup that places inflated TextView chips in left-to-right rows, moving a chip to a new row
 * when it would pass the width. onMeasure and onLayout each walk the children with matching wrap
 * rules and share mViewMaxHeight, so every row is as tall as the tallest chip plus a vertical
 * margin. createTextView adds a chip whose text is cut to fourteen characters plus an ellipsis,
 * and a click on a chip reports its shown text to an OnItemClickListener. Vertical drags past the
 * touch slop are taken from the children, and computeScroll applies the Scroller's current offset.
 */
package it.com.sylalix.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import it.com.sylalix.utils.UiUtils;

import kuba.com.it.android_kuba.R;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class MmsRecipientEditText extends ViewGroup {
	/**
	 * Longest text kept; for example, a 20-character name shows its first 14 characters followed
	 * by an ellipsis.
	 */
	private static final int MAX_TEXT = 14;
	private int mWidthMargin;
	private int mHeightMargin;
	private boolean isScrolling;

	private Scroller mScroller;
	private int mViewMaxHeight;
	private int mPaddingLeft;
	private int mPaddingRight;
	private int mPaddingTop;
	private int mPaddingBottom;
	private int mHeight;
	private int mViewLines;
	/**
	 * Limits the rows counted in onMeasure, and children past the limit add nothing to the height;
	 * onLayout has no such limit.
	 */
	private int mMaxLine = 20;
	private float mLastY;
	/**
	 * Total absolute vertical movement since ACTION_DOWN, summed over every move, so movement back
	 * and forth also counts.
	 */
	private float mDistancey;
	private OnItemClickListener mListener;
	private boolean mIsRemoveView;

	public MmsRecipientEditText(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public MmsRecipientEditText(Context context) {
		this(context, null);
	}
	
	public MmsRecipientEditText(Context context, AttributeSet attrs) {
		this(context,attrs,android.R.attr.textViewStyle);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void init() {
		mScroller = new Scroller(getContext());
		// Padding is copied once at construction, so later setPadding calls do not change
		// measuring or layout.
		mPaddingLeft = getPaddingLeft();
		mPaddingRight = getPaddingRight();
		mPaddingTop = getPaddingTop();
		mPaddingBottom = getPaddingBottom();
		// Horizontal gap after each chip and vertical gap below each row, in pixels.
		mWidthMargin = (int) UiUtils.dpToPixel(25);
		mHeightMargin = (int) UiUtils.dpToPixel(15);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width = widthSize;
		int height = heightSize;

		int childCount = getChildCount();

		int x = mPaddingLeft + mPaddingRight;
		int y = mPaddingTop + mPaddingBottom;

		int rows = 1;
		for (int index = 0; index < childCount; index++) {
			View child =  getChildAt(index);
			// measure(0, 0) passes UNSPECIFIED specs, so each chip takes its natural size whatever
			// this view's width is.
			child.measure(0, 0);
			int childWidth =child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			x = x + childWidth + mWidthMargin;
			// mViewMaxHeight is never reset, so it keeps the tallest chip seen in any measure
			// pass, and every row uses that height.
			if (mViewMaxHeight < childHeight) {
				mViewMaxHeight = childHeight;
			}

			// wrap to a new row when the child no longer fits
			if (x > width) {
				rows++;
				if (rows > mMaxLine) {
					break;
				}
				// The chip that wrapped starts the new row, so x starts again at its width plus
				// the margin plus both paddings.
				x = childWidth + mWidthMargin + mPaddingLeft + mPaddingRight;
			} 
			
			// Example: with the tallest chip at 40, a margin of 15 and padding of 10 top and
			// bottom, two rows give y = 2*(40+15)+20 = 130, and the later subtraction brings it to
			// 115.
			y = rows * (mViewMaxHeight + mHeightMargin) + mPaddingTop + mPaddingBottom;
		}
		// Removes the margin below the last row. With no children, y stays as the padding.
		if (childCount > 0) {
			y = y - mHeightMargin;
		}

		// x holds only the last row's width. The width shrinks to it only when all children fit
		// on one row and the spec is not EXACTLY.
		if (widthMode != MeasureSpec.EXACTLY && rows == 1 && x <= width) {
			width = x;
		}
		// In AT_MOST or UNSPECIFIED mode the height is the content height, even if that is larger
		// than the spec size.
		if (heightMode != MeasureSpec.EXACTLY) {
			height = y;
		}

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		// Uses the width actually laid out rather than the measure spec; x starts at the left
		// padding only, and the right padding is added in the wrap check instead.
		int autualWidth = r - l;
		int x = mPaddingLeft;

		int rows = 1;
		for (int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			int width =  view.getMeasuredWidth();
			x = x + width + mWidthMargin;
			// Example: width 300, paddings 10, margin 25, chips 100 wide; after two chips x = 260
			// and 270 still fits, the third makes x = 385, so it wraps with x = 135 on row 2.
			if (x + mPaddingRight > autualWidth) {
				x = width + mWidthMargin + mPaddingLeft;
				rows++;

			}

			int y = rows * (mViewMaxHeight + mHeightMargin) + mPaddingTop;

			// x is the chip's right edge plus its margin and y is the row's bottom plus the row
			// margin, so taking away the margins gives the chip's box; e.g. row 1 with height 40,
			// margin 15 and top padding 10 gives y = 65 and a chip from 10 to 50.
			view.layout(x - width - mWidthMargin, y - mViewMaxHeight - mHeightMargin, x - mWidthMargin, y - mHeightMargin);

			// Overwritten for each child, so after the loop it holds the bottom of the last chip's
			// row plus the bottom padding.
			mHeight = y + mPaddingBottom;
		}
		mViewLines = rows;
	}
	
	private TextView createView(String text){
		TextView view = null;
		// Null or empty text gives null, which createTextView checks before adding.
		if(!TextUtils.isEmpty(text)){
			if (text.length() > MAX_TEXT) {
				text = text.substring(0, MAX_TEXT) + "…";
			}
			view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.mms_contact_textview, null);
			view.setText(text);
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) { 
					if (mListener != null) {
						// Reports the text as shown, which may be cut short, not the string that
						// was passed in.
						mListener.onItemClick(((TextView) view).getText().toString());
					}
				}
			});
		}
		return view;
	}
	
	public void createTextView(String text){
		if(!TextUtils.isEmpty(text)){
			TextView view = createView(text);
			if(view != null){
				addView(view);
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key events go to onKeyPreIme instead of the normal dispatch, and its return value
		// decides whether the event is consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return onKeyPreIme(event.getKeyCode(), event);
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDistancey = 0;
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float curY = ev.getY();
			mDistancey += Math.abs(curY - mLastY);
			mLastY = curY;
			// Once the total vertical movement passes the touch slop, returning true takes the
			// gesture away from the chips, so their clicks do not fire.
			if (mDistancey > ViewConfiguration.getTouchSlop()) {
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		// Keeps scrolling on Y only, with X held at 0, and invalidating until the Scroller
		// finishes; isScrolling is cleared after that.
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}else {
			isScrolling = false;
		}
	}

	public interface OnItemClickListener {
		public void onItemClick(String text);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	
}
