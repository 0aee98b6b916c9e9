/*
 * Shows a paged charm ranking list under a header with the signed-in user's avatar, nickname,
 * level and sex, and later fills that header from the server's own-rank entry. onCreate reads the
 * stored user, fills the header and starts the first request. Pull-to-refresh, tapping the footer,
 * or scrolling idle onto the footer all call loadDatas, whose flag chooses between restarting at
 * page one and appending the next page. The response callback parses up to ten numbered entries
 * into mDataList, which the adapter displays. mPage, mHasNext and the footer's loading state are
 * shared between the scroll listener and the callbacks.
 */
package it.com.sylalix.module.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sydefen.framework.cache.ImageManager;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.bean.RankBean;
import it.com.sylalix.bean.UserBean;
import it.com.sylalix.module.adapter.GradeTopAdapter;
import it.com.sylalix.ui.MaterialProgressImageView;
import it.com.sylalix.utils.LOG;
import it.com.sylalix.utils.LevelUtil;
import it.com.sylalix.utils.UiUtils;
import it.com.sylalix.utils.UmengStatistics;

import java.util.ArrayList;
import java.util.List;

import kuba.com.it.android_kuba.R;

import org.json.JSONObject;

/**
 * 等级排行
 *
 */
public class GradeTopActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {

	private Context mContext = GradeTopActivity.this;
	/**
	 * Handed to the adapter in initListView; loadDatas clears or appends to it and then notifies
	 * the adapter.
	 */
	private List<RankBean> mDataList = new ArrayList<RankBean>();
	private GradeTopAdapter mAdapter;
	/**
	 * Page number sent in the next request; reset to 1 on refresh and advanced only after a full
	 * page arrives.
	 */
	private int mPage = 1;
	/**
	 * Sent as the count segment, and also the threshold: a page with fewer rows than this ends
	 * paging.
	 */
	private int pageCount = 10;
	/**
	 * Checked by the scroll listener before it starts an automatic load of the next page.
	 */
	private boolean mHasNext = true;
	private View mMoreLoading, mMoreLayout;
	/**
	 * Index of the last visible row, written by onScroll and compared with the adapter count when
	 * scrolling stops.
	 */
	private int mLastItem;
	private TextView mMoreText;
	@ViewInject(R.id.listview)
	private ListView mListView;
	@ViewInject(R.id.left_iv)
	private View mLeftView;
	@ViewInject(R.id.right_iv)
	private View mRightView;
	@ViewInject(R.id.kuba_circle_image)
	private MaterialProgressImageView mProgressView;
	@ViewInject(R.id.kuba_refresh_layout)
	private SwipeRefreshLayout mSwipeRefreshLayout;
	@ViewInject(R.id.level_tv)
	private ImageView mLevelTv;
	@ViewInject(R.id.level_name_tv)
	private TextView mStarIcon;
	@ViewInject(R.id.usercp_tv)
	private TextView mUsercpTv;
	@ViewInject(R.id.my_grade_top_tv)
	private TextView mMyGradeTopTv;
	@ViewInject(R.id.level_name_tv)
	private TextView mLevelNameTv;
	@ViewInject(R.id.user_avatar_iv)
	private ImageView mUserAvatarIv;
	@ViewInject(R.id.nickname_tv)
	private TextView mNickNameTv;
	@ViewInject(R.id.sex_iv)
	private ImageView mSexIv;

	/**
	 * Shared by the two top-bar views: the left one closes the screen, the right one opens the
	 * level explanation page.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_iv:
				finish();
				break;
			case R.id.right_iv:
				jumpToWebActivity();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stored profile read in onCreate; the activity closes at once when it is null.
	 */
	private UserBean mUserBean;
	/**
	 * First own-rank entry shown in the header; once set, later responses no longer redraw the
	 * header.
	 */
	private RankBean mCurrentBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grade_top);
		// Must run before initUi, because the annotated view fields stay null until injection.
		ViewUtils.inject(this);
		mUserBean = AppSetting.getInstance().readUserInfo();
		// Without a stored user the header cannot be filled, so the activity finishes and returns
		// before initUi touches mUserBean.
		if (mUserBean == null) {
			finish();
			return;
		}
		initUi();
		loadDatas(true);
	}

	private void initUi() {
		initUserView();
		initListView();
		setOnClickListener();
	}

	private void initUserView() {
		// The default image is set before the URL is handed to the image manager; with an empty
		// URL the layout's own image is left.
		if (!TextUtils.isEmpty(mUserBean.getAvatar_url())) {
			mUserAvatarIv.setImageResource(R.drawable.user_default);
			ImageManager.getInstance().display(mUserAvatarIv,
					mUserBean.getAvatar_url());
		}
		mNickNameTv.setText(mUserBean.getNickname());
		// The level key is the first three characters of the title, so a title of "Lv3 ..." gives
		// "Lv3"; empty titles or titles shorter than three characters fall back to "Lv1".
		String level = "Lv1";
		if (!TextUtils.isEmpty(mUserBean.getTitle())
				&& mUserBean.getTitle().length() >= 3) {
			level = mUserBean.getTitle().substring(0, 3);
		}
		mLevelTv.setImageResource(LevelUtil.getLevelIcon(level));
		mLevelNameTv.setText(LevelUtil.getLevelTitle(level));
		// Any value other than "m", including null, gets the female icon here.
		if ("m".equals(mUserBean.getSex())) {
			mSexIv.setImageResource(R.drawable.icon_sex_white_male);
		} else {
			mSexIv.setImageResource(R.drawable.icon_sex_white_female);
		}
	}

	@Override
	public void onRefresh() {
		loadDatas(true);
	}

	/**
	 * With isRefresh true, paging restarts at page 1 and the response replaces the list; with
	 * false, the next page is appended.
	 */
	private void loadDatas(final boolean isRefresh) {
		if (isRefresh) {
			mPage = 1;
			mHasNext = true;
		}
		// 进度条显示
		if (mDataList.size() == 0) {
			// The full-screen spinner appears only while the list is empty, and the swipe gesture
			// stays off until a callback turns it back on.
			mProgressView.setVisibility(View.VISIBLE);
			mProgressView.createProgressView(this, mSwipeRefreshLayout);
			mProgressView.setRefreshing(true);
			mSwipeRefreshLayout.setEnabled(false);
		}
		// For example, the second page builds ".../getRank/page/2/count/10" followed by the
		// session id.
		String mPath = "https://www.app.example/index.php?s=/api/user/getRank/page/"
				+ mPage
				+ "/count/"
				+ pageCount
				+ "&session_id="
				+ AppSetting.getInstance().readSessionId();
		// Uses a 10000 ms timeout and keeps cached GET responses for 5 seconds, so a repeat of the
		// same URL within that time may be served from cache.
		HttpUtils mHttp = new HttpUtils(10000);
		mHttp.configCurrentHttpCacheExpiry(5 * 1000);
		mHttp.send(HttpRequest.HttpMethod.GET, mPath,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed refresh shows a toast and stops both spinners; a failed
						// load-more only switches the footer back to its text.
						if (isRefresh) {
							Toast.makeText(GradeTopActivity.this,
									R.string.http_fail, Toast.LENGTH_SHORT)
									.show();
							mSwipeRefreshLayout.setRefreshing(false);
							mProgressView.setRefreshing(false);
							mSwipeRefreshLayout.setEnabled(true);
						} else {
							showLoadingControl(false);
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						JSONObject jsonObject;
						List<RankBean> list = null;
						try {
							jsonObject = new JSONObject(json);
							// The success flag is accepted either as the string "1" or as boolean
							// true.
							if ("1"
									.equals(jsonObject.optString("success"))
									|| jsonObject.optBoolean("success")) {
								list = new ArrayList<RankBean>();
								JSONObject dataJson = jsonObject
										.getJSONObject("data");
								// Entries sit under keys "0" to "9" in the data object; missing or
								// empty keys are skipped, so a page can hold fewer than ten rows.
								// The bound is fixed at ten and does not read pageCount.
								for (int i = 0; i < 10; i++) {
									String str = dataJson.optString("" + i);
									if (TextUtils.isEmpty(str)) {
										continue;
									}
									RankBean bean = JSON.parseObject(str,
											RankBean.class);
									list.add(bean);
								}
								// The "yourself" entry holds the user's own rank and feeds the
								// header.
								String str = dataJson.optString("yourself");
								RankBean currentBean = JSON.parseObject(str,
										RankBean.class);

								showCurrentBean(currentBean);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (isRefresh) {
							// The list is cleared only when the response arrives, so old rows stay
							// visible during a refresh.
							mDataList.clear();
						}
						// The footer is removed every time and added back only when another page
						// is expected, so it is never attached twice.
						mListView.removeFooterView(mMoreLayout);
						if (list != null) {
							LOG.printLog("SIZE" + " " + list.size());
							// The size check runs before this page is appended. With full pages of
							// ten, the request made when 100 rows are already listed still appends
							// its rows and then stops paging.
							if (list.size() < pageCount
									|| mDataList.size() > 99) {
								mHasNext = false;
							} else {
								mListView.addFooterView(mMoreLayout);
								mHasNext = true;
								mPage++;
							}
							mDataList.addAll(list);
							mAdapter.notifyDataSetChanged();
						} else {
							// No parsed list: a refresh reports failure with a toast, and a
							// load-more resets the footer.
							if (isRefresh) {
								Toast.makeText(GradeTopActivity.this,
										R.string.http_fail, Toast.LENGTH_SHORT)
										.show();
							} else {
								showLoadingControl(false);
							}
						}
						if (isRefresh) {
							mSwipeRefreshLayout.setRefreshing(false);
							mProgressView.setRefreshing(false);
							mSwipeRefreshLayout.setEnabled(true);
						} else {
							showLoadingControl(false);
						}

					}
				});
	}

	/**
	 * Ignores null entries and any entry after the first, including entries from later refreshes.
	 * Unlike initUserView, it hides the sex icon for values other than "m" and "f".
	 */
	private void showCurrentBean(RankBean currentBean) {
		if (currentBean == null || mCurrentBean != null) {
			return;
		}
		mCurrentBean = currentBean;
		if (!TextUtils.isEmpty(currentBean.getAvatar())) {
			mUserAvatarIv.setImageResource(R.drawable.user_default);
			ImageManager.getInstance().display(mUserAvatarIv,
					currentBean.getAvatar());
		}
		mNickNameTv.setText(currentBean.getNickname());
		String level = "Lv1";
		if (!TextUtils.isEmpty(currentBean.getTitle())
				&& currentBean.getTitle().length() >= 3) {
			level = currentBean.getTitle().substring(0, 3);
		}
		mLevelTv.setImageResource(LevelUtil.getLevelIcon(level));
		mLevelNameTv.setText(LevelUtil.getLevelTitle(level));
		if ("m".equals(currentBean.getSex())) {
			mSexIv.setImageResource(R.drawable.icon_sex_white_male);
		} else if ("f".equals(currentBean.getSex())) {
			mSexIv.setImageResource(R.drawable.icon_sex_white_female);
		} else {
			mSexIv.setVisibility(View.INVISIBLE);
		}

		mUsercpTv.setText("(魅力值:" + UiUtils.formatNum(currentBean.getMeili())
				+ ")");
		// Concatenating with an empty string turns the ranking into text for setText.
		mMyGradeTopTv.setText(currentBean.getRanking() + "");
	}

	private void initListView() {
		mAdapter = new GradeTopAdapter(mContext);
		mAdapter.setDataList(mDataList);

		// The footer is added before setAdapter and then removed. On older platform versions a
		// footer can only be added after setAdapter if one was present at that call, so this
		// allows loadDatas to add it later.
		mMoreLayout = View.inflate(this, R.layout.more_layout, null);
		mMoreText = ((TextView) mMoreLayout.findViewById(R.id.more_text));
		mMoreLoading = mMoreLayout.findViewById(R.id.more_loading);
		// Tapping the footer shows its spinner and requests the next page.
		mMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingControl(true);
				loadDatas(false);
			}
		});
		mListView.addFooterView(mMoreLayout);
		mListView.setAdapter(mAdapter);
		mListView.removeFooterView(mMoreLayout);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The footer's index equals the adapter count, so this matches only when the
				// footer is the last visible row. For example, with rows 0 to 9 the footer is row
				// 10, and the adapter count is 10.
				if (mHasNext && mLastItem == mAdapter.getCount()
						&& scrollState == SCROLL_STATE_IDLE) {
					// A visible footer spinner means a page request is already running, so a
					// second one is not sent.
					if (mMoreLoading.getVisibility() == View.VISIBLE) {
						return;
					}
					showLoadingControl(true);
					loadDatas(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 数据完整的情况，总数据量减去一个More布局,然后减去一个最后加载出来的界面
				mLastItem = (firstVisibleItem + visibleItemCount - 1);
			}
		});
		// Pull-to-refresh calls onRefresh on this activity.
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.middle_red);
	}

	/**
	 * 设置点击响应事件
	 */
	private void setOnClickListener() {
		mLeftView.setOnClickListener(mOnClickListener);
		mRightView.setOnClickListener(mOnClickListener);
	}

	/**
	 * 跳转到web页面
	 */
	private void jumpToWebActivity() {
		Intent intent = new Intent(GradeTopActivity.this, WebActivity.class);
		// WebActivity receives the page address and title through these two extras.
		intent.putExtra("EXTRA_URL",
				"http://www.app.example/index.php?s=/api/weibo/grade");
		intent.putExtra("EXTRA_TITLE", "等级说明");
		startActivity(intent);
	}

	/**
	 * 加载更多界面是否显示
	 *
	 * @param show
	 *            是否显示
	 */
	private void showLoadingControl(boolean show) {
		// Switches the footer between its text and its spinner; a false value is also how every
		// load-more ends.
		if (show) {
			mMoreText.setVisibility(View.GONE);
			mMoreLoading.setVisibility(View.VISIBLE);
		} else {
			mMoreLoading.setVisibility(View.GONE);
			mMoreText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		onStatisticsResume();
	}

	/**
	 * Reports the page start under the class's simple name, paired with the page end reported from
	 * onPause.
	 */
	protected void onStatisticsResume() {
		UmengStatistics.onPageStart(this.getClass().getSimpleName());
		UmengStatistics.onResume(this);
	};

	protected void onStatisticsPause() {
		UmengStatistics.onPageEnd(this.getClass().getSimpleName());
		UmengStatistics.onPause(this);
	};

	@Override
	protected void onPause() {
		super.onPause();
		onStatisticsPause();
	}

}
