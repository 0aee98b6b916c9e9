package it.com.sylalix.ui.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import kuba.com.it.android_kuba.R;

/**
 * Pull-to-refresh header of XListView. Its visible height follows the pull; the hint text and the
 * spinner show the state.
 */
public class XListViewHeader extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private LinearLayout mContainer;
    private ProgressBar mProgressBar;
    private TextView mHintTextView;
    private int mState = -1;

    public XListViewHeader(Context context) {
        super(context);
        // The container starts 0 high, so the header is hidden until pulled.
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);

        mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
        mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        setState(STATE_NORMAL);
    }

    public void setState(int state) {
        if (state == mState) {
            return;
        }
        mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_READY:
                mHintTextView.setText("松开刷新数据");
                break;
            case STATE_REFRESHING:
                mHintTextView.setText("正在加载...");
                break;
            default:
                mHintTextView.setText("下拉刷新");
                break;
        }
        mState = state;
    }

    public void setVisiableHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        return mContainer.getLayoutParams().height;
    }
}
