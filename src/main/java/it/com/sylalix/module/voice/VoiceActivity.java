/*
 * Runs a dubbing screen. It fetches a material description over HTTP, downloads and unzips a
 * package holding a video, a subtitle file and an audio track, then plays the video muted on a
 * SurfaceView while the microphone is recorded into numbered raw segment files on a background
 * thread. A lyric thread scrolls the subtitles and the progress bar every 50 ms, and the headset
 * receivers decide whether the original track may be heard. The call order is onCreate, then
 * initView, initData, loadingData and unZip. Flags such as mIsLoading, isCountDowning, isFirst,
 * mIsPlaying and mIsFinish gate every button. When the video completes, the segments are merged
 * and the preview activity is opened.
 */
package it.com.sylalix.module.voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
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
import com.sydefen.framework.util.ToastUtil;

import it.com.sylalix.bean.DubbingSharpeBean;
import it.com.sylalix.module.feedback.VoiceInfoFeedback;
import it.com.sylalix.ui.LyricView;
import it.com.sylalix.ui.RoundProgressBar;
import it.com.sylalix.ui.SelfieLoadingTipDialog;
import it.com.sylalix.ui.VoiceProgressBar;
import it.com.sylalix.utils.FileUtils;
import it.com.sylalix.utils.LOG;
import it.com.sylalix.utils.UmengStatistics;
import it.com.sylalix.utils.VoiceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kuba.com.it.android_kuba.R;

/**
 * Implements SurfaceHolder.Callback so the video player is re-prepared when the surface comes back
 * and stopped when it goes away.
 */
public class VoiceActivity extends ActionBarActivity implements SurfaceHolder.Callback {
    /**
     * Intent extra keys. ID names both the material request and the voice files. LENGTH is in
     * seconds, and a missing value reads as -1.
     */
    public static final String ID = "_id";
    public static final String TITLE = "title";
    public static final String LENGTH = "length";
    @ViewInject(R.id.voice_video_loading)
    private RoundProgressBar mLoadingBar;
    @ViewInject(R.id.kuba_activity_right_ib)
    private ImageButton mRightIb;
    @ViewInject(R.id.kuba_activity_left_ib)
    private ImageButton mLeftIb;
    @ViewInject(R.id.kuba_activity_title_tv)
    private TextView mTitleView;
    @ViewInject(R.id.voice_bottom_v)
    View mVoice;
    @ViewInject(R.id.voice_bottom_listen)
    View mListen;
    @ViewInject(R.id.voice_bottom_scan)
    View mScan;
    @ViewInject(R.id.voice_media_img)
    private ImageView mVoiceBgImg;
    @ViewInject(R.id.voice_bottom_play)
    private ImageView mPlayVIew;
    @ViewInject(R.id.voice_listen)
    private ImageView mListenView;
    @ViewInject(R.id.voice_lrc)
    private LyricView mLrcView;
    @ViewInject(R.id.voice_media)
    SurfaceView mSurfaceView;
    @ViewInject(R.id.voice_replace_linear)
    private View mReplaceView;
    @ViewInject(R.id.voice_media_bar)
    private VoiceProgressBar mBar;

    @ViewInject(R.id.view_count_down_content_tv)
    TextView contentTv;
    @ViewInject(R.id.view_count_down_content_rl)
    RelativeLayout contentRl;

    /**
     * mMediaPlayer plays the video with volume 0. mMp3MediaPlayer plays the original track so it
     * can be heard through a headset.
     */
    private MediaPlayer mMediaPlayer;
    private MediaPlayer mMp3MediaPlayer;
    /**
     * Set from AudioRecord.getMinBufferSize in createAudioRecord. It is both the read chunk size
     * in writeDateTOFile and the value passed to copyWaveFile.
     */
    private int bufferSizeInBytes = 0;
    /**
     * Joined with the material id in onCreate to build the detail request path.
     */
    private static final String METHOD = "weibo/stuffdetail/id/";

    private String mFileName;
    private String mPath;
    /**
     * A new dialog instance is created for each long step: the detail request, the merge and the
     * re-dub.
     */
    private SelfieLoadingTipDialog mDialog;
    private String mMp4Path;
    private String mMp3Path;

    /**
     * Length in seconds from the intent. When it is above zero it takes precedence over the
     * measured track duration in unZip.
     */
    private double mLength;
    private ArrayList<LyricObject> mLrcList;
    private String mSourcePath;
    private String mDescPath;
    private DubbingSharpeBean mBean;
    /**
     * Handle of the zip download, cancelled in finish if it is still running.
     */
    private HttpHandler mHandler;
    /**
     * Playback length in ms, used as the progress bar maximum. For example, a length of 12.5 gives
     * 12500; with no length, a 30000 ms track gives 30500.
     */
    private int mTime;
    /**
     * Last video position in ms, saved in onPause and surfaceDestroyed and passed to prepare when
     * the surface is recreated.
     */
    private int mPosition = 0;

    private AudioRecord audioRecord;
    /**
     * Polled by the recording thread's loop and cleared on the UI thread, so it must stay volatile
     * for the loop to see the change.
     */
    private volatile boolean isRecord = false;// 设置正在录制的状态

    private String mVoicePath;
    private String mSrtPath;
    /**
     * Set only by HeadsetPlugReceiver: true after a plug event with state 1, false after state 0.
     */
    private boolean mIsOpenListen;
    /**
     * Set when the video completes. While it is true, the record button opens the preview instead
     * of toggling recording.
     */
    private boolean mIsFinish;
    private boolean mIsPlaying;
    /**
     * Path of the segment currently being written. startRecord sets it before the writer thread
     * starts.
     */
    private String mTempAudioName;

    public static final int REQ_CODE_UPLOAD = 0x10;
    /**
     * Numbers the raw segments. Each startRecord pre-increments it, so the first press writes
     * 1.raw and the next resume writes 2.raw; replaceAudio consumes two numbers per call.
     */
    private int mPauseIndex = 0;
    /**
     * Set when the preview button is pressed while the zip is still loading. unZip then opens the
     * preview itself once loading ends.
     */
    private boolean isNeedPrepare = false;

    /**
     * Only the first record press runs the countdown; PeibaCount.onFinish clears this flag.
     */
    private boolean isFirst = true;
    /**
     * While true, the back key, both title buttons and every bottom button do nothing.
     */
    private boolean isCountDowning = false;
    private String eventId;
    /**
     * True from the start of the zip download until unZip has prepared the video.
     */
    private boolean mIsLoading;

    /**
     * Created once in initView; a new thread is spawned from it on each startPlay.
     */
    private PlayLrcRunnable mLrcThread;
    private ExecutorService mExecutorService;
    private Thread mRecordThread;
    private PeibaCount mPeibaCount;
    private String categoryId;

    /**
     * Four-second countdown with one-second ticks shown before the first recording starts.
     */
    class PeibaCount extends CountDownTimer {

        public PeibaCount() {
            super(4000, 1000);
        }

        public void onTick(long millisUntilFinished) {
            // Integer division of the remaining time, so 2999 ms shows "2".
            contentTv.setText(millisUntilFinished / 1000 + "");
        }

        /**
         * Hides the overlay and clears isFirst before calling voiceClick, so that call skips the
         * countdown branch and starts playing and recording.
         */
        public void onFinish() {
            contentTv.setText("开始");
            contentRl.setVisibility(View.GONE);
            isFirst = false;
            isCountDowning = false;
            voiceClick(null);
        }

    }

    /**
     * while 循环，获取录制的声音并写入到文件中
     */
    private void writeDateTOFile(String fileName) {
        // Runs on the recording thread. The buffer matches the AudioRecord minimum buffer, so each
        // read fills at most one chunk.
        byte[] audiodata = new byte[bufferSizeInBytes];
        FileOutputStream fos = null;
        int readsize = 0;
        try {
            File file = new File(fileName);
            // A file with the same segment name is removed, so the segment holds only this take.
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);// 建立一个可存取字节的文件
            // The loop ends when pausePlay or stopRecord clears isRecord. Only positive read
            // counts are written, so error codes from read add no bytes.
            while (isRecord) {
                // 只要还在录音就一直读取
                readsize = audioRecord.read(audiodata, 0, bufferSizeInBytes);
                if (readsize > 0) {
                    fos.write(audiodata, 0, readsize);// 将录音的内容写入到文件上
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed even when a read or write throws, which ends the segment file
            // at whatever was written.
            if (fos != null) {
                try {
                    fos.close();// 关闭写入流
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将录音数据写入到文件中的线程
     */
    private class AudioRecordThread implements Runnable {
        /**
         * Reads mTempAudioName when the thread runs; startRecord assigns it first.
         */
        public void run() {
            writeDateTOFile(mTempAudioName);// 往文件中写入裸数据
        }
    }

    /**
     * Views are injected before initView touches them, and the players and recorder exist before
     * initData starts network work that later uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);
        ViewUtils.inject(this);
        // Keeps the screen on for the whole activity, not only while the surface is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mFileName = getIntent().getStringExtra(ID);
        // -1 marks a missing length, so unZip measures the track instead.
        mLength = getIntent().getDoubleExtra(LENGTH, -1);
        eventId = getIntent().getStringExtra("intent_key_eventid");
        mPath = "http://www.dubbing-app.example/index.php?s=/api/" + METHOD + mFileName;
        categoryId = getIntent().getStringExtra("category_id");

        initView();
        initData();
        registerHeadsetPlugReceiver();
    }

    private void initView() {
        mTitleView.setText(getIntent().getStringExtra(TITLE));
        mLeftIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is ignored during the countdown, matching onBackPressed.
                if (!isCountDowning) {
                    finish();
                }
            }
        });
        mRightIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCountDowning) {
                    // Playback and recording stop before the feedback screen opens, so no segment
                    // keeps growing in the background.
                    pausePlay();
                    Intent intent = new Intent(VoiceActivity.this,
                            VoiceInfoFeedback.class);
                    startActivity(intent);
                }
            }
        });
        // Push-buffer type for the video surface, which older platform versions require for
        // MediaPlayer output.
        mSurfaceView.getHolder().setType(
                SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceView.getHolder().setKeepScreenOn(true);
        // Registers this activity for surfaceCreated and surfaceDestroyed, which save and restore
        // the video position.
        mSurfaceView.getHolder().addCallback(this);

        mMediaPlayer = new MediaPlayer();
        mMp3MediaPlayer = new MediaPlayer();
        mLrcThread = new PlayLrcRunnable();
        // The recorder is built once here; startRecord reuses it for every segment.
        createAudioRecord();
        registerReceiver();
    }

    private void initData() {
        // The voice folder name gets the current time appended, so each visit writes into a
        // separate location.
        mVoicePath = VoiceUtils.createVoiceFile(mFileName + System.currentTimeMillis());
        mSourcePath = VoiceUtils.createVoiceSourceFile(mFileName);
        // The zip is unpacked into this folder named after the material id; loadingData builds the
        // three media paths inside it.
        mDescPath = FileUtils.APP_SOURCE + File.separator + mFileName;
        FileUtils.deleteFile(FileUtils.APP_VOICE + File.separator + mFileName);
        // The dialog stays up until the detail request succeeds or fails.
        mDialog = SelfieLoadingTipDialog.newInstance();
        mDialog.show(getSupportFragmentManager(), null);
        // 10-second timeout; cached responses expire after 5 seconds.
        HttpUtils mHttp = new HttpUtils(10 * 1000);
        mHttp.configCurrentHttpCacheExpiry(5 * 1000L);
        mHttp.send(HttpRequest.HttpMethod.GET, mPath, new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // dismissAllowingStateLoss tolerates a callback that arrives after the activity
                // state has been saved.
                mDialog.dismissAllowingStateLoss();
                String json = responseInfo.result;
                mBean = DubbingSharpeBean.getDubbingSharpe(json);
                // A response that does not parse into a bean closes the screen with a message.
                if (mBean != null) {
                    loadingData();
                } else {
                    Toast.makeText(VoiceActivity.this, "配音资源不存在", Toast.LENGTH_SHORT).show();
                    finish();
                }

            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mDialog.dismissAllowingStateLoss();
                Toast.makeText(VoiceActivity.this, R.string.http_fail, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void loadingData() {
        mVoiceBgImg.setImageResource(R.drawable.media_default);
        ImageManager.getInstance().display(mVoiceBgImg, mBean.getCover());
        // Fixed file names inside the unzipped folder.
        mMp4Path = mDescPath + File.separator + "sucai.mp4";
        mSrtPath = mDescPath + File.separator + "sucai.srt";
        mMp3Path = mDescPath + File.separator + "sucai.mp3";
        // Blocks the buttons until unZip has read the subtitles and prepared the video.
        mIsLoading = true;
        HttpUtils http = new HttpUtils();
        // Downloads the zip to mSourcePath, with the resume and rename options both off.
        mHandler = http.download(mBean.getZipurl(), mSourcePath, false, false, new RequestCallBack<File>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current,
                                  boolean isUploading) {
                // Percent done. For example, 3 MB of 12 MB gives 300/12 = 25.
                mLoadingBar.setProgress((int) (current * 100 / total));
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // The archive is extracted first, because unZip reads the subtitle and audio files
                // from the extracted folder.
                FileUtils.unZip(mSourcePath, mDescPath);
                unZip();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showShortToast(R.string.http_fail);
                finish();
            }
        });
    }

    private void unZip() {
        // Parses the subtitle file into lyric entries that drive both the lyric view and
        // replaceAudio.
        mLrcList = VoiceUtils.readStr(new File(mSrtPath));
        mLrcView.setLrc(mLrcList);
        // A throwaway player is used only to measure the track duration; the finally block
        // releases it even if preparing fails.
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.reset();
            mp.setDataSource(mMp3Path);
            mp.prepare();
            if (mLength > 0) {
                mTime = (int) (mLength * 1000);
            } else {
                mTime = mp.getDuration() + 500;
            }
            mp.reset();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mp.release();
        }
        // Loads the video from the start; the prepared listener hides the loading bar and cover.
        prepare(0);
        mIsLoading = false;
        // Runs the preview request that was made during loading.
        if (isNeedPrepare) {
            onScanVideo(null);
        }
    }

    /**
     * Tracks headset state for listening: unplugging (state 0) also pauses the original track, and
     * plugging in (state 1) allows listenerMp3 to play it.
     */
    private class HeadsetPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    mIsOpenListen = false;
                    pauseMp3();
                } else if (intent.getIntExtra("state", 0) == 1) {
                    mIsOpenListen = true;
                }
            }
        }

    }

    private HeadsetPlugReceiver mReceiver;

    /**
     * Listens for headset plug broadcasts; this receiver is unregistered in onDestroy.
     */
    private void registerReceiver() {
        mReceiver = new HeadsetPlugReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.intent.action.HEADSET_PLUG");
        registerReceiver(mReceiver, mIntentFilter);
    }

    private void createAudioRecord() {
        // Mono 16-bit PCM at VoiceUtils.SAMPLE_RATE_IN_HZ, with the smallest buffer the platform
        // accepts for that format.
        bufferSizeInBytes = AudioRecord.getMinBufferSize(
                VoiceUtils.SAMPLE_RATE_IN_HZ,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);// 计算最小缓冲区

        // 创建AudioRecord对象
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                VoiceUtils.SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
    }

    /**
     * Re-prepares the video at the saved position when the surface returns, for example after
     * another activity closes. It skips this while the zip is still loading, since the video file
     * may not exist yet.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!mIsLoading) {
            prepare(mPosition);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    /**
     * Saves the position before the surface goes away so surfaceCreated can resume there.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mPosition = mMediaPlayer.getCurrentPosition();
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    /**
     * The countdown is cancelled here and restarted in onResume, and the playback position is
     * saved.
     */
    @Override
    protected void onPause() {
        super.onPause();
        onStatisticsPause();
        if (isCountDowning && mPeibaCount != null) {
            mPeibaCount.cancel();
        }
        pausePlay();
        mPosition = mMediaPlayer.getCurrentPosition();
    }

    /**
     * stopPlay releases both players and the recorder; both headset receivers registered in
     * onCreate are unregistered.
     */
    @Override
    protected void onDestroy() {
        stopPlay();
        unregisterReceiver(mReceiver);
        unregisterReceiver(headsetPlugReceiver);
        super.onDestroy();
    }

    /**
     * Synchronous preparation of the video with sound off, so the only audio heard is the voice
     * being recorded or the original track. Exceptions are only printed, which leaves the player
     * unprepared.
     */
    private void prepare(int position) {
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mMp4Path);
            mMediaPlayer.setVolume(0, 0);
            mMediaPlayer.setDisplay(mSurfaceView.getHolder());
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener(new PrepareListener(position));
            // Reaching the end of the video marks the take finished and starts merging the
            // segments.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mIsFinish = true;
                    mergeRawAndHeader();
                }
            });
            mBar.setMax(mTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes one second before the saved position. For example, 8000 ms seeks to 7000. Position 0
     * does not seek.
     */
    private final class PrepareListener implements MediaPlayer.OnPreparedListener {
        private int mDegree;

        public PrepareListener(int position) {
            mDegree = position;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mDegree > 0) {
                mMediaPlayer.seekTo(mDegree - 1000);
            }
            mLoadingBar.setVisibility(View.GONE);
            mVoiceBgImg.setVisibility(View.GONE);
            mBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     *
     *开始播放
     */
    private void startPlay() {
        // The order is video first, then the lyric thread, then a new recording segment.
        // startRecord also starts the original track at the video's current position.
        mMediaPlayer.start();
        mLrcThread.start();
        startRecord();
        mPlayVIew.setImageResource(R.drawable.voice_pause);
        mReplaceView.setVisibility(View.GONE);
        mIsPlaying = true;
    }

    /**
     * 暂停播放
     */
    private void pausePlay() {
        // Each part is paused only if it is active, so calling this while already paused just
        // resets the button images.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mLrcThread.pause();

        }
        // The null check covers calls after stopRecord has released the recorder.
        if (audioRecord != null && isRecord) {
            audioRecord.stop();
        }
        if (mMp3MediaPlayer.isPlaying()) {
            mMp3MediaPlayer.pause();
        }
        // Clearing the flag ends the writer loop, which closes the current segment file.
        isRecord = false;
        mPlayVIew.setImageResource(R.drawable.voice_v);
        mReplaceView.setVisibility(View.VISIBLE);
        mIsPlaying = false;
    }

    /**
     * 停止播放
     */
    private void stopPlay() {
        // Both players are released and set to null, so no other method may use them after this
        // runs from onDestroy.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Stops the lyric loop so its thread exits.
        mLrcThread.pause();
        stopRecord();
        if (mMp3MediaPlayer != null) {
            if (mMp3MediaPlayer.isPlaying()) {
                mMp3MediaPlayer.stop();
            }
            mMp3MediaPlayer.release();
            mMp3MediaPlayer = null;
        }
    }

    /**
     * Each start spawns a new thread. The loop keeps going only while mIsPlay is set and it is the
     * latest thread, so an older thread exits once a newer one replaces mThread. Every 50 ms it
     * scrolls the lyrics, selects the current line and moves the bar.
     */
    private class PlayLrcRunnable implements Runnable {
        private volatile boolean mIsPlay = true;
        private volatile Thread mThread;

        public void run() {
            while (mIsPlay && mThread == Thread.currentThread()) {
                try {
                    if (mMediaPlayer != null && mIsPlaying) {
                        mLrcView.setOffsetY(mLrcView.getOffsetY()
                                - mLrcView.SpeedLrc());
                        mLrcView.SelectIndex(mMediaPlayer.getCurrentPosition());
                        mBar.setProgress(mMediaPlayer.getCurrentPosition());
                    }
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void pause() {
            mIsPlay = false;
        }

        public void
        start() {
            mIsPlay = true;
            mThread = new Thread(this);
            mThread.start();
        }
    }

    /**
     * 开始录制
     */
    private void startRecord() {
        // Pre-increment makes segment numbers start at 1, so the first press writes 1.raw.
        mTempAudioName = mVoicePath + File.separator
                + VoiceUtils.RAW_PATH + File.separator + ++mPauseIndex + ".raw";
        // The recorder is started and the flag set before the thread starts, so the writer loop
        // begins reading from an active recorder.
        audioRecord.startRecording();
        isRecord = true;
        mRecordThread = new Thread(new AudioRecordThread());
        mRecordThread.start();
        startMp3();
    }

    /**
     * 停止录制
     */
    private void stopRecord() {
        // Releases the recorder and sets it to null for teardown; the recorder is not recreated
        // afterwards.
        if (audioRecord != null) {
            if (isRecord) {
                isRecord = false;
                audioRecord.stop();
            }
            audioRecord.release();
            audioRecord = null;
            pauseMp3();
        }
    }

    /**
     * 合并音频，跳转到扫描页
     */
    private void mergeRawAndHeader() {
        // pausePlay clears isRecord, and the background task joins the last recording thread so
        // the final segment is closed before it is read.
        pausePlay();
        mDialog = SelfieLoadingTipDialog.newInstance();
        mDialog.show(getSupportFragmentManager(), null);
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }
        final Thread recordThread = mRecordThread;
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                if (recordThread != null) {
                    try {
                        recordThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The merged file is named after the material id; voiceClick builds the same path
                // when reopening the preview.
                final String desPath = mVoicePath + File.separator + mFileName + ".mp3";
                FileUtils.deleteFile(desPath);
                String tempPath = mVoicePath + File.separator + VoiceUtils.RAW_PATH
                        + File.separator + mFileName + ".raw";
                ArrayList<String> files = FileUtils.findAllFiles(new File(mVoicePath + File.separator
                        + VoiceUtils.RAW_PATH));
                // With several segments, for example 1.raw, 2.raw and 3.raw, they are united into
                // a file named after the id. A single segment is used as it is.
                if (files.size() > 1) {
                    VoiceUtils.uniteAMRFile(files, tempPath);
                } else {
                    tempPath = files.get(0);
                }
                // Converts the merged raw data into the output file, passing the recorder buffer
                // size.
                VoiceUtils.copyWaveFile(tempPath, desPath, bufferSizeInBytes);
                // The dialog and the activity start must run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                        Intent intent = new Intent(VoiceActivity.this, VoiceScanActivity.class);
                        intent.putExtra("mp4_path", mMp4Path);
                        intent.putExtra("audio_path", desPath);
                        intent.putExtra("source_mp3path", mMp3Path);
                        intent.putExtra("intent_key_eventid", eventId);
                        intent.putExtra("category_id", categoryId);
                        intent.putExtra("file_vid", mBean.getSucai_id());
                        startActivityForResult(intent, REQ_CODE_UPLOAD);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LOG.printLog("onActivityResult resultCode=" + resultCode);
        // When the preview screen returns RESULT_OK for the upload request, this screen closes
        // too.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_UPLOAD:
                    finish();
                    break;
            }
        }
    }

    @OnClick(R.id.voice_bottom_v)
    void voiceClick(View view) {
        if (mIsLoading) {
            Toast.makeText(this, R.string.voice_loading_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isCountDowning) {
            return;
        }
        if (isFirst) {
            isCountDowning = true;
            contentRl.setVisibility(View.VISIBLE);
            mPeibaCount = new PeibaCount();
            mPeibaCount.start();
            return;
        }
        if (mIsFinish) {
            // Reopens the preview with the merged file built by mergeRawAndHeader, without merging
            // again.
            String desPath = mVoicePath + File.separator + mFileName + ".mp3";
            Intent intent = new Intent(this, VoiceScanActivity.class);
            intent.putExtra("mp4_path", mMp4Path);
            intent.putExtra("source_mp3path", mMp3Path);
            intent.putExtra("audio_path", desPath);
            intent.putExtra("intent_key_eventid", eventId);
            intent.putExtra("file_vid", mBean.getSucai_id());
            intent.putExtra("category_id", categoryId);
            startActivityForResult(intent, REQ_CODE_UPLOAD);
        } else {
            if (mIsPlaying) {
                pausePlay();
            } else {
                startPlay();
            }
        }

    }

    @OnClick(R.id.voice_bottom_listen)
    void listenerMp3(View view) {
        if (mIsLoading) {
            Toast.makeText(this, R.string.voice_loading_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        // Returns early when FileUtils.checkFile reports true for the track path.
        if (FileUtils.checkFile(mMp3Path)) {
            return;
        }
        if (isCountDowning) {
            return;
        }
        if (!mIsOpenListen) {
            Toast.makeText(this, R.string.listen_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mMp3MediaPlayer != null && mMp3MediaPlayer.isPlaying()) {
            pauseMp3();
            mListenView.setImageResource(R.drawable.voice_bottom_not_listen);
        } else if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            startMp3();
            mListenView.setImageResource(R.drawable.voice_listen);
        } else {
            Toast.makeText(this, R.string.listen_video_toast, Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @OnClick(R.id.voice_replace_linear)
    void replaceAudio(View v) {
        if (mIsLoading) {
            Toast.makeText(this, R.string.voice_loading_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isCountDowning) {
            return;
        }
        if (mLrcList == null || mLrcList.isEmpty()) {
            return;
        }
        final int time = mMediaPlayer.getCurrentPosition();
        if (time == 0) {
            return;
        } else if (mMediaPlayer.isPlaying()) {
            return;
        }
        mDialog = SelfieLoadingTipDialog.newInstance();
        mDialog.show(getSupportFragmentManager(), null);
        int index = mLrcView.getLrcIndex();
        // Start time in ms of the lyric line to redo, found from the current index and position.
        final float beginTime = VoiceUtils.findLrcTimeToView(mLrcList, index, time);
        mPosition = (int) beginTime;
        // A fresh single-thread executor handles this cut.
        mExecutorService = null;
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // Takes two new segment numbers. For example, with mPauseIndex at 3, the merge
                // target is 4.raw and the cut output is 5.raw.
                String tempPath = mVoicePath + File.separator + VoiceUtils.RAW_PATH
                        + File.separator + ++mPauseIndex + ".raw";
                String descPath = mVoicePath + File.separator + VoiceUtils.RAW_PATH
                        + File.separator + ++mPauseIndex + ".raw";
                ArrayList<String> files = FileUtils.findAllFiles(new File(mVoicePath + File.separator
                        + VoiceUtils.RAW_PATH));
                if (files.size() > 1) {
                    VoiceUtils.uniteAMRFile(files, tempPath);
                } else {
                    tempPath = files.get(0);
                }
                // The ratio of start time to current position marks the cut point. For example,
                // 6000 / 10000 = 0.6.
                VoiceUtils.cutVideo(tempPath, descPath, (beginTime / time));
                // The merged file is removed after cutting.
                new File(tempPath).delete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                        // Seeks one second before the redo point and refreshes the lyrics and bar.
                        // Clearing mIsFinish makes the record button resume recording instead of
                        // opening the preview.
                        mMediaPlayer.seekTo(Math.round(beginTime) - 1000);
                        mLrcView.setOffsetY(mLrcView.getOffsetY() - mLrcView.SpeedLrc());
                        mLrcView.SelectIndex(mMediaPlayer.getCurrentPosition());
                        mBar.setProgress(mMediaPlayer.getCurrentPosition());
                        mIsFinish = false;
                    }
                });
            }
        });
    }

    @OnClick(R.id.voice_bottom_scan)
    void onScanVideo(View v) {
        if (mIsLoading) {
            isNeedPrepare = true;
            Toast.makeText(this, R.string.voice_loading_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isCountDowning) {
            return;
        }
        // Playback and recording pause before the preview screen opens.
        pausePlay();
        Intent intent = new Intent(this, VoiceVideoScanActivity.class);
        intent.putExtra("mp4_path", mMp4Path);
        intent.putExtra("lrc_path", mSrtPath);
        intent.putExtra("voice_title", mBean.getTitle());
        intent.putExtra("voice_count", mBean.getNou());
        intent.putExtra("voice_source", mBean.getSource());
        intent.putExtra("voice_author", mBean.getAuthor());
        startActivity(intent);
    }

    private void startMp3() {
        // Resets and prepares the track on every call, then seeks to the video's current position,
        // so the original resumes in step after pauses.
        try {
            mMp3MediaPlayer.reset();
            LOG.printLog("mMp3Path=" + mMp3Path);
            mMp3MediaPlayer.setDataSource(mMp3Path);
            mMp3MediaPlayer.prepare();
            mMp3MediaPlayer.seekTo(mMediaPlayer.getCurrentPosition());
            mMp3MediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void pauseMp3() {
        // Safe to call whether or not the track is playing.
        if (mMp3MediaPlayer.isPlaying()) {
            mMp3MediaPlayer.pause();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, handled or not.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void finish() {
        // Runs on every close path, including failures. It removes the raw segment folder and
        // cancels an unfinished download.
        FileUtils.deleteFile(mVoicePath + File.separator + VoiceUtils.RAW_PATH);
        if (mHandler != null && !mHandler.isCancelled()) {
            mHandler.cancel();
        }
        super.finish();
    }

    /**
     * Only switches the listen icon; HeadsetPlugReceiver changes the listening state for the same
     * broadcast.
     */
    private BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 插上耳机,state = 1;
            // 拔出耳机,state = 0;
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    mListenView.setImageResource(R.drawable.voice_bottom_not_listen);
                } else if (intent.getIntExtra("state", 0) == 1) {
                    mListenView.setImageResource(R.drawable.voice_listen_new);
                }
            }
        }
    };

    private void registerHeadsetPlugReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.HEADSET_PLUG");
        registerReceiver(headsetPlugReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onStatisticsResume();
        // The countdown restarts from the full four seconds, because onPause cancelled the old
        // one.
        if (isCountDowning && mPeibaCount != null) {
            mPeibaCount = new PeibaCount();
            mPeibaCount.start();
        }
    }

    protected void onStatisticsResume() {
        // Reports the page start under the activity's simple class name; onStatisticsPause reports
        // the matching end.
        UmengStatistics.onPageStart(getClass().getSimpleName());
        UmengStatistics.onResume(this);
    }

    protected void onStatisticsPause() {
        UmengStatistics.onPageEnd(getClass().getSimpleName());
        UmengStatistics.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the countdown runs.
        if (!isCountDowning) {
            super.onBackPressed();
        }
    }

}
