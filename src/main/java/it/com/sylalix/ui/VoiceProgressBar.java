/*
 * Draws a horizontal progress bar scaled so that max spans the view's width. With no lyric list it
 * fills the background and then a bar from the left up to progress. With lyrics it draws each
 * lyric's time span as a background segment and fills only the segments that progress has reached,
 * the current one up to the progress point. The setters trigger a redraw through postInvalidate,
 * so they can be called from a non-UI thread.
 */
package it.com.sylalix.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import it.com.sylalix.module.voice.LyricObject;

import java.util.ArrayList;

import kuba.com.it.android_kuba.R;

public class VoiceProgressBar extends View {

    private Paint paint = new Paint();
    private int bgColor;
    private int bgProgressColor;
    private Paint mTransparentPaint;

    private static final int PROGRESS_COLOR = 0xFFE40D43;

    /**
     * 当前进度
     */
    private int progress;

    private ArrayList<LyricObject> mLrc;

    /**
     * 最大进度
     */
    private int max;

    public VoiceProgressBar(Context context) {
        this(context, null);
    }

    public VoiceProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint.setAntiAlias(true);
        mTransparentPaint = new Paint();
        mTransparentPaint.setAntiAlias(true);



        // Reads the attribute indexes 0, 1 and 5, with white, the fixed red and 100 as the
        // defaults when an attribute is not set.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);

        // 获取自定义属性和默认值
        bgColor = mTypedArray.getColor(0, Color.WHITE);
        bgProgressColor = mTypedArray.getColor(1, PROGRESS_COLOR);

        max = mTypedArray.getInteger(5, 100);

        mTypedArray.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A max of zero, which setMax allows, skips drawing and so avoids dividing by zero below.
        if (max <= 0) {
            return;
        }
        if(mLrc == null || mLrc.isEmpty()){

            paint.setColor(bgColor);
            RectF rectReplace = new RectF(0 , 0, getWidth(), getHeight());
            canvas.drawRect(rectReplace , paint);

            paint.setColor(bgProgressColor);
            // The arithmetic is done in integers before the result is widened to float; for
            // example, a width of 300, progress 40 and max 100 give 12000 / 100 = 120 px.
            float p = getWidth() * progress / max;
            RectF progressRectF = new RectF(0 , 0, p , getHeight());
            canvas.drawRect(progressRectF , paint);

        } else {

            paint.setColor(bgColor);
            for (LyricObject object : mLrc) {
                float left    = getWidth() * object.beginTime / max;
                float right =  getWidth() * object.endTime / max;
                RectF rectReplace = new RectF(left , 0, right, getHeight());
                canvas.drawRect(rectReplace , paint);
            }
            paint.setColor(bgProgressColor);
            for (LyricObject object : mLrc) {
                float p      = getWidth() * progress / max;
                float progressLeft = getWidth() * object.beginTime / max;
                float progressRight  = getWidth() * object.endTime / max;
                // Example with width 200, max 100 and a segment from 20 to 60 (40 to 120 px):
                // progress 50 gives p = 100, so the fill stops at 100; progress 10 gives p = 20
                // and the segment is skipped; progress 80 fills it whole.
                if (p < progressRight && p > progressLeft) {
                    progressRight = p;
                }
                // A segment still after p is skipped, as is one whose left edge equals p exactly,
                // because that case is not clamped above.
                if(p < progressRight) {
                    continue;
                }

                RectF progressRectF = new RectF(progressLeft , 0, progressRight , getHeight());
                canvas.drawRect(progressRectF , paint);
            }
        }
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Out-of-range values are clamped to the range 0 to max, so -5 becomes 0 and 150 with max 100
     * becomes 100.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    /**
     * The list is stored by reference, so later changes to it show up on the next redraw.
     */
    public void setLrc(ArrayList<LyricObject> map){
        mLrc = map;
        postInvalidate();
    }
}
