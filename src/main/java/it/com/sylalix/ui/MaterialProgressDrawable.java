package it.com.sylalix.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Spinner drawn on a filled circle: an arc that turns round and grows and shrinks once per cycle,
 * taking the next colour of the scheme at each new cycle. The view showing it (its callback) is
 * what redraws it, so the parent view passed in is not kept.
 */
public class MaterialProgressDrawable extends Drawable implements Animatable {

    private static final int CIRCLE_DIAMETER = 40;
    private static final float STROKE_WIDTH = 2.5f;
    private static final float ARC_INSET = 7.5f;
    private static final long CYCLE_DURATION = 1332;

    private final int mSize;
    private final float mStrokeWidth;
    private final float mInset;
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private final ValueAnimator mAnimator;

    private int[] mColors = {0xFF000000};
    private int mColorIndex;
    private int mAlpha = 255;
    private float mFraction;
    private int mCycles;

    public MaterialProgressDrawable(Context context, View parent) {
        float density = context.getResources().getDisplayMetrics().density;
        mSize = (int) (CIRCLE_DIAMETER * density);
        mStrokeWidth = STROKE_WIDTH * density;
        mInset = ARC_INSET * density;
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.SQUARE);
        mArcPaint.setStrokeWidth(mStrokeWidth);

        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(CYCLE_DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                mCycles++;
                mColorIndex = (mColorIndex + 1) % mColors.length;
            }
        });
    }

    public void setBackgroundColor(int color) {
        mCirclePaint.setColor(color);
    }

    public void setColorSchemeColors(int... colors) {
        mColors = colors;
        mColorIndex = 0;
        invalidateSelf();
    }

    @Override
    public void start() {
        mCycles = 0;
        mColorIndex = 0;
        mAnimator.start();
    }

    @Override
    public void stop() {
        mAnimator.cancel();
        mFraction = 0;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return mAnimator.isRunning();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(cx, cy, radius, mCirclePaint);

        // In the first half of a cycle the head runs ahead and the arc grows from 10 to 270
        // degrees; in the second half the tail catches up. The whole also turns 72 degrees per
        // cycle, and each cycle starts where the tail of the last one stopped.
        float tail = mFraction < 0.5f ? 0 : 520f * (mFraction - 0.5f);
        float sweep = 10f + (mFraction < 0.5f ? 520f * mFraction : 520f * (1 - mFraction));
        float start = (mCycles + mFraction) * 72f + mCycles * 260f + tail;
        float arcRadius = radius - mInset;
        mArcBounds.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
        mArcPaint.setColor(mColors[mColorIndex]);
        mArcPaint.setAlpha(mAlpha);
        canvas.drawArc(mArcBounds, start % 360f - 90f, sweep, false, mArcPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return mAlpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mArcPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }
}
