/*
 * An ImageView that paints itself as a shadowed filled circle, holds a spinning progress drawable,
 * and shows or hides it with scale animations. The constructor reads the circle colour and radius
 * from XML attributes. On API 21+ it uses platform elevation for the shadow; below that it uses a
 * software-layer shadow drawn by OvalShadow, with padding. createProgressView must run before
 * setRefreshing or the colour-scheme methods, because they all use mProgress. setRefreshing starts
 * a scale-up or scale-down. mRefreshListener, reached through this view's onAnimationEnd, then
 * starts the spinner or stops it and hides the view.
 */
package it.com.sylalix.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import it.com.sylalix.R;

@SuppressWarnings("deprecation")
public class MaterialProgressImageView extends ImageView {
	private static final int CIRCLE_DIAMETER = 40;
	private static final float X_OFFSET = 0f;
	private static final float Y_OFFSET = 1.75f;
	private static final float SHADOW_RADIUS = 3.5f;
	private static final int SHADOW_ELEVATION = 4;
	private static final int FILL_SHADOW_COLOR = 0x3D000000;
	private static final int KEY_SHADOW_COLOR = 0x1E000000;
	private static final int SCALE_DOWN_DURATION = 200;
	private static final int SCALE_UP_DURATION = 500;
	private static final int CIRCLE_BG_LIGHT = 0xFFFAFAFA;
	private static final int STARTING_PROGRESS_ALPHA = (int) (.3f * 255);
	private MaterialProgressDrawable mProgress;
	private Animation mScaleUpAnimation;
	private Animation mScaleDownAnimation;
	/**
	 * The last requested state; setRefreshing only acts when the request differs from it.
	 */
	private boolean mRefreshing = false;
	private static final int MAX_ALPHA = 255;
	private int color;
	private float radius;
	private int mShadowRadius;

	public MaterialProgressImageView(Context context) {
		this(context, null);
	}

	public MaterialProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.MaterialProgressImageView);
		// index 0: background color, index 1: circle radius
		color = mTypedArray.getColor(0, CIRCLE_BG_LIGHT);
		// The radius is in dp: 20 at density 2 gives an 80 px diameter.
		radius = mTypedArray.getFloat(1, 20f);
		mTypedArray.recycle();
		final Resources resources = getContext().getResources();
		final float density = resources.getDisplayMetrics().density;
		final int diameter = (int) ((radius * density) * 2);
		final int mShadowYOffset = (int) (density * Y_OFFSET);
		final int mShadowXOffset = (int) (density * X_OFFSET);
		mShadowRadius = (int) (density * SHADOW_RADIUS);
		ShapeDrawable circle;
		if (elevationSupported()) {
			circle = new ShapeDrawable(new OvalShape());
			ViewCompat.setElevation(this, SHADOW_ELEVATION * density);
		}
		else {
			OvalShape oval = new OvalShadow(mShadowRadius, diameter);
			circle = new ShapeDrawable(oval);
			// A software layer is used so the paint's shadow layer is actually rendered for the
			// oval.
			ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, circle.getPaint());
			circle.getPaint().setShadowLayer(mShadowRadius, mShadowXOffset, mShadowYOffset,
					KEY_SHADOW_COLOR);
			// Padding equal to the shadow radius keeps the image inside the shadow ring.
			final int padding = mShadowRadius;
			// set padding so the inner image sits correctly within the shadow.
			setPadding(padding, padding, padding, padding);
		}
		// Applies in both branches, so the fill colour comes from the attribute either way.
		circle.getPaint().setColor(color);
		setBackgroundDrawable(circle);
	}

	public void createProgressView(Context context, View parent) {
		// The parent view is passed to the drawable; every later colour or refresh call depends on
		// this field being set.
		mProgress = new MaterialProgressDrawable(context, parent);
		mProgress.setBackgroundColor(CIRCLE_BG_LIGHT);
		final int[] colors = {R.color.middle_red};
		setColorSchemeResources(colors);
		setImageDrawable(mProgress);
	}

	private class OvalShadow extends OvalShape {
		private RadialGradient mRadialGradient;
		private Paint mShadowPaint;
		private int mCircleDiameter;
		private int mShadowRadius;

		public OvalShadow(int shadowRadius, int circleDiameter) {
			super();
			mShadowPaint = new Paint();
			mShadowRadius = shadowRadius;
			mCircleDiameter = circleDiameter;
			// Fades from the translucent fill shadow colour to transparent over the shadow radius.
			mRadialGradient = new RadialGradient(mCircleDiameter / 2, mCircleDiameter / 2,
					mShadowRadius, new int[]{
							FILL_SHADOW_COLOR, Color.TRANSPARENT
					}, null, Shader.TileMode.CLAMP);
			mShadowPaint.setShader(mRadialGradient);
		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			final int viewWidth = MaterialProgressImageView.this.getWidth();
			final int viewHeight = MaterialProgressImageView.this.getHeight();
			// The shadow circle extends shadowRadius beyond the fill circle: an 80 px diameter
			// with a 7 px shadow gives radius 47, then 40.
			canvas.drawCircle(viewWidth / 2, viewHeight / 2, (mCircleDiameter / 2 + mShadowRadius),
					mShadowPaint);
			canvas.drawCircle(viewWidth / 2, viewHeight / 2, (mCircleDiameter / 2), paint);
		}
	}

	private void setColorViewAlpha(int targetAlpha) {
		getBackground().setAlpha(targetAlpha);
		mProgress.setAlpha(targetAlpha);
	}

	public void setRefreshing(boolean refreshing) {
		// Repeating the current state does nothing, so an animation is never restarted by
		// duplicate calls.
		if (refreshing && mRefreshing != refreshing) {
			mRefreshing = refreshing;
			startScaleUpAnimation(mRefreshListener);
		}
		else if (mRefreshing != refreshing) {
			mRefreshing = refreshing;
			if (!mRefreshing) {
				startScaleDownAnimation(mRefreshListener);
			}
		}
	}

	private void startScaleDownAnimation(Animation.AnimationListener listener) {
		mScaleDownAnimation = new Animation() {
			@Override
			public void applyTransformation(float interpolatedTime, Transformation t) {
				// Progress runs from 1 to 0 over 200 ms.
				setAnimationProgress(1 - interpolatedTime);
			}
		};
		mScaleDownAnimation.setDuration(SCALE_DOWN_DURATION);
		setAnimationListener(listener);
		// Cancels any running scale before starting this one, so a reversal takes effect at once.
		clearAnimation();
		startAnimation(mScaleDownAnimation);
	}

	private void startScaleUpAnimation(Animation.AnimationListener listener) {
		setVisibility(View.VISIBLE);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// Pre API 11, alpha is used in place of scale up to show the
			// progress circle appearing.
			// Don't adjust the alpha during appearance otherwise.
			mProgress.setAlpha(MAX_ALPHA);
		}
		mScaleUpAnimation = new Animation() {
			@Override
			public void applyTransformation(float interpolatedTime, Transformation t) {
				setAnimationProgress(interpolatedTime);
			}
		};
		mScaleUpAnimation.setDuration(SCALE_UP_DURATION);
		// A null listener keeps whichever listener was set before.
		if (listener != null) {
			setAnimationListener(listener);
		}
		clearAnimation();
		startAnimation(mScaleUpAnimation);
	}

	private boolean isAlphaUsedForScale() {
		return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB;
	}

	private void setAnimationProgress(float progress) {
		// Below API 11, alpha stands in for scale: progress 0.5 gives alpha 127.
		if (isAlphaUsedForScale()) {
			setColorViewAlpha((int) (progress * MAX_ALPHA));
		}
		else {
			ViewCompat.setScaleX(this, progress);
			ViewCompat.setScaleY(this, progress);
		}
	}

	public void setColorSchemeResources(int... colorResIds) {
		final Resources res = getResources();
		int[] colorRes = new int[colorResIds.length];
		for (int i = 0; i < colorResIds.length; i++) {
			// Resolves each resource id to a colour value before passing the colours to the
			// drawable.
			colorRes[i] = res.getColor(colorResIds[i]);
		}
		setColorSchemeColors(colorRes);
	}

	public void setColorSchemeColors(int... colors) {
		mProgress.setColorSchemeColors(colors);
	}

	private boolean elevationSupported() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private Animation.AnimationListener mListener;

	public void setAnimationListener(Animation.AnimationListener listener) {
		// The View callbacks below forward to this listener, because a view's own animation has no
		// listener attached to it here.
		mListener = listener;
	}

	@Override
	public void onAnimationStart() {
		super.onAnimationStart();
		if (mListener != null) {
			mListener.onAnimationStart(getAnimation());
		}
	}

	@Override
	public void onAnimationEnd() {
		super.onAnimationEnd();
		if (mListener != null) {
			mListener.onAnimationEnd(getAnimation());
		}
	}

	/**
	 * After a scale-up with refreshing on, the spinner starts. After a scale-down, it stops, the
	 * view is set to GONE, alpha is restored and scale is reset to 0, so the next scale-up starts
	 * from nothing.
	 */
	private Animation.AnimationListener mRefreshListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (mRefreshing) {
				// Make sure the progress view is fully visible
				mProgress.setAlpha(MAX_ALPHA);
				mProgress.start();
			}
			else {
				mProgress.stop();
				MaterialProgressImageView.this.setVisibility(View.GONE);
				setColorViewAlpha(MAX_ALPHA);
				// Return the circle size to zero
				setAnimationProgress(0);
			}
		}
	};

	@Override
	public void setBackgroundColor(int colorRes) {
		// Acts only when the background is the ShapeDrawable, and treats the argument as a colour
		// resource id rather than a colour value.
		if (getBackground() instanceof ShapeDrawable) {
			Resources res = getResources();

			((ShapeDrawable) getBackground()).getPaint().setColor(res.getColor(colorRes));
		}
	}
}
