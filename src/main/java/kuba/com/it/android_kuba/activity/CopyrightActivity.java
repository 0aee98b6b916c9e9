package kuba.com.it.android_kuba.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import kuba.com.it.android_kuba.R;

/**
 * 版权说明
 */
public class CopyrightActivity extends PeibaBaseActivity {


	@ViewInject(R.id.title_common_left_ib)
	private ImageButton mLeftIb;

	@ViewInject(R.id.title_common_title_tv)
	private TextView mTitLeTv;

	@ViewInject(R.id.title_common_right_ib)
	private ImageButton mRightIb;

	@ViewInject(R.id.activity_copyright_content_wv)
	private WebView mContentWb;



	@Override
	protected void initView() {
		setContentView(R.layout.activity_copyright);
		ViewUtils.inject(this);
	}

	@Override
	protected void initTitle() {
		mLeftIb.setOnClickListener(this);
		mTitLeTv.setText("版权说明");
		mRightIb.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void initData() {

		mContentWb.loadUrl("file:///android_asset/copyright/copyright.html");
		mContentWb.setHorizontalScrollBarEnabled(false);// 不显示水平滚动条
		mContentWb.setHorizontalScrollbarOverlay(false);
		mContentWb.getSettings().setAppCacheEnabled(true);// 开启h5(app cache)缓存功能
		mContentWb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 允许WebView使用缓存
		mContentWb.getSettings().setJavaScriptEnabled(true);// 可以使用js脚本

		// Returning true for every long press consumes it, so the WebView never starts its default
		// long-press handling, such as text selection.
		mContentWb.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;// 返回false可以拷贝
			}
		});
		// The overrides only delegate to the defaults, but having a client set keeps link
		// navigation inside this WebView instead of handing URLs to another app.
		mContentWb.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Only the left title button registers this listener, so every click here goes back.
		onBackPressed();
	}



}
