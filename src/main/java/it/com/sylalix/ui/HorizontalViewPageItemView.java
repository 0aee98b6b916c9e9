/*
 * A LinearLayout item that holds an image and a text label, found by id once inflation finishes,
 * so it works only when inflated from a layout that contains home_img and home_text. Equality
 * compares the label text and horizontal scale, and toString returns the label when one is set.
 * Drawing switches the view to a software layer whenever the canvas is hardware accelerated.
 */
package it.com.sylalix.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.com.sylalix.R;

public class HorizontalViewPageItemView extends LinearLayout
{
	private ImageView mImageView;
	private TextView mTextView;

	public HorizontalViewPageItemView(Context context)
	{
		this(context, null);
	}

	public HorizontalViewPageItemView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public HorizontalViewPageItemView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// Until this runs both fields are null, so the setters must not be called before inflation
		// completes.
		mImageView = (ImageView)findViewById(R.id.home_img);
		mTextView = (TextView)findViewById(R.id.home_text);
	}

	public void setImageViewSrc(int resId)
	{
		mImageView.setImageResource(resId);
	}

	public void setText(String text)
	{
		mTextView.setText(text);

	}

	public TextView getTextView()
	{
		return mTextView;
	}

	@Override
	public boolean equals(Object o)
	{
		if(o == null || mTextView == null)
			return false;
		if(o instanceof HorizontalViewPageItemView)
		{
			HorizontalViewPageItemView temp = (HorizontalViewPageItemView)o;
			String text = (String)temp.getTextView().getText();
			if(TextUtils.isEmpty(text))
				return false;
			// Two items match only if they have the same non-empty label and equal scaleX, for
			// example both "Home" at scale 1.0.
			return text.equals(mTextView.getText()) && temp.getScaleX() == getScaleX();
		}
		else
		{
			return super.equals(o);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		invalidate();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			if(canvas.isHardwareAccelerated())
			{
				setLayerType(LAYER_TYPE_SOFTWARE, null);
			}
		}
		super.onDraw(canvas);
	}

	@Override
	public String toString()
	{
		return mTextView == null || TextUtils.isEmpty(mTextView.getText()) ? super.toString() : mTextView.getText().toString();
	}
}
