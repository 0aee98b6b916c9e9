package it.com.sylalix.ui.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 侧滑菜单。菜单(behind)在下，内容(above)在上；内容向右滑开时露出左侧的菜单。
 * 拖动内容或调用showMenu/showContent/toggle打开、关闭菜单，isMenuShowing返回打开或正在打开的状态。
 */
public class SlidingMenu extends RelativeLayout {

	/** 菜单关闭时只有内容左边缘一条可以拖出菜单 */
	public static final int TOUCHMODE_MARGIN = 0;
	/** 菜单关闭时整个内容区都可以拖出菜单 */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** 菜单关闭时不能拖出菜单 */
	public static final int TOUCHMODE_NONE = 2;

	private CustomViewBehind mViewBehind;
	private CustomViewAbove mViewAbove;

	private OnOpenListener mOpenListener;
	private OnOpenedListener mOpenedListener;
	private OnClosedListener mClosedListener;

	/** 按菜单打开的比例(0关闭，1打开)变换画布，用于缩放菜单或内容 */
	public interface CanvasTransformer {
		public void transformCanvas(Canvas canvas, float percentOpen);
	}

	public interface OnOpenListener {
		/** 菜单开始打开 */
		public void onOpen();

		/** 内容每移动一次调用一次；左侧菜单打开的过程中slideOffset从0走到-1 */
		public void onDrawerSlide(float slideOffset);
	}

	public interface OnOpenedListener {
		/** 菜单打开的滑动结束 */
		public void onOpened();
	}

	public interface OnClosedListener {
		/** 菜单关闭的滑动结束 */
		public void onClosed();
	}

	public SlidingMenu(Context context) {
		super(context);
		mViewBehind = new CustomViewBehind(context);
		mViewAbove = new CustomViewAbove(context, this);
		addView(mViewBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mViewAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		mViewAbove.setContent(view);
	}

	public View getContent() {
		return mViewAbove.getContent();
	}

	public void setMenu(int res) {
		setMenu(LayoutInflater.from(getContext()).inflate(res, null));
	}

	public void setMenu(View view) {
		mViewBehind.setContent(view);
	}

	public View getMenu() {
		return mViewBehind.getContent();
	}

	public void showMenu() {
		mViewAbove.setMenuShowing(true, true);
	}

	public void showContent() {
		mViewAbove.setMenuShowing(false, true);
	}

	public void toggle() {
		mViewAbove.setMenuShowing(!isMenuShowing(), true);
	}

	public boolean isMenuShowing() {
		return mViewAbove.isMenuShowing();
	}

	/** 菜单打开时内容露在外面的宽度，菜单宽度=SlidingMenu宽度-offset */
	public void setBehindOffset(int offset) {
		mViewBehind.setWidthOffset(offset);
		// 菜单宽度变了，内容要重新停到菜单边上
		mViewAbove.requestLayout();
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getResources().getDimensionPixelSize(resId));
	}

	/** 菜单随内容移动的比例：0菜单不动，1菜单和内容一起移动 */
	public void setBehindScrollScale(float scale) {
		mViewBehind.setScrollScale(scale);
	}

	/** 菜单关闭时盖在菜单上的黑色的不透明度(0..1)，随菜单打开减到0 */
	public void setFadeDegree(float degree) {
		mViewBehind.setFadeDegree(degree);
	}

	public void setFadeEnabled(boolean enabled) {
		mViewBehind.setFadeEnabled(enabled);
	}

	/** TOUCHMODE_MARGIN、TOUCHMODE_FULLSCREEN或TOUCHMODE_NONE */
	public void setTouchModeAbove(int mode) {
		mViewAbove.setTouchMode(mode);
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		mViewBehind.setCanvasTransformer(transformer);
	}

	/** 内容的画布变换，原点在内容的左边缘 */
	public void setAboveCanvasTransformer(CanvasTransformer transformer) {
		mViewAbove.setCanvasTransformer(transformer);
	}

	/** 铺在菜单和内容下面的背景图，缩小的菜单和内容周围露出的就是它 */
	public void setBackgroundImage(int resId) {
		setBackgroundResource(resId);
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	int getBehindWidth() {
		return mViewBehind.getBehindWidth();
	}

	void onOpenStarted() {
		if (mOpenListener != null) {
			mOpenListener.onOpen();
		}
	}

	/** 内容的scrollX在菜单打开时是-菜单宽度，关闭时是0 */
	void onAboveScrolled(int scrollX) {
		int width = getBehindWidth();
		float percentOpen = width == 0 ? 0 : -scrollX / (float) width;
		mViewBehind.setPercentOpen(percentOpen);
		if (mOpenListener != null) {
			mOpenListener.onDrawerSlide(-percentOpen);
		}
	}

	void onScrollFinished(boolean menuShowing) {
		if (menuShowing && mOpenedListener != null) {
			mOpenedListener.onOpened();
		} else if (!menuShowing && mClosedListener != null) {
			mClosedListener.onClosed();
		}
	}
}
