/*
 * Searches the server for campaign posts by keyword and shows them in a paged list, under a row of
 * suggested keywords fetched when the screen is created. onCreate injects the views and wires the
 * keyword row, the footer "more" view and the list listeners, then calls getSearchWords. onSearch
 * starts a new search: it resets mPage to 1, bumps mSearchId, clears the list and requests page
 * one. loadMore then requests later pages and appends them, dropping any reply whose captured
 * mSearchId is no longer current. mHasNext and the footer's presence decide whether another page
 * may be requested, and tapping a row opens PlayActivity with that row's fields.
 */
package it.com.sylalix.module.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import it.com.sylalix.bean.CampaignPageBean;
import it.com.sylalix.bean.KeywordBean;
import it.com.sylalix.module.adapter.SquareNormalAdapter;
import it.com.sylalix.ui.MmsRecipientEditText;
import it.com.sylalix.utils.LOG;
import it.com.sylalix.utils.UiUtils;
import it.com.sylalix.utils.UmengStatistics;

import java.util.ArrayList;
import java.util.List;

import kuba.com.it.android_kuba.R;
import kuba.com.it.android_kuba.activity.PlayActivity;

public class SquareSearchAct extends Activity{
	
	@ViewInject(R.id.edt_search)
	private EditText mEditText;
	
	@ViewInject(R.id.tv_search)
	private TextView mSearchView;
	
	@ViewInject(R.id.search_list)
	private ListView mSearchListView;
	
	/**
	 * Holds the suggested keywords as tappable text views; tapping one copies it into mEditText
	 * and runs a search.
	 */
	@ViewInject(R.id.search_text_layout)
	private MmsRecipientEditText mSearchTable;
	
	private SquareNormalAdapter mAdapter;
	
	/**
	 * Footer row appended to the list; showLoadingControl switches it between mMoreText and the
	 * mMoreLoading spinner, and it is only kept in the list while more pages may exist.
	 */
	private View mMoreLayout;
	private View mMoreLoading;
	private TextView mMoreText;
	
	/**
	 * API path segments appended to the server base URL; METHOD takes keywords/page/count
	 * parameters, METHOD_WORDS is called with none.
	 */
	private final String METHOD = "weibo/getSearch";
	private final String METHOD_WORDS = "weibo/setkeywords";
	
	/**
	 * Last search URL built; overwritten by every onSearch and loadMore call.
	 */
	private String mPath;
	
	/**
	 * Backing list for the adapter; onSearch replaces the reference with the first page's list,
	 * which is why setData is called again after each change.
	 */
	private ArrayList<CampaignPageBean> mDataList = new ArrayList<CampaignPageBean>();
	
	/**
	 * 1-based page number; callers increment it before loadMore, and a failed request for the
	 * current search decrements it so the same page is asked for again.
	 */
	private int mPage = 1;
	/**
	 * Index of the last visible list row. The footer sits at index mAdapter.getCount(), so
	 * equality means the footer is on screen; e.g. 10 rows put the footer at index 10.
	 */
	private int mLastItem;
	private boolean mHasNext = true;
	/**
	 * Generation counter bumped by each new search; loadMore replies from an older generation are
	 * ignored.
	 */
	private int mSearchId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_square_search);
		
		ViewUtils.inject(this);
		
		// Tapping a suggestion fills the box, puts the cursor at the end and follows the same path
		// as the search button.
		mSearchTable.setOnItemClickListener(new MmsRecipientEditText.OnItemClickListener() {
			
			@Override
			public void onItemClick(String name) {
				mEditText.setText(name);
				mEditText.setSelection(name.length());
				
				onSearch(mEditText);
			}
		});
		
		mMoreLayout = View.inflate(this, R.layout.more_layout, null);
		mMoreText = (TextView) mMoreLayout.findViewById(R.id.more_text);
		mMoreLoading = mMoreLayout.findViewById(R.id.more_loading);
		
		// Tapping the footer asks for the next page, the same as scrolling to the end.
		mMoreLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLoadingControl(true);
				// Pre-increment so mPage already holds the requested page when loadMore builds its
				// URL.
				loadMore(++mPage);
			}
		});
		
		mAdapter = new SquareNormalAdapter(this,mDataList,0);
		mSearchListView.setDivider(null);
		mSearchListView.setDividerHeight(0);
		// The footer is added before setAdapter, which older Android releases require for header
		// and footer views.
		mSearchListView.addFooterView(mMoreLayout);
		mSearchListView.setAdapter(mAdapter);
		
		mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Data rows occupy positions 0 to size-1, so the position indexes mDataList
				// directly.
				CampaignPageBean cpb = mDataList.get(position);
				startWeibo(cpb);
			}
		});
		
		
		mSearchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when more pages exist, the footer is the last visible
				// row and scrolling has stopped.
				if (mHasNext && mLastItem == mAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// A visible spinner means a page request is already running, so another idle
					// event does not start a second one.
					if (mMoreLoading.getVisibility() != View.VISIBLE) {
						showLoadingControl(true);
						loadMore(++mPage);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
				// E.g. first visible 5 and 6 visible rows give a last item of 10.
				mLastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
		
		
		// Suggestions are fetched once per creation of the screen; a failed request leaves the row
		// empty.
		getSearchWords();
	}
	
	private void getSearchWords() {
		// 10000 ms timeout; GET replies are cached for 5000 ms, so a repeated request within that
		// window can be served from the cache.
		HttpUtils mHttp = new HttpUtils(10000);
		String wordsPath = "http://www.app-server.example/index.php?s=/api/" + METHOD_WORDS; 
		mHttp.configCurrentHttpCacheExpiry(5000L);
		mHttp.send(HttpRequest.HttpMethod.GET, wordsPath, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonStr = responseInfo.result;
				LOG.printLog(jsonStr);
				
				// Each keyword becomes one text view; a null or empty list adds nothing.
				List<KeywordBean> beans = KeywordBean.getKeywordBeanList(jsonStr);
				if (beans != null && beans.size() > 0) {
					for (KeywordBean bean : beans) {
						mSearchTable.createTextView(bean.getKeywords());
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
		
	}

	@OnClick(R.id.tv_search)
	void onSearch(View v){
		
		// Empty input only shows a toast and leaves the current results and paging state
		// untouched.
		if (TextUtils.isEmpty(mEditText.getText())) {
			Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
		} else {
			// Resetting the page and starting a new generation makes any pending loadMore reply
			// from the previous search return early.
			mPage = 1;
			mSearchId++;
			// Old results are cleared at once so they do not show while the new request runs.
			if (mDataList.size() != 0) {
				mDataList.clear();
				mAdapter.notifyDataSetChanged();
			}
			
			UiUtils.hideSoftKeyboard(this, mEditText);
			
			// The keyword goes into a path segment, so it is percent-encoded; e.g. a space becomes
			// %20.
			String key = Uri.encode(mEditText.getText().toString());
			// count is fixed at 10, the page size that the "fewer than 10" checks below rely on.
			mPath = "http://www.app-server.example/index.php?s=/api/" + METHOD + "/keywords/" + key + "/page/" + mPage + "/count/10";
			
			LOG.printLog("SEARCH", mPath);
			
			HttpUtils mHttp = new HttpUtils(10000);
			mHttp.configCurrentHttpCacheExpiry(5000L);
			mHttp.send(HttpRequest.HttpMethod.GET, mPath, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					
				}

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
					
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					
					String json = responseInfo.result;
					
					ArrayList<CampaignPageBean> list = CampaignPageBean
							.getCampaignPageItems(json);
					// On a non-empty page the footer is removed and re-added only for a full page,
					// which keeps it last in the list and present at most once.
					if (list != null && list.size() > 0) {
						mDataList = list;
						mAdapter.setData(mDataList);
						mAdapter.notifyDataSetChanged();
						
						mSearchListView.removeFooterView(mMoreLayout);
						
						mSearchListView.setVisibility(View.VISIBLE);
						
						// E.g. 7 rows means this is the last page: mHasNext becomes false and no
						// footer is shown.
						if (list.size() < 10) {
							mHasNext = false;
						} else {
							// 有更多数据
							mHasNext = true;
							// 每页返回不足十条,则表示没有更多记录
							mSearchListView.addFooterView(mMoreLayout);
						}
					} 
					
					// mDataList was cleared before the request, so size 0 here means the reply was
					// null or empty; the list is hidden and a toast is shown.
					if (mDataList.size() == 0) {
						mSearchListView.setVisibility(View.GONE);
						Toast.makeText(SquareSearchAct.this, R.string.search_fail, Toast.LENGTH_SHORT).show();
					}
					
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					
				}
			});
		}
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	

	/**
	 * Appends the next page of results; its URL is built from the current box text and mPage,
	 * which the caller has already advanced.
	 */
	private void loadMore(int pageNo) {
		
		String key = Uri.encode(mEditText.getText().toString());
		// Captures the search generation so the callbacks can tell whether a newer search has
		// started meanwhile.
		final int searchId = mSearchId;
		mPath = "http://www.app-server.example/index.php?s=/api/" + METHOD + "/keywords/" + key + "/page/" + mPage + "/count/10";
		
		HttpUtils mHttp = new HttpUtils(10000);
		mHttp.configCurrentHttpCacheExpiry(5000L);
		mHttp.send(HttpRequest.HttpMethod.GET, mPath, new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				String json = responseInfo.result;

				ArrayList<CampaignPageBean> list = CampaignPageBean
						.getCampaignPageItems(json);

				// 隐藏加载进度，恢复底部文本
				showLoadingControl(false);
				// The spinner is hidden first so the footer recovers its text even when a stale
				// reply is dropped.
				if (searchId != mSearchId) {
					return;
				}
				// An empty or null page changes nothing else: mHasNext stays as it was and mPage
				// stays advanced.
				if (list != null && !list.isEmpty()) {
					mDataList.addAll(list);
					mAdapter.setData(mDataList);
					// Removing and then conditionally re-adding keeps the footer after the newly
					// appended rows.
					mSearchListView.removeFooterView(mMoreLayout);
					mAdapter.notifyDataSetChanged();
					
					if (list.size() < 10) {
						mHasNext = false;
					} else {
						// 有更多数据
						mHasNext = true;
						// 每页返回不足十条,则表示没有更多记录
						mSearchListView.addFooterView(mMoreLayout);
					}
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				showLoadingControl(false);
				// Only the current search's page number is rolled back; e.g. a failed page-3
				// request returns mPage to 2, so the next attempt asks for 3 again.
				if (searchId == mSearchId) {
					mPage--;
				}
			}
		});
	}
	
	
	private void showLoadingControl(boolean isShow) {
		if (isShow) {
			mMoreText.setVisibility(View.GONE);
			mMoreLoading.setVisibility(View.VISIBLE);
		} else {
			mMoreLoading.setVisibility(View.GONE);
			mMoreText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Reports page start and resume to UmengStatistics under the simple class name; called from
	 * onResume, and mirrored by onStatisticsPause from onPause.
	 */
	protected void onStatisticsResume() {
		UmengStatistics.onPageStart(getClass().getSimpleName());
		UmengStatistics.onResume(this);
	}

	protected void onStatisticsPause() {
		UmengStatistics.onPageEnd(getClass().getSimpleName());
		UmengStatistics.onPause(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		onStatisticsPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		onStatisticsResume();
	}
	
	/**
	 * Copies the row's fields into extras for PlayActivity; the numeric counts are turned into
	 * strings with "" + concatenation.
	 */
	private void startWeibo(CampaignPageBean cpb){
		 Intent intent = new Intent(this,PlayActivity.class);
		 intent.putExtra("voice_id", cpb.getWeibo_id());
		 intent.putExtra("voice_mp4", cpb.getFurl());
		 intent.putExtra("voice_icon", cpb.getCover());
		 intent.putExtra("voice_text", cpb.getContent());
		 intent.putExtra("voice_uid", cpb.getUid());
		 intent.putExtra("voice_vid", cpb.getVid());
		 intent.putExtra("eventid", cpb.getEventid());
		 intent.putExtra("differ", cpb.getDiffer());
		 intent.putExtra("voice_head", cpb.getAvatar32());
		 intent.putExtra("voice_nikename", cpb.getNickname());
		 intent.putExtra("voice_num_cn", ""+cpb.getComment_num());
		 intent.putExtra("voice_num_tb", ""+cpb.getTb());
		 intent.putExtra("voice_num_un", ""+cpb.getUse_num());
		 intent.putExtra("voice_num_sn", ""+cpb.getSt());
		 intent.putExtra("voice_num_scn", ""+cpb.getCollecting_num());
		 startActivity(intent);
	}
	
}
