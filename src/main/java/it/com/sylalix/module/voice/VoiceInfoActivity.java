/*
 * Shows one published voice work: it downloads the work's MP4 into a temp folder, plays it in an
 * inline VideoView with its own controller, and shows the author, counts and a comments/gifts
 * area. onCreate reads every intent extra first, then builds the views and fragments, then starts
 * the download; on success, onLoadingSuccess sizes the player from the first frame and starts
 * playback. Each header and bottom-bar action (vote, follow, favourite, comment, gift, share,
 * material) sends an xUtils GET and updates its view in the callback. mUIHandler drives the 200 ms
 * position refresh and the controller auto-hide, while play(), pause() and the lifecycle methods
 * keep mPosition, mIsPlay and the wake lock in step.
 */
package it.com.sylalix.module.voice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sydefen.framework.cache.ImageManager;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.bean.CommentBean;
import it.com.sylalix.bean.SendGiftBean;
import it.com.sylalix.bean.ShareBean;
import it.com.sylalix.bean.UserBean;
import it.com.sylalix.module.adapter.GiftViewPageAdapter;
import it.com.sylalix.module.pay.PayActivity;
import it.com.sylalix.module.personal.PersonalCenterActivity2;
import it.com.sylalix.module.popwindow.ReplyPopupWindow;
import it.com.sylalix.ui.ChildEffectToast;
import it.com.sylalix.ui.RoundProgressBar;
import it.com.sylalix.ui.VoiceSendGiftPop;
import it.com.sylalix.utils.FileUtils;
import it.com.sylalix.utils.LOG;
import it.com.sylalix.utils.ShareUtil;
import it.com.sylalix.utils.UiUtils;
import it.com.sylalix.utils.UmengStatistics;

import java.io.File;
import java.io.IOException;
import java.util.List;

import kuba.com.it.android_kuba.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceInfoActivity extends ActionBarActivity {

	private static final String METHOD = "weibo/getweibodetail";
	/**
	 * Tag passed to PowerManager.newWakeLock for the screen lock taken in onResume.
	 */
	private static final String POWER_LOCK = "VideoViewPlayingActivity";

	/**
	 * Intent extra keys. All are read with getStringExtra, so callers must put String values,
	 * counts included; a non-String extra comes back as null.
	 */
	public static final String VOICE_VID = "voice_vid";
	public static final String VOICE_ID = "voice_id";
	public static final String VOICE_ICON = "voice_icon";
	public static final String VOICE_MP4 = "voice_mp4";
	public static final String VOICE_TEXT = "voice_text";
	public static final String VOICE_UID = "voice_uid";
	public static final String VOICE_NUM_CN = "voice_num_cn";
	public static final String VOICE_NUM_SCN = "voice_num_scn";
	public static final String VOICE_NUM_TB = "voice_num_tb";
	public static final String VOICE_NUM_SN = "voice_num_sn";
	public static final String VOICE_NUM_UN = "voice_num_un";
	public static final String VOICE_DIFFER = "differ";
	public static final String VOICE_EVENTID = "eventid";
	public static final String VOICE_HEAD = "voice_head";
	public static final String VOICE_NIKENAME = "voice_nikename";

	@ViewInject(R.id.kuba_activity_voice_info_right_tv)
	private TextView mRightView;

	@ViewInject(R.id.kuba_activity_voice_info_back_ib)
	private ImageButton mBackIb;

	@ViewInject(R.id.kuba_activity_voice_info_title_tv)
	private TextView mTitleView;

	@ViewInject(R.id.voice_video_layout)
	private RelativeLayout videoViewParent;

	@ViewInject(R.id.voice_video)
	private VideoView mVideoView;

	@ViewInject(R.id.voice_video_icon)
	private ImageView mLoadingIcon;

	@ViewInject(R.id.voice_video_loading)
	private RoundProgressBar mLoadingBar;

	@ViewInject(R.id.voice_video_cont)
	private View mPlayLayout;

	@ViewInject(R.id.time_current)
	private TextView mPositionTimeView;

	@ViewInject(R.id.media_progress)
	private SeekBar mVideoSeekBar;

	@ViewInject(R.id.time_total)
	private TextView mTotalTimeView;

	@ViewInject(R.id.media_play)
	private ImageView mPlayView;

	@ViewInject(R.id.info_user_rl)
	private RelativeLayout user_rl;

	/**
	 * Cover image URL: the placeholder shown during the download and the picture used when
	 * sharing.
	 */
	private String mDefaultIcon;
	private String mID;

	/**
	 * Message codes handled by mUIHandler: a repeating position refresh and a one-shot hide of the
	 * controller.
	 */
	private final int UI_EVENT_UPDATE_CURRPOSITION = 1;
	private final int UI_EVENT_UPDATE_HIDE = 2;
	/**
	 * Playback position in milliseconds. It is saved in onPause, set by a seek-bar drag and
	 * restored from the fullscreen screen's result.
	 */
	private int mPosition;
	/**
	 * Whether the user wants playback running. onResume restarts the video only when this is true.
	 */
	private boolean mIsPlay;

	/**
	 * Handle of the MP4 download, kept so that finish() can cancel it.
	 */
	private HttpHandler mHandler;
	/**
	 * Remote MP4 URL from the intent; mDescPath is the local temp file it is downloaded to and
	 * played from.
	 */
	private String mDownMp4Path;
	private String mDescPath;
	/**
	 * Request code for the fullscreen screen started in onScreen.
	 */
	private final int RESULT_CODE = 3;
	/**
	 * Delay in milliseconds before mUIHandler hides the playback controller.
	 */
	private final int HIDE_TIME = 3000;
	private String mTitle;
	private String mUid;
	private PowerManager.WakeLock mWakeLock = null;

	@ViewInject(R.id.voice_info_bottom)
	private View mView;

	@ViewInject(R.id.voice_info_discuss)
	private TextView mDiscussView;
	@ViewInject(R.id.voice_info_gift)
	private TextView mGiftView;

	@ViewInject(R.id.voice_gift_give_view)
	private ImageView mGiveGoldView;

	@ViewInject(R.id.voice_gift_gold_count)
	private TextView mGoldCountView;
	@ViewInject(R.id.voice_info_follow)
	private ImageButton mFollowView;
	@ViewInject(R.id.voice_info_icon)
	private ImageView mUserHeader;
	@ViewInject(R.id.voice_info_name)
	private TextView mUsernameTv;
	@ViewInject(R.id.voice_info_user_level)
	private TextView mUserLevelTv;

	private CommentFragment commentFragment;
	private GiftFragment giftFragment;
	private GiftViewPageAdapter mViewPageAdapter;
	@ViewInject(R.id.child_effect_indicator)
	private ChildEffectToast mPageCountToast;
	@ViewInject(R.id.media_screen)
	private ImageView mScreenView;
	@ViewInject(R.id.voice_bottom_bar_talk)
	private TextView mBottomBarTalkView;
	@ViewInject(R.id.voice_bottom_bar_rick)
	private TextView mBottomBarRickView;
	@ViewInject(R.id.voice_bottom_bar_video)
	private TextView mBottomBarVideoView;
	@ViewInject(R.id.voice_bottom_bar_share)
	private TextView mBottomBarShareView;
	@ViewInject(R.id.voice_bottom_bar_love)
	private TextView mBottomBarLoveView;
	private String eventId;
	private boolean isVote = false;
	/**
	 * Gift total shown when the screen opened, kept as text; handlerGif parses it and adds a new
	 * gift's price to it.
	 */
	private String tb = "0";
	private List<SendGiftBean> mSendGiftBeans;
	private String userHeaderUrl;
	private String userNikeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_info);

		// Field injection must run before any view field is touched below.
		ViewUtils.inject(this);

		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen on while playing. ON_AFTER_RELEASE makes the screen stay
		// on a little longer after release in onPause.
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, POWER_LOCK);

		mID = getIntent().getStringExtra(VOICE_ID);
		mDownMp4Path = getIntent().getStringExtra(VOICE_MP4);
		mDefaultIcon = getIntent().getStringExtra(VOICE_ICON);
		mTitle = getIntent().getStringExtra(VOICE_TEXT);
		mUid = getIntent().getStringExtra(VOICE_UID);
		mVid = getIntent().getStringExtra(VOICE_VID);
		eventId = getIntent().getStringExtra(VOICE_EVENTID);
		userHeaderUrl = getIntent().getStringExtra(VOICE_HEAD);
		userNikeName = getIntent().getStringExtra(VOICE_NIKENAME);

		// Empties the temp folder before this screen's download writes into it, so earlier files
		// do not pile up.
		FileUtils.deleteFile(FileUtils.APP_VOICE_TEMP);
		// The substring keeps the leading slash: for ".../v/a.mp4" fileName is "/a.mp4", and
		// mDescPath becomes the temp folder plus "/a.mp4".
		String fileName = mDownMp4Path.substring(mDownMp4Path.lastIndexOf("/"));
		mDescPath = FileUtils.APP_VOICE_TEMP + fileName;

		// initFragment must run before any gift action, because onGift and showVoiceSendGiftPop
		// use giftFragment.
		initView();
		initFragment();
		loadingVideo();
		// Shows a local placeholder at once; ImageManager then replaces it with the cover when
		// that loads.
		mLoadingIcon.setImageResource(R.drawable.media_default);
		ImageManager.getInstance().display(mLoadingIcon, mDefaultIcon);
		addPlayCount();
		initNumView();

		intiUserInfoAndVote();
		initFollowInfo();
	}

	/**
	 * True means the follow button will follow on the next tap; false means it will unfollow. It
	 * stays true until the profile request or a follow call changes it.
	 */
	private boolean isFollow = true;

	/**
	 * Fetches the author's profile to learn whether the current session already follows them, and
	 * sets the button icon to match.
	 */
	private void initFollowInfo() {
		final HttpUtils mHttp = new HttpUtils(10000);
		mHttp.configCurrentHttpCacheExpiry(5000L);
		String mUserinfoUrl = "https://www.dubapp.example/index.php?s=/api/user/getprofile/uid/" + mUid
				+ "&session_id=" + AppSetting.getInstance().readSessionId();
		mHttp.send(HttpRequest.HttpMethod.GET, mUserinfoUrl, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> stringResponseInfo) {
				UserBean userBean = UserBean.getUserBean(stringResponseInfo.result);
				if (userBean != null) {
					// A followed value of "1" means already followed, so the button is switched to
					// the unfollow icon and action.
					if ("1".equals(userBean.getFollowed())) {
						isFollow = false;
						mFollowView.setImageResource(R.drawable.voice_info_concern_cancel);
					} else {
						isFollow = true;
						mFollowView.setImageResource(R.drawable.voice_info_concern);
					}
				} else {
					isFollow = true;
					mFollowView.setImageResource(R.drawable.voice_info_concern);
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {

			}
		});
	}

	/**
	 * Fills the five bottom-bar counters from the intent extras through UiUtils.formatStr. tb is
	 * kept, not just displayed, because later gift totals are computed from it.
	 */
	private void initNumView() {
		String cn = getIntent().getStringExtra(VOICE_NUM_CN);
		mBottomBarTalkView.setText(UiUtils.formatStr(cn));
		tb = getIntent().getStringExtra(VOICE_NUM_TB);
		mBottomBarRickView.setText(UiUtils.formatStr(tb));
		String um = getIntent().getStringExtra(VOICE_NUM_UN);
		mBottomBarVideoView.setText(UiUtils.formatStr(um));
		String sn = getIntent().getStringExtra(VOICE_NUM_SN);
		mBottomBarShareView.setText(UiUtils.formatStr(sn));
		String scn = getIntent().getStringExtra(VOICE_NUM_SCN);
		mBottomBarLoveView.setText(UiUtils.formatStr(scn));
	}

	/**
	 * The vote button appears only for works tied to an event, that is, with an event id that is
	 * not empty and not "0".
	 */
	private void intiUserInfoAndVote() {
		if (!TextUtils.isEmpty(eventId) && !"0".equals(eventId)) {
			mRightView.setVisibility(View.VISIBLE);
		}

		mUsernameTv.setText(userNikeName);
		mUserHeader.setImageResource(R.drawable.user_default);
		ImageManager.getInstance().display(mUserHeader, userHeaderUrl);
	}

	/**
	 * Material id from the intent; onVideo checks it before opening VoiceActivity.
	 */
	private String mVid = "";

	/**
	 * Sends a request to count one play of this work. The reply is only logged; only a network
	 * failure is shown to the user.
	 */
	private void addPlayCount() {
		String url = "http://www.dubapp.example/index.php?s=/api/weibo/timestoplay/weibo_id/" + mID;
		final HttpUtils mHttp = new HttpUtils(10000);
		mHttp.configCurrentHttpCacheExpiry(5000L);
		mHttp.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;

				LOG.printLog("json = " + json);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				UiUtils.showToast(R.string.http_fail);
			}
		});
	}

	/**
	 * The comment fragment is shown at once. The gift fragment is only created with the same "id"
	 * argument and is swapped in later by onGift.
	 */
	private void initFragment() {
		commentFragment = new CommentFragment();
		Bundle commentBundle = new Bundle();
		commentBundle.putString("id", mID);
		commentFragment.setArguments(commentBundle);
		FragmentManager fManager = getSupportFragmentManager();
		fManager.beginTransaction().replace(R.id.activity_voice_info_fragment_fl, commentFragment).commit();

		giftFragment = new GiftFragment();
		Bundle giftBundle = new Bundle();
		giftBundle.putString("id", mID);
		giftFragment.setArguments(giftBundle);
	}

	private void initView() {
		mTitleView.setText(mTitle);

		mBackIb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mRightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onVote();
			}
		});

		// A 0 to 100 range matches the percentage that the download callback computes.
		mLoadingBar.setMax(100);

		mVideoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Runs for both user drags and the programmatic setProgress in mUIHandler, so the
				// current-time label always follows the thumb.
				updateTextViewWithTimeFormat(mPositionTimeView, progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stops the periodic refresh while dragging; otherwise it would keep pulling the
				// thumb back to the playing position.
				mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeks to the dropped position, restarts the refresh loop and restarts the hide
				// timer from this touch.
				mPosition = seekBar.getProgress();
				mVideoView.seekTo(mPosition);
				mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
				mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);
				mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_HIDE, HIDE_TIME);
			}
		});

		// At the end of playback, clears the play intent, stops both timers and leaves the
		// controller visible so the user can replay.
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mIsPlay = false;
				mPlayView.setImageResource(R.drawable.play_btn_style);

				mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
				mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);

				mPlayLayout.setVisibility(View.VISIBLE);
			}
		});

		// Consumes every touch on the controller so it does not reach the VideoView below and
		// toggle the controller off.
		mPlayLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Tapping the video toggles the controller. Showing it re-arms the auto-hide; returning
		// false lets the VideoView handle the touch as well.
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mPlayLayout.getVisibility() != View.VISIBLE) {
					mPlayLayout.setVisibility(View.VISIBLE);
					mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);
					mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_HIDE, HIDE_TIME);
				} else {
					mPlayLayout.setVisibility(View.GONE);
				}
				return false;
			}
		});

		// Marks the comment tab as selected, matching the fragment that initFragment attaches.
		mDiscussView.setSelected(true);

		// The follow button is hidden only when a logged-in user is viewing their own work.
		String uid = AppSetting.getInstance().readUid();
		if (TextUtils.isEmpty(uid) || !uid.equals(mUid)) {
			mFollowView.setVisibility(View.VISIBLE);
		} else {
			mFollowView.setVisibility(View.GONE);
		}
	}

	/**
	 * Guards run in order: login, then a work tied to an event, then one vote per screen instance.
	 * Only after all three pass is the request sent.
	 */
	private void onVote() {
		boolean isLogin = AppSetting.getInstance().getAppIsLogin();
		if (!isLogin) {
			Toast.makeText(this, "请先登录!", Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(mID) || TextUtils.isEmpty(eventId) || "0".equals(eventId)) {
			Toast.makeText(this, "当前作品不支持投票!!", Toast.LENGTH_SHORT).show();
			return;
		}

		if (isVote) {
			Toast.makeText(this, "你已投过票，你这是什么仇什么怨，还要接着投...", Toast.LENGTH_SHORT).show();
			return;
		}

		// Disabled while the request is in flight so repeated taps cannot send duplicate votes.
		mRightView.setClickable(false);
		String url = "https://www.dubapp.example/index.php?s=/api/event/voteforevent/weibo_id/" + mID + "/eventid/"
				+ eventId + "&session_id=" + AppSetting.getInstance().readSessionId();

		final HttpUtils mHttp = new HttpUtils(10000);
		mHttp.configCurrentHttpCacheExpiry(5000L);
		mHttp.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				try {
					// Re-enabled before parsing, so the button is clickable again even if the JSON
					// is malformed.
					mRightView.setClickable(true);
					String json = responseInfo.result;
					JSONObject jsonObject = new JSONObject(json);

					String msg = jsonObject.optString("message");
					// Success is accepted as a JSON boolean or as the string "1". Once isVote is
					// set, later taps are blocked locally.
					if (jsonObject.optBoolean("success") || "1".equals(jsonObject.optString("success"))) {
						isVote = true;
					} else if (TextUtils.isEmpty(msg)) {
						msg = "投票失败";
					}

					// The server message is shown in both cases; the fallback text is used only
					// for a failure that has no message.
					Toast.makeText(VoiceInfoActivity.this, msg, Toast.LENGTH_SHORT).show();

					LOG.printLog("json = " + json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mRightView.setClickable(true);
				UiUtils.showToast("投票失败");
			}
		});
	}

	/**
	 * Loads the gift list again on every tap of the gift button, then opens the gift popup with
	 * the result.
	 */
	private void getSendGiftList() {
		String url = "http://www.dubapp.example/index.php?s=/api/gift/giftlist";

		final HttpUtils mHttp = new HttpUtils(10000);
		mHttp.configCurrentHttpCacheExpiry(5000L);
		mHttp.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				mSendGiftBeans = SendGiftBean.parser(json);
				showVoiceSendGiftPop();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				UiUtils.showToast(R.string.http_fail);
			}
		});
	}

	/**
	 * The popup is attached to the window's decor view. It reports sends to the gift fragment's
	 * callback and to handlerGif.
	 */
	private void showVoiceSendGiftPop() {
		VoiceSendGiftPop pop = new VoiceSendGiftPop(this, (ViewGroup) getWindow().getDecorView(), mID, mSendGiftBeans);
		pop.setCallBack(giftFragment.getCallBack());
		pop.setHandler(handlerGif);
		pop.show();
	}

	/**
	 * Receives a sent gift's price as an Integer in msg.obj, switches to the gift tab and shows
	 * the initial total plus that price, e.g. tb "120" and price 30 give 150. A failed cast or
	 * parse is swallowed and leaves the label as it was; the tab switch still happens.
	 */
	private Handler handlerGif = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				onGift(null);
				int toprice = (int) msg.obj;
				toprice += Integer.valueOf(tb);
				mBottomBarRickView.setText(UiUtils.formatNum(toprice));
			} catch (Exception e) {
			}

		}

	};

	/**
	 * Takes the screen lock and rewinds one second from the saved position, e.g. 65000 ms resumes
	 * at 64000 ms. Playback restarts only if it was running.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		onStatisticsResume();

		if (mWakeLock != null && !mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
		mVideoView.seekTo(mPosition - 1000);
		if (mIsPlay) {
			play();
		}
	}

	/**
	 * The position must be read before pause(), and the lock is released so the screen can sleep
	 * while the screen is hidden.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		onStatisticsPause();

		mPosition = mVideoView.getCurrentPosition();
		pause();
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}

	/**
	 * Swaps the comment fragment back into the shared container and moves the tab highlight to
	 * match.
	 */
	@OnClick(R.id.voice_info_discuss)
	void onDiscuss(View view) {
		mDiscussView.setSelected(true);
		mGiftView.setSelected(false);
		FragmentManager fManager = getSupportFragmentManager();
		fManager.beginTransaction().replace(R.id.activity_voice_info_fragment_fl, commentFragment).commit();
	}

	/**
	 * Also called from handlerGif with a null view, so the view argument must stay unused.
	 */
	@OnClick(R.id.voice_info_gift)
	void onGift(View view) {
		mDiscussView.setSelected(false);
		mGiftView.setSelected(true);
		FragmentManager fManager = getSupportFragmentManager();
		fManager.beginTransaction().replace(R.id.activity_voice_info_fragment_fl, giftFragment).commit();
	}

	/**
	 * Opens the author's personal page; nothing happens when no author uid was passed.
	 */
	@OnClick(R.id.info_user_rl)
	void onUserRl(View view) {
		if (!TextUtils.isEmpty(mUid)) {
			Intent intent = new Intent(this, PersonalCenterActivity2.class);
			intent.putExtra(PersonalCenterActivity2.UID, mUid);
			startActivity(intent);
		}
	}

	/**
	 * Chooses the request from isFollow, which the profile load and each successful follow or
	 * unfollow keep up to date.
	 */
	@OnClick(R.id.voice_info_follow)
	void onFollow(View view) {
		if (isFollow) {
			follow();
		} else {
			cancelFollow();
		}
	}
	/**
	 * On a success of "1", the button flips back to the follow state. Any other reply shows the
	 * server message or a fallback, and the state stays as it was.
	 */
	private void cancelFollow() {
		String url = "https://www.dubapp.example/index.php?s=/api/user/unfollow/uid/" + mUid
				+ "&session_id=" + AppSetting.getInstance().readSessionId();

		final HttpUtils mHttp = new HttpUtils(10000);
		mHttp.configCurrentHttpCacheExpiry(5000L);
		mHttp.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String msg;
					if ("1".equals(jsonObject.optString("success"))) {
						isFollow = true;
						msg = "取消关注成功";
						mFollowView.setImageResource(R.drawable.voice_info_concern);
					} else {
						msg = jsonObject.optString("message");
						if (TextUtils.isEmpty(msg)) {
							msg = "取消关注失败";
						}
					}
					UiUtils.showToast(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					UiUtils.showToast(R.string.http_fail);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				UiUtils.showToast(R.string.http_fail);
			}
		});
	}

	/**
	 * Requires a login. On a success of "1", isFollow becomes false so the next tap unfollows.
	 */
	private void follow() {
		if(!AppSetting.getInstance().getAppIsLogin()){
			UiUtils.showToast(R.string.login_prompt);
		}else{
			String url = "https://www.dubapp.example/index.php?s=/api/user/follow/uid/" + mUid
					+ "&session_id=" + AppSetting.getInstance().readSessionId();

			final HttpUtils mHttp = new HttpUtils(10000);
			mHttp.configCurrentHttpCacheExpiry(5000L);
			mHttp.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						String msg;
						if ("1".equals(jsonObject.optString("success"))) {
							msg = "关注成功";
							isFollow = false;
							mFollowView.setImageResource(R.drawable.voice_info_concern_cancel);
						} else {
							msg = jsonObject.optString("message");
							if (TextUtils.isEmpty(msg)) {
								msg = "关注失败";
							}
						}
						UiUtils.showToast(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						UiUtils.showToast(R.string.http_fail);
					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					UiUtils.showToast(R.string.http_fail);
				}
			});
		}
	}

	@OnClick(R.id.voice_bottom_bar_talk)
	void onTalk(View view) {
		onComment();
	}

	/**
	 * Main-thread handler used only to delay the keyboard toggle after the comment popup opens.
	 */
	private Handler handler = new Handler();

	private void onComment() {
		ReplyPopupWindow replyPopupWindow = new ReplyPopupWindow(this, mID, "");
		replyPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		replyPopupWindow.setOnCommentListener(onCommentListener);
		// show the soft keyboard once the popup is on screen
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// The popup needs a moment on screen before the keyboard can attach to its input.
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);
	}

	/**
	 * Adds a newly posted comment to the comment fragment's list, so it shows without a reload.
	 */
	private ReplyPopupWindow.OnCommentListener onCommentListener = new ReplyPopupWindow.OnCommentListener() {
		@Override
		public void onConment(String content, CommentBean bean) {
			if (commentFragment != null) {
				commentFragment.addCommtent(bean);
			}
		}
	};

	@OnClick(R.id.voice_bottom_bar_rick)
	void onRick(View view) {
		getSendGiftList();
	}

	/**
	 * Opens the material screen only for a material id that is not empty, not "0" and shorter than
	 * 10 characters; e.g. "12345" opens it, while "" or "0" shows a toast.
	 */
	@OnClick(R.id.voice_bottom_bar_video)
	void onVideo(View view) {
		if (!TextUtils.isEmpty(mVid) && !"0".equals(mVid) && mVid.length() < 10) {
			Intent voiceActivity = new Intent(this, VoiceActivity.class);
			voiceActivity.putExtra("_id", mVid);
			voiceActivity.putExtra("intent_key_eventid", eventId);
			voiceActivity.putExtra("title", mTitle);
			startActivity(voiceActivity);
		} else {
			Toast.makeText(this, "该作品不存在可用的素材", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the share link from the work id and uses the cover as the share picture.
	 */
	@OnClick(R.id.voice_bottom_bar_share)
	void onShare(View view) {
		String url = "http://www.dubapp.example/index.php?s=/api/share/view&id=" + mID;

		ShareBean shareBean = new ShareBean();
		shareBean.setTitle(mTitle);
		shareBean.setContent("来自[声趣]的个人作品");
		shareBean.setPicUrl(mDefaultIcon);
		shareBean.setTargetUrl(url);
		LOG.printLog("mDownMp4Path = " + mDownMp4Path);
		shareBean.setWxType(2);
		ShareUtil.share(VoiceInfoActivity.this, (ViewGroup) getWindow().getDecorView(), shareBean);
	}

	/**
	 * Requires a login. The heart turns filled on success or when the server reports the work was
	 * already favourited; any other failure shows the outline heart.
	 */
	@OnClick(R.id.voice_bottom_bar_love)
	void onLove(View view) {
		if(!AppSetting.getInstance().getAppIsLogin()){
			UiUtils.showToast(R.string.login_prompt);
		}else{
			String url = "https://www.dubapp.example/index.php?s=/api/user/collecting/type/add/weibo_id/" + mID
					+ "&session_id=" + AppSetting.getInstance().readSessionId();

			final HttpUtils mHttp = new HttpUtils(10000);
			mHttp.configCurrentHttpCacheExpiry(5000L);
			mHttp.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						String msg;
						Drawable drawable;
						if ("1".equals(jsonObject.optString("success"))) {
							msg = "收藏成功";
							drawable = getResources().getDrawable(R.drawable.voice_info_love_s);
							// setCompoundDrawables does not size the drawable, so bounds are set
							// from its intrinsic minimum size first.
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							mBottomBarLoveView.setCompoundDrawables(null, drawable, null, null);
						} else {
							msg = jsonObject.optString("message");
							if (TextUtils.isEmpty(msg)) {
								msg = "收藏失败";
							}
							// Matches the server's exact message text; any change to that message
							// on the server would make this branch show the outline heart instead.
							if ("你已收藏过该作品".equals(msg)) {
								drawable = getResources().getDrawable(R.drawable.voice_info_love_s);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								mBottomBarLoveView.setCompoundDrawables(null, drawable, null, null);
							} else {
								drawable = getResources().getDrawable(R.drawable.voice_info_love);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								mBottomBarLoveView.setCompoundDrawables(null, drawable, null, null);
							}
						}
						UiUtils.showToast(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						UiUtils.showToast(R.string.http_fail);
					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					UiUtils.showToast(R.string.http_fail);
				}
			});
		}
	}

	/**
	 * Opens the payment screen.
	 */
	@OnClick(R.id.voice_gift_give_view)
	void onGive(View view) {
		Intent intent = new Intent(this, PayActivity.class);
		startActivity(intent);
	}

	/**
	 * Toggles by the player's real state, not by mIsPlay, and records the new intent in mIsPlay
	 * for onResume.
	 */
	@OnClick(R.id.media_play)
	void onPlay(View view) {
		if (mVideoView != null) {
			if (mVideoView.isPlaying()) {
				mIsPlay = false;
				pause();
			} else {
				mIsPlay = true;
				play();
			}
		}
	}

	@OnClick(R.id.media_screen)
	void onScreen(View view) {
		// Hands the local file and the current position to the fullscreen screen; onActivityResult
		// takes back the position it returns.
		Intent intent = new Intent(this, VoiceScreenActivity.class);
		intent.putExtra("path", mDescPath);
		intent.putExtra("position", mVideoView.getCurrentPosition());
		startActivityForResult(intent, RESULT_CODE);
		overridePendingTransition(-1, -1);
	}

	/**
	 * Takes milliseconds and shows hours only when they are nonzero: 3725000 ms gives 01:02:05,
	 * and 65000 ms gives 01:05.
	 */
	private void updateTextViewWithTimeFormat(TextView view, int second) {
		second = second / 1000;
		int hh = second / 3600;
		int mm = second % 3600 / 60;
		int ss = second % 60;
		String strTemp = null;
		if (0 != hh) {
			strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
		} else {
			strTemp = String.format("%02d:%02d", mm, ss);
		}
		view.setText(strTemp);
	}

	/**
	 * Downloads the MP4 to mDescPath and reports progress as a percentage, e.g. 512 of 2048 bytes
	 * sets 25. A failure closes the screen.
	 */
	private void loadingVideo() {
		if (!TextUtils.isEmpty(mDownMp4Path)) {
			HttpUtils http = new HttpUtils();
			mHandler = http.download(mDownMp4Path, mDescPath, new RequestCallBack<File>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					mLoadingBar.setProgress((int) (current * 100 / total));
				}

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					onLoadingSuccess();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					error.printStackTrace();
					Toast.makeText(VoiceInfoActivity.this, "数据加载失败，请重试！", Toast.LENGTH_SHORT).show();
					VoiceInfoActivity.this.finish();

					LOG.printLog("onFailure" + msg);
				}
			});
		}
	}

	/**
	 * Reads the first frame only to learn the video's shape, then sizes the player and starts it.
	 * Each failure path shows a toast and finishes the screen.
	 */
	private void onLoadingSuccess() {
		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		Bitmap bm;
		try {
			retr.setDataSource(mDescPath);
			bm = retr.getFrameAtTime();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(VoiceInfoActivity.this, "数据加载失败，请重试！", Toast.LENGTH_SHORT).show();
			VoiceInfoActivity.this.finish();
			return;
		} finally {
			// The retriever is released on every path, including the early return from the catch
			// block.
			try {
				retr.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (bm == null) {
			Toast.makeText(VoiceInfoActivity.this, "数据加载失败，请重试！", Toast.LENGTH_SHORT).show();
			VoiceInfoActivity.this.finish();
			return;
		}
		int wVideo = bm.getWidth();
		int hVideo = bm.getHeight();
		// The longer side is treated as the width, so portrait and landscape videos get the same
		// height.
		if (wVideo < hVideo) {
			int temp = wVideo;
			wVideo = hVideo;
			hVideo = temp;
		}
		// The frame is needed only for its size, so it is recycled straight after.
		bm.recycle();
		int sw = getResources().getDisplayMetrics().widthPixels;
		// Height is the screen width times the short side over the long side: 1280x720 on a
		// 1080-pixel screen gives 1080*720/1280 = 607.
		int h = sw * hVideo / wVideo;
		ViewGroup.LayoutParams lp = videoViewParent.getLayoutParams();
		lp.height = h;
		videoViewParent.setLayoutParams(lp);
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
		lp2.height = h;
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		mVideoView.setLayoutParams(lp2);

		mVideoView.setVideoPath(mDescPath);
		mVideoView.requestFocus();
		// When the player is ready, the loading cover and bar are hidden, the controller and total
		// time are shown, and playback starts at once.
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mLoadingIcon.setVisibility(View.GONE);
				mLoadingBar.setVisibility(View.GONE);
				mPlayLayout.setVisibility(View.VISIBLE);

				updateTextViewWithTimeFormat(mTotalTimeView, mVideoView.getDuration());
				mIsPlay = true;
				play();
			}
		});
	}

	/**
	 * Cancels an unfinished download so its callbacks do not run after the screen is closed.
	 */
	@Override
	public void finish() {
		super.finish();
		if (mHandler != null && !mHandler.isCancelled()) {
			mHandler.cancel();
		}
	}

	/**
	 * Only a RESULT_OK with a position extra changes playback; otherwise the old mPosition is
	 * kept.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			mPosition = data.getIntExtra("position", mPosition);
			mVideoView.seekTo(mPosition);
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the position refresh loop and re-arms the auto-hide timer.
	 */
	private void play() {
		mVideoView.start();
		mPlayView.setImageResource(R.drawable.pause_btn_style);
		mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
		mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);
		mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_HIDE, HIDE_TIME);
	}

	/**
	 * Stops the refresh loop but still re-arms the auto-hide, so the controller fades even while
	 * paused.
	 */
	private void pause() {
		mVideoView.pause();
		mPlayView.setImageResource(R.drawable.play_btn_style);
		mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
		mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);
		mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_HIDE, HIDE_TIME);
	}

	/**
	 * While playing, the position update reposts itself every 200 ms. The seek bar's maximum is
	 * the duration in milliseconds, so its progress is the position in milliseconds.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UI_EVENT_UPDATE_CURRPOSITION:
				int currPosition = mVideoView.getCurrentPosition();
				int duration = mVideoView.getDuration();
				updateTextViewWithTimeFormat(mPositionTimeView, currPosition);
				updateTextViewWithTimeFormat(mTotalTimeView, duration);
				mVideoSeekBar.setMax(mVideoView.getDuration());
				mVideoSeekBar.setProgress(currPosition);
				mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_CURRPOSITION, 200);
				break;
			case UI_EVENT_UPDATE_HIDE:
				if (mPlayLayout.getVisibility() == View.VISIBLE) {
					mPlayLayout.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Page statistics are keyed by the simple class name, e.g. "VoiceInfoActivity". This is called
	 * from onResume, and onStatisticsPause from onPause.
	 */
	protected void onStatisticsResume() {
		UmengStatistics.onPageStart(this.getClass().getSimpleName());
		UmengStatistics.onResume(this);
	}

	protected void onStatisticsPause() {
		UmengStatistics.onPageEnd(this.getClass().getSimpleName());
		UmengStatistics.onPause(this);
	}
}
