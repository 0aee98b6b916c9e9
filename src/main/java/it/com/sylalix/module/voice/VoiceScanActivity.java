/*
 * Plays a preview of a recorded clip: a muted MP4 is drawn on a SurfaceView while a second
 * MediaPlayer plays the separate audio file, and both are started, paused and sought together. The
 * screen also collects a title and a category index for the clip. As soon as it opens, it uploads
 * the audio file in the background (pushTempFile), storing the returned temporary URL and an
 * upload state made of two flags and a progress value. Tapping push either waits on that upload
 * through a progress dialog, publishes straight away through sendWeibo, or restarts a failed
 * upload. Pressing back can save everything as a draft.
 */
package it.com.sylalix.module.voice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.module.personal.draft.DraftBean;
import it.com.sylalix.module.personal.draft.DraftManager;
import it.com.sylalix.module.personal.draft.DraftPopupWindow;
import it.com.sylalix.module.popwindow.VideoPopupWindow;
import it.com.sylalix.module.popwindow.VideoPopupWindow.OnSelectedListener;
import it.com.sylalix.utils.CategoryUitl;
import it.com.sylalix.utils.LOG;
import it.com.sylalix.utils.UmengStatistics;
import it.com.sylalix.utils.VoiceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import kuba.com.it.android_kuba.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceScanActivity extends ActionBarActivity implements SurfaceHolder.Callback {

	public static final String MP4_PATH = "mp4_path";
	public static final String SOURCE_MP3PATH = "source_mp3path";
	public static final String AUDIO_PATH = "audio_path";
	public static final String FILE_NAME = "file_name";
	public static final String FILE_VID = "file_vid";
	public static final String CATEGORY = "category";
	public static final String IS_DRAFT = "is_draft";
	/**
	 * What codes for mUIHandler: the first repeats a time and seek bar refresh, the second hides
	 * the control overlay.
	 */
	private final int UI_EVENT_UPDATE_CURRPOSITION = 0x1;
	private final int UI_EVENT_UPDATE_HIDE = 0x2;

	private ProgressDialog dialog;

	/**
	 * 播放页面
	 */
	@ViewInject(R.id.voice_media)
	SurfaceView mSurfaceView;
	@ViewInject(R.id.media_progress)
	private SeekBar mVideoSeekBar;
	@ViewInject(R.id.time_current)
	private TextView mPositionTimeView;
	@ViewInject(R.id.time_total)
	private TextView mTotalTimeView;
	@ViewInject(R.id.media_play)
	private ImageView mPlayView;
	@ViewInject(R.id.voice_video_cont)
	private View mPlayLayout;
	/**
	 * Milliseconds of idle time before the control overlay is hidden.
	 */
	private final int HIDE_TIME = 3 * 1000;
	@ViewInject(R.id.kuba_activity_left_ib)
	private ImageButton mLeftIb;
	@ViewInject(R.id.kuba_activity_right_ib)
	private ImageButton mRightIb;
	@ViewInject(R.id.kuba_activity_title_tv)
	private TextView mTitleView;
	@ViewInject(R.id.scan_edit_text)
	private EditText mNameView;
	@ViewInject(R.id.scan_chose_text)
	private ImageView mChoseTextView;
	@ViewInject(R.id.scan_chose_list)
	private ImageView mChoseView;
	@ViewInject(R.id.scan_push)
	private View mPushView;

	@ViewInject(R.id.scan_chose_text_new)
	private TextView mChoseTextViewNew;

	/**
	 * Parallel arrays: index i of each describes the same category, and the selected index points
	 * into all three.
	 */
	private int[] categoryIds;
	private int[] iconIds;// 未选中图标id
	private int[] selectedIconIds;// 选中图标id

	private String mAudioPath;
	private String mMp4Path;
	private String mSourceMp3Path;
	private AudioTrack mAudioTrack;
	private String mVid;
	/**
	 * The position refresh reposts itself every 200 ms until its messages are removed. The repost
	 * comes after the player calls, so any exception, such as after stopPlay has nulled the
	 * player, is printed and ends the loop.
	 */
	private Handler mUIHandler = new Handler() {

		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case UI_EVENT_UPDATE_CURRPOSITION:
					int currPosition = mMediaPlayer.getCurrentPosition();
					int duration = mMediaPlayer.getDuration();
					updateTextViewWithTimeFormat(mPositionTimeView, currPosition);
					updateTextViewWithTimeFormat(mTotalTimeView, duration);
					mVideoSeekBar.setMax(mMediaPlayer.getDuration());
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
			} catch (Exception e) {
				e.printStackTrace();
			}

		};
	};
	/**
	 * Playback position in milliseconds, saved on pause, seek and surface loss, and used to
	 * resume.
	 */
	private int mPosition = 0;
	private MediaPlayer mMediaPlayer;
	/**
	 * Set when the video completes, so a later onPrepared does not start playback on its own.
	 */
	private boolean mIsFinish;

	private VideoPopupWindow mPopupWindow;
	/**
	 * Loop flag for AudioTrackThread, cleared by stopPlay.
	 */
	private boolean mAudioIsRun = true;
	private HashMap<String, String> mMap = new HashMap<>();
	/**
	 * Draft mode changes what back does; oldTitle and oldSelect are the draft's starting values,
	 * used to detect edits.
	 */
	private boolean isDraft = false;
	private String oldTitle;
	private DraftPopupWindow draftPopupWindow;
	private int oldSelect = -1;
	private int selected = -1;

	// 草稿窗口监听器
	private DraftPopupWindow.IDraftPopupListener draftPopupListener = new DraftPopupWindow.IDraftPopupListener() {

		@Override
		public void onSave() {
			saveDraft();
		}

		@Override
		public void onOk() {
			close();
		}
	};
	/**
	 * Upload state: neither flag set means in progress or not started, isUploadSuccess means
	 * tempUrl is ready, isUploadFailed means pushFile should retry.
	 */
	private int progress = 0;
	private boolean isUploadSuccess = false;
	private String tempUrl = "";
	private boolean isUploadFailed = false;
	private String eventId;

	private static final String PATH = "https://media.example/index.php?s=/api/weibo/sendWeibo2Tmpfile";
	private static final String STORE_PATH = "https://media.example/index.php?s=/api/weibo/uploadWeibo";

	/**
	 * Turns milliseconds into clock text, adding hours only when nonzero: 3725000 gives 3725 s, so
	 * hh=1, mm=2, ss=5, "01:02:05"; 65000 gives "01:05".
	 */
	private void updateTextViewWithTimeFormat(TextView view, int second) {
		second = second / 1000;
		int hh = second / 3600;
		int mm = second % 3600 / 60;
		int ss = second % 60;
		String strTemp = "00:00";
		if (0 != hh) {
			strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
		} else {
			strTemp = String.format("%02d:%02d", mm, ss);
		}
		view.setText(strTemp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_scan);
		ViewUtils.inject(this);
		mTitleView.setText(R.string.voice_scan);

		mLeftIb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mMp4Path = getIntent().getStringExtra(MP4_PATH);
		mSourceMp3Path = getIntent().getStringExtra(SOURCE_MP3PATH);
		mAudioPath = getIntent().getStringExtra(AUDIO_PATH);
		// The player reads an .mp3 with the same base name: ".../take.wav" becomes ".../take.mp3".
		// Drafts store this rewritten path.
		if (mAudioPath.endsWith(".wav")) {
			mAudioPath = mAudioPath.substring(0, mAudioPath.length() - 4) + ".mp3";
		}
		mVid = getIntent().getStringExtra(FILE_VID);
		eventId = getIntent().getStringExtra("intent_key_eventid");
		isDraft = getIntent().getBooleanExtra(IS_DRAFT, false);
		oldTitle = getIntent().getStringExtra(FILE_NAME);
		if (!TextUtils.isEmpty(oldTitle)) {
			mNameView.setText(oldTitle);
		}

		// oldSelect is captured here, before initCategory may replace selected from the
		// "category_id" extra. A match there therefore counts as a category change when back is
		// pressed in draft mode.
		selected = getIntent().getIntExtra(CATEGORY, -1);
		oldSelect = selected;
		mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceView.getHolder().setKeepScreenOn(true);
		mSurfaceView.getHolder().addCallback(this);
		mMediaPlayer = new MediaPlayer();
		mMp3MediaPlayer = new MediaPlayer();

		// Pairs names with ids by position, so the ids array must not be longer than the names
		// array.
		int[] ids = getResources().getIntArray(R.array.video_list_id);
		String[] videos = getResources().getStringArray(R.array.video_list);
		for (int i = 0; i < ids.length; i++) {
			mMap.put(videos[i], String.valueOf(ids[i]));
		}

		initCategory();

		// 初始化选择项
		if (selected >= 0) {
			mChoseTextViewNew.setVisibility(View.GONE);
			mChoseTextView.setVisibility(View.VISIBLE);
			mChoseTextView.setBackgroundResource(selectedIconIds[selected]);
		} else {
			mChoseTextViewNew.setVisibility(View.VISIBLE);
			mChoseTextView.setVisibility(View.GONE);
		}

		// Starts the audio upload at once so it can be finished by the time the user taps push.
		pushTempFile();
		mVideoSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				updateTextViewWithTimeFormat(mPositionTimeView, progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stops the periodic refresh so it cannot move the thumb while the user drags it.
				mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Both players seek to the same point to keep sound and picture in step, then the
				// refresh loop and hide timer restart.
				mPosition = seekBar.getProgress();
				mMediaPlayer.seekTo(mPosition);
				mMp3MediaPlayer.seekTo(mPosition);
				mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
				mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);
				mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_HIDE, HIDE_TIME);

			}
		});

		// Swallows touches on the overlay so they do not reach the surface, whose listener would
		// toggle the overlay off.
		mPlayLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mSurfaceView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Tapping the video toggles the controls; showing them also restarts the three
				// second hide timer.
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

	};

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		prepare(mPosition);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The position is saved only while the video plays; a paused clip already saved it in
		// onPlay.
		if (mMediaPlayer.isPlaying()) {
			mPosition = mMediaPlayer.getCurrentPosition();
			mMediaPlayer.stop();
		}
		if (mMp3MediaPlayer.isPlaying()) {
			mMp3MediaPlayer.stop();
		}
	}

	/**
	 * Resets and reloads both players. The video volume is zero so all sound comes from the audio
	 * player. The video and audio steps each have their own try, so a failure in one does not skip
	 * the other.
	 */
	private void prepare(int position) {
		try {
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(mMp4Path);
			mMediaPlayer.setVolume(0, 0);
			mMediaPlayer.setDisplay(mSurfaceView.getHolder());
			mMediaPlayer.prepare();
			mMediaPlayer.setOnPreparedListener(new PrepareListener(position));
			mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mIsFinish = true;
					// Set to 1000 because onPlay seeks to mPosition - 1000, so the next play
					// starts at 0.
					mPosition = 1000;
					mVideoSeekBar.setProgress(0);
					mPlayLayout.setVisibility(View.VISIBLE);
					mPlayView.setImageResource(R.drawable.play_btn_style);
					mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// mp3
		try {
			mMp3MediaPlayer.reset();
			mMp3MediaPlayer.setDataSource(mAudioPath);
			mMp3MediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any earlier AudioTrack is released before a new mono 16-bit streaming track is built
		// with the minimum buffer size for VoiceUtils.SAMPLE_RATE_IN_HZ.
		int bufferSizeInBytes = AudioTrack.getMinBufferSize(VoiceUtils.SAMPLE_RATE_IN_HZ,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if (mAudioTrack != null) {
			mAudioTrack.release();
		}
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, VoiceUtils.SAMPLE_RATE_IN_HZ,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes, AudioTrack.MODE_STREAM);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopPlay();
	}

	@OnClick({ R.id.media_play })
	void onPlay(View v) {
		if (mMediaPlayer != null) {
			if (!mMediaPlayer.isPlaying() && !mMp3MediaPlayer.isPlaying()) {
				mMediaPlayer.seekTo(mPosition - 1000);
				mMp3MediaPlayer.seekTo(mPosition - 1000);
				mMediaPlayer.start();
				mMp3MediaPlayer.start();
				mPlayView.setImageResource(R.drawable.pause_btn_style);
				mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
				mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);
				mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_HIDE, HIDE_TIME);

			} else {
				mPosition = mMediaPlayer.getCurrentPosition();
				mMediaPlayer.pause();
				mMp3MediaPlayer.pause();
				mPlayView.setImageResource(R.drawable.play_btn_style);
				mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
			}
		}
	}

	/**
	 * Releases both players and sets them to null, which the null checks in onPlay rely on.
	 * Clearing mAudioIsRun ends the AudioTrackThread loop.
	 */
	private void stopPlay() {
		try {
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			if (mMp3MediaPlayer != null) {
				mMp3MediaPlayer.stop();
				mMp3MediaPlayer.release();
				mMp3MediaPlayer = null;
			}

			if (mAudioTrack.getPlayState() == mAudioTrack.PLAYSTATE_PLAYING) {
				mAudioTrack.stop();
			}
			mAudioTrack.release();
			mAudioIsRun = false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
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
		return true;
	}

	/**
	 * Audio half of the preview; created in onCreate and driven alongside mMediaPlayer everywhere.
	 */
	MediaPlayer mMp3MediaPlayer;

	/**
	 * 选择分类
	 */
	@OnClick(R.id.scan_chose_list)
	private void onChose(View view) {
		mPopupWindow.setSelected(selected);
		mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@OnClick(R.id.scan_chose_text)
	private void onChose1(View view) {
		mPopupWindow.setSelected(selected);
		mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@OnClick(R.id.scan_chose_text_new)
	private void onChose2(View view) {
		mPopupWindow.setSelected(selected);
		mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * A "category_id" extra is compared as text with each id: "12" matches categoryIds[i] == 12
	 * and sets selected to i. The first match wins; with no match the CATEGORY index from the
	 * intent stays.
	 */
	private void initCategory() {
		categoryIds = CategoryUitl.getCategoryIds(this);

		final String categoryId = getIntent().getStringExtra("category_id");
		if (!TextUtils.isEmpty(categoryId)) {
			for (int i = 0; i < categoryIds.length; i++) {
				if (categoryId.equals(categoryIds[i] + "")) {
					selected = i;
					break;
				}
			}
		}

		iconIds = CategoryUitl.getCategoryIconIds(this);
		selectedIconIds = CategoryUitl.getCategorySelectedIconIds(this);

		mPopupWindow = new VideoPopupWindow(this, iconIds, selectedIconIds);
		mPopupWindow.setSelected(selected);
		mPopupWindow.setOnSelectedListener(new OnSelectedListener() {

			@Override
			public void onSelect(int what) {
				selected = what;
				mChoseTextViewNew.setVisibility(View.GONE);
				mChoseTextView.setVisibility(View.VISIBLE);
				mChoseTextView.setBackgroundResource(selectedIconIds[selected]);
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			initDraftPopup();
			if (isDraft) {
				if (isTitleChanged() || (oldSelect != selected)) {
					draftPopupWindow.show();
				} else {
					super.onBackPressed();
				}
			} else {
				draftPopupWindow.show();
			}
		}
	}

	/**
	 * With no old title, any non-empty text counts as a change; otherwise the texts are compared
	 * exactly.
	 */
	private boolean isTitleChanged() {
		boolean change = true;
		if (TextUtils.isEmpty(oldTitle)) {
			change = !TextUtils.isEmpty(mNameView.getText().toString());
		} else {
			if (oldTitle.equals(mNameView.getText().toString())) {
				change = false;
			} else {
				change = true;
			}
		}
		return change;
	}

	/**
	 * Creates the draft popup once and reuses it.
	 */
	private void initDraftPopup() {
		if (draftPopupWindow == null) {
			draftPopupWindow = new DraftPopupWindow(this);
			draftPopupWindow.setDraftPopupListener(draftPopupListener);
		}
	}

	private void saveDraft() {
		// Stores the state needed to reopen this screen: both audio paths, the video path, vid,
		// event id and category index, with differ "0", the value sendWeibo later uses to delete
		// the draft.
		DraftBean db = new DraftBean();
		db.setDiffer("0");
		db.setFilename(mNameView.getText().toString()); // 名字
		db.setVid(mVid);
		db.setMp4Path(mMp4Path);
		db.setMp3Path(mAudioPath);
		db.setCategory(selected);
		db.setMp3PathSource(mSourceMp3Path);
		db.setEventid(eventId);
		DraftManager dm = new DraftManager(this);
		dm.insert(db);
		showToast("草稿保存成功!");
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Leaves without saving, with the same result code as a save.
	 */
	private void close() {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 推送文件
	 */
	@OnClick(R.id.scan_push)
	private void pushFile(View view) {
		// Publishing needs a login, a non-empty title and a category. Then it branches on the
		// upload state: still uploading shows a non-cancelable dialog at the current progress,
		// success publishes now, and failure clears the flag and uploads again.
		if (!AppSetting.getInstance().getAppIsLogin()) {
			Toast.makeText(this, "你还没有登陆哟!", Toast.LENGTH_SHORT).show();
		} else {
			final String fileName = mNameView.getText().toString();
			if (TextUtils.isEmpty(fileName)) {
				Toast.makeText(this, "请输入作品名称", Toast.LENGTH_SHORT).show();
				mNameView.requestFocus();
			} else if (selected < 0) {
				Toast.makeText(this, "请选择分类", Toast.LENGTH_SHORT).show();
			} else {
				if (!isUploadSuccess && !isUploadFailed) {
					if (dialog == null) {
						dialog = new ProgressDialog(this);
					}
					dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					dialog.setMessage("正在上传中...");
					dialog.setCancelable(false);
					// While this dialog shows, pushTempFile's onSuccess calls sendWeibo itself, so
					// the user does not tap again.
					dialog.show();
					dialog.setProgress(progress);
				} else if (isUploadSuccess) {
					sendWeibo();
				} else {
					showToast("上传失败");
					isUploadFailed = false;
					pushTempFile();
				}
			}
		}
	}

	private void sendWeibo() {
		// A dialog is created and shown only the first time. If one already exists, it is not
		// reopened here.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMessage("正在上传中...");
			dialog.setCancelable(false);
			dialog.show();
			dialog.setProgress(progress);
		}

		final String fileName = mNameView.getText().toString();
		// Needs a valid selected index; pushFile has already checked it is not negative.
		final String id = categoryIds[selected] + "";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("session_id", AppSetting.getInstance().readSessionId());
		params.addQueryStringParameter("vid", mVid);

		if (!TextUtils.isEmpty(eventId)) {
			params.addQueryStringParameter("eventid", eventId);
		}
		params.addQueryStringParameter("differ", "0");
		params.addQueryStringParameter("content", fileName);
		params.addQueryStringParameter("categoryid", id);
		params.addQueryStringParameter("compound", "1");
		// tempUrl links this post to the audio file sent earlier by pushTempFile.
		params.addQueryStringParameter("tmpurl", tempUrl);

		HttpUtils httpUtils = new HttpUtils(0);
		httpUtils.configCurrentHttpCacheExpiry(50000L);
		httpUtils.send(HttpRequest.HttpMethod.POST, PATH, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				showToast("上传失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// A "success" of "1" finishes publishing: the draft with this vid and differ
					// "0" is deleted and "action_update_draft" is broadcast before the screen
					// closes. Any other value shows the server's message.
					if ("1".equals(jsonObject.getString("success"))) {
						showToast("上传成功");
						DraftManager dm = new DraftManager(VoiceScanActivity.this);
						dm.delete(mVid, "0");
						Intent intent = new Intent("action_update_draft");
						sendBroadcast(intent);
						setResult(RESULT_OK);
						finish();
					} else {
						String message = jsonObject.getString("message");
						showToast(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器返回异常");
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
		});
	}

	/**
	 * Sends the audio file as the multipart body field "durl". The result sets the upload flags
	 * and tempUrl that pushFile and sendWeibo read.
	 */
	private void pushTempFile() {
		final RequestParams params = new RequestParams();
		params.addQueryStringParameter("session_id", AppSetting.getInstance().readSessionId());
		params.addQueryStringParameter("vid", mVid);
		params.addQueryStringParameter("differ", "0");
		params.addQueryStringParameter("compound", "1");
		File file = new File(mAudioPath);
		long length = file.length();
		// Whole megabytes, used only in the log: 3,500,000 bytes gives 3417 KB, then 3 MB.
		long size = length / 1024 / 1024;
		LOG.printLog("length = " + length + ",size = " + size);
		params.addQueryStringParameter("durl=", mAudioPath);
		params.addBodyParameter("durl", file);

		HttpUtils httpUtils = new HttpUtils(0);
		httpUtils.configCurrentHttpCacheExpiry(50000L);
		httpUtils.send(HttpRequest.HttpMethod.POST, STORE_PATH, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				isUploadFailed = true;
				isUploadSuccess = false;
				// Only shows a toast if the dialog is open; a failure in the background is silent
				// until push is tapped, which reports it and retries.
				dismissUploadDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					LOG.printLog("jsonObject=" + jsonObject);
					if ("1".equals(jsonObject.getString("success"))) {
						tempUrl = jsonObject.optString("tmpurl");
						isUploadFailed = false;
						isUploadSuccess = true;

						if (dialog != null && dialog.isShowing()) {
							// Chains straight into publishing only when the user is already
							// waiting on the dialog.
							sendWeibo();
						}
					} else {
						isUploadFailed = true;
						isUploadSuccess = false;
						dismissUploadDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					isUploadFailed = true;
					isUploadSuccess = false;
					dismissUploadDialog();
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Percent sent: 512 of 1024 gives 50. 100 is capped to 99 so the bar does not look
				// finished before the post completes and the dialog closes.
				progress = (int) (current * 100 / total);
				isUploadFailed = false;
				isUploadSuccess = false;
				if (progress == 100) {
					progress = 99;
				}
				if (dialog != null && dialog.isShowing()) {
					dialog.setProgress(progress);
				}
			}
		});
	}

	/**
	 * Starts playback once the video is ready. mDegree is the position passed to prepare.
	 */
	private final class PrepareListener implements OnPreparedListener {
		private int mDegree;

		public PrepareListener(int degree) {
			mDegree = degree;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			if (mDegree > 0) {
				mMediaPlayer.seekTo(mDegree - 1000);
			}
			// After completion, the clip waits for the play button and does not restart.
			if (!mIsFinish) {
				mPlayLayout.setVisibility(View.VISIBLE);
				updateTextViewWithTimeFormat(mTotalTimeView, mMediaPlayer.getDuration());
				// This seek to mPosition follows the earlier seek to mDegree - 1000, so the video
				// and audio both start from the saved position.
				mMediaPlayer.seekTo(mPosition);
				mMp3MediaPlayer.seekTo(mPosition);
				mMediaPlayer.start();
				mMp3MediaPlayer.start();
				mPlayLayout.setVisibility(View.VISIBLE);
				mPlayView.setImageResource(R.drawable.pause_btn_style);
				mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
				mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_HIDE, HIDE_TIME);
			}

		}
	}

	/**
	 * Streams the raw bytes of mAudioPath into mAudioTrack, SAMPLE_RATE_IN_HZ bytes at a time,
	 * until end of file or until stopPlay clears mAudioIsRun. The stream is closed in finally.
	 */
	private class AudioTrackThread extends Thread {
		public void run() {
			byte[] out_bytes = new byte[VoiceUtils.SAMPLE_RATE_IN_HZ];
			InputStream is = null;
			try {
				is = new FileInputStream(mAudioPath);
				mAudioTrack.play();
				while (mAudioIsRun) {
					int acq_size = is.read(out_bytes);
					if (acq_size == -1) {
						break;
					}
					mAudioTrack.write(out_bytes, 0, acq_size);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != is) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		onStatisticsResume();
	}

	/**
	 * Page start here and page end in onStatisticsPause are keyed by the same class name, so the
	 * two must stay paired.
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

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The failure toast appears only when a dialog was open, meaning the user was waiting on the
	 * upload.
	 */
	private void dismissUploadDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			showToast("上传失败");
		}
	}
}
