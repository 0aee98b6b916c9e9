/*
 * Overlay that shows a loading panel, then briefly shows a success or failure icon before hiding
 * itself. show() reveals the loading panel. The two result methods swap it for the alert panel and
 * post a delayed handler message, which starts a 300 ms fade. When the fade ends, the alert is
 * hidden, and the whole view is hidden too unless loading was shown again. The handler, the two
 * fades and the two child panels are shared state, and show() cancels pending messages and the
 * running fade so a new load interrupts a pending result.
 */
package it.com.sylalix.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.com.sylalix.R;
import it.com.sylalix.utils.DensityUtil;

public class WaitingView extends LinearLayout {
    public static final int WAITING_VIEW_ID = R.id.waiting_view;

    /**
     * Separate message codes let removeMessages cancel each pending fade start on its own.
     */
    private static final int START_SUCCESS_ANIM = 1;
    private static final int START_FAILURE_ANIM = 2;

    private TextView llTitle;
    private LinearLayout llLoading;
    private LinearLayout llAlert;
    private ImageView ivAlertResult;
    private Context context;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_SUCCESS_ANIM:
                    llAlert.startAnimation(successAnim);
                    break;
                case START_FAILURE_ANIM:
                    llAlert.startAnimation(failureAnim);
                    break;
            }
        }
    };
    /**
     * Built in initAnim. Both fade alpha from 1 to 0 over 300 ms and share the same end behaviour.
     */
    private AlphaAnimation successAnim;
    private AlphaAnimation failureAnim;

    /**
     * init creates the panels that show, the result methods and the fade listeners all touch, so
     * it must run before any of them.
     */
    public WaitingView(Context context) {
        super(context);
        this.context = context;
        init();
        initAnim();
    }

    public WaitingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        initAnim();

    }

    /**
     * 设置提示文字
     *
     * @param title
     */
    public void setLlTitle(String title) {
        // findViewById can return null if the loading layout has no tv_title, so the text is set
        // only when the view was found.
        if (llTitle != null)
            llTitle.setText(title);
    }

    private void init() {

        // Starts hidden, so nothing appears until show() is called.
        setVisibility(GONE);
        // 拦截点击，避免穿透到下层视图
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Inflated with no parent, so the fixed sizes passed to addView below decide each panel's
        // size: 90 dp for loading, 80 dp for the alert.
        llLoading = (LinearLayout) View.inflate(context, R.layout.waiting_view_loading_widget, null);

        llTitle = (TextView) llLoading.findViewById(R.id.tv_title);
        llAlert = (LinearLayout) View.inflate(context, R.layout.waiting_view_alert_widget, null);

        ivAlertResult = (ImageView) llAlert.findViewById(R.id.iv_alert_result);

        llLoading.setVisibility(GONE);
        llAlert.setVisibility(GONE);

        this.addView(llLoading, new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 90),
                DensityUtil.dip2px(context, 90)));
        this.addView(llAlert, new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 80),
                DensityUtil.dip2px(context, 80)));
    }

    private void initAnim() {
        successAnim = new AlphaAnimation(1.0f, 0.0f);
        successAnim.setDuration(300);
        successAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The loading check keeps the overlay up if show() made loading visible again
                // before the fade ended.
                llAlert.setVisibility(GONE);
                if (llLoading.getVisibility() != VISIBLE)
                    hide();
            }
        });

        failureAnim = new AlphaAnimation(1.0f, 0.0f);
        failureAnim.setDuration(300);
        failureAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llAlert.setVisibility(GONE);
                if (llLoading.getVisibility() != VISIBLE)
                    hide();

            }
        });

    }

    /**
     * The alert panel is reset to GONE so only the loading panel is visible, even if a result icon
     * was showing.
     */
    public void show() {
        handler.removeMessages(START_SUCCESS_ANIM);
        handler.removeMessages(START_FAILURE_ANIM);
        llAlert.clearAnimation();
        setVisibility(VISIBLE);
        llLoading.setVisibility(VISIBLE);
        llAlert.setVisibility(GONE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * 操作成功
     */
    public void hideAfterOperateSuccess() {
        llLoading.setVisibility(GONE);
        ivAlertResult.setImageResource(R.drawable.alert_success_icon);
        llAlert.setVisibility(VISIBLE);
        // The icon stays for 300 ms and then fades for 300 ms, so the view hides about 600 ms
        // after this call. A show() in that time removes the queued message and stops the fade,
        // so the view stays shown.
        handler.sendEmptyMessageDelayed(START_SUCCESS_ANIM, 300);

    }

    /**
     * 操作失败
     */
    public void hideAfterOperateFailure() {
        llLoading.setVisibility(GONE);
        ivAlertResult.setImageResource(R.drawable.alert_failed_icon);
        llAlert.setVisibility(VISIBLE);
        // The timing matches the success path: the failure icon shows for 300 ms, then fades for
        // 300 ms.
        handler.sendEmptyMessageDelayed(START_FAILURE_ANIM, 300);
    }

    /**
     * Only the outer visibility is checked, so this stays true while a result icon is shown and
     * fading.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

}
