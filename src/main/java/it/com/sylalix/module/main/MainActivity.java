/*
 * Runs the app's main screen: a sliding drawer whose back layer holds LeftListFragment, plus a
 * content frame whose fragment changeFragment swaps by position. onCreate must build the drawer
 * and views before the first changeFragment(0). After that it starts a version check over HTTP,
 * sets the logged-in uid as a push tag, and routes any push payload in the launch intent. A
 * private broadcast receiver handles login, logout, kick-out and new-message actions, and
 * onDestroy unregisters it. The back key first closes the drawer and otherwise needs a second
 * press within one second to finish.
 */
package it.com.sylalix.module.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sydefen.framework.exception.LException;
import com.sydefen.framework.share.ShareSDK;
import com.sydefen.framework.util.IntentUtil;
import com.sydefen.framework.util.LogUtil;
import com.sydefen.framework.util.SystemUtil;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.module.login.LoginActivity;
import it.com.sylalix.module.personal.MessageActivity;
import it.com.sylalix.module.personal.draft.DraftPopupWindow;
import it.com.sylalix.ui.DrawerArrowDrawable;
import it.com.sylalix.ui.SelfieToast;
import it.com.sylalix.ui.slidingmenu.SlidingMenu;
import it.com.sylalix.ui.slidingmenu.app.SlidingFragmentActivity;
import it.com.sylalix.utils.UiUtils;
import it.com.sylalix.utils.UmengStatistics;

import java.util.LinkedHashSet;
import java.util.Set;

import kuba.com.it.android_kuba.R;
import kuba.com.it.android_kuba.activity.SplashActivity;
import kuba.com.it.android_kuba.fragment.HomeFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SlidingFragmentActivity {

	/** 主界面侧滑菜单 */
	protected SlidingMenu mMenu;
	/** 标题栏切换按钮组 */
	private RadioGroup mRadioGroup;
	/** 配形按钮 */
	private RadioButton mShapeButton;
	/** 配音按钮 */
	private RadioButton mVoiceButton;
	/** 页面标题 */
	private TextView mToolbarTitle;
	/**
	 * Its background is the drawer arrow drawable, but clicks are handled by the separate view
	 * activity_main_left_ib_ll set up in initView.
	 */
	private ImageButton mLeftIb;
	/** 侧滑菜单Fragment */
	private LeftListFragment mLeftListFragment;
	/** 首页Fragment */
	private HomeFragment homeFragment;
	/** 配音素材 */
	private DubbingShapeFragment mDubbingFragment;
	/** 配形素材 */
	private DubbingShapeFragment mShapeFragment;
	/** Fragment事务 */
	private FragmentTransaction mTransaction;
	/** 作品Fragment */
	private SquareFragment mSquareFragment;
	/** 活动Fragment */
	private CampaignFragment mCampaignFragment;
	/** 当前Fragment的Position */
	private int mFragmentPosition = -1;
	/** 上次按返回键的时间 */
	private long mFirstTime;
	/** Fragment 管理者 */
	private FragmentManager mManager;
	private int mHomeTag;
	/** 抽屉按钮的箭头图标 */
	private DrawerArrowDrawable drawerArrowDrawable;
	/**
	 * Latest drawer slide offset after negation, so it grows from 0 toward 1 as the menu opens.
	 */
	private float offset;
	/**
	 * Arrow flip state, changed only when offset reaches either end of its range.
	 */
	private boolean flipped;
	/** 双击退出提示 */
	private SelfieToast mSelfieToast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// While logged out, the share state kept by ShareSDK is reset on every launch of this
		// screen.
		if (!AppSetting.getInstance().getAppIsLogin()) {
			ShareSDK.resetWB(this);
		}
		mManager = getSupportFragmentManager();
		Resources resources = getResources();
		drawerArrowDrawable = new DrawerArrowDrawable(resources, true);

		// setBehindContentView must inflate menu_frame before the transaction that targets
		// R.id.menu_frame runs.
		drawerArrowDrawable.setStrokeColor(resources.getColor(com.sydefen.framework.R.color.white));
		// 设置抽屉出现之前显示的界面
		setBehindContentView(R.layout.menu_frame);
		mLeftListFragment = new LeftListFragment();
		mManager.beginTransaction().replace(R.id.menu_frame, mLeftListFragment)
				.commit();
		// initView and initMenu must run before changeFragment(0), which uses mToolbarTitle,
		// mRadioGroup and mMenu and would otherwise throw NullPointerException.
		initView();
		initMenu();
		changeFragment(0);
		ShareSDK.init(this);
		// 判断是否需要更新
		onUpdate();
		// 推送设置Tag
		setPushTag();
		// Covers a cold start from a push notification; onNewIntent handles the same payload when
		// this activity already exists.
		dealPushExtra(getIntent().getExtras());
		registerReceiver();
	}

	private void registerReceiver() {
		// 注册广播
		IntentFilter filter = new IntentFilter();
		// These action strings must match the ones the senders broadcast, or onReceive never sees
		// them.
		filter.addAction("ACTION_LOGIN_SUCCESS");
		filter.addAction("ACTION_LOGOUT_SUCCESS");
		filter.addAction("ACTION_JPUSH_KICKOUT");
		filter.addAction("ACTION_JPUSH_NEW_MESSAGE");
		UiUtils.registerPrivateReceiver(this, mLoginOutReceiver, filter);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		dealPushExtra(intent.getExtras());
	}

	/** 处理推送消息 */
	private void dealPushExtra(Bundle bundle) {
		if (bundle != null) {
			// The push extra is expected to be a JSON string with an integer "type"; a missing or
			// non-integer "type" throws JSONException, which is caught and printed.
			String pushExtraStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// 不是推送启动时没有附加数据
			if (TextUtils.isEmpty(pushExtraStr)) {
				return;
			}
			try {
				JSONObject pushObj = new JSONObject(pushExtraStr);
				int type = pushObj.getInt("type");
				// Types 1 and 2 open MessageActivity only when logged in, with the boolean extra
				// true or false. Type 3 opens login only when logged out. Any other type is
				// ignored.
				if (type == 1) {
					if (AppSetting.getInstance().getAppIsLogin()) {
						// 显示消息提示点并跳转消息界面
						mLeftListFragment.showMsgNoticeDot();
						Intent intent = new Intent(this, MessageActivity.class);
						intent.putExtra("EXTRA_BOOLEAN_PERSONAL_TYPE", true);
						startActivity(intent);
					}
				} else if (type == 2) {
					if (AppSetting.getInstance().getAppIsLogin()) {
						// 显示消息提示点并跳转消息界面
						mLeftListFragment.showMsgNoticeDot();
						Intent intent = new Intent(this, MessageActivity.class);
						intent.putExtra("EXTRA_BOOLEAN_PERSONAL_TYPE", false);
						startActivity(intent);
					}
				} else if (type == 3) {
					if (!AppSetting.getInstance().getAppIsLogin()) {
						//跳登录界面
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 设置推送Tag的重试次数 */
	private int mRetryTime;

	private void setPushTag() {
		// The counter is bumped on every call, including the first. A counter of 0 therefore
		// allows one attempt plus three retries. Example: three failures trigger calls 2, 3 and 4;
		// a fourth failure raises it to 5 and stops.
		mRetryTime++;
		// 不超过最大重试次数
		if (mRetryTime <= 4) {
			if (AppSetting.getInstance().getAppIsLogin()) {
				Set<String> sets = new LinkedHashSet<String>();
				String uid = AppSetting.getInstance().readUserInfo().getUid();
				sets.add(uid);
				// Only the uid goes into the tag set. Any non-zero result code, timeout 6002
				// included, re-enters setPushTag as a retry.
				JPushInterface.setAliasAndTags(getApplicationContext(), null, sets, new TagAliasCallback() {
					@Override
					public void gotResult(int code, String alias, Set<String> tags) {
						switch (code) {
						case 0:
							LogUtil.debug("Set tag and alias success");
							break;
						case 6002:
							LogUtil.debug("Failed to set alias and tags due to timeout");
							setPushTag();
							break;
						default:
							setPushTag();
							LogUtil.debug("Failed with errorCode =" + code);
						}
					}
				});
			}
		}
	}

	/**
	 * 退出登录,注销极光推送
	 */
	public void deletePushTag() {
		// An empty tag set is sent to clear the tags. The callback only logs, so a failed clear is
		// not retried.
		Set<String> sets = new LinkedHashSet<String>();
		JPushInterface.setAliasAndTags(getApplicationContext(), null, sets, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				switch (code) {
				case 0:
					LogUtil.debug("del tag and alias success");
					break;
				case 6002:
					LogUtil.debug("Failed to del alias and tags due to timeout");
					break;
				default:
					LogUtil.debug("Failed with errorCode =" + code);
				}
			}
		});
	}

	/** 检测是否需要更新 */
	private void onUpdate() {
		// Ten-second HttpUtils timeout; GET responses are cached for five seconds.
		final HttpUtils mHttp = new HttpUtils(10 * 1000);
		mHttp.configCurrentHttpCacheExpiry(5 * 1000L);
		String url = getUrl();
		mHttp.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject mJson;
						try {
							mJson = new JSONObject(responseInfo.result);
							// The dialog appears only when "success" is the string "1" and "dwurl"
							// is non-empty. Malformed JSON is only printed, while a network
							// failure shows a toast.
							if ("1".equals(mJson.optString("success"))) {
								String dwurl = mJson.optString("dwurl");
								String msg = mJson.optString("message");
								if (!TextUtils.isEmpty(dwurl)) {
									showUpdateDialog(msg, dwurl);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.showToast(R.string.http_fail);
					}
				});
	}

	/** 更新 */
	DraftPopupWindow updatePop;

	private void showUpdateDialog(String msg, String url) {
		// The popup, listener and text are set only on the first call. A later call with a
		// different msg or url still shows and downloads the first ones.
		if (updatePop == null) {
			updatePop = new DraftPopupWindow(this);
			updatePop.setDraftPopupListener(new UpdateListener(msg, url));
			// An empty message falls back to the default new-version text.
			updatePop.setText(TextUtils.isEmpty(msg) ? "发现新版本" : msg, "我知道了", "马上更新");
		}
		updatePop.show();
	}

	private class UpdateListener implements DraftPopupWindow.IDraftPopupListener {
		private String msg;
		private String url;

		public UpdateListener(String msg, String url) {
			this.msg = msg;
			this.url = url;
		}

		@Override
		public void onSave() {

		}

		@Override
		public void onOk() {
			// If startSystemDownLoad throws LException, a toast reports that no browser is
			// installed.
			try {
				IntentUtil.startSystemDownLoad(MainActivity.this, url);
			} catch (LException e) {
				UiUtils.showToast("未安装任何浏览器");
				e.printStackTrace();

			}
		}
	}

	private String getUrl() {
		StringBuilder urlBuilder = new StringBuilder();
		// The app version is appended to the path as-is, after the fixed type segment "android".
		String version = SystemUtil.getVersion(getApplicationContext());
		urlBuilder.append("https://www.dubbing.example/index.php?s=/api/public/versionupdate/type/").append("android").append("/number/").append(version);
		return urlBuilder.toString();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if (mMenu != null) {
				mMenu.showMenu();
			}
			break;
		}
		// Returns true for every item, so all menu selections are consumed here.
		return true;
	}

	private void initView() {
		mLeftIb = (ImageButton) findViewById(R.id.activity_main_left_ib);
		mLeftIb.setBackgroundDrawable(drawerArrowDrawable);
		mRadioGroup = (RadioGroup) findViewById(R.id.kuba_toolbar_radiogroup);
		mShapeButton = (RadioButton) findViewById(R.id.kuba_toolbar_radio_shape);
		mVoiceButton = (RadioButton) findViewById(R.id.kuba_toolbar_radio_voice);
		mVoiceButton.setChecked(true);
		mToolbarTitle = (TextView) findViewById(R.id.activity_main_title_tv);
		findViewById(R.id.activity_main_left_ib_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMenu != null) {
					mMenu.showMenu();
				}
			}
		});
	}

	private void initMenu() {
		// 实例化SlidingMenu对象
		mMenu = getSlidingMenu();
		// 设置主界面预留给抽屉的宽度
		mMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 设置主界面滑动的速度
		mMenu.setBehindScrollScale(0.25f);
		mMenu.setFadeDegree(0.25f);
		// 设置主界面可以滑动的触发区域
		mMenu.setTouchModeAbove(0);
		// 设置菜单背景
		mMenu.setBackgroundImage(R.drawable.left_menu_bg);
		mMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// The behind layer grows from 0.75 when closed to 1.0 when open, pivoting left of
				// its own edge at mid-height; at percentOpen 0.5 the scale is 0.875.
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, -canvas.getWidth() / 2, canvas.getHeight() / 2);
			}
		});
		mMenu.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// The content layer shrinks from 1.0 to 0.75 as the menu opens, pivoting at the
				// left edge at mid-height; at 0.5 it is 0.875.
				float scale = (float) (1 - percentOpen * 0.25);
				canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
			}
		});
		// 设置左侧抽屉打开完成，打开之前以及过程中的监听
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
				// The reported offset is negated before use. At 0.995 or above the arrow flips; at
				// 0.005 or below, but not exactly 0, it unflips. Example: slideOffset -0.5 gives
				// offset 0.5, which sets the parameter to 0.5 and leaves the flip as is.
				offset = -slideOffset;
				if (offset >= 0.995) {
					flipped = true;
					drawerArrowDrawable.setFlip(flipped);
				} else if (offset != 0 && offset <= 0.005) {
					flipped = false;
					drawerArrowDrawable.setFlip(flipped);
				}
				if (offset <= 1 && offset > 0) {
					drawerArrowDrawable.setParameter(offset);
				}

			}
		});
		// 设置左侧抽屉关闭完成之后的监听
		mMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				// Resets the arrow shape once the drawer is fully closed.
				drawerArrowDrawable.setParameter(0);
			}
		});
		mMenu.setMenu(R.layout.menu_frame);
	}

	/**
	 * 切换主界面显示的Fragment
	 *
	 * @param position 要显示的页面位置
	 */
	public void changeFragment(int position) {
		// A transaction is begun on every call but committed only when the position differs from
		// the current one and is 0 to 4.
		mTransaction = mManager.beginTransaction();
		switch (position) {
			case 0:
				if (mFragmentPosition != 0) {
					mToolbarTitle.setVisibility(View.VISIBLE);
					mToolbarTitle.setText("首 页");
					mRadioGroup.setVisibility(View.GONE);
					// Home, works and campaign fragments are built once and reused. Dubbing and
					// shape fragments are rebuilt on every switch, with bundle_key_differ set to
					// "0" or "1".
					if (homeFragment == null) {
						homeFragment = new HomeFragment();
						Bundle bundle = new Bundle();
						bundle.putInt("home_list_tag", 0);
						homeFragment.setArguments(bundle);
					}
					mTransaction.replace(R.id.content_frame, homeFragment).commit();
					// 改变位置
					mFragmentPosition = 0;
				}
				break;
		case 1:
			if (mFragmentPosition != 1) {
				mToolbarTitle.setVisibility(View.VISIBLE);
				mRadioGroup.setVisibility(View.GONE);
				mToolbarTitle.setText("作 品");
				if (mSquareFragment == null) {
					mSquareFragment = new SquareFragment();
				}
				mTransaction.replace(R.id.content_frame, mSquareFragment).commit();
				mFragmentPosition = 1;
			}
			break;
			case 2:
				if (mFragmentPosition != 2) {
					mToolbarTitle.setVisibility(View.VISIBLE);
					mRadioGroup.setVisibility(View.GONE);
					mToolbarTitle.setText("配音素材");
					mDubbingFragment = new DubbingShapeFragment();
					Bundle bundle = new Bundle();
					bundle.putString("bundle_key_differ", "0");
					mDubbingFragment.setArguments(bundle);
					mTransaction.replace(R.id.content_frame, mDubbingFragment).commit();
					mFragmentPosition = 2;
				}
				break;
			case 3:
				if (mFragmentPosition != 3) {
					mToolbarTitle.setVisibility(View.VISIBLE);
					mRadioGroup.setVisibility(View.GONE);
					mToolbarTitle.setText("配形素材");
					mShapeFragment = new DubbingShapeFragment();
					Bundle bundle = new Bundle();
					bundle.putString("bundle_key_differ", "1");
					mShapeFragment.setArguments(bundle);
					mTransaction.replace(R.id.content_frame, mShapeFragment).commit();
					mFragmentPosition = 3;
				}
				break;
			case 4:
				if (mFragmentPosition != 4) {
					mToolbarTitle.setVisibility(View.VISIBLE);
					mRadioGroup.setVisibility(View.GONE);
					mToolbarTitle.setText("活 动");
					if (mCampaignFragment == null) {
						mCampaignFragment = new CampaignFragment();
					}
					mTransaction.replace(R.id.content_frame, mCampaignFragment).commit();
					mFragmentPosition = 4;
				}
				break;
		}
		// The drawer is closed even when the position did not change or is outside 0 to 4.
		mMenu.showContent();
	}

	/********
	 * 双击退出程序逻辑
	 *****/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// With the drawer open, Back only closes it and never counts toward exit.
			if (mMenu.isMenuShowing()) {
				mMenu.showContent();
			} else {
				long secondTime = System.currentTimeMillis();
				// 如果俩次按键时间间隔大于DOUBLE_CLICK_EXIT_TIME，不退出
				if (secondTime - mFirstTime > DOUBLE_CLICK_EXIT_TIME) {
					mSelfieToast = new SelfieToast();
					mSelfieToast.showTost(this, R.string.app_finish);
					mFirstTime = secondTime;// 更新firstTime
				} else { // 两次按键小于DOUBLE_CLICK_EXIT_TIME，按正常方式退出
					finish();
				}
			}
			// Back is always consumed; other keys return false without calling super.
			return true;
		default:
			break;
		}
		return false;
	}

	/** Umeng数据统计 */
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng resume and pause calls are kept paired with the lifecycle.
		onStatisticsResume();
	}

	/**
	 * Umeng数据统计
	 */
	protected void onStatisticsResume() {
		UmengStatistics.onResume(this);
	}

	protected void onStatisticsPause() {
		UmengStatistics.onPause(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		onStatisticsPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLoginOutReceiver != null) {
			// Pairs with the registration made in onCreate.
			unregisterReceiver(mLoginOutReceiver);
		}
	}

	/**
	 * Double-press exit window, in milliseconds.
	 */
	private static final long DOUBLE_CLICK_EXIT_TIME = 1000;

	/** 监听登录、登出和推送广播 */
	private BroadcastReceiver mLoginOutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ACTION_LOGIN_SUCCESS".equals(action)) {
				// Resetting the counter gives each login the full four tag attempts.
				mRetryTime = 0;
				setPushTag();
			} else if ("ACTION_LOGOUT_SUCCESS".equals(action)) {
				deletePushTag();
			} else if ("ACTION_JPUSH_KICKOUT".equals(action)) {
				// Kick-out resets share state and clears tags, then opens the splash screen with
				// FLAG_ACTIVITY_CLEAR_TOP.
				ShareSDK.resetWB(MainActivity.this);
				deletePushTag();
				// 跳转到欢迎界面
				Intent intentSplash = new Intent(MainActivity.this, SplashActivity.class);
				intentSplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentSplash);
			} else if ("ACTION_JPUSH_NEW_MESSAGE".equals(action)) {
				// The notice dot is shown only while logged in.
				if (AppSetting.getInstance().getAppIsLogin()) {
					mLeftListFragment.showMsgNoticeDot();
				}
			}
		}
	};
}
