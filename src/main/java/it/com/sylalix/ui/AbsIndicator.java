package it.com.sylalix.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator: draws getCount() indicator drawables in a centred row and the highlight drawable
 * over the one at the current index. The drawables must already have their bounds set.
 */
public abstract class AbsIndicator extends View {

    private int mCurrent;
    private int mSpacing;

    public AbsIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSpacing = (int) (6 * getResources().getDisplayMetrics().density);
    }

    public abstract int getCount();

    public abstract Drawable getIndicator();

    public abstract Drawable getHighlight();

    public void setCurrent(int current) {
        mCurrent = current;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable indicator = getIndicator();
        int count = getCount();
        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        if (indicator != null && count > 0) {
            width += count * indicator.getBounds().width() + (count - 1) * mSpacing;
            height += indicator.getBounds().height();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable indicator = getIndicator();
        Drawable highlight = getHighlight();
        int count = getCount();
        if (indicator == null || count <= 0) {
            return;
        }
        int step = indicator.getBounds().width() + mSpacing;
        int rowWidth = count * step - mSpacing;
        float left = (getWidth() - rowWidth) / 2f;
        float top = (getHeight() - indicator.getBounds().height()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.save();
            canvas.translate(left + i * step, top);
            if (i == mCurrent && highlight != null) {
                highlight.draw(canvas);
            } else {
                indicator.draw(canvas);
            }
            canvas.restore();
        }
    }
}
