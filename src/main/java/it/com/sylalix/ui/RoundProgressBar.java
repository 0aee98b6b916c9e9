package it.com.sylalix.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import kuba.com.it.android_kuba.R;

/**
 * Circular progress: a ring in the background colour, an arc over it for progress/max, and the
 * percentage in the middle.
 */
public class RoundProgressBar extends View {

    private Paint paint = new Paint();
    private RectF oval = new RectF();

    private int roundColor;
    private int roundProgressColor;
    private float roundWidth;
    private int textColor;
    private float textSize;
    private int max;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setAntiAlias(true);

        // Read by index, in the order roundColor, roundProgressColor, roundTextColor,
        // roundTextSize, roundWidth, roundMax (0, 1 and 5 are also what VoiceProgressBar reads).
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        roundColor = mTypedArray.getColor(0, Color.WHITE);
        roundProgressColor = mTypedArray.getColor(1, 0xFFE40D43);
        textColor = mTypedArray.getColor(2, 0xFFE40D43);
        textSize = mTypedArray.getDimension(3, 15 * getResources().getDisplayMetrics().scaledDensity);
        roundWidth = mTypedArray.getDimension(4, 5 * getResources().getDisplayMetrics().density);
        max = mTypedArray.getInteger(5, 100);
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centreX = getWidth() / 2f;
        float centreY = getHeight() / 2f;
        float radius = Math.min(centreX, centreY) - roundWidth / 2;

        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        canvas.drawCircle(centreX, centreY, radius, paint);

        int percent = max > 0 ? (int) (progress * 100L / max) : 0;
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        String text = percent + "%";
        float textWidth = paint.measureText(text);
        canvas.drawText(text, centreX - textWidth / 2, centreY + textSize / 2, paint);

        // The arc starts at 12 o'clock and runs clockwise.
        paint.setStrokeWidth(roundWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(roundProgressColor);
        oval.set(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
        canvas.drawArc(oval, -90, max > 0 ? 360f * progress / max : 0, false, paint);
    }

    public synchronized void setMax(int max) {
        this.max = max;
    }

    /**
     * Clamps to [0, max]. postInvalidate allows calls from any thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        postInvalidate();
    }
}
