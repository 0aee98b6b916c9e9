/*
 * Plays one downloaded media clip and lists that work's comments and gifts beneath it. initView
 * inflates a header with the player and its controls and attaches it to the list. initData reads
 * the work's data from intent extras and downloads the clip to a local temp file; onLoadingSuccess
 * then sizes the player from the clip's first frame and starts playback once the player is
 * prepared. Comments and gifts share one adapter and list, each with its own page counter and
 * has-next flag, and mCurrentTab decides which of them refresh and load-more act on. mUIHandler
 * polls the playback position every 200 ms and hides the controls HIDE_TIME ms after the last
 * interaction.
 */
package kuba.com.it.android_kuba.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.sydefen.framework.cache.ImageManager;
import com.sydefen.framework.util.ToastUtil;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.bean.CommentBean;
import it.com.sylalix.bean.GiftItemBean;
import it.com.sylalix.bean.SendGiftBean;
import it.com.sylalix.bean.ShareBean;
import it.com.sylalix.bean.UserBean;
import it.com.sylalix.module.personal.PersonalCenterActivity2;
import it.com.sylalix.module.popwindow.ReplyPopupWindow;
import it.com.sylalix.module.video.VideoActivity;
import it.com.sylalix.module.voice.VoiceActivity;
import it.com.sylalix.module.voice.VoiceScreenActivity;
import it.com.sylalix.ui.RoundProgressBar;
import it.com.sylalix.ui.VoiceSendGiftPop;
import it.com.sylalix.utils.FileUtils;
import it.com.sylalix.utils.LOG;
import it.com.sylalix.utils.ShareUtil;
import it.com.sylalix.utils.UiUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kuba.com.it.android_kuba.R;
import kuba.com.it.android_kuba.adapter.CommentGiftAdapter;
import kuba.com.it.android_kuba.util.NetUtil;
import kuba.com.it.android_kuba.view.MoreListView;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayActivity extends PeibaBaseActivity implements SwipeRefreshLayout.OnRefreshListener, MoreListView.IMoreListenr {
    /**
     * Tag given to the wake lock created in initData.
     */
    private static final String POWER_LOCK = "VideoViewPlayingActivity";
    /**
     * Intent extra keys that initData reads: the work's id, remote media URL, cover image and
     * title, then the counters and author data below.
     */
    public final static String VOICE_ID = "voice_id";
    public final static String VOICE_MP4 = "voice_mp4";
    public final static String VOICE_ICON = "voice_icon";
    public final static String VOICE_TEXT = "voice_text";

    /**
     * Each of these five counter extras is passed through UiUtils.formatStr and shown on one
     * bottom-bar label.
     */
    public final static String VOICE_NUM_CN = "voice_num_cn";
    public final static String VOICE_NUM_TB = "voice_num_tb";
    public final static String VOICE_NUM_UN = "voice_num_un";
    public final static String VOICE_NUM_SN = "voice_num_sn";
    public final static String VOICE_NUM_SCN = "voice_num_scn";
    public final static String VOICE_UID = "voice_uid";
    public final static String VOICE_VID = "voice_vid";
    public static final String VOICE_HEAD = "voice_head";
    /**
     * A non-empty eventId other than "0" shows the right title text; a differ of "1" makes onVideo
     * open VideoActivity instead of VoiceActivity.
     */
    public static final String VOICE_EVENTID = "eventid";
    public static final String VOICE_DIFFER = "differ";
    
    public static final String VOICE_NIKENAME = "voice_nikename";

    /**
     * What mUIHandler does for each: message 1 refreshes the time labels and seek bar and posts
     * itself again after 200 ms; message 2 hides the control layout.
     */
    private final int UI_EVENT_UPDATE_CURRPOSITION = 1;
    private final int UI_EVENT_UPDATE_HIDE = 2;

    /**
     * Request code that onScreen passes to startActivityForResult.
     */
    private final int RESULT_CODE = 3;

    // 控制栏3秒后自动隐藏
    private final int HIDE_TIME = 3000;
    private RoundProgressBar mLoadingBar;
    private ImageView mLoadingIcon;
    private VideoView mVideoView;
    /**
     * -1 matches neither COMMENT_TAB nor GIFT_TAB, so the first changeTab call always takes
     * effect.
     */
    private int mCurrentTab = -1;
    /**
     * Created in initData, acquired in onResume and released in onPause.
     */
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * mDownMp4Path is the remote media URL; mDescPath is the local file under
     * FileUtils.APP_VOICE_TEMP that the download writes to and the player reads.
     */
    private String mID, mDownMp4Path, mDescPath;
    private String mDefaultIcon;
    /**
     * tb holds the gift total as a decimal string; handlerGif adds each sent gift's amount to it.
     */
    private String mVid = "", tb="0";
    
    
    private String eventId, differ;
    
    private String mUid;
    
    /**
     * 是否可投票
     */
    private boolean isVote = false;

    /**
     * 点击时是否执行关注（false表示已关注）
     */
    private boolean isFollow = true;
    /**
     * Gift catalogue, fetched on the first gift click and reused while it is non-empty.
     */
    private List<SendGiftBean> mSendGiftBeans;
    
    

    /**
     * Filled by ViewUtils.inject in initView and null until then.
     */
    @ViewInject(R.id.activity_play_refresh_layout) private SwipeRefreshLayout mLayout;
    @ViewInject(R.id.activity_play_content_lv) private MoreListView mListView;
    private TextView mTitleTv, mRightTv;
    /**
     * Container for the seek bar, time labels and play and full-screen buttons; shown by taps on
     * the video and hidden by message 2.
     */
    private View mPlayLayout;
    private TextView mPositionTimeView, mTotalTimeView;
    private SeekBar mVideoSeekBar;
    private ImageView mPlayView, mScreenView;
    private TextView mDiscussView, mGiftView;
    private ImageButton mFollowView;
    private ImageView mUserHeader;
    private TextView mUsernameTv, mUserLevelTv;

    /**
     * Anchor at the bottom of the screen where the reply popups are shown.
     */
    @ViewInject(R.id.voice_info_bottom) private View mBottomView;
    @ViewInject(R.id.voice_bottom_bar_talk) private TextView mBottomBarTalkView;
    @ViewInject(R.id.voice_bottom_bar_rick) private TextView mBottomBarRickView;
    @ViewInject(R.id.voice_bottom_bar_video) private TextView mBottomBarVideoView;
    @ViewInject(R.id.voice_bottom_bar_share) private TextView mBottomBarShareView;
    @ViewInject(R.id.voice_bottom_bar_love) private TextView mBottomBarLoveView;

    /**
     * Inflated in initHeadView and added as the list header, so list positions are one higher than
     * indexes in mCommentBeans.
     */
    private View mHeadView;

    private String mTitle;

    /**
     * Playback position in milliseconds, saved in onPause, after a seek drag and from the
     * full-screen result, and restored in onResume.
     */
    private int mPosition;
    /**
     * Whether playback should run; onResume restarts the video only when this is true.
     */
    private boolean mIsPlay;

    /**
     * Handle of the clip download, used to cancel it in onDestroy.
     */
    private HttpHandler mHandler;
    
    
    private String userHeaderUrl,userNikeName;//头像、昵称
    private RelativeLayout user_rl;
    
    @Override
	protected void initView() {
		// The layout must be set before ViewUtils.inject, because the injected fields are looked
		// up among the views of this layout.
		setContentView(R.layout.activity_play);
		ViewUtils.inject(this);
		// Builds mHeadView, which the next lines attach to the list.
		initHeadView();

		mLayout.setOnRefreshListener(this);
		mLayout.setColorSchemeResources(R.color.middle_red);

		// The header is attached here while the adapter is only set in initData; on older platform
		// versions a ListView accepts headers only before setAdapter.
		mListView.addHeaderView(mHeadView);
		mListView.setMoreListener(this);
	}
    /**
     * Resized in onLoadingSuccess to the height worked out from the clip's aspect ratio.
     */
    private RelativeLayout videoViewParent;
    /**
     * Looks up the player, loading and control views inside the inflated header, wires their click
     * listeners to onClick and sets up seek, completion and touch handling for the video.
     */
    private void initHeadView() {
        mHeadView = View.inflate(mContext, R.layout.view_play_head, null);
        videoViewParent = (RelativeLayout) mHeadView.findViewById(R.id.voice_video_layout);//高度填充所设置的值
        mVideoView = (VideoView) mHeadView.findViewById(R.id.voice_video);
        mLoadingBar = (RoundProgressBar) mHeadView.findViewById(R.id.voice_video_loading);
        mLoadingIcon = (ImageView) mHeadView.findViewById(R.id.voice_video_icon);
        mPlayLayout = mHeadView.findViewById(R.id.voice_video_cont);
        mVideoSeekBar = (SeekBar) mHeadView.findViewById(R.id.media_progress);
        mPositionTimeView = (TextView) mHeadView.findViewById(R.id.time_current);
        mTotalTimeView = (TextView) mHeadView.findViewById(R.id.time_total);
        mPlayView = (ImageView) mHeadView.findViewById(R.id.media_play);
        mPlayView.setOnClickListener(this);
        mScreenView = (ImageView) mHeadView.findViewById(R.id.media_screen);
        mScreenView.setOnClickListener(this);
        mDiscussView = (TextView) mHeadView.findViewById(R.id.voice_info_discuss);
        mDiscussView.setOnClickListener(this);
        mGiftView = (TextView) mHeadView.findViewById(R.id.voice_info_gift);
        mGiftView.setOnClickListener(this);
        
        user_rl=(RelativeLayout)mHeadView.findViewById(R.id.info_user_rl);
        user_rl.setOnClickListener(this);
        
        mFollowView = (ImageButton) mHeadView.findViewById(R.id.voice_info_follow);
        mFollowView.setOnClickListener(this);
        mUserHeader = (ImageView) mHeadView.findViewById(R.id.voice_info_icon);
        mUsernameTv = (TextView) mHeadView.findViewById(R.id.voice_info_name);
        mUserLevelTv = (TextView) mHeadView.findViewById(R.id.voice_info_user_level);

        // The loading bar shows a percentage, matching the 0–100 values set in onLoading.
        mLoadingBar.setMax(100);

        // Returning true consumes every touch on the control layout, so taps on its buttons and
        // seek bar are not handed on to views under it.
        mPlayLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mVideoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progress is in milliseconds, because mUIHandler sets the seek bar's maximum to
                // the clip duration.
                updateTextViewWithTimeFormat(mPositionTimeView, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the position polling while the thumb is dragged, so the handler does not
                // move the thumb back under the finger.
                mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to where the drag ended, restarts the polling, and restarts the 3 second
                // countdown that hides the controls.
                mPosition = seekBar.getProgress();
                mVideoView.seekTo(mPosition);
                mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
                mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);
                mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_HIDE, HIDE_TIME);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of the clip the state goes back to stopped, both pending messages are
                // dropped and the controls stay visible.
                mIsPlay = false;
                mPlayView.setImageResource(R.drawable.play_btn_style);
                mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
                mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);
                mPlayLayout.setVisibility(View.VISIBLE);
            }
        });
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each tap on the video toggles the controls; showing them also restarts the hide
                // countdown.
                if (mPlayLayout.getVisibility() != View.VISIBLE) {
                    mPlayLayout.setVisibility(View.VISIBLE);
                    mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);
                    mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_HIDE, HIDE_TIME);
                } else {
                    mPlayLayout.setVisibility(View.GONE);
                }
                // Returning false leaves the touch unconsumed, so the video view's own handling
                // still gets it.
                return false;
            }
        });

        // The comment tab starts out highlighted.
        mDiscussView.setSelected(true);
        
        // The follow button is hidden when the stored uid equals the work's author uid.
        String uid = AppSetting.getInstance().readUid();
        if(!TextUtils.isEmpty(uid) && uid.equals(getIntent().getStringExtra(VOICE_UID))){
        	mFollowView.setVisibility(View.GONE);
        }else{
        	mFollowView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initTitle() {
        findViewById(R.id.title_common_left_ib).setOnClickListener(this);
        mTitleTv = (TextView) findViewById(R.id.title_common_title_tv);
        mRightTv = (TextView) findViewById(R.id.title_common_right_tv);
        mRightTv.setOnClickListener(this);
        
    }
    
    @Override
    protected void initData() {
        // FULL_WAKE_LOCK keeps the screen on while held, and ON_AFTER_RELEASE restarts the user
        // activity timer on release, so the screen does not switch off the moment it is released.
        PowerManager pMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pMgr.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, POWER_LOCK);

        // Needs mTitleTv and mRightTv from initTitle and the header views from initHeadView, so
        // both must have run first.
        mID = getIntent().getStringExtra(VOICE_ID);
        mDownMp4Path = getIntent().getStringExtra(VOICE_MP4);
        mDefaultIcon = getIntent().getStringExtra(VOICE_ICON);
        mTitle = getIntent().getStringExtra(VOICE_TEXT);
        mTitleTv.setText(mTitle);
        mUid = getIntent().getStringExtra(VOICE_UID);
        mVid = getIntent().getStringExtra(VOICE_VID);
        
        
        eventId = getIntent().getStringExtra(VOICE_EVENTID);
        differ = getIntent().getStringExtra(VOICE_DIFFER);
        
        userHeaderUrl = getIntent().getStringExtra(VOICE_HEAD);
        userNikeName = getIntent().getStringExtra(VOICE_NIKENAME);
         

        // The temp location is deleted before the new clip is downloaded into it.
        FileUtils.deleteFile(FileUtils.APP_VOICE_TEMP);
        
        // Keeps the last path segment with its slash; for ".../media/clip.mp4" str is "/clip.mp4",
        // so mDescPath becomes APP_VOICE_TEMP + "/clip.mp4". The URL must be non-null and contain
        // a slash, otherwise this line throws.
        String str = mDownMp4Path.substring(mDownMp4Path.lastIndexOf("/"));
        
        mDescPath = FileUtils.APP_VOICE_TEMP + str;

        // Placeholder shown until ImageManager has loaded the cover.
        mLoadingIcon.setImageResource(R.drawable.media_default);
        
        ImageManager.getInstance().display(mLoadingIcon, mDefaultIcon);
        
        if(!TextUtils.isEmpty(eventId) && !"0".equals(eventId)){
        	mRightTv.setVisibility(View.VISIBLE);
        }
        
        mUsernameTv.setText(userNikeName);
        mUserHeader.setImageResource(R.drawable.user_default);
        ImageManager.getInstance().display(mUserHeader, userHeaderUrl);
        
        String cn = getIntent().getStringExtra(VOICE_NUM_CN);
        mBottomBarTalkView.setText(UiUtils.formatStr(cn));
        mBottomBarTalkView.setOnClickListener(this);

        tb = getIntent().getStringExtra(VOICE_NUM_TB);
        mBottomBarRickView.setText(UiUtils.formatStr(tb));
        mBottomBarRickView.setOnClickListener(this);
        
        
        String um = getIntent().getStringExtra(VOICE_NUM_UN);
        mBottomBarVideoView.setText(UiUtils.formatStr(um));
        mBottomBarVideoView.setOnClickListener(this);
        
        String sn = getIntent().getStringExtra(VOICE_NUM_SN);
        mBottomBarShareView.setText(UiUtils.formatStr(sn));
        mBottomBarShareView.setOnClickListener(this);
        
        String scn = getIntent().getStringExtra(VOICE_NUM_SCN);
        mBottomBarLoveView.setText(UiUtils.formatStr(scn));
        mBottomBarLoveView.setOnClickListener(this);

        // Starts the download, reports one play, and asks for the follow state; these requests run
        // independently of each other.
        loadingVideo();

        addPlayCount();
        
        initFollowInfo();

        // The adapter must exist before changeTab, which calls mAdapter and may itself start the
        // first comment load.
        mAdapter = new CommentGiftAdapter(this, mCommentBeans, mGiftBeans, this);
        mListView.setAdapter(mAdapter);
        changeTab(COMMENT_TAB);
        loadCommentDatas(true);
    }

    @Override
    public void onRefresh() {
        if (mCurrentTab == COMMENT_TAB) {
            commentPage = 1;
            commentHasNext = true;
            loadCommentDatas(true);
        } else {
            giftPage = 1;
            giftHasNext = true;
            loadGiftDatas(true);
        }
    }

    @Override
    public void onMore() {
        if (mCurrentTab == COMMENT_TAB) {
            if (commentHasNext) {
                commentPage++;
                loadCommentDatas(false);
            }
        } else {
            if (giftHasNext) {
                giftPage++;
                loadGiftDatas(false);
            }
        }
    }

    /**
     * Page size: a full page of 10 means more may follow, anything shorter ends paging. With 23
     * comments the pages hold 10, 10 and 3, and the third sets commentHasNext to false; with
     * exactly 20 a third, empty request is needed to learn that.
     */
    private final int PAGE_COUNT = 10;
    private List<CommentBean> mCommentBeans = new ArrayList<CommentBean>();
    private CommentGiftAdapter mAdapter;
    /**
     * Path segments appended to the API base in loadCommentDatas and loadGiftDatas.
     */
    private String commentMethod = "weibo/listcomment/";
    private int commentPage = 1;
    private boolean commentHasNext = true;
    private List<GiftItemBean> mGiftBeans = new ArrayList<GiftItemBean>();
    private String giftMethod = "gift/toplist/";
    private int giftPage = 1;
    private boolean giftHasNext = true;

    /**
     * Fetches page commentPage of comments for work mID. A refresh replaces the list and a
     * load-more appends to it; after the response, commentHasNext holds whether another page may
     * exist.
     */
    private void loadCommentDatas(final boolean isRefresh) {
        if (commentHasNext) {
            // 10 second timeout, and identical responses are served from the HTTP cache for 5
            // seconds.
            HttpUtils mHttp = new HttpUtils(10 * 1000);
            mHttp.configCurrentHttpCacheExpiry(5 * 1000);
            String path = "http://www.app-host.example/index.php?s=/api/" + commentMethod
                          + "weibo_id/" + mID + "/page/" + commentPage + "/count/" + PAGE_COUNT;
            mHttp.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    final List<CommentBean> temp = CommentBean.getCommentList(responseInfo.result);
                    // The list is cleared only once the response has arrived, so old rows stay on
                    // screen during the request.
                    if (isRefresh) {
                        mLayout.setRefreshing(false);
                        mCommentBeans.clear();
                    }
                    // Assumes the last page until a full page proves otherwise.
                    commentHasNext = false;
                    if (temp != null && temp.size() > 0) {
                        mCommentBeans.addAll(temp);
                        if (temp.size() == PAGE_COUNT) {
                            commentHasNext = true;
                        }
                    }
                    mListView.setMoreComplete(commentHasNext);
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    showToast("加载失败，请重试！");
                    mLayout.setRefreshing(false);
                    // Passing true leaves load-more enabled, so the user can retry.
                    mListView.setMoreComplete(true);
                    if (!isRefresh) {
                        commentPage--;
                    }
                }
            });
        }
    }

    /**
     * Works like loadCommentDatas for the gift list, except that the whole list is sorted after
     * each page.
     */
    private void loadGiftDatas(final boolean isRefresh) {
        if (giftHasNext) {
            HttpUtils mHttp = new HttpUtils(10 * 1000);
            mHttp.configCurrentHttpCacheExpiry(5 * 1000);
            String path = "http://www.app-host.example/index.php?s=/api/" + giftMethod
                          + "weibo_id/" + mID + "/page/" + giftPage + "/count/" + PAGE_COUNT;
            mHttp.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    final List<GiftItemBean> temp = GiftItemBean.getGiftItemList(responseInfo.result);
                    if (isRefresh) {
                        mLayout.setRefreshing(false);
                        mGiftBeans.clear();
                    }
                    giftHasNext = false;
                    if (temp != null && temp.size() > 0) {
                        mGiftBeans.addAll(temp);
                        if (temp.size() == PAGE_COUNT) {
                            giftHasNext = true;
                        }
                    }
                    mListView.setMoreComplete(giftHasNext);

                    // Sorts all loaded gifts, not just the new page, in ascending order of
                    // getCreate_time, so rows from different pages stay in one order.
                    Collections.sort(mGiftBeans, new Comparator<GiftItemBean>() {
                        @Override
                        public int compare(GiftItemBean lhs, GiftItemBean rhs) {
                            return lhs.getCreate_time().compareTo(rhs.getCreate_time());
                        }
                    });

                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    showToast("加载失败，请重试！");
                    mLayout.setRefreshing(false);
                    mListView.setMoreComplete(true);
                    if (!isRefresh) {
                        giftPage--;
                    }
                }
            });
        }
    }
    /**
     * 加載視頻
     */
    private void loadingVideo() {
        // Nothing is downloaded when the URL is empty, so the loading views stay on screen and
        // playback never starts.
        if(!TextUtils.isEmpty(mDownMp4Path)) {
            // 30 second timeout for the clip download, longer than the 10 seconds used for list
            // requests.
            HttpUtils http = new HttpUtils(30 * 1000);

            // The handle is kept so onDestroy can cancel a download still in progress.
            mHandler = http.download(mDownMp4Path, mDescPath, new RequestCallBack<File>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // The multiplication is done in long before the cast; for 2,500,000 of
                    // 10,000,000 bytes the bar shows 25.
                    mLoadingBar.setProgress((int) (current * 100 / total));
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    onLoadingSuccess();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    error.printStackTrace();
                    Toast.makeText(mContext, "数据加载失败，请重试！", Toast.LENGTH_SHORT).show();
                    finish();
                    LOG.printLog("onFailure" + msg);
                }
            });
        }
    }

    /**
     * Reads the downloaded file's first frame to learn the clip's dimensions, sizes the player box
     * to the screen width at that aspect ratio, and hands the file to the VideoView. Playback
     * starts in onPrepared; an unreadable file or a missing frame closes the activity.
     */
    private void onLoadingSuccess() {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        Bitmap bm;
        try {
            retr.setDataSource(mDescPath);
            // The frame is used only for its width and height.
            bm = retr.getFrameAtTime(); // 获得视频第一帧的Bitmap对象
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "数据加载失败，请重试！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } finally {
            // The finally block runs on both paths, including before the return in the catch, so
            // the retriever is always released.
            try {
                retr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bm == null) {
            Toast.makeText(mContext, "数据加载失败，请重试！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        int wVideo = bm.getWidth(), hVideo = bm.getHeight();
        // Swaps the two values without a temporary so width is the longer side: for 720 x 1280, w
        // becomes 2000, h becomes 720 and w becomes 1280. Portrait clips are therefore laid out as
        // if they were landscape.
        if (wVideo < hVideo) {
            wVideo += hVideo;
            hVideo = wVideo - hVideo;
            wVideo = wVideo - hVideo;
        }
        // Only the dimensions were needed, so the bitmap's memory is given back at once.
        bm.recycle();

        int sw = getResources().getDisplayMetrics().widthPixels;

        // Box height for the screen width; with a 1080 px screen and a 1280 x 720 clip, 1080 * 720
        // / 1280 = 607 after integer division.
        int h = sw * hVideo / wVideo;
        
        // The parent and the video both get the new height, and the video is centred inside the
        // parent.
        ViewGroup.LayoutParams lp = videoViewParent.getLayoutParams();
        lp.height = h;
        videoViewParent.setLayoutParams(lp);
        
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        lp2.height = h;
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoView.setLayoutParams(lp2);

        // The path is set only after sizing, and the prepared listener is registered right after
        // it.
        mVideoView.setVideoPath(mDescPath);
        mVideoView.requestFocus();
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Once prepared, the loading views give way to the controls, the total time is
                // shown, and playback starts with mIsPlay set.
                mLoadingIcon.setVisibility(View.GONE);
                mLoadingBar.setVisibility(View.GONE);
                mPlayLayout.setVisibility(View.VISIBLE);
                updateTextViewWithTimeFormat(mTotalTimeView, mVideoView.getDuration());
                mIsPlay = true;
                play();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from the header, the bottom bar, the title bar and the reply buttons of
        // comment rows, because the adapter was given this activity as its listener.
        switch (v.getId()) {
            case R.id.media_play: onPlayOrPause() ;break;
            case R.id.media_screen: onScreen(); break;
            case R.id.voice_bottom_bar_talk:
                onComment(); break;
            case R.id.voice_bottom_bar_rick:
                onGift(); break;
            case R.id.voice_bottom_bar_video:
                onVideo(); break;
            case R.id.voice_bottom_bar_share:
                onShare(); break;
            case R.id.voice_bottom_bar_love:
                onLove(); break;
            case R.id.voice_info_discuss: changeTab(COMMENT_TAB); break;
            case R.id.voice_info_gift: changeTab(GIFT_TAB); break;
            case R.id.info_user_rl: onClickUser();break;
            case R.id.voice_info_follow:
            	// isFollow true means the author is not followed yet, so the click follows;
            	// otherwise it unfollows.
            	if (isFollow) {
					follow();
				} else {
					cancelFollow();
				}
            	break;
            case R.id.gift_item_reback: 
            	// The cast expects the clicked view's tag to be an Integer position in
            	// mCommentBeans.
            	int positon = (Integer) v.getTag();
            	onReply(mCommentBeans.get(positon));
            	break;
            case R.id.title_common_left_ib:
            	onBackPressed();
            	break;
            case R.id.title_common_right_tv:
            	onVote();
            	break;
        }
    }

    private void onGift() {
        // Switches to the gift tab, then shows the send-gift popup, fetching the gift catalogue
        // first if it has not been loaded.
        changeTab(GIFT_TAB);
        
        if (mSendGiftBeans == null || mSendGiftBeans.size() == 0) {
        	getSendGiftList();
        }else{
        	showVoiceSendGiftPop();
        }
        
    }
    
    /**
     * Fetches the gift catalogue and, on success, stores it in mSendGiftBeans and opens the popup;
     * on failure only a toast is shown and the next click tries again.
     */
    private void getSendGiftList() {
    	String url = "http://www.app-host.example/index.php?s=/api/gift/giftlist";
		HttpUtils mHttp = new HttpUtils(10 * 1000);
		mHttp.configCurrentHttpCacheExpiry(5 * 1000);
		mHttp.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						mSendGiftBeans = SendGiftBean.parser(json);
						showVoiceSendGiftPop();
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.showToast(R.string.http_fail);
					}
				});
	}
    
    /**
     * Handler given to VoiceSendGiftPop; msg.obj is read as the Integer amount of a sent gift. It
     * reloads the current tab, then adds the amount to tb, so "120" and 30 give 150 on the gift
     * label.
     */
    Handler handlerGif = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		try {
    			// onRefresh runs first, so the list reloads even when the amount cannot be read.
    			onRefresh();
    			 int toprice =(Integer) msg.obj;
    			 toprice += Integer.valueOf(tb);
    			 tb = String.valueOf(toprice);
    			 mBottomBarRickView.setText(UiUtils.formatNum(toprice));
			} catch (Exception e) {
			}
    		 
    	}
    };
    
    /**
     * A new popup is built on each call, attached to the window's decor view and given the gift
     * catalogue and handlerGif.
     */
    private void showVoiceSendGiftPop(){
    	VoiceSendGiftPop pop = new VoiceSendGiftPop(this,
				(ViewGroup) getWindow().getDecorView(), mID, mSendGiftBeans);
        pop.setHandler(handlerGif);
		pop.show();
    }

    private void onLove() {
        // Collecting needs a logged-in user; the request carries the stored session id.
        if (!AppSetting.getInstance().getAppIsLogin()) {
            UiUtils.showToast(R.string.login_prompt);
        } else {
        	String url = "https://www.app-host.example/index.php?s=/api/user/collecting/type/add/weibo_id/" + mID + "&session_id="
					+ AppSetting.getInstance().readSessionId();
			HttpUtils mHttp = new HttpUtils(10 * 1000);
			mHttp.configCurrentHttpCacheExpiry(5 * 1000);
			mHttp.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                String msg;
                                // Success shows the filled heart; a failure whose message is
                                // exactly the "already collected" text also shows it, and any
                                // other failure shows the empty heart. An empty server message is
                                // replaced by a default text.
                                if ("1".equals(jsonObject.optString("success"))) {
                                    msg = "收藏成功";
                                    // setCompoundDrawables draws with the drawable's own bounds,
                                    // so they are set to its minimum size first.
                                    Drawable drawable = getResources().getDrawable(R.drawable.voice_info_love_s);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    mBottomBarLoveView.setCompoundDrawables(null, drawable,
                                            null, null);
                                } else {
                                	msg = jsonObject.optString("message");
                                	if(TextUtils.isEmpty(msg)){
                                		msg = "收藏失败";
                                	}
                                	if("你已收藏过该作品".equals(msg)){
                                		Drawable drawable = getResources().getDrawable(R.drawable.voice_info_love_s);
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        mBottomBarLoveView.setCompoundDrawables(null, drawable,
                                                null, null);
                                	}else{
                                		Drawable drawable = getResources().getDrawable(R.drawable.voice_info_love);
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        mBottomBarLoveView.setCompoundDrawables(null, drawable,
                                                null, null);
                                	}
                                }
                                UiUtils.showToast(msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UiUtils.showToast(R.string.http_fail);
                            }
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							UiUtils.showToast(R.string.http_fail);
						}
					});
        }
    }

    private void onVideo() {
    	// Rejects an empty id, "0" or an id of 10 or more characters; "123" passes, "1234567890"
    	// does not.
    	if (TextUtils.isEmpty(mVid) || "0".equals(mVid) || mVid.length() >= 10) {
            ToastUtil.showShortToast("该作品不存在可用的素材");
            return;
        }

        Intent intent = new Intent(this, VoiceActivity.class);
        // differ "1" opens VideoActivity, any other value VoiceActivity, with the same extras.
        if("1".equals(differ)){
        	intent = new Intent(this, VideoActivity.class);
        }
        intent.putExtra("_id", mVid); 
        intent.putExtra("intent_key_eventid", eventId);
        intent.putExtra("title", mTitle);
        startActivity(intent);
    }

    private void onShare() {
        // Share target is the server's share page for this work, with the title and cover taken
        // from the intent extras.
        String url = "http://www.app-host.example/index.php?s=/api/share/view" + "&id=" + mID;
        ShareBean shareBean = new ShareBean();
        shareBean.setTitle(mTitle);
        shareBean.setContent("来自[配吧]的个人作品");
        shareBean.setPicUrl(mDefaultIcon);
        shareBean.setTargetUrl(url);
        shareBean.setWxType(2);
        ShareUtil.share(this, (ViewGroup) getWindow().getDecorView(), shareBean);
    }

    public void onReply(CommentBean bean) {
        // Opens a reply popup bound to the work and the parent comment's id; replies come back
        // through oReplyListener.
        ReplyPopupWindow window = new ReplyPopupWindow(this, mID, bean.getId());
        window.setOnCommentListener(oReplyListener);
        window.showAtLocation(mBottomView, Gravity.BOTTOM, 0, 0);
        // The keyboard is toggled 500 ms later, after showAtLocation has run.
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);
    }
    
    /**
     * Receives a posted reply. With a parent id, the reply goes to the front of that comment's
     * child list, created if missing, and the list moves to the parent; with an empty id, it
     * becomes a new top-level comment at the top. A null bean changes nothing.
     */
    private ReplyPopupWindow.OnCommentListener oReplyListener = new ReplyPopupWindow.OnCommentListener() {
        @Override
        public void onConment(String commentId, CommentBean bean) {
        	if(bean != null){
        		if (!TextUtils.isEmpty(commentId)) {
        			for (int i = 0; i < mCommentBeans.size(); i++) {
        				CommentBean cb = mCommentBeans.get(i);
        				if (cb.getId().equals(commentId)) {
        					List<CommentBean> beans = cb.getChild_comments();
        					if (beans == null) {
        						beans = new ArrayList<CommentBean>();
        						cb.setChild_comments(beans);
        					}
        					beans.add(0, bean);

        					changeTab(COMMENT_TAB);
        					mListView.setSelection(i);
        					break;
        				}
        			}
        		} else {
        			mCommentBeans.add(0, bean);
        		}
        		mAdapter.notifyDataSetChanged();
        	}
        }
    };

    private void onComment() {
        changeTab(COMMENT_TAB);
        // An empty parent id makes the popup post a top-level comment.
        ReplyPopupWindow window = new ReplyPopupWindow(this, mID, "");
        window.showAtLocation(mBottomView, Gravity.BOTTOM, 0, 0);
        window.setOnCommentListener(onCommentListener);
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);
    }
    
    /**
     * Puts a new top-level comment at the top of the list and scrolls there.
     */
    private ReplyPopupWindow.OnCommentListener onCommentListener = new ReplyPopupWindow.OnCommentListener() {
        @Override
        public void onConment(String commentId, CommentBean bean) {
            changeTab(COMMENT_TAB);
            mCommentBeans.add(0, bean);
            mListView.setSelection(0);
            mAdapter.notifyDataSetChanged();
        }
    };

    private void onPlayOrPause() {
        // Chooses by the view's real playing state, not by mIsPlay, and then updates mIsPlay to
        // match.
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

    private void onScreen() {
        // Hands the local file and the current position to the full-screen activity;
        // onActivityResult reads the position it returns.
        Intent intent = new Intent(this, VoiceScreenActivity.class);
        intent.putExtra("path", mDescPath);
        intent.putExtra("position", mVideoView.getCurrentPosition());
        startActivityForResult(intent, RESULT_CODE);
        overridePendingTransition(-1, -1);
    }

    private static final int COMMENT_TAB = 0;
    private static final int GIFT_TAB = 1;

    /**
     * Returns true only when the tab actually changed; calling it for the current tab does
     * nothing. It switches the highlight, the adapter's data set, the item click listener and the
     * load-more state, and loads the first page only when that list is still empty, so pages
     * already loaded survive a tab switch.
     */
    private boolean changeTab(int tab) {
        boolean isChange = false;
        if (mCurrentTab != tab) {
            mCurrentTab = tab;
            if (mCurrentTab == COMMENT_TAB) {
                mDiscussView.setSelected(true);
                mGiftView.setSelected(false);
                mAdapter.setCurrentTab(COMMENT_TAB);
                mListView.setOnItemClickListener(mCommentItemListener);
                mListView.setMoreComplete(commentHasNext);
                if (mCommentBeans.size() == 0) {
                    loadCommentDatas(true);
                }
            } else {
                mDiscussView.setSelected(false);
                mGiftView.setSelected(true);
                mAdapter.setCurrentTab(GIFT_TAB);
                mListView.setOnItemClickListener(mGiftItemListener);
                mListView.setMoreComplete(giftHasNext);
                if (mGiftBeans.size() == 0) {
                    loadGiftDatas(true);
                }
            }
            mAdapter.notifyDataSetChanged();
            isChange = true;
        }
        return isChange;
    }
    
    
    /**
     * 点击用户
     */
    private void onClickUser(){
    	// Nothing opens without an author uid.
    	if(!TextUtils.isEmpty(mUid)){
    		Intent intent = new Intent(this, PersonalCenterActivity2.class);
    		intent.putExtra(PersonalCenterActivity2.UID, mUid);
    		startActivity(intent);
    	}
    }
    
    /**
     * 取消关注
     */
    private void cancelFollow() {
        // Sends the unfollow request; on success isFollow goes back to true and the follow icon
        // returns. A server message, or a default text, is shown on rejection.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", mUid);
        params.put("session_id", AppSetting.getInstance().readSessionId());

    	NetUtil.sendRequest("user/unfollow/", params, new NetUtil.ICallback() {
			@Override
			public void onSuccess(String json) {
				try {
                    JSONObject jsonObject = new JSONObject(json);
                    String msg;
                    if ("1".equals(jsonObject.optString("success"))) {
                    	isFollow = true;
                        msg = "取消关注成功";
                        
                        mFollowView.setImageResource(R.drawable.voice_info_concern);
                    } else {
                        msg = jsonObject.optString("message");
                        if(TextUtils.isEmpty(msg)){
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
			public void onFailed(int state, String message) {
				UiUtils.showToast(R.string.http_fail);
			}
        }
		);
    }
    
    /**
     * 关注
     */
    private void follow(){
    	// Following needs a logged-in user; on success isFollow becomes false and the button shows
    	// the cancel icon.
    	if(!AppSetting.getInstance().getAppIsLogin()){
    		UiUtils.showToast(R.string.login_prompt);
    	}else{
    		Map<String, String> params = new HashMap<String, String>();
    		params.put("uid", mUid);
    		params.put("session_id", AppSetting.getInstance().readSessionId());
    		

    		NetUtil.sendRequest("user/follow/", params, new NetUtil.ICallback() {
    			@Override
    			public void onSuccess(String json) {
    				try {
    					JSONObject jsonObject = new JSONObject(json);
    					String msg;
    					if ("1".equals(jsonObject.optString("success"))) {
    						msg = "关注成功";
    						isFollow = false;

    						mFollowView.setImageResource(R.drawable.voice_info_concern_cancel);
    					} else {
    						msg = jsonObject.optString("message");
    						if(TextUtils.isEmpty(msg)){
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
    			public void onFailed(int state, String message) {
    				UiUtils.showToast(R.string.http_fail);
    			}
    		}
    				);
    	}
    }

    /**
     * 投票
     */
    private void onVote(){
    	
    }

    /**
     * Reports one play of this work; a null callback means the result is ignored.
     */
    private void addPlayCount() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("weibo_id", mID);
        NetUtil.sendRequest("weibo/timestoplay/", params, null);
    }
    
    /**
	 * 查询用户是否已经关注
	 */
	private void initFollowInfo() {
		// Asks for the author's profile to learn the follow state: followed "1" sets isFollow
		// false with the cancel icon, and any other value or an unparsable reply sets it true. On
		// failure the button keeps its layout image and isFollow keeps its value.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", mUid);
		params.put("session_id", AppSetting.getInstance().readSessionId());

		NetUtil.sendRequest("user/getprofile/", params,
				new NetUtil.ICallback() {
					@Override
					public void onSuccess(String json) {
						UserBean userBean = UserBean.getUserBean(json);
						if (userBean != null
								&& "1".equals(userBean.getFollowed())) {
							isFollow = false;
							mFollowView
									.setImageResource(R.drawable.voice_info_concern_cancel);
						} else {
							isFollow = true;
							mFollowView
									.setImageResource(R.drawable.voice_info_concern);
						}
					}

					@Override
					public void onFailed(int state, String message) {
					}
				});
	}
    
    
    private AdapterView.OnItemClickListener mCommentItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the header, so the first comment is at position 1 and index 0; the
            // header and any position past the last comment are ignored.
            int i = position - 1;
            if (i >= 0 && i <= mCommentBeans.size() - 1) {
                CommentBean bean = mCommentBeans.get(i);
                onReply(bean);
            }
        }
    };
    
    private AdapterView.OnItemClickListener mGiftItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    /**
     * Drives the position polling and control hiding; play, pause, seek drags and completion start
     * and stop its messages.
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
                    // The maximum is set to the duration on every tick, so seek bar values are
                    // milliseconds.
                    mVideoSeekBar.setMax(mVideoView.getDuration());
                    mVideoSeekBar.setProgress(currPosition);
                    // The message posts itself again, so polling goes on until removeMessages
                    // stops it.
                    mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_CURRPOSITION, 200);
                    break;
                case UI_EVENT_UPDATE_HIDE:
                    if (mPlayLayout.getVisibility() == View.VISIBLE) {
                        mPlayLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * The argument is in milliseconds despite its name. For 3,725,000 ms: 3725 s, hh = 1, mm = 2,
     * ss = 5, giving "01:02:05"; for 125,000 ms hh is 0 and the text is "02:05".
     */
    private void updateTextViewWithTimeFormat(TextView view, int second) {
        second /= 1000;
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

    @Override
    protected void onResume() {
        super.onResume();
        onStatisticsResume();
        // The held check keeps at most one acquire per release, since a wake lock is reference
        // counted by default.
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }

        // Seeks one second before the saved position, then restarts playback only if it was
        // running.
        mVideoView.seekTo(mPosition - 1000);
        if (mIsPlay) {
            play();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        onStatisticsPause();
        // The position is saved before pausing, for onResume to use.
        mPosition = mVideoView.getCurrentPosition();
        pause();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Cancels the clip download if it is still in progress.
            mHandler.cancel();
        }
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            // On RESULT_OK the position from the full-screen activity replaces the saved one;
            // otherwise the stored position is kept.
            case RESULT_OK:
                mPosition = data.getIntExtra("position", mPosition);
                mVideoView.seekTo(mPosition);
                break;
        }
    }

    private void play() {
        // Starts playback, shows the pause icon, starts the position polling and restarts the 3
        // second hide countdown.
        mVideoView.start();
        mPlayView.setImageResource(R.drawable.pause_btn_style);
        mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
        mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);
        mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_HIDE, HIDE_TIME);
    }

    private void pause() {
        // Stops the polling, but still schedules hiding the controls after 3 seconds.
        mVideoView.pause();
        mPlayView.setImageResource(R.drawable.play_btn_style);
        mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
        mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);
        mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_HIDE, HIDE_TIME);
    }

}
