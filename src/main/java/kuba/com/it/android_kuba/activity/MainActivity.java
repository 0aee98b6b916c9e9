/*
 * Main screen built on a sliding-menu activity. HomeFragment fills the content area, and
 * LeftFragment fills the menu that sits behind it. initMenu sets the menu's width, parallax, touch
 * mode and background. It also installs canvas transformers that shrink the content and enlarge
 * the menu as the menu opens. The open and close listeners keep a DrawerArrowDrawable in step with
 * the slide progress, using the flipped and offset fields as state shared between callbacks.
 * initTitle, initData and onClick do nothing.
 */
package kuba.com.it.android_kuba.activity;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.view.View;

import com.sydefen.framework.base.BaseSlidingActivity;
import it.com.sylalix.ui.slidingmenu.SlidingMenu;

import kuba.com.it.android_kuba.R;
import kuba.com.it.android_kuba.fragment.HomeFragment;
import kuba.com.it.android_kuba.fragment.LeftFragment;
import it.com.sylalix.ui.DrawerArrowDrawable;

public class MainActivity extends BaseSlidingActivity {

	@Override
	protected void initView() {
        setContentView(R.layout.activity_amin);
	}

	/**
	 * Arrow state carried between slide callbacks: offset is the last negated slide value, and
	 * flipped is the last flip applied.
	 */
	private boolean flipped;
	private float offset;
	private DrawerArrowDrawable drawerArrowDrawable;

	@Override
	protected void initMenu() {

        mFragmentManager.beginTransaction()
                .replace(R.id.activity_main_content_fl, new HomeFragment())
                .commit();

		// The menu view must be set up before the LeftFragment can be placed into its container.
		setBehindContentView(R.layout.menu_layout);// 设置左滑菜单
		mFragmentManager.beginTransaction()
				.replace(R.id.menu_layout_fl, new LeftFragment()).commit();

		Resources resources = getResources();
		drawerArrowDrawable = new DrawerArrowDrawable(resources, true);
		drawerArrowDrawable.setStrokeColor(resources
				.getColor(R.color.white));

		SlidingMenu mMenu = getSlidingMenu();
		mMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);// 设置菜单宽度
		mMenu.setBehindScrollScale(0.25f);// 设置滑动视差效果
		mMenu.setFadeEnabled(false);
		mMenu.setFadeDegree(0.25f);
		mMenu.setTouchModeAbove(1);// 设置触摸屏幕的模式
		mMenu.setBackgroundImage(R.drawable.bg_left_menu); // 设置背景图

		mMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// The menu grows from 0.75 scale when closed to full size when open. For example,
				// percentOpen 0.5 gives 0.5 × 0.25 + 0.75 = 0.875. The pivot sits half a canvas
				// width to the left of the canvas.
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, -canvas.getWidth() / 2,
						canvas.getHeight() / 2);

			}
		});

		mMenu.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// The content shrinks from full size to 0.75 as the menu opens, pivoting on its
				// left edge at mid height. For example, 0.4 open gives 1 − 0.1 = 0.9.
				float scale = (float) (1 - percentOpen * 0.25);
				canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
			}
		});

		mMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
			}
		});

		mMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
			}

			@Override
			public void onDrawerSlide(float slideOffset) {
				// The reported offset is negated, and only results in (0, 1] move the arrow.
				offset = -slideOffset;
				// The flip changes only near the ends: at 0.995 or more it turns on, and at a
				// nonzero value up to 0.005 it turns off. Exactly 0 is skipped, so a resting
				// callback changes nothing.
				if (offset >= 0.995) {
					flipped = true;
					drawerArrowDrawable.setFlip(flipped);
				} else if (offset != 0 && offset <= 0.005) {
					flipped = false;
					drawerArrowDrawable.setFlip(flipped);
				}

				// Zero, negative values and values above 1 leave the arrow parameter as it was, so
				// onClosed is what returns it to 0.
				if (offset <= 1 && offset > 0) {
					drawerArrowDrawable.setParameter(offset);
				}
			}
		});

		mMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				drawerArrowDrawable.setParameter(0);
			}
		});

		mMenu.setMenu(R.layout.menu_layout);// 设置被左滑隐藏的菜单栏
	}

	@Override
	protected void initTitle() {

	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {

	}

}
