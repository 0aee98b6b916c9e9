package it.com.sylalix.module.voice;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import com.sydefen.framework.third.UmengSDK;

import kuba.com.it.android_kuba.R;

/**
 * Full-screen player for the video at the PATH extra. It starts at the POSITION extra and returns
 * the current position under POSITION when it closes.
 */
public class VoiceScreenActivity extends Activity {

	public static final String PATH = "path";
	public static final String POSITION = "position";

	@ViewInject(R.id.voice_video_cont)
	private View mPlayLayout;
	@ViewInject(R.id.voice_video)
	private VideoView mVideoView;
	@ViewInject(R.id.media_play)
	private ImageView mPlayView;
	@ViewInject(R.id.media_progress)
	private SeekBar mVideoSeekBar;
	@ViewInject(R.id.time_current)
	private TextView mPositionTimeView;
	@ViewInject(R.id.time_total)
	private TextView mTotalTimeView;
	@ViewInject(R.id.media_screen)
	private ImageView mScreenView;

	// Intent
	private Intent mIntent;
	private String mPath;
	private int mPosition;

	// Handler
	private final int UI_EVENT_UPDATE_CURRPOSITION = 1;
	private final int UI_EVENT_UPDATE_HIDE = 2;
	private final int HIDE_TIME = 3 * 1000;

	/**
	 * Message 1 refreshes the time labels and seek bar, then re-posts itself every 200 ms until it
	 * is removed. Message 2 hides the controls.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UI_EVENT_UPDATE_CURRPOSITION:
				int currPosition = mVideoView.getCurrentPosition();
				int duration = mVideoView.getDuration();
				updateTextViewWithTimeFormat(mPositionTimeView, currPosition);
				updateTextViewWithTimeFormat(mTotalTimeView, duration);
				mVideoSeekBar.setMax(mVideoView.getDuration());
				mVideoSeekBar.setProgress(currPosition);
				// This self-rescheduling loop must be removed on pause and while dragging, or it
				// keeps running.
				mUIHandler.sendEmptyMessageDelayed(
						UI_EVENT_UPDATE_CURRPOSITION, 200);
				break;
			case UI_EVENT_UPDATE_HIDE:
				if (mPlayLayout.getVisibility() == View.VISIBLE) {
					mPlayLayout.setVisibility(View.GONE);
				}
				break;
			default:
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_screen);
		ViewUtils.inject(this);

		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mIntent = getIntent();
		mPath = mIntent.getStringExtra(PATH);
		mPosition = mIntent.getIntExtra(POSITION, 0);

		mVideoSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						updateTextViewWithTimeFormat(mPositionTimeView,
								progress);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// Stops the periodic updates while dragging so they don't overwrite the
						// thumb position.
						mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// The chosen position is also kept in mPosition, which play and resume
						// seek back to.
						mPosition = seekBar.getProgress();
						mVideoView.seekTo(mPosition);
						mUIHandler
								.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);

						mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);
						// Restarts the 3 s hide timer from the end of the drag.
						mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_HIDE, HIDE_TIME);
					}
				});

		mPlayLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The control bar consumes every touch on itself.
				return true;
			}
		});

		mVideoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A tap toggles the controls. Showing them restarts the 3 s hide timer.
				if (mPlayLayout.getVisibility() != View.VISIBLE) {
					mPlayLayout.setVisibility(View.VISIBLE);

					mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);
					mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_HIDE,
							HIDE_TIME);
				} else {
					mPlayLayout.setVisibility(View.GONE);
				}
				// Returning false leaves the touch unconsumed, so the VideoView's own handling
				// still runs.
				return false;
			}
		});

		mVideoView.setVideoPath(mPath);
        mVideoView.requestFocus();

        mVideoView
                .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(
                            MediaPlayer mp) {
                        mPlayLayout.setVisibility(View.VISIBLE);

                        updateTextViewWithTimeFormat(mTotalTimeView,
                                mVideoView.getDuration());

                        // Starts from the position passed in by the caller, 0 when none was given.
                        mVideoView.seekTo(mPosition);

                        mVideoView.start();

                        mPlayLayout.setVisibility(View.VISIBLE);

                        mPlayView.setImageResource(R.drawable.pause_btn_style);

                        mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);

                        mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_HIDE,
                                HIDE_TIME);
                    }
                });

		mVideoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Ending playback closes the screen, which hands the position back through
						// finish.
						finish();
					}
				});
	}

	/**
	 * 时间的格式化显示
	 *
	 * @param view
	 * @param second
	 */
	private void updateTextViewWithTimeFormat(TextView view, int second) {
		// The value is in milliseconds and is divided by 1000 first. For example, 3725000 gives
		// "01:02:05", while 65000 gives "01:05" because the hour part is dropped when it is zero.
		int muniute = 0;
		int hour = 0;
		second = second / 1000;
		hour = second / 3600;
		muniute = second % 3600 / 60;
		second = second % 60;

		String strTemp;

		if (hour != 0) {
			strTemp = String.format("%02d:%02d:%02d", hour, muniute, second);
		} else {
			strTemp = String.format("%02d:%02d", muniute, second);
		}

		view.setText(strTemp);
	}

	@Override
	protected void onResume() {
		super.onResume();

		onStatisticsResume();
		// Resume one second before the saved position
		mVideoView.seekTo(mPosition - 1000);
		mVideoView.start();
		mPlayView.setImageResource(R.drawable.pause_btn_style);

		mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
		mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);
		mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_HIDE, HIDE_TIME);
	}

	@Override
	protected void onPause() {
		super.onPause();

		onStatisticsPause();
		// Saves the position before pausing so onResume can seek back to it.
		mPosition = mVideoView.getCurrentPosition();
		mVideoView.pause();
		mPlayView.setImageResource(R.drawable.play_btn_style);

		// Stops the 200 ms update loop while the activity is in the background.
		mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
	}

	@Override
	public void finish() {
		// Returns the current position to the caller. setResult has to come before super.finish to
		// reach it.
		mIntent.putExtra(POSITION, mVideoView.getCurrentPosition());
		setResult(Activity.RESULT_OK, mIntent);
		super.finish();
		overridePendingTransition(-1, -1);
	}

	/**
	 * 播放
	 */
	@OnClick(R.id.media_play)
	void onPlay(View v) {
		if (mVideoView != null) {
			if (mVideoView.isPlaying()) {
				// Keeps the pause position for the next seek when play is pressed again.
				mPosition = mVideoView.getCurrentPosition();
				mVideoView.pause();
				mPlayView.setImageResource(R.drawable.play_btn_style);
				mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
			} else {
				// Resume one second before the saved position
				mVideoView.seekTo(mPosition - 1000);
				mVideoView.start();
				mPlayView.setImageResource(R.drawable.pause_btn_style);

				mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
				mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);
				mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_HIDE,
						HIDE_TIME);
			}
		}
	}

	/**
	 * 友盟页面统计：页面开始
	 */
	protected void onStatisticsResume() {
		// Page statistics are keyed by the simple class name.
		UmengSDK.onPageStart(getClass().getSimpleName());
		UmengSDK.onResume(this);
	}

	/**
	 * 友盟页面统计：页面结束
	 */
	protected void onStatisticsPause() {
		UmengSDK.onPageEnd(getClass().getSimpleName());
		UmengSDK.onPause(this);
	}

	/**
	 * 全屏
	 */
	@OnClick(R.id.media_screen)
	void onScreen(View v) {
		// Leaving full screen is a normal finish, so the position still goes back to the caller.
		finish();
	}
}
