/*
 * Plays a local video in a SurfaceView and scrolls its lyrics alongside, with a control panel for
 * play, pause and seeking, and shows the title, use count, source and author taken from the
 * launching intent. Creating the surface prepares the shared MediaPlayer at the saved position.
 * Play and pause keep mPosition, mIsPrepared and mIsFinish in step with a Handler loop that
 * refreshes the time labels and seek bar and hides the panel. A background PlayLrcRunnable thread
 * drives the lyric view from the player's position while playback runs.
 */
package it.com.sylalix.module.voice;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import it.com.sylalix.ui.LyricView;
import it.com.sylalix.utils.UmengStatistics;
import it.com.sylalix.utils.VoiceUtils;

import java.io.File;

import kuba.com.it.android_kuba.R;

/**
 * 原音视频预览页面
 */
public class VoiceVideoScanActivity extends ActionBarActivity implements Callback,
        OnClickListener, OnSeekBarChangeListener {

    /**
     * Intent extra keys the launcher must fill; count, source and author are inserted into format
     * string resources, and the two paths are read as file paths.
     */
    public static final String Voice_TITLE     = "voice_title";
    public static final String Voice_SOUCE     = "voice_source";
    public static final String Voice_AUTHOR    = "voice_author";
    public static final String Voice_COUNT     = "voice_count";
    public static final String MP4_PATH        = "mp4_path";
    public static final String LRC_PATH        = "lrc_path";

    @ViewInject(R.id.voice_media) SurfaceView  mSurfaceView;
    @ViewInject(R.id.video_scan_name) TextView mTitle;
    @ViewInject(R.id.video_scan_non) TextView  mNon;
    @ViewInject(R.id.video_scan_source) TextView mSource;
    @ViewInject(R.id.video_scan_author) TextView mAuthor;
    @ViewInject(R.id.voice_lrc) LyricView      mLrcView;
    @ViewInject(R.id.time_current) private TextView mPositionTimeView;
    @ViewInject(R.id.time_total) private TextView mTotalTimeView;
    @ViewInject(R.id.media_progress) private SeekBar mVideoSeekBar;
    @ViewInject(R.id.media_play) private ImageView mPlayView;
    @ViewInject(R.id.title_common_title_tv) private TextView mTitleView;
    @ViewInject(R.id.voice_video_cont) private View mPlayLayout;
    /**
     * Created once in onCreate, reset and reused by every prepare, then released and set to null
     * in stopPlay, which is why the lifecycle paths check it for null.
     */
    private MediaPlayer                        mMediaPlayer;
    /**
     * Set to true only by the completion listener that prepare installs and never cleared, so
     * after the video ends neither onResume nor PrepareListener restarts playback on its own; the
     * play button still can.
     */
    private boolean                            mIsFinish;
    /**
     * False while prepare runs and stays false if it throws, so play and the seek handler do
     * nothing until the data source has loaded.
     */
    private boolean                            mIsPrepared;
    /**
     * Message codes for mUIHandler: 1 refreshes position, duration and seek bar; 2 hides the
     * control panel.
     */
    private final int                          UI_EVENT_UPDATE_CURRPOSITION = 1;
    private final int                          UI_EVENT_UPDATE_HIDE         = 2;
    /**
     * Delay in milliseconds before the control panel auto-hides.
     */
    private final int                          HIDE_TIME                    = 3000;

    /**
     * The no-argument Handler binds to the Looper of the thread building the activity, so both
     * messages touch views on that thread.
     */
    private Handler                            mUIHandler                   = new Handler() {
                                                                                @Override
                                                                                public void handleMessage(
                                                                                        Message msg) {
                                                                                    switch (msg.what) {
                                                                                        case UI_EVENT_UPDATE_CURRPOSITION:
                                                                                            // Each pass re-reads the player and queues itself
                                                                                            // again, so the refresh runs every 200 ms until
                                                                                            // pause, completion, a seek-bar drag or onDestroy
                                                                                            // removes the pending message.
                                                                                            int currPosition = mMediaPlayer
                                                                                                    .getCurrentPosition();
                                                                                            int duration = mMediaPlayer
                                                                                                    .getDuration();
                                                                                            updateTextViewWithTimeFormat(
                                                                                                    mPositionTimeView,
                                                                                                    currPosition);
                                                                                            updateTextViewWithTimeFormat(
                                                                                                    mTotalTimeView,
                                                                                                    duration);
                                                                                            // Max and progress are both in milliseconds, the
                                                                                            // unit seekTo takes, so the thumb position can be
                                                                                            // passed straight to the player.
                                                                                            mVideoSeekBar
                                                                                                    .setMax(mMediaPlayer
                                                                                                            .getDuration());
                                                                                            mVideoSeekBar
                                                                                                    .setProgress(currPosition);
                                                                                            mUIHandler
                                                                                                    .sendEmptyMessageDelayed(
                                                                                                            UI_EVENT_UPDATE_CURRPOSITION,
                                                                                                            200);
                                                                                            break;
                                                                                        // The hide is skipped when the panel is already
                                                                                        // gone, so a stale timer only ever hides it.
                                                                                        case UI_EVENT_UPDATE_HIDE:
                                                                                            if (mPlayLayout
                                                                                                    .getVisibility() == View.VISIBLE) {
                                                                                                mPlayLayout
                                                                                                        .setVisibility(View.GONE);
                                                                                            }
                                                                                            break;
                                                                                    }
                                                                                }

                                                                            };

    private String                             mMp4Path;
    private String                             mLrcPath;
    /**
     * Last known playback position in milliseconds; pause, surfaceDestroyed and the end of a
     * seek-bar drag write it, and surfaceCreated and play read it back.
     */
    private int                                mPosition                    = 0;
    /**
     * One runnable is reused; each start gives it a fresh thread and pause only lowers its flag.
     */
    private PlayLrcRunnable                    mLrcThread;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_voice_sacn);
        ViewUtils.inject(this);
        // Keeps the display awake while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mTitleView.setText("原音预览");
        findViewById(R.id.title_common_left_ib).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPlayView.setOnClickListener(this);
        mVideoSeekBar.setOnSeekBarChangeListener(this);

        String title = getIntent().getStringExtra(Voice_TITLE);
        mTitle.setText(title);
        String count = getIntent().getStringExtra(Voice_COUNT);
        mNon.setText(getResources().getString(R.string.voice_use_count, count));
        String source = getIntent().getStringExtra(Voice_SOUCE);
        mSource.setText(getResources().getString(R.string.voice_use_source, source));
        String author = getIntent().getStringExtra(Voice_AUTHOR);
        mAuthor.setText(getResources().getString(R.string.voice_use_author, author));
        mMp4Path = getIntent().getStringExtra(MP4_PATH);
        mLrcPath = getIntent().getStringExtra(LRC_PATH);

        // Older Android versions require this surface type for MediaPlayer video output; newer
        // ones ignore it.
        mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceView.getHolder().setKeepScreenOn(true);
        mSurfaceView.getHolder().addCallback(this);
        mSurfaceView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap shows a hidden panel and restarts its 3000 ms hide timer, or hides a
                // visible one at once.
                if (mPlayLayout.getVisibility() != View.VISIBLE) {
                    mPlayLayout.setVisibility(View.VISIBLE);
                    mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);
                    mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_HIDE, HIDE_TIME);
                } else {
                    mPlayLayout.setVisibility(View.GONE);
                }
                // Returning false leaves the touch unconsumed.
                return false;
            }
        });
        mPlayLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the control panel, so it is not passed to
                // views beneath it.
                return true;
            }
        });
        mMediaPlayer = new MediaPlayer();
        // prepare later replaces this listener with one that also sets mIsFinish.
        mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mPlayView.setImageResource(R.drawable.play_btn_style);
                mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
                mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);
                mPlayLayout.setVisibility(View.VISIBLE);
            }
        });
        // The lyric text is loaded from the path extra before any playback starts.
        mLrcView.setLrc(VoiceUtils.readStr(new File(mLrcPath)));
        mLrcThread = new PlayLrcRunnable();
        // mPosition is still 0 here, so the label shows "00:00".
        updateTextViewWithTimeFormat(mPositionTimeView, mPosition);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.media_play:
                onPlayOrPause();
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for the handler's setProgress calls as well as drags, so the position label follows
        // both.
        updateTextViewWithTimeFormat(mPositionTimeView, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stopping the refresh loop keeps it from moving the thumb while the user drags.
        mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The position is kept even when the player is not prepared, so the next prepare or play
        // starts from it.
        mPosition = seekBar.getProgress();
        if (!mIsPrepared) {
            return;
        }
        // Seeks and restarts the refresh loop and hide timer, even when playback is paused.
        mMediaPlayer.seekTo(mPosition);
        mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
        mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);
        mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_HIDE, HIDE_TIME);
    }

    /**
     * Takes a time in milliseconds, truncated to whole seconds; hours are shown only when
     * non-zero, e.g. 3,725,000 gives s=3725, hh=1, mm=2, ss=5, so "01:02:05", and 65,400 gives
     * "01:05".
     */
    private void updateTextViewWithTimeFormat(TextView view, int second) {
        int s = second / 1000;
        int hh = s / 3600;
        int mm = s % 3600 / 60;
        int ss = (s % 60);
        String strTemp = null;
        if (0 != hh) {
            strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
        } else {
            strTemp = String.format("%02d:%02d", mm, ss);
        }
        view.setText(strTemp);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Surface creation is what loads the video, so the saved position survives the surface
        // being destroyed and rebuilt.
        prepare(mPosition);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The position is saved before stop so the next surfaceCreated can prepare again from it.
        if (mMediaPlayer.isPlaying()) {
            mPosition = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.stop();
        }
        mLrcThread.pause();
    }

    /**
     * Resets the player, points it at the video file and surface, and prepares it synchronously on
     * the calling thread; position is handed to a PrepareListener that seeks there and starts
     * playback when it runs.
     */
    private void prepare(int position) {
        try {
            mIsPrepared = false;
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mMp4Path);
            mMediaPlayer.setDisplay(mSurfaceView.getHolder());
            mMediaPlayer.prepare();
            mIsPrepared = true;
            mMediaPlayer.setOnPreparedListener(new PrepareListener(position));
            mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mIsFinish = true;
                    mPlayView.setImageResource(R.drawable.play_btn_style);
                    mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
                    mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);
                    mPlayLayout.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending refresh and hide messages are removed so none reaches a released player.
        mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
        mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);
        stopPlay();
    }

    /**
     * After release the field is nulled, which the null checks in onResume and onPlayOrPause rely
     * on; the lyric thread is stopped as well.
     */
    private void stopPlay() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mLrcThread.pause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Every menu item is reported as handled.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        onStatisticsPause();
        // Leaving the screen pauses playback and saves the position for onResume.
        pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onStatisticsResume();
        // Resumes only an existing, unfinished, paused player; play itself returns early if the
        // surface has not prepared the video yet.
        if (mMediaPlayer != null && !mIsFinish && !mMediaPlayer.isPlaying()) {
            play();
        }
    }

    private void onPlayOrPause() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                pause();
            } else {
                play();
            }
        }
    }

    /**
     * The position is saved before pausing, and the refresh loop, hide timer and lyric thread all
     * stop together.
     */
    private void pause() {
        if (mMediaPlayer.isPlaying()) {
            mPlayView.setImageResource(R.drawable.play_btn_style);
            mPlayView.setImageResource(R.drawable.play_btn_style);
            mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
            mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);
            mPosition = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.pause();
            mLrcThread.pause();
        }
    }

    private void play() {
        if (!mIsPrepared) {
            return;
        }
        mPlayView.setImageResource(R.drawable.pause_btn_style);
        mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
        mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);
        mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_HIDE, HIDE_TIME);
        // Resumes one second before the saved point, e.g. paused at 65,400 ms restarts at 64,400
        // ms.
        mMediaPlayer.seekTo(mPosition - 1000);
        mMediaPlayer.start();
        // Each call starts a new lyric thread and ends the previous one.
        mLrcThread.start();

    }

    /**
     * Page tracking uses the class's simple name, and each start here is paired with the end in
     * onStatisticsPause.
     */
    protected void onStatisticsResume() {
        UmengStatistics.onPageStart(getClass().getSimpleName());
        UmengStatistics.onResume(this);
    }

    protected void onStatisticsPause() {
        UmengStatistics.onPageEnd(getClass().getSimpleName());
        UmengStatistics.onPause(this);
    }

    /**
     * Lyric driver: every 50 ms while the player is playing, it subtracts SpeedLrc() from the
     * lyric view's vertical offset and passes the current playback position to SelectIndex.
     */
    private class PlayLrcRunnable implements Runnable {
        /**
         * Both fields are volatile because the UI thread writes them while the lyric thread reads
         * them.
         */
        private volatile boolean mIsPlay = true;
        private volatile Thread mThread;

        @Override
        public void run() {
            // The loop ends when pause lowers the flag or when a later start has replaced mThread,
            // so at most one thread keeps running; a stopped thread exits at its next check, up to
            // 50 ms later.
            while (mIsPlay && mThread == Thread.currentThread()) {
                try {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mLrcView.setOffsetY(mLrcView.getOffsetY() - mLrcView.SpeedLrc());
                        mLrcView.SelectIndex(mMediaPlayer.getCurrentPosition());
                    }
                    // An interrupt is printed and the loop carries on.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }

        public void pause() {
            mIsPlay = false;
        }

        public void start() {
            mIsPlay = true;
            mThread = new Thread(this);
            mThread.start();
        }

    }

    /**
     * Carries the position captured when prepare was called, so playback starts where the previous
     * surface left off.
     */
    private final class PrepareListener implements OnPreparedListener {
        private int mStartPosition;

        public PrepareListener(int position) {
            mStartPosition = position;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            mPlayLayout.setVisibility(View.VISIBLE);
            updateTextViewWithTimeFormat(mTotalTimeView, mMediaPlayer.getDuration());
            // A negative start position skips the seek.
            if (mStartPosition >= 0) {
                mMediaPlayer.seekTo(mStartPosition);
            }
            // Playback, the refresh loop, the hide timer and the lyric thread start only if the
            // video has not already finished.
            if (!mIsFinish) {
                mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
                mPlayView.setImageResource(R.drawable.pause_btn_style);
                mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_HIDE, 3000);
                mMediaPlayer.start();
                mLrcThread.start();
            }

        }
    }

}
