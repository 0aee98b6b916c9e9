/*
 * Shows a non-cancelable loading dialog whose child views appear one by one with a scale
 * animation. onCreateDialog builds the inner dialog with the fragment's current theme and its
 * content layout. A self-reposting runnable on the fragment's shared Handler reveals one child
 * every 100 ms. Dismissing the dialog clears every pending message on that Handler, which stops
 * the sequence.
 */
package it.com.sylalix.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import kuba.com.it.android_kuba.R;

public class SelfieLoadingTipDialog extends DialogFragment {

    /**
     * Shared by the dialog and its runnable, so the removal in dismiss also cancels the reveal
     * loop.
     */
    private Handler mHandler = new Handler();
    /**
     * Read only when the dialog is constructed, so setTheme must be called before onCreateDialog
     * runs to take effect.
     */
    private int mTheme = R.style.transparent_dialog;

    public static SelfieLoadingTipDialog newInstance() {
        SelfieLoadingTipDialog dialog = new SelfieLoadingTipDialog();
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    public void setTheme(int themeId) {
        mTheme = themeId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new LoadingTipDialog(getActivity());
    }

    class LoadingTipDialog extends Dialog {

        public LoadingTipDialog(Context context) {
            super(context, mTheme);
            initView(context);
        }

        private void initView(Context context) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.layout_loading_circle_dialog, null);
            setContentView(view);
            // Posted rather than run directly, so the first child shows on the next loop pass
            // after the view is set.
            mHandler.post(new DelayRunnable(view));
        }

        @Override
        public void dismiss() {
            super.dismiss();

            mHandler.removeCallbacksAndMessages(null);  // 移除所有消息
        }

        class DelayRunnable implements Runnable {

            private ViewGroup mView;
            private int mIndex;

            public DelayRunnable(ViewGroup view) {
                mView = view;
            }

            @Override
            public void run() {
                // Stops rescheduling once mIndex passes the last child; for three children it runs
                // for indexes 0, 1 and 2, then posts nothing more.
                if (mIndex <= mView.getChildCount() - 1) {
                    Animation mScaleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_loading_circle_scale);
                    mView.getChildAt(mIndex).setVisibility(View.VISIBLE);
                    mView.getChildAt(mIndex).startAnimation(mScaleAnimation);
                    mIndex++;
                    mHandler.postDelayed(this, 100);
                }
            }
        }

    }

}
