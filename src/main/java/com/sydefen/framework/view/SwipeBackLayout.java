package com.sydefen.framework.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滑动返回。从dragEdge那一边的屏幕边缘拖动内容(第一个子View)：松手时拖过宽(或高)的1/3，
 * 或朝外快速甩动，内容就滑出屏幕并结束所在的Activity，否则弹回原位。
 * 拖动中通过SwipeBackListener报告位置。要用Activity作Context创建。
 */
public class SwipeBackLayout extends ViewGroup {

	public enum DragEdge {
		LEFT, TOP, RIGHT, BOTTOM
	}

	public interface SwipeBackListener {
		/**
		 * @param fractionAnchor 拖动距离占结束阈值(1/3)的比例，最大为1
		 * @param fractionScreen 拖动距离占宽(或高)的比例
		 */
		public void onViewPositionChanged(float fractionAnchor, float fractionScreen);
	}

	/** 松手时拖过这个比例就结束Activity */
	private static final float FINISH_ANCHOR = 1 / 3f;
	/** 朝外甩动算作结束的最小速度(dp/s) */
	private static final int FLING_VELOCITY_DP = 1000;

	private final ViewDragHelper mDragHelper;
	private final float mFlingVelocity;
	private DragEdge mDragEdge = DragEdge.LEFT;
	private SwipeBackListener mListener;

	public SwipeBackLayout(Context context) {
		super(context);
		mDragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
		mFlingVelocity = FLING_VELOCITY_DP * context.getResources().getDisplayMetrics().density;
		setDragEdge(DragEdge.LEFT);
	}

	public void setDragEdge(DragEdge dragEdge) {
		mDragEdge = dragEdge;
		switch (dragEdge) {
		case LEFT:
			mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
			break;
		case TOP:
			mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_TOP);
			break;
		case RIGHT:
			mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_RIGHT);
			break;
		case BOTTOM:
			mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_BOTTOM);
			break;
		}
	}

	public void setOnSwipeBackListener(SwipeBackListener listener) {
		mListener = listener;
	}

	private boolean isHorizontal() {
		return mDragEdge == DragEdge.LEFT || mDragEdge == DragEdge.RIGHT;
	}

	private int getDragRange() {
		return isHorizontal() ? getWidth() : getHeight();
	}

	/** 内容离开原位的距离 */
	private int getOffset(View target) {
		return isHorizontal() ? Math.abs(target.getLeft()) : Math.abs(target.getTop());
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		if (getChildCount() > 0) {
			getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() > 0) {
			// 拖动中重新布局时保持当前位置
			View target = getChildAt(0);
			target.layout(target.getLeft(), target.getTop(), target.getLeft() + r - l, target.getTop() + b - t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mDragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	public void computeScroll() {
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		/** 只从边缘开始拖，内容里的点击和滚动不受影响 */
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return false;
		}

		@Override
		public void onEdgeDragStarted(int edgeFlags, int pointerId) {
			if (getChildCount() > 0) {
				mDragHelper.captureChildView(getChildAt(0), pointerId);
			}
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return isHorizontal() ? getWidth() : 0;
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			return isHorizontal() ? 0 : getHeight();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			if (mDragEdge == DragEdge.LEFT) {
				return Math.max(0, Math.min(getWidth(), left));
			} else if (mDragEdge == DragEdge.RIGHT) {
				return Math.max(-getWidth(), Math.min(0, left));
			}
			return 0;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			if (mDragEdge == DragEdge.TOP) {
				return Math.max(0, Math.min(getHeight(), top));
			} else if (mDragEdge == DragEdge.BOTTOM) {
				return Math.max(-getHeight(), Math.min(0, top));
			}
			return 0;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			float range = getDragRange();
			if (mListener != null && range > 0) {
				float offset = getOffset(changedView);
				mListener.onViewPositionChanged(Math.min(1f, offset / (range * FINISH_ANCHOR)), offset / range);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// 朝外(离开拖动边缘的方向)的速度
			float velocity;
			int finalLeft = 0;
			int finalTop = 0;
			switch (mDragEdge) {
			case LEFT:
				velocity = xvel;
				finalLeft = getWidth();
				break;
			case RIGHT:
				velocity = -xvel;
				finalLeft = -getWidth();
				break;
			case TOP:
				velocity = yvel;
				finalTop = getHeight();
				break;
			default:
				velocity = -yvel;
				finalTop = -getHeight();
				break;
			}
			if (velocity < mFlingVelocity && getOffset(releasedChild) < getDragRange() * FINISH_ANCHOR) {
				finalLeft = 0;
				finalTop = 0;
			}
			if (mDragHelper.settleCapturedViewAt(finalLeft, finalTop)) {
				ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
			}
		}

		@Override
		public void onViewDragStateChanged(int state) {
			// 内容完全滑出后结束Activity
			if (state == ViewDragHelper.STATE_IDLE && getChildCount() > 0 && getDragRange() > 0
					&& getOffset(getChildAt(0)) >= getDragRange()) {
				((Activity) getContext()).finish();
			}
		}
	}
}
