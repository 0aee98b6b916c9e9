package it.com.sylalix.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.yixia.camera.model.MediaObject;

/**
 * Recording bar: one segment per recorded part of the MediaObject, each as wide as its share of the
 * maximum duration, each ending in a thin white mark.
 */
public class ProgressView extends View {

    private static final int BG_COLOR = 0xFF222222;
    private static final int PART_COLOR = 0xFFE40D43;
    private static final int GAP_COLOR = 0xFFFFFFFF;

    private Paint mPaint = new Paint();
    private MediaObject mMediaObject;
    private int mMaxDuration = 10000;
    private int mGapWidth;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGapWidth = Math.max(1, (int) getResources().getDisplayMetrics().density);
    }

    public void setMaxDuration(int maxDuration) {
        mMaxDuration = maxDuration;
    }

    public void setData(MediaObject mediaObject) {
        mMediaObject = mediaObject;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        mPaint.setColor(BG_COLOR);
        canvas.drawRect(0, 0, width, height, mPaint);
        if (mMediaObject == null || mMaxDuration <= 0) {
            return;
        }
        float left = 0;
        for (MediaObject.MediaPart part : mMediaObject.getMediaParts()) {
            float right = Math.min(width, left + (float) width * part.getDuration() / mMaxDuration);
            mPaint.setColor(PART_COLOR);
            canvas.drawRect(left, 0, right, height, mPaint);
            mPaint.setColor(GAP_COLOR);
            canvas.drawRect(Math.max(left, right - mGapWidth), 0, right, height, mPaint);
            left = right;
        }
    }
}
