package it.com.sylalix.ui.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * SlidingMenu下层放菜单的View。菜单靠左，宽度是自身宽度减去widthOffset；随内容的移动按scrollScale
 * 做视差移动，关闭时盖一层渐暗，完全关闭时不可见。
 */
class CustomViewBehind extends ViewGroup {

	private View mContent;
	private int mWidthOffset;
	private float mScrollScale;
	private boolean mFadeEnabled = true;
	private float mFadeDegree;
	private float mPercentOpen;
	private SlidingMenu.CanvasTransformer mTransformer;
	private final Paint mFadePaint = new Paint();

	CustomViewBehind(Context context) {
		super(context);
		setPercentOpen(0);
	}

	void setContent(View view) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = view;
		addView(mContent);
	}

	View getContent() {
		return mContent;
	}

	void setWidthOffset(int offset) {
		mWidthOffset = offset;
		requestLayout();
	}

	int getBehindWidth() {
		return Math.max(0, getWidth() - mWidthOffset);
	}

	void setScrollScale(float scale) {
		mScrollScale = scale;
		setPercentOpen(mPercentOpen);
	}

	void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
		invalidate();
	}

	void setCanvasTransformer(SlidingMenu.CanvasTransformer transformer) {
		mTransformer = transformer;
		invalidate();
	}

	/** percentOpen为0时菜单向左错开菜单宽度*scrollScale，为1时回到原位 */
	void setPercentOpen(float percentOpen) {
		mPercentOpen = percentOpen;
		scrollTo((int) (getBehindWidth() * mScrollScale * (1 - percentOpen)), 0);
		setVisibility(percentOpen > 0 ? VISIBLE : INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		if (mContent != null) {
			mContent.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mWidthOffset), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mContent != null) {
			mContent.layout(0, 0, mContent.getMeasuredWidth(), mContent.getMeasuredHeight());
		}
		setPercentOpen(mPercentOpen);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mTransformer != null) {
			canvas.save();
			mTransformer.transformCanvas(canvas, mPercentOpen);
			super.dispatchDraw(canvas);
			canvas.restore();
		} else {
			super.dispatchDraw(canvas);
		}
		if (mFadeEnabled && mFadeDegree > 0) {
			mFadePaint.setColor(Color.argb((int) (255 * mFadeDegree * (1 - mPercentOpen)), 0, 0, 0));
			canvas.drawRect(getScrollX(), 0, getScrollX() + getWidth(), getHeight(), mFadePaint);
		}
	}
}
