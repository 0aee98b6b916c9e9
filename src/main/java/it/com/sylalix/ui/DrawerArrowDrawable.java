package it.com.sylalix.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 抽屉按钮图标：parameter为0时是三条横线，为1时是向左的箭头，中间按比例变形并旋转半圈。
 * 打开时顺时针从0度转到180度；flip为true(菜单已完全打开)后从180度转到360度回到横线，
 * 所以开关过程中图标一直朝同一个方向转。
 */
public class DrawerArrowDrawable extends Drawable {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 图标边长 */
	private final int mSize;
	/** 横线长度的一半 */
	private final float mHalfBar;
	/** 上下横线到中线的距离 */
	private final float mBarGap;
	/** 箭头两翼在横竖方向上的长度 */
	private final float mHead;
	private float mParameter;
	private boolean mFlip;

	public DrawerArrowDrawable(Resources resources, boolean rounded) {
		float density = resources.getDisplayMetrics().density;
		mSize = (int) (24 * density);
		mHalfBar = 9 * density;
		mBarGap = 5 * density;
		mHead = 6 * density;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2 * density);
		mPaint.setStrokeCap(rounded ? Paint.Cap.ROUND : Paint.Cap.BUTT);
		mPaint.setColor(Color.BLACK);
	}

	public void setStrokeColor(int color) {
		mPaint.setColor(color);
		invalidateSelf();
	}

	public void setFlip(boolean flip) {
		mFlip = flip;
		invalidateSelf();
	}

	/** 0横线，1箭头 */
	public void setParameter(float parameter) {
		mParameter = parameter;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		float p = mParameter;
		canvas.save();
		canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
		canvas.rotate(mFlip ? 360 - 180 * p : 180 * p);
		// 未旋转时箭头朝右，尖在(mHalfBar, 0)；上下横线的右端移到尖上，左端移成两翼
		float wingX = lerp(-mHalfBar, mHalfBar - mHead, p);
		float wingY = lerp(mBarGap, mHead, p);
		float tipY = lerp(mBarGap, 0, p);
		canvas.drawLine(-mHalfBar, 0, mHalfBar, 0, mPaint);
		canvas.drawLine(wingX, -wingY, mHalfBar, -tipY, mPaint);
		canvas.drawLine(wingX, wingY, mHalfBar, tipY, mPaint);
		canvas.restore();
	}

	private static float lerp(float from, float to, float p) {
		return from + (to - from) * p;
	}

	@Override
	public int getIntrinsicWidth() {
		return mSize;
	}

	@Override
	public int getIntrinsicHeight() {
		return mSize;
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
