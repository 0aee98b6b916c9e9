package it.com.sylalix.module.personal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import it.com.sylalix.R;
import com.sydefen.framework.third.UmengSDK;

/**
 * Shows one web page in a WebView under a title bar. The page URL and the title come from the
 * EXTRA_URL and EXTRA_TITLE intent extras.
 */
public class WebActivity extends Activity {
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";

    // ui
    private TextView mTitleTv;

    private String mUrl;
    private String mTitle;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_iv:// 返回
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mUrl = getIntent().getStringExtra(EXTRA_URL);
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);

        // A missing or empty extra falls back to a fixed page and title, so the WebView always
        // gets a non-empty URL.
        if (TextUtils.isEmpty(mUrl)) {
            mUrl = "http://www.qq.com/";
        }

        if (TextUtils.isEmpty(mTitle)) {
            mTitle = "标题";
        }

        findView();
        initUi();
    }

    private void findView() {
        mTitleTv = (TextView) findViewById(R.id.title_tv);
    }

    private void initUi() {
        mTitleTv.setText(mTitle);
        initWebView();
        setOnClickListener();
    }

    private void initWebView() {
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(mUrl);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setJavaScriptEnabled(true);
        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    private void setOnClickListener() {
        findViewById(R.id.back_iv).setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onStatisticsResume();
    }

    /**
     * The page name is the runtime class's simple name, so a subclass reports under its own name.
     * These are protected so a subclass can change the reporting.
     */
    protected void onStatisticsResume() {
        UmengSDK.onPageStart(this.getClass().getSimpleName());
        UmengSDK.onResume(this);
    }

    protected void onStatisticsPause() {
        UmengSDK.onPageEnd(this.getClass().getSimpleName());
        UmengSDK.onPause(this);
    }

    @Override
    protected void onPause() {
        // The page-end call must pair with the page-start call made in onResume.
        super.onPause();
        onStatisticsPause();
    }
}
