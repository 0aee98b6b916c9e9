/*
 * Previews a composed video on a square SurfaceView with the video's own sound muted, while a
 * separate MP3 soundtrack plays alongside it, and lets the user name the work, pick a category and
 * publish it. Opening the screen starts uploading the video file at once. The upload callbacks
 * store a temporary URL and set the success and failure flags that pushFile reads. If the user
 * pressed publish while the upload was still running, the success callback goes on to sendWeibo,
 * which posts the title, category and that URL. Leaving without publishing offers to save a draft
 * through DraftManager.
 */
package it.com.sylalix.module.video;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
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
import it.com.sylalix.utils.CategoryUitl;
import it.com.sylalix.utils.FileUtils;
import it.com.sylalix.utils.LOG;
import it.com.sylalix.utils.UmengStatistics;

import java.io.File;

import kuba.com.it.android_kuba.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoScanActivity extends ActionBarActivity implements
		SurfaceHolder.Callback {
	

	/**
	 * Intent extra keys read in onCreate. FILE_VID names both the upload and the folder that holds
	 * the soundtrack.
	 */
	public static final String FILE_VID = "file_vid";
	public static final String FILE_NAME = "file_name";
	public static final String CATEGORY = "category";
	public static final String IS_DRAFT = "is_draft";
	public static final String MP3_PATH = "mp3_path";
	public static final String MP4_PATH = "mp4_path";
	/**
	 * Receives the publish request (title, category, tmpurl) in sendWeibo once the file upload has
	 * returned a tmpurl.
	 */
	private static final String PATH = "https://api.example/index.php?s=/api/weibo/sendWeibo2Tmpfile";
	/**
	 * Receives the raw video file in pushTempFile.
	 */
	private static final String STORE_PATH = "https://api.example/index.php?s=/api/weibo/uploadWeibo";


	@ViewInject(R.id.scan_edit_text)
	private EditText mNameView;
	@ViewInject(R.id.scan_chose_text)
	private ImageView mChoseTextView;
	@ViewInject(R.id.scan_chose_text_new)
	private TextView mChoseTextViewNew;
	@ViewInject(R.id.scan_chose_list)
	private ImageView mChoseView;


	private VideoPopupWindow mPopupWindow;

	@ViewInject(R.id.kuba_activity_title_tv)
	private TextView mTitleView;
	@ViewInject(R.id.kuba_activity_left_ib)
	private ImageButton mLeftIb;
	@ViewInject(R.id.kuba_activity_right_ib)
	private ImageButton mRightIb;

	@ViewInject(R.id.voice_media)
	SurfaceView mSurfaceView;

	@ViewInject(R.id.voice_push_layout)
	private View mBottomView;

	@ViewInject(R.id.voice_video_cont)
	private View mPlayLayout;

	@ViewInject(R.id.media_play)
	private ImageView mPlayView;

	@ViewInject(R.id.media_progress)
	private SeekBar mVideoSeekBar;

	@ViewInject(R.id.time_current)
	private TextView mPositionTimeView;

	@ViewInject(R.id.time_total)
	private TextView mTotalTimeView;

	/**
	 * Plays the video picture only; prepare sets its volume to 0.
	 */
	private MediaPlayer mMediaPlayer;

	/**
	 * Plays the soundtrack. It stays null when no sucai.mp3 exists, so every use checks for null
	 * first.
	 */
	MediaPlayer mMp3MediaPlayer;

	/**
	 * Repeats every 200 ms while playing, refreshing the time labels and seek bar.
	 */
	private final int UI_EVENT_UPDATE_CURRPOSITION = 1;

	/**
	 * Hides the control bar HIDE_TIME ms (3 s) after the last interaction.
	 */
	private final int UI_EVENT_UPDATE_HIDE = 2;

	private final int HIDE_TIME = 3000;

	private String mVideoPath;
	/**
	 * Set once the video has played to its end. From then on PrepareListener no longer autostarts
	 * playback.
	 */
	private boolean mIsFinish;

	private ProgressDialog dialog;

	private String mVid;
	
	private String eventId;

	/**
	 * The value is in milliseconds despite the parameter name. Example: 3,725,000 ms gives hour 1,
	 * minute 2, second 5, shown as "01:02:05". 65,000 ms has no hours, so it shows "01:05".
	 */
	private void updateTextViewWithTimeFormat(TextView view, int second) {
		int ss = 1000;
		int mi = ss * 60;
		int hh = mi * 60;

		int hour = (second) / hh;
		int minute = (second - hour * hh) / mi;
		int second1 = (second - hour * hh - minute * mi) / ss;

		String strTemp;
		if (hour != 0) {
			strTemp = String.format("%02d:%02d:%02d", hour, minute, second1);
		} else {
			strTemp = String.format("%02d:%02d", minute, second1);
		}
		view.setText(strTemp);
	}

	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case UI_EVENT_UPDATE_CURRPOSITION:
					// Re-reading duration on every tick keeps the seek bar max equal to the video
					// length in ms, so progress and seekTo use the same unit.
					int currPosition = mMediaPlayer.getCurrentPosition();
					int duration = mMediaPlayer.getDuration();
					updateTextViewWithTimeFormat(mPositionTimeView,
							currPosition);
					updateTextViewWithTimeFormat(mTotalTimeView, duration);
					mVideoSeekBar.setMax(mMediaPlayer.getDuration());
					mVideoSeekBar.setProgress(currPosition);
					// Reschedules itself; the loop only stops when UI_EVENT_UPDATE_CURRPOSITION
					// messages are removed on pause, completion or seek-bar drag.
					mUIHandler.sendEmptyMessageDelayed(
							UI_EVENT_UPDATE_CURRPOSITION, 200);
					break;
				case UI_EVENT_UPDATE_HIDE:
					if (mPlayLayout.getVisibility() == View.VISIBLE) {
						mPlayLayout.setVisibility(View.GONE);
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Shared playback position in ms. It is saved on pause and surface loss, set by seek-bar
	 * drags, and used to restart playback.
	 */
	private int mPosition = 0;

	private boolean isDraft = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_scan);
		ViewUtils.inject(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The video path must be present, since both prepare and pushTempFile open it.
		mVideoPath = getIntent().getStringExtra(MP4_PATH);
		mVid = getIntent().getStringExtra(FILE_VID);
		eventId = getIntent().getStringExtra("intent_key_eventid");
		isDraft = getIntent().getBooleanExtra(IS_DRAFT, false);

		mMediaPlayer = new MediaPlayer();
		mTitleView.setText("配形预览");
		mLeftIb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		oldTitle = getIntent().getStringExtra(FILE_NAME);
		if (!TextUtils.isEmpty(oldTitle)) {
			mNameView.setText(oldTitle);
		}
		selected = getIntent().getIntExtra(CATEGORY, -1);
		// Captured before initCategory can replace selected from the "category_id" extra. A match
		// there therefore counts as a change in onBackPressed.
		oldSelect = selected;

		ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
		// Setting the height to the screen width makes the preview square.
		lp.height = getResources().getDisplayMetrics().widthPixels;
		mSurfaceView.setLayoutParams(lp);
		mBottomView.setPadding(0, 0, 0, 20);
		mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceView.getHolder().setKeepScreenOn(true);
		// Playback only begins in surfaceCreated, once the surface exists to draw on.
		mSurfaceView.getHolder().addCallback(this);

		initCategory();
		if (selected >= 0) {
			mChoseTextViewNew.setVisibility(View.GONE);
			mChoseTextView.setVisibility(View.VISIBLE);
			// selected is an index into the category arrays, so it must lie within
			// selectedIconIds.
			mChoseTextView.setBackgroundResource(selectedIconIds[selected]);
		} else {
			mChoseTextViewNew.setVisibility(View.VISIBLE);
			mChoseTextView.setVisibility(View.GONE);
		}
		// Starts the upload right away, so the file may already be on the server when the user
		// presses publish.
		pushTempFile();

		mVideoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				updateTextViewWithTimeFormat(mPositionTimeView, progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stops position updates during the drag so they do not overwrite the thumb
				// position the user is moving.
				mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The seek bar max is the duration in ms, so progress maps directly to a player
				// position and both tracks seek together.
				mPosition = seekBar.getProgress();
				mMediaPlayer.seekTo(mPosition);
				if (mMp3MediaPlayer != null) {
					mMp3MediaPlayer.seekTo(mPosition);
				}
				mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
				mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);
				mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_HIDE,
						HIDE_TIME);
			}

		});

		// 拦截播放控制栏上的触摸，不传给下面的 SurfaceView
		mPlayLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		mSurfaceView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Tapping the video toggles the control bar. Showing it restarts the auto-hide
				// timer. Returning false lets the touch continue to the view.
				if (mPlayLayout.getVisibility() != View.VISIBLE) {
					mPlayLayout.setVisibility(View.VISIBLE);
					mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);
					mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_HIDE,
							HIDE_TIME);
				} else {
					mPlayLayout.setVisibility(View.GONE);
				}
				return false;
			}
		});

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Also runs when the surface is recreated after returning to the screen, so playback
		// resumes from the position saved in surfaceDestroyed.
		prepare(mPosition);

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// the players are released at onDestroy, which can come before the surface goes
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mPosition = mMediaPlayer.getCurrentPosition();
			mMediaPlayer.stop();
		}
		stopMp3();
	}

	private void prepare(int position) {
		try {
			// reset lets the same player be reused each time the surface is recreated.
			mMediaPlayer.reset();//把各项参数恢复到初始状态   
			mMediaPlayer.setDataSource(mVideoPath);
			mMediaPlayer.setVolume(0, 0);
			mMediaPlayer.setDisplay(mSurfaceView.getHolder());
			mMediaPlayer.prepare();//进行缓冲  
			mMediaPlayer
					.setOnPreparedListener(new PrepareListener(position));//注册一个监听器   
			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							mIsFinish = true;
							// onPlay resumes at mPosition - 1000, so 1000 makes the next play
							// start at 0.
							mPosition = 1000;
							mVideoSeekBar.setProgress(0);
							mPlayLayout.setVisibility(View.VISIBLE);
							mPlayView
									.setImageResource(R.drawable.play_btn_style);
							mUIHandler
									.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
						}
					});
			// The soundtrack is prepared and started here, before the video starts in
			// PrepareListener.
			prepareMp3(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void prepareMp3(int position) {
		try {
			// The soundtrack is looked up at a fixed location, APP_SOURCE/<vid>/sucai.mp3. If the
			// file is missing, the video plays silently.
			String mMp3Path = FileUtils.APP_SOURCE + File.separator + mVid
					+ File.separator + "sucai.mp3";
			if (!TextUtils.isEmpty(mMp3Path)) {
				File file = new File(mMp3Path);
				if (file != null && file.exists()) {
					// Created lazily and reused across surface recreations, with reset before each
					// new data source.
					if (mMp3MediaPlayer == null) {
						mMp3MediaPlayer = new MediaPlayer();
					}
					mMp3MediaPlayer.reset();
					//把各项参数恢复到初始状态  
					mMp3MediaPlayer.setDataSource(mMp3Path);
					mMp3MediaPlayer.prepare();//进行缓冲   
					mMp3MediaPlayer.seekTo(position);
					mMp3MediaPlayer.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int[] categoryIds;
	private int oldSelect = -1;
	private int selected = -1;
	private int[] iconIds;
	private int[] selectedIconIds;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopPlay();
	}

	@OnClick(R.id.media_play)
	void onPlay(View v) {
		if (mMediaPlayer != null) {
			// Counts as playing if either track plays, so a soundtrack still running past the
			// video's end is also paused.
			if (mMediaPlayer.isPlaying() || (mMp3MediaPlayer != null && mMp3MediaPlayer.isPlaying())) {
				mPosition = mMediaPlayer.getCurrentPosition();
				mMediaPlayer.pause();
				stopMp3();
				mPlayView.setImageResource(R.drawable.play_btn_style);
				mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
			} else {
				// Resumes one second before the saved point. Example: paused at 5200 ms, play
				// restarts at 4200 ms, or at 0 after completion.
				mMediaPlayer.seekTo(mPosition - 1000);
				if (mMp3MediaPlayer != null) {
					mMp3MediaPlayer.seekTo(mPosition - 1000);
				}
				mMediaPlayer.start();
				if (mMp3MediaPlayer != null) {
					mMp3MediaPlayer.start();
				}
				mPlayView.setImageResource(R.drawable.pause_btn_style);
				mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
				mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);
				mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_HIDE,
						HIDE_TIME);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		onStatisticsPause();
	};

	@Override
	protected void onResume() {
		super.onResume();
		onStatisticsResume();
	}

	/**
	 * Releases both players and nulls them. After this, handlers that check for null do nothing.
	 */
	private void stopPlay() {
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (mMp3MediaPlayer != null) {
			mMp3MediaPlayer.release();
			mMp3MediaPlayer = null;
		}
	}

	/**
	 * Pauses rather than stops, so the same player can be restarted later with start() without
	 * preparing again.
	 */
	private void stopMp3() {
		if (mMp3MediaPlayer != null && mMp3MediaPlayer.isPlaying()) {
			mMp3MediaPlayer.pause();
		}
	}

	/**
	 * Carries the position given to prepare into the onPrepared callback.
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

			// Autostarts only until the video has completed once. After that, a recreated surface
			// leaves the player idle with the play button shown.
			if (!mIsFinish) {
				mPlayLayout.setVisibility(View.VISIBLE);
				updateTextViewWithTimeFormat(mTotalTimeView,
						mMediaPlayer.getDuration());
				mMediaPlayer.seekTo(mPosition);
				if (mMp3MediaPlayer != null) {
					mMp3MediaPlayer.seekTo(mPosition);
				}
				mMediaPlayer.start();
				if (mMp3MediaPlayer != null) {
					mMp3MediaPlayer.start();
				}
				mPlayLayout.setVisibility(View.VISIBLE);
				mPlayView.setImageResource(R.drawable.pause_btn_style);
				mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
				mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_HIDE,
						HIDE_TIME);
			}
		}
	}

	/**
	 * Returns true for every item, so no menu item falls through to default handling.
	 */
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

	@OnClick(R.id.scan_chose_text_new)
	private void onChose(View view) {
		mPopupWindow.setSelected(selected);
		mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
				0, 0);
	}

	@OnClick(R.id.scan_chose_text)
	private void onChose1(View view) {
		mPopupWindow.setSelected(selected);
		mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
				0, 0);
	}

	@OnClick(R.id.scan_chose_list)
	private void onChose2(View view) {
		mPopupWindow.setSelected(selected);
		mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
				0, 0);
	}

	/**
	 * Maps the "category_id" extra (a server id) to its index in categoryIds by string comparison.
	 * With no match, selected keeps the CATEGORY extra value.
	 */
	private void initCategory() {
		categoryIds = CategoryUitl.getCategoryIds(this);
		String categoryId = getIntent().getStringExtra("category_id");
		if (!TextUtils.isEmpty(categoryId)) {
			for (int i = 0; i < categoryIds.length; i++) {
				if (categoryId.equals("" + categoryIds[i])) {
					selected = i;
					break;
				}
			}
		}
		iconIds = CategoryUitl.getCategoryIconIds(this);
		selectedIconIds = CategoryUitl.getCategorySelectedIconIds(this);
		mPopupWindow = new VideoPopupWindow(this, iconIds, selectedIconIds);
		mPopupWindow.setSelected(selected);
		mPopupWindow
				.setOnSelectedListener(new VideoPopupWindow.OnSelectedListener() {
					@Override
					public void onSelect(int position) {
						// The popup reports an index into the same arrays, which sendWeibo later
						// maps back to a server id through categoryIds.
						selected = position;
						mChoseTextViewNew.setVisibility(View.GONE);
						mChoseTextView.setVisibility(View.VISIBLE);
						mChoseTextView
								.setBackgroundResource(selectedIconIds[selected]);
					}
				});
	}

	@Override
	public void onBackPressed() {
		// The category popup is closed first. In draft mode, the save prompt appears only if the
		// title or category changed; for a new work, it always appears.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			initDraftPopup();
			if (isDraft) {
				if (isTitleChanged() || oldSelect != selected) {
					draftPopupWindow.show();
				} else {
					super.onBackPressed();
				}
			} else {
				draftPopupWindow.show();
			}
		}
	}

	private String oldTitle;
	private DraftPopupWindow draftPopupWindow;

	private boolean isTitleChanged() {
		// Null and empty are treated alike. An empty original with an empty field counts as
		// unchanged; otherwise the text must match exactly.
		if (TextUtils.isEmpty(oldTitle)) {
			if (TextUtils.isEmpty(mNameView.getText().toString())) {
				return false;
			}
		} else if (oldTitle.equals(mNameView.getText().toString())) {
			return false;
		}
		return true;
	}

	/**
	 * onSave stores a draft and leaves. onOk leaves without saving. Both report RESULT_OK.
	 */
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

	private void initDraftPopup() {
		if (draftPopupWindow == null) {
			draftPopupWindow = new DraftPopupWindow(this);
			draftPopupWindow.setDraftPopupListener(draftPopupListener);
		}
	}

	private void saveDraft() {
		DraftBean bean = new DraftBean();
		// "1" is the same differ value sent with uploads. sendWeibo deletes the draft by vid and
		// this value after publishing.
		bean.setDiffer("1");
		bean.setFilename(mNameView.getText().toString());
		bean.setVid(mVid);
		bean.setMp4Path(mVideoPath);
		DraftManager dm = new DraftManager(this);
		bean.setCategory(selected);
		bean.setEventid(eventId);
		dm.insert(bean);
		
		showToast("草稿保存成功!");
		setResult(RESULT_OK);
		finish();
	}

	private void close() {
		setResult(RESULT_OK);
		finish();
	}

	@OnClick(R.id.kuba_activity_right_ib)
	private void pushFile(View view) {
		// Checks run in order: login, non-empty name, chosen category, then the upload state.
		if (!AppSetting.getInstance().getAppIsLogin()) {
			Toast.makeText(this, "你还没有登陆哟!", Toast.LENGTH_SHORT).show();
			return;
		}
		String fileName = mNameView.getText().toString();
		if (TextUtils.isEmpty(fileName)) {
			Toast.makeText(this, "请输入作品名称", Toast.LENGTH_SHORT).show();
			mNameView.requestFocus();
			return;
		}
		if (selected < 0) {
			Toast.makeText(this, "请选择分类", Toast.LENGTH_SHORT).show();
			return;
		}
		// 文件仍在上传时只显示进度，上传完成后由 pushTempFile 的回调继续发布
		if (!isUploadSuccess && !isUploadFailed) {
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMessage("正在上传中...");
			dialog.setCancelable(false);
			dialog.show();
			dialog.setProgress(progress);
			return;
		}
		if (isUploadSuccess) {
			sendWeibo();
		} else {
			// After a failed upload, the flag is cleared and the upload restarts. The user must
			// press publish again, or wait with the dialog that a later press shows.
			showToast("上传失败");
			isUploadFailed = false;
			pushTempFile();
		}

	}

	/**
	 * Upload percentage, from 0 to 99. onLoading holds back 100 until the server confirms.
	 */
	private int progress = 0;

	private String tempUrl = "";

	/**
	 * Together with isUploadFailed this forms three states: both false (running), success, or
	 * failed.
	 */
	private boolean isUploadSuccess = false;

	private boolean isUploadFailed = false;

	private void sendWeibo() {
		// The dialog is created here only when pushFile has not already made one, for example when
		// the upload finished before publish was pressed.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMessage("正在上传中...");
			dialog.setCancelable(false);
			dialog.show();
			dialog.setProgress(progress);
		}

		
		String fileName = mNameView.getText().toString();
		// Turns the selected index back into the server category id.
		String id = "" + categoryIds[selected];
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("session_id", AppSetting.getInstance()
				.readSessionId());
		params.addQueryStringParameter("vid", mVid);
		if(!TextUtils.isEmpty(eventId)){
			params.addQueryStringParameter("eventid", eventId);
		}
		params.addQueryStringParameter("differ", "1");// differ 1 视频
		params.addQueryStringParameter("content", fileName);
		params.addQueryStringParameter("categoryid", id);
		params.addQueryStringParameter("compound", "1");// 是否已合成
		// tempUrl comes from the earlier upload response. It is still "" if sendWeibo runs before
		// a successful upload.
		params.addQueryStringParameter("tmpurl", tempUrl);// 上传的东西的链接地址
		HttpUtils http = new HttpUtils(0);
		// Sets the xUtils cache expiry for this request to 50,000 ms.
		http.configCurrentHttpCacheExpiry(50 * 1000);
		http.send(HttpRequest.HttpMethod.POST, PATH, params,
				new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {


					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						

						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							if ("1".equals(jsonObject.getString("success"))) {
								showToast("上传成功");
								// Removes any draft for this work, then broadcasts so draft lists
								// can refresh before the screen closes.
								new DraftManager(
										VideoScanActivity.this)
										.delete(mVid, "1");
								
								Intent intent = new Intent("action_update_draft");
								sendBroadcast(intent);
								
								setResult(RESULT_OK);
								finish();
							} else {
								String message = jsonObject
										.getString("message");
								showToast(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("服务器返回异常");
						}

					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						showToast("上传失败");
					}

				});
	}

	private void pushTempFile() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("session_id", AppSetting.getInstance()
				.readSessionId());
		params.addQueryStringParameter("vid", mVid);
		params.addQueryStringParameter("differ", "1");// differ 1 视频
		params.addQueryStringParameter("compound", "1");// 是否已合成

		// The file is sent as the multipart body field "durl". size is computed only for the log,
		// in whole MB: a 5.5 MB file logs 5.
		File file = new File(mVideoPath);
		long length = file.length();
		long size = length / 1024 / 1024;

		LOG.printLog("length = " + length + ",size = " + size);
		LOG.printLog("PATH = " + STORE_PATH);
		params.addBodyParameter("durl", file);


		HttpUtils http = new HttpUtils(0);
		http.configCurrentHttpCacheExpiry(50 * 1000);
		http.send(HttpRequest.HttpMethod.POST, STORE_PATH, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							LOG.printLog("jsonObject=" + jsonObject);
							if ("1".equals(jsonObject.getString("success"))) {
								// Keeps the server's temporary URL for the later publish request.
								tempUrl = jsonObject.optString("tmpurl");
								isUploadFailed = false;
								isUploadSuccess = true;
								// A showing dialog means the user already pressed publish while
								// waiting, so publishing continues automatically.
								if (dialog != null && dialog.isShowing()) {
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
					public void onFailure(HttpException error,
							String msg) {
						isUploadFailed = true;
						isUploadSuccess = false;
						dismissUploadDialog();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Example: 512 of 1024 bytes gives 50. Each progress event also marks the
						// upload as running again.
						progress = (int) (current * 100 / total);

						isUploadFailed = false;
						isUploadSuccess = false;

						// 100 留到服务器确认上传成功之后
						if (progress == 100) {
							progress = 99;
						}

						// Progress is pushed to the dialog only while the user is watching it.
						// Otherwise it is kept for pushFile to show.
						if (dialog != null && dialog.isShowing()) {
							dialog.setProgress(progress);
						}

					}

				});
	}
	
	protected void onStatisticsResume() {
		// Pages are reported under the activity's simple class name.
		UmengStatistics.onPageStart(getClass().getSimpleName());
		UmengStatistics.onResume(this);
	}

	protected void onStatisticsPause() {
		UmengStatistics.onPageEnd(getClass().getSimpleName());
		UmengStatistics.onPause(this);
	}

	private void showToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The failure toast appears only when the user is waiting on the dialog. A background failure
	 * stays silent until publish is pressed.
	 */
	private void dismissUploadDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			showToast("上传失败");
		}
	}
}
