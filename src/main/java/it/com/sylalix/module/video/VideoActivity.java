/*
 * Records a video in segments while a backing track plays, with scrolling lyrics, and hands the
 * finished clip to VideoScanActivity. Startup fetches the item's detail JSON, then downloads and
 * unzips its material. unZip parses the subtitle file and sets the maximum length mTime, after
 * which the record, delete-segment and preview buttons are allowed to act. Recording goes through
 * a countdown on first use, then toggles segments on each press while a Handler loop redraws
 * progress every 30 ms. Once the recorded duration reaches mTime the loop stops recording and
 * starts encoding. Encoding completion opens the preview screen, and its RESULT_OK closes this
 * one.
 */
package it.com.sylalix.module.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.yixia.camera.MediaRecorderBase;
import com.yixia.camera.MediaRecorderNative;
import com.yixia.camera.MediaRecorderSystem;
import com.yixia.camera.VCamera;
import com.yixia.camera.model.MediaObject;
import com.yixia.camera.util.DeviceUtils;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import it.com.sylalix.bean.DubbingSharpeBean;
import it.com.sylalix.module.voice.LyricObject;
import it.com.sylalix.ui.LyricView;
import it.com.sylalix.ui.ProgressView;
import it.com.sylalix.ui.RoundProgressBar;
import it.com.sylalix.ui.SelfieLoadingTipDialog;
import it.com.sylalix.utils.FileUtils;
import it.com.sylalix.utils.LOG;
import it.com.sylalix.utils.UiUtils;
import it.com.sylalix.utils.UmengStatistics;
import it.com.sylalix.utils.VoiceUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import kuba.com.it.android_kuba.R;

/**
 * Of the recorder callbacks implemented here, only onEncodeComplete and onEncodeError do any work;
 * the rest are empty.
 */
public class VideoActivity extends ActionBarActivity implements MediaRecorderBase.OnErrorListener,
        MediaRecorderBase.OnPreparedListener, MediaRecorderBase.OnEncodeListener {

    // 录制的最大时间
    private int mTime;

    /**
     * Intent extra key for the item id, which names the detail URL, the local files and the
     * recorder output folder, and is passed on as "file_vid".
     */
    public static final String ID = "_id";
    /**
     * Intent extra key for the clip length in seconds; the -1 default makes unZip take the length
     * from the mp3 instead.
     */
    public static final String LENGTH = "length";
    /**
     * Request code for VideoScanActivity; a RESULT_OK answer to it finishes this activity too.
     */
    public static final int REQ_CODE_UPLOAD = 0x10;

    private static final String METHOD = "weibo/stuffdetail/id/";

    @ViewInject(R.id.voice_bottom_replace)
    View mVideoReplace;

    @ViewInject(R.id.video_lrc)
    LyricView mLrcView;
    @ViewInject(R.id.video_scan_non)
    TextView mCount;
    @ViewInject(R.id.video_scan_name)
    TextView mNameTitle;
    @ViewInject(R.id.video_scan_source)
    TextView mSource;
    @ViewInject(R.id.video_media_bar)
    ProgressView mProgressView;
    @ViewInject(R.id.video_scan_author)
    TextView mAuthor;

    @ViewInject(R.id.voice_media_img)
    ImageView mVoiceBgImg;

    @ViewInject(R.id.voice_video_loading)
    RoundProgressBar mLoadingBar;

    @ViewInject(R.id.voice_media_layout)
    View mVideoLayout;

    @ViewInject(R.id.video_lrc_layout)
    View mVideoLrcLayout;

    @ViewInject(R.id.voice_bottom_v)
    View mVideoStart;
    @ViewInject(R.id.voice_bottom_scan)
    View mVideoScan;

    @ViewInject(R.id.voice_bottom_play)
    ImageView mRecorderView;

    @ViewInject(R.id.video_videoView)
    SurfaceView mVideoVIew;

    @ViewInject(R.id.kuba_activity_left_ib)
    private ImageButton mLeftIb;
    @ViewInject(R.id.kuba_activity_title_tv)
    private TextView mTitleView;

    /**
     * Holds the recorded segments; its getDuration() is the total recorded milliseconds and is
     * compared against mTime throughout.
     */
    private MediaObject mMediaObject;
    // 摄像头
    @ViewInject(R.id.kuba_activity_right_ib2)
    private ImageButton mVideoSwitch;
    @ViewInject(R.id.kuba_activity_right_ib1)
    private ImageButton mVideoFast;

    /**
     * Created in the first onResume, so click handlers null-check it for taps that come before
     * that.
     */
    private MediaRecorderBase mMediaRecorder;

    /**
     * True while a segment is being recorded; it keeps the 30 ms progress loop running and decides
     * what the record button does next.
     */
    private boolean mIsRecord;
    /**
     * onPause releases the recorder only while this is false and then sets it back to false.
     */
    private volatile boolean mReleased;

    private String mFileName;
    private String mPath;
    private String mVoicePath;
    /**
     * Local path the material zip is downloaded to before it is unpacked into mDescPath.
     */
    private String mSourcePath;

    /**
     * Paths of the subtitle and mp3 files inside the unpacked folder mDescPath; set in
     * loadingData.
     */
    private String mSrtPath;
    private String mMp3Path;
    private String mDescPath;

    private boolean isAutoStartRecoder = false;
    /**
     * Backing-track position in milliseconds to resume from on the next recording. It is saved on
     * each pause and reset after a segment is deleted, so audio stays aligned with the recorded
     * video.
     */
    private int mp3Progress = 0;

    /**
     * Handle on the zip download so finish() can cancel it while it is still running.
     */
    private HttpHandler mHttpHandler;

    private DubbingSharpeBean mBean;

    private SelfieLoadingTipDialog mDialog;

    private String categoryId;
    PlayLrcRunnable lryTask;
    /**
     * Two players share the same mp3: this one plays during recording from mp3Progress, the next
     * one plays the preview from the start and drives the lyric thread. Each start method pauses
     * the other player first.
     */
    MediaPlayer mMp3RecoderMediaPlayer;
    MediaPlayer mMp3MediaPlayer;

    private String eventId;

    /**
     * Progress loop on the main thread. Each HANDLE_INVALIDATE_PROGRESS message either ends a
     * recording that has reached mTime, or redraws progress and scrolls the lyrics. It then
     * reposts itself after 30 ms while recording.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_INVALIDATE_PROGRESS:
                    // Dropping the message here ends the loop once the activity is finishing or
                    // before the recorder exists.
                    if (mMediaRecorder == null || isFinishing()) {
                        return;
                    }
                    // 立即停止录制并关闭
                    if (mIsRecord && mMediaObject.getDuration() >= mTime) {
                        // With mIsRecord true, isFirst is already false, so video(null) takes its
                        // stop branch. For example, with mTime 15600 the first tick that sees
                        // 15600 ms or more stops recording here.
                        video(null);
                        // Encoding finishes in onEncodeComplete, which dismisses the dialog shown
                        // next and opens the preview screen.
                        mMediaRecorder.startEncoding();
                        mDialog = SelfieLoadingTipDialog.newInstance();
                        mDialog.show(getSupportFragmentManager(), null);
                    } else {
                        if (mProgressView != null) {
                            mProgressView.invalidate();
                        }
                        if (mLrcView.getVisibility() == View.VISIBLE) {
                            mLrcView.setOffsetY(mLrcView.getOffsetY() - mLrcView.SpeedLrc());
                            // Lyrics are highlighted by recorded video time, not by player
                            // position as in PlayLrcRunnable.
                            mLrcView.SelectIndex(mMediaObject.getDuration());
                        }
                        if (mIsRecord) {
                            // When not recording, for example the single message sent by startMp3,
                            // the loop runs once and stops.
                            sendEmptyMessageDelayed(HANDLE_INVALIDATE_PROGRESS, 30);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };

    private static final int HANDLE_STOP_RECORD = 1;
    private static final int HANDLE_INVALIDATE_PROGRESS = 0;

    private static final String TAG = "RecordActivity";

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LOG.printLog("onActivityResult resultCode=" + resultCode);
        if (resultCode == RESULT_OK && requestCode == REQ_CODE_UPLOAD) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        ViewUtils.inject(this);
        // Keeps the display on for the whole recording session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Both extras are only passed through unchanged to VideoScanActivity.
        eventId = getIntent().getStringExtra("intent_key_eventid");
        categoryId = getIntent().getStringExtra("category_id");
        initView();
        initFastCamera();
        initData();
        initMp3();
    }

    /**
     * Hides the camera-switch button without a front camera and the flash button without an LED
     * flash. Both handlers ignore taps during the countdown.
     */
    private void initFastCamera() {
        if (MediaRecorderBase.isSupportFrontCamera() == false) {
            mVideoSwitch.setVisibility(View.GONE);
        }

        if (DeviceUtils.isSupportCameraLedFlash(getPackageManager()) == false) {
            mVideoFast.setVisibility(View.GONE);
        }
        mVideoFast.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCountDowning) {
                    return;
                }
                // Flash is toggled only on the back camera.
                if (mMediaRecorder != null && mMediaRecorder.isFrontCamera() == false && mMediaRecorder != null)
                    mMediaRecorder.toggleFlashMode();
            }

        });

        mVideoSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCountDowning) {
                    return;
                }
                // The switch handler toggles flash mode before it switches the camera.
                if (mMediaRecorder != null)
                    mMediaRecorder.toggleFlashMode();
                if (mMediaRecorder != null)
                    mMediaRecorder.switchCamera();
            }

        });
    }



    /**
     * The players and lyric runnable are created once here and freed only in release() from
     * onDestroy.
     */
    private void initMp3() {
        mMp3RecoderMediaPlayer = new MediaPlayer();
        mMp3MediaPlayer = new MediaPlayer();
        lryTask = new PlayLrcRunnable();
    }

    // 开始展示歌词界面
    private void startMp3() {
        // Preview playback: saves and pauses the recording track, plays the mp3 from 0, and starts
        // a new lyric thread. It then resets the lyric offset and sends one progress message.
        try {
            pauseRecoderMp3();
            mMp3MediaPlayer.reset();
            mMp3MediaPlayer.setDataSource(mMp3Path);
            mMp3MediaPlayer.prepare();
            mMp3MediaPlayer.seekTo(0);
            mMp3MediaPlayer.start();
            // Each start() spawns a new thread; any earlier thread exits because its loop only
            // continues while it is the latest mThread.
            lryTask.start();
            mLrcView.setOffsetY(200.0F);
            mHandler.removeMessages(HANDLE_INVALIDATE_PROGRESS);
            // Removing first leaves at most one pending progress message.
            mHandler.sendEmptyMessage(HANDLE_INVALIDATE_PROGRESS);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 开始录音的时播放mp3
    private void startRecoderMp3() {
        // Resumes the backing track where the previous segment ended, for example at 5200 ms after
        // 5.2 s of recorded video.
        try {
            pauseMp3();
            mMp3RecoderMediaPlayer.reset();
            mMp3RecoderMediaPlayer.setDataSource(mMp3Path);
            mMp3RecoderMediaPlayer.prepare();
            mMp3RecoderMediaPlayer.seekTo(mp3Progress);
            mMp3RecoderMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stops the lyric thread when the preview player was actually playing.
     */
    private void pauseMp3() {
        if (mMp3MediaPlayer.isPlaying()) {
            mMp3MediaPlayer.pause();
            lryTask.pause();
        }
    }

    private void pauseRecoderMp3() {
        if (mMp3RecoderMediaPlayer.isPlaying()) {
            // The position is read before pausing so the next startRecoderMp3 resumes exactly
            // here.
            mp3Progress = mMp3RecoderMediaPlayer.getCurrentPosition();
            mMp3RecoderMediaPlayer.pause();
        }
    }

    /**
     * Sizes the camera SurfaceView to screen width by 4/3 of it and the cover layout to a square;
     * the lyric panel starts just below the square. For example, width 1080 gives a 1080x1440
     * preview and a 1080x1080 square.
     */
    private void initView() {
        mTitleView.setText("");
        mLeftIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCountDowning) {
                    return;
                }
                VideoActivity.this.finish();
            }
        });
        int w = DeviceUtils.getScreenWidth(this);
        // Multiplying before dividing keeps the ratio; 4 / 3 alone would truncate to 1 in integer
        // math.
        int height = 4 * w / 3;
        ViewGroup.LayoutParams lp = mVideoVIew.getLayoutParams();
        lp.width = w;
        lp.height = height;
        mVideoVIew.setLayoutParams(lp);

        ViewGroup.LayoutParams vLp = mVideoLayout.getLayoutParams();
        vLp.width = w;
        vLp.height = w;
        mVideoLayout.setLayoutParams(vLp);
        ((RelativeLayout.LayoutParams) mVideoLrcLayout.getLayoutParams()).topMargin = w;
    }

    /**
     * Reads the extras, builds the local paths, removes any earlier video for this id and shows a
     * loading dialog. It then requests the item's detail JSON; both failure paths toast and
     * finish.
     */
    private void initData() {
        Intent intent = getIntent();
        mFileName = intent.getStringExtra(ID);
        // Non-positive values, including the -1 default, make unZip derive the length from the
        // mp3.
        mLength = intent.getDoubleExtra(LENGTH, -1d);

        mPath = "http://api.example/index.php?s=/api/weibo/stuffdetail/id/" + mFileName;

        mVoicePath = VoiceUtils.createVideoFile(mFileName);
        mSourcePath = VoiceUtils.createVoiceSourceFile(mFileName);

        mDescPath = FileUtils.APP_SOURCE + File.separator + mFileName;
        // Deletes any earlier recording stored for this id.
        FileUtils.deleteFile(FileUtils.APP_VIDEO + File.separator + mFileName);

        mDialog = SelfieLoadingTipDialog.newInstance();
        mDialog.show(getSupportFragmentManager(), null);

        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(5000);
        mHttp.send(HttpRequest.HttpMethod.GET, mPath, new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mDialog.dismissAllowingStateLoss();
                String json = responseInfo.result;
                // A null bean means the JSON could not be used, so the screen closes; otherwise
                // the labels are filled and the material download begins.
                mBean = DubbingSharpeBean.getDubbingSharpe(json);
                if (mBean != null) {
                    mNameTitle.setText(mBean.getTitle());
                    mCount.setText(getResources().getString(R.string.voice_use_count, mBean.getNou()));
                    mSource.setText(getResources().getString(R.string.voice_use_source, mBean.getSource()));
                    mAuthor.setText(getResources().getString(R.string.voice_use_author, mBean.getAuthor()));
                    loadingData();
                } else {
                    Toast.makeText(VideoActivity.this, R.string.http_fail, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mDialog.dismissAllowingStateLoss();
                Toast.makeText(VideoActivity.this, R.string.http_fail, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private double mLength;

    /**
     * Lyric lines parsed from the subtitle file by unZip.
     */
    private ArrayList<LyricObject> mLrcList;

    /**
     * Shows a default image and then the cover, derives the srt and mp3 paths, and downloads the
     * material zip. mIsLoading is set first so the buttons refuse to act until unZip clears it.
     */
    private void loadingData() {
        mVoiceBgImg.setImageResource(R.drawable.media_default);
        ImageManager.getInstance().display(mVoiceBgImg, mBean.getCover());
        mSrtPath = mDescPath + File.separator + "sucai.srt";
        mMp3Path = mDescPath + File.separator + "sucai.mp3";

        mIsLoading = true;
        HttpUtils http = new HttpUtils();

        mHttpHandler = http.download(mBean.getZipurl(), mSourcePath, false, false, new RequestCallBack<File>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Percentage computed in long before the cast, for example 512000 of 2048000 bytes
                // gives 25.
                mLoadingBar.setProgress((int) ((current * 100) / total));
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Unpacks into mDescPath, where mSrtPath and mMp3Path point, before parsing.
                FileUtils.unZip(mSourcePath, mDescPath);
                unZip();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(VideoActivity.this, R.string.http_fail, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Sets mTime, the recording limit in milliseconds. LENGTH 15.5 gives 15500; without LENGTH an
     * mp3 of 14000 ms gives 14600; with no lyrics it is a fixed 10000. A temporary player only
     * measures the mp3 and is released in finally even when preparing fails.
     */
    private void unZip() {
        mLrcList = VoiceUtils.readStr(new File(mSrtPath));
        if (mLrcList != null && !mLrcList.isEmpty()) {
            mLrcView.setLrc(mLrcList);
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(mMp3Path);
                mediaPlayer.prepare();
                if (mLength > 0) {
                    mTime = (int) (mLength * 1000);
                } else {
                    mTime = mediaPlayer.getDuration() + 600;
                }
                mediaPlayer.reset();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                mediaPlayer.release();
            }
        } else {
            mTime = 10000;
        }
        // Unlocks the buttons and applies the limit to the media object and progress bar;
        // initMediaRecorder may have run while mTime was still 0.
        mIsLoading = false;
        if (mMediaObject == null) {
            finish();
        } else {
            mMediaObject.setMaxDuration(mTime);
            mLoadingBar.setVisibility(View.GONE);
            mProgressView.setVisibility(View.VISIBLE);
            mProgressView.setMaxDuration(mTime);
            // Replays a preview tap that scanVideo recorded while loading.
            if (isNeedPrepare) {
                scanVideo(null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        onStatisticsResume();
        UtilityAdapter.freeFilterParser();
        UtilityAdapter.initFilterParser();
        if (mMediaRecorder == null) {
            initMediaRecorder();
        } else {
            mMediaRecorder.prepare();
            mProgressView.setData(mMediaObject);
        }
        if (isCountDowning) {
            mPeibaCount = new PeibaCount();
            mPeibaCount.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        onStatisticsPause();
        if (isCountDowning) {
            mPeibaCount.cancel();
        }
        stopRecord();
        mIsRecord = false;
        mRecorderView.setImageResource(R.drawable.video_start);
        UtilityAdapter.freeFilterParser();
        if (mReleased == false && mMediaRecorder != null) {
            mMediaRecorder.release();
        }
        mReleased = false;
    }

    /**
     * Each call uses a fresh output folder named by the id plus the current time in milliseconds,
     * deleting any file already at that path. A null media object closes the screen.
     */
    private void initMediaRecorder() {
        mMediaRecorder = new MediaRecorderNative();
        mMediaRecorder.setOnErrorListener(this);
        mMediaRecorder.setOnEncodeListener(this);

        File f = new File(VCamera.getVideoCachePath());
        if (com.yixia.camera.util.FileUtils.checkFile(f) == false) {
            f.mkdirs();
        }
        String key = mFileName + System.currentTimeMillis();
        File file = new File(VCamera.getVideoCachePath() + key);
        if (file.exists()) {
            boolean delete = file.delete();
            LOG.printLog("delete=" + delete);
        } else {
            LOG.printLog("exists=false");
        }
        mMediaObject = mMediaRecorder.setOutputDirectory(key, VCamera.getVideoCachePath() + key);

        LOG.printLog("mMediaObject=" + mMediaObject);

        if (mMediaObject == null) {
            finish();
        } else {
            mMediaObject.setMaxDuration(mTime);
            // The preview surface must be attached before prepare().
            mMediaRecorder.setSurfaceHolder(mVideoVIew.getHolder());
            mMediaRecorder.prepare();
        }
    }

    private boolean mIsLoading;

    /**
     * Set when preview is tapped during loading so unZip can open it afterwards.
     */
    private boolean isNeedPrepare = false;

    @OnClick(R.id.voice_bottom_replace)
    void replace(View view) {
        if (mIsLoading) {
            Toast.makeText(this, R.string.voice_loading_toast, Toast.LENGTH_SHORT).show();
            return;
        }

        if (isCountDowning) {
            return;
        }
        if (mIsRecord) {
            video(null);
        }
        if (mMediaObject != null) {
            MediaObject.MediaPart part = mMediaObject.getCurrentPart();
            if (part != null) {
                part.remove = false;
                mMediaObject.removePart(part, true);
                mp3Progress = mMediaObject.getDuration();
            }
            if (mProgressView != null) {
                mProgressView.invalidate();
            }
        }
    }

    @OnClick(R.id.voice_bottom_scan)
    void scanVideo(View view) {
        if (mIsLoading) {
            isNeedPrepare = true;
            Toast.makeText(this, R.string.voice_loading_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isCountDowning) {
            return;
        }

        if (mLrcView.getVisibility() == View.VISIBLE) {
            closeAnim();
            pauseMp3();
        } else {
            startAnim();
            mIsRecord = false;
            mRecorderView.setImageResource(R.drawable.video_start);
            stopRecord();
        }
    }

    /**
     * Animates the glSfvAnimPrams property from screen width to 0 over 500 ms, lifting the lyric
     * panel over the preview. The highlight is first set to the recorded duration.
     */
    private void startAnim() {
        int w = DeviceUtils.getScreenWidth(this);
        mLrcView.setVisibility(View.VISIBLE);

        mLrcView.setOffsetY(mLrcView.getOffsetY() - mLrcView.SpeedLrc());
        mLrcView.SelectIndex(mMediaObject.getDuration());

        ObjectAnimator animator = ObjectAnimator.ofInt(this, "glSfvAnimPrams", w, 0).setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startMp3();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Reverse slide from 0 to screen width; the panel is hidden whether the animation ends or is
     * cancelled.
     */
    private void closeAnim() {
        int w = DeviceUtils.getScreenWidth(this);
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "glSfvAnimPrams", 0, w).setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mLrcView.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mLrcView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    // Animated via ObjectAnimator on the "glSfvAnimPrams" property
    private void setGlSfvAnimPrams(int marginBottomOffset) {
        // The panel fills the height below its top margin minus 113 dp. For example, at margin
        // 1080 on a 1920-pixel screen it gets 840 pixels minus the 113 dp in pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoLrcLayout.getLayoutParams();
        layoutParams.height = (int) (DeviceUtils.getScreenHeight(this) - marginBottomOffset - UiUtils.dpToPixel(113));
        layoutParams.topMargin = marginBottomOffset;
        mVideoLrcLayout.setLayoutParams(layoutParams);
    }

    @ViewInject(R.id.view_count_down_content_rl)
    RelativeLayout contentRl;
    @ViewInject(R.id.view_count_down_content_tv)
    TextView contentTv;
    /**
     * True until the first countdown finishes; until then the record button only starts the
     * countdown.
     */
    private boolean isFirst = true;
    /**
     * While true, back, flash, camera switch, preview, delete and record taps are ignored.
     */
    private boolean isCountDowning = false;
    private PeibaCount mPeibaCount;

    @OnClick(R.id.voice_bottom_v)
    void video(View view) {
        if (mIsLoading) {
            Toast.makeText(this, R.string.voice_loading_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mMediaRecorder == null || isCountDowning) {
            return;
        }
        if (isFirst) {
            isCountDowning = true;
            contentRl.setVisibility(View.VISIBLE);
            mPeibaCount = new PeibaCount();
            mPeibaCount.start();
        } else {
            if (!mIsRecord) {
                if (mMediaObject.getDuration() >= mTime) {
                    Intent intent = new Intent(VideoActivity.this, VideoScanActivity.class);
                    intent.putExtra("mp4_path", mMediaObject.getOutputTempVideoPath());
                    intent.putExtra("file_vid", mFileName);
                    intent.putExtra("category_id", categoryId);
                    intent.putExtra("intent_key_eventid", eventId);
                    startActivityForResult(intent, REQ_CODE_UPLOAD);
                } else {
                    isAutoStartRecoder = true;
                    startRecord();
                    mIsRecord = true;
                    mRecorderView.setImageResource(R.drawable.voice_pause);
                    // Starting a recording also slides the lyric panel away if it is open.
                    if (mLrcView.getVisibility() == View.VISIBLE) {
                        closeAnim();
                    }
                }
            } else {
                isAutoStartRecoder = false;
                stopRecord();
                mIsRecord = false;
                mRecorderView.setImageResource(R.drawable.video_start);
            }
        }
    }

    @Override
    public void onEncodeStart() {
    }

    @Override
    public void onEncodeProgress(int progress) {
    }

    @Override
    public void onEncodeComplete() {
        mDialog.dismissAllowingStateLoss();
        Intent intent = new Intent(VideoActivity.this, VideoScanActivity.class);
        intent.putExtra("intent_key_eventid", eventId);
        intent.putExtra("mp4_path", mMediaObject.getOutputTempVideoPath());
        intent.putExtra("file_vid", mFileName);
        intent.putExtra("category_id", categoryId);
        startActivityForResult(intent, REQ_CODE_UPLOAD);
    }

    @Override
    public void onEncodeError() {
        // On failure the dialog is dismissed and the user stays on this screen.
        mDialog.dismissAllowingStateLoss();
    }

    @Override
    public void onVideoError(int what, int extra) {
    }

    @Override
    public void onAudioError(int what, String message) {
    }

    @Override
    public void onPrepared() {
    }

    /**
     * A 4000 ms countdown with 1000 ms ticks shown in contentTv; when it ends, recording starts.
     */
    class PeibaCount extends CountDownTimer {

        public PeibaCount() {
            super(4000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds, so 3999 ms left displays 3.
            contentTv.setText("" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            contentTv.setText("开始");
            contentRl.setVisibility(View.GONE);
            // Both flags must be cleared before video(null), or it would return at the countdown
            // check or restart the countdown instead of recording.
            isFirst = false;
            isCountDowning = false;
            video(null);
        }
    }

    /**
     * Starts a new segment; if the recorder returns no part, nothing else happens. Otherwise it
     * starts the progress loop and schedules HANDLE_STOP_RECORD after the remaining time, for
     * example 15000 - 6000 = 9000 ms. It then resumes the backing track and disables camera
     * switching.
     */
    private void startRecord() {
        if (mMediaRecorder != null) {
            MediaObject.MediaPart part = mMediaRecorder.startRecord();
            if (part == null) {
                return;
            }

            if (mMediaRecorder instanceof MediaRecorderSystem) {
                mVideoSwitch.setEnabled(false);
            }
            mProgressView.setData(mMediaObject);
        }
        if (mHandler != null) {
            mHandler.removeMessages(HANDLE_INVALIDATE_PROGRESS);
            mHandler.sendEmptyMessage(HANDLE_INVALIDATE_PROGRESS);

            mHandler.removeMessages(HANDLE_STOP_RECORD);
            mHandler.sendEmptyMessageDelayed(HANDLE_STOP_RECORD, mTime - mMediaObject.getDuration());
        }
        startRecoderMp3();
        mVideoSwitch.setEnabled(false);
    }

    /**
     * Ends the segment, saves the track position, drops the scheduled stop message and re-enables
     * camera switching.
     */
    private void stopRecord() {
        if (mMediaRecorder != null) {
            mMediaRecorder.stopRecord();
        }
        pauseRecoderMp3();
        mHandler.removeMessages(HANDLE_STOP_RECORD);
        mVideoSwitch.setEnabled(true);
    }

    @Override
    public void finish() {
        FileUtils.deleteFile(mVoicePath + File.separator + VoiceUtils.RAW_PATH);
        if (mHttpHandler != null && !mHttpHandler.isCancelled()) {
            mHttpHandler.cancel();
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (mLrcView.getVisibility() == View.VISIBLE) {
            scanVideo(null);
        } else {
            if (isCountDowning) {
                return;
            }
            super.onBackPressed();
        }
    }

    /**
     * Stops the lyric loop, then releases the recorder and both players. The players are set to
     * null so the lyric thread, which reads the field each pass, skips them.
     */
    private void release() {
        if (lryTask != null) {
            lryTask.pause();
        }
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
        }
        if (mMp3MediaPlayer != null) {
            if (mMp3MediaPlayer.isPlaying()) {
                mMp3MediaPlayer.pause();
            }
            mMp3MediaPlayer.release();
            mMp3MediaPlayer = null;
        }
        if (mMp3RecoderMediaPlayer != null) {
            if (mMp3RecoderMediaPlayer.isPlaying()) {
                mMp3RecoderMediaPlayer.pause();
            }
            mMp3RecoderMediaPlayer.release();
            mMp3RecoderMediaPlayer = null;
        }
    }

    protected void onStatisticsResume() {
        UmengStatistics.onPageStart(this.getClass().getSimpleName());
        UmengStatistics.onResume(this);
    }

    protected void onStatisticsPause() {
        UmengStatistics.onPageEnd(this.getClass().getSimpleName());
        UmengStatistics.onPause(this);
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    /**
     * Background loop that every 50 ms scrolls the lyric view and highlights the line at the
     * preview player's position. It runs only while mIsPlay is set and it is the most recently
     * started thread. An IllegalStateException from the player ends it.
     */
    private class PlayLrcRunnable implements Runnable {

        private volatile boolean mIsPlay = true;
        private volatile Thread mThread;

        @Override
        public void run() {
            // Comparing with mThread lets start() retire older threads without interrupting them.
            while (mIsPlay && mThread == Thread.currentThread()) {
                try {
                    // The field is read once into a local so the null check and later calls use
                    // the same player.
                    MediaPlayer player = mMp3MediaPlayer;
                    if (player != null && player.isPlaying()) {
                        mLrcView.setOffsetY(mLrcView.getOffsetY() - mLrcView.SpeedLrc());
                        mLrcView.SelectIndex(player.getCurrentPosition());
                    }
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    mIsPlay = false;
                }
            }
        }

        /**
         * Only clears the flag; the thread exits after its current pass of at most about 50 ms.
         */
        public void pause() {
            this.mIsPlay = false;
        }

        public void start() {
            this.mIsPlay = true;
            mThread = new Thread(this);
            mThread.start();
        }

    }
}
