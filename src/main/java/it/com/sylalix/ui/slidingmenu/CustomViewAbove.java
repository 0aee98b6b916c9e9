package it.com.sylalix.ui.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * SlidingMenu上层放内容的View。菜单关闭时scrollX为0，打开时为-菜单宽度(内容右移)。
 * 处理拖动：横向拖过touchSlop后跟手移动，松手时按甩动方向或过半与否决定打开还是关闭；
 * 菜单打开时点一下露出的内容就关闭菜单。
 */
class CustomViewAbove extends ViewGroup {

	/** 滑过整个菜单宽度用的时间(ms) */
	private static final int MAX_SETTLE_DURATION = 400;
	/** 菜单关闭时TOUCHMODE_MARGIN下能拖出菜单的左边缘宽度(dp) */
	private static final int MARGIN_DP = 48;
	/** 松手时算作甩动的最小速度(dp/s)和最小距离(dp) */
	private static final int MIN_FLING_VELOCITY_DP = 400;
	private static final int MIN_FLING_DISTANCE_DP = 25;

	private final SlidingMenu mMenu;
	private View mContent;
	private SlidingMenu.CanvasTransformer mTransformer;
	private int mTouchMode = SlidingMenu.TOUCHMODE_MARGIN;
	private boolean mMenuShowing;

	private final Scroller mScroller;
	private final int mTouchSlop;
	private final int mMarginSize;
	private final int mFlingVelocity;
	private final int mFlingDistance;
	private VelocityTracker mVelocityTracker;
	private boolean mTouchAllowed;
	private boolean mBeingDragged;
	private float mDownX;
	private float mDownY;
	private float mLastX;

	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				ViewCompat.postOnAnimation(CustomViewAbove.this, this);
			} else {
				mMenu.onScrollFinished(mMenuShowing);
			}
		}
	};

	CustomViewAbove(Context context, SlidingMenu menu) {
		super(context);
		mMenu = menu;
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = context.getResources().getDisplayMetrics().density;
		mMarginSize = (int) (MARGIN_DP * density);
		mFlingVelocity = (int) (MIN_FLING_VELOCITY_DP * density);
		mFlingDistance = (int) (MIN_FLING_DISTANCE_DP * density);
	}

	void setContent(View view) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = view;
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	View getContent() {
		return mContent;
	}

	void setTouchMode(int mode) {
		mTouchMode = mode;
	}

	void setCanvasTransformer(SlidingMenu.CanvasTransformer transformer) {
		mTransformer = transformer;
		invalidate();
	}

	boolean isMenuShowing() {
		return mMenuShowing;
	}

	/** 切换状态并滑到对应位置；状态和位置都已经对了就什么也不做 */
	void setMenuShowing(boolean show, boolean animate) {
		int destX = getDestScrollX(show);
		if (show == mMenuShowing && getScrollX() == destX && mScroller.isFinished()) {
			return;
		}
		if (show && !mMenuShowing) {
			mMenu.onOpenStarted();
		}
		mMenuShowing = show;
		stopScroll();
		if (animate) {
			int dx = destX - getScrollX();
			int width = mMenu.getBehindWidth();
			int duration = width == 0 ? 0 : Math.abs(dx) * MAX_SETTLE_DURATION / width;
			mScroller.startScroll(getScrollX(), 0, dx, 0, duration);
			ViewCompat.postOnAnimation(this, mScrollStep);
		} else {
			scrollTo(destX, 0);
			mMenu.onScrollFinished(mMenuShowing);
		}
	}

	private int getDestScrollX(boolean show) {
		return show ? -mMenu.getBehindWidth() : 0;
	}

	private float getPercentOpen() {
		int width = mMenu.getBehindWidth();
		return width == 0 ? 0 : -getScrollX() / (float) width;
	}

	private void stopScroll() {
		removeCallbacks(mScrollStep);
		mScroller.abortAnimation();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		mMenu.onAboveScrolled(l);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		if (mContent != null) {
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mContent != null) {
			mContent.layout(0, 0, r - l, b - t);
		}
		// 尺寸或菜单宽度变了：不在拖动或滑动中就直接停到当前状态的位置
		if (!mBeingDragged && mScroller.isFinished()) {
			scrollTo(getDestScrollX(mMenuShowing), 0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mTransformer != null) {
			canvas.save();
			mTransformer.transformCanvas(canvas, getPercentOpen());
			super.dispatchDraw(canvas);
			canvas.restore();
		} else {
			super.dispatchDraw(canvas);
		}
	}

	/** x是本View内的横坐标；菜单打开时只接露出的内容部分，关闭时看触摸模式 */
	private boolean isTouchAllowed(float x) {
		if (mMenuShowing) {
			return x >= -getScrollX();
		}
		switch (mTouchMode) {
		case SlidingMenu.TOUCHMODE_FULLSCREEN:
			return true;
		case SlidingMenu.TOUCHMODE_NONE:
			return false;
		default:
			return x <= mMarginSize;
		}
	}

	private void onDown(MotionEvent ev) {
		mDownX = mLastX = ev.getX();
		mDownY = ev.getY();
		mBeingDragged = false;
		mTouchAllowed = isTouchAllowed(mDownX);
		if (mVelocityTracker != null) {
			mVelocityTracker.clear();
		}
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	/** 横向移动超过touchSlop且方向是打开(菜单关着时向右)或关闭(菜单开着时向左)才开始拖动 */
	private void checkStartDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && (dx > 0) != mMenuShowing) {
			mBeingDragged = true;
			mLastX = ev.getX();
			stopScroll();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			onDown(ev);
		}
		if (!mTouchAllowed) {
			return false;
		}
		trackVelocity(ev);
		if (action == MotionEvent.ACTION_DOWN) {
			// 菜单打开时点在内容上：交给自己处理，内容里的控件收不到
			return mMenuShowing;
		}
		if (action == MotionEvent.ACTION_MOVE && !mBeingDragged) {
			checkStartDrag(ev);
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			onDown(ev);
		}
		if (!mTouchAllowed) {
			return false;
		}
		trackVelocity(ev);
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				checkStartDrag(ev);
			}
			if (mBeingDragged) {
				float x = ev.getX();
				int scrollX = (int) (getScrollX() - (x - mLastX));
				scrollTo(Math.max(-mMenu.getBehindWidth(), Math.min(0, scrollX)), 0);
				mLastX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mBeingDragged) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity();
				if (Math.abs(velocity) > mFlingVelocity && Math.abs(ev.getX() - mDownX) > mFlingDistance) {
					setMenuShowing(velocity > 0, true);
				} else {
					setMenuShowing(getPercentOpen() > 0.5f, true);
				}
			} else if (mMenuShowing) {
				// 点在露出的内容上
				setMenuShowing(false, true);
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				setMenuShowing(getPercentOpen() > 0.5f, true);
			}
			endTouch();
			break;
		}
		return true;
	}

	private void endTouch() {
		mBeingDragged = false;
		mTouchAllowed = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
