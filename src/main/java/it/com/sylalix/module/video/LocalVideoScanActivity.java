/*
 * Previews a local MP4 on a SurfaceView, lets the user name it and pick a category, and publishes
 * it in two network steps. onCreate reads the path, vid, draft flag, earlier title and category
 * index from the Intent, sizes the surface from the first frame, and starts uploading the file to
 * STORE_PATH in the background. That upload's callbacks set tempUrl, progress and the
 * isUploadSuccess/isUploadFailed flags, which the publish button reads to wait with a progress
 * dialog, post the metadata through sendWeibo, or restart the upload. Playback runs surfaceCreated
 * → prepare, with mPosition carrying the resume point and mUIHandler driving progress refresh and
 * control auto-hide.
 */
package it.com.sylalix.module.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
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
import android.widget.RelativeLayout;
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
import it.com.sylalix.utils.LOG;
import it.com.sylalix.utils.UmengStatistics;

import java.io.File;

import kuba.com.it.android_kuba.R;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "deprecation", "unused", "rawtypes" })
public class LocalVideoScanActivity extends ActionBarActivity implements SurfaceHolder.Callback {
	// Intent extra keys; the caller passes the video path, vid, draft flag, previous title and
	// category index under the names read in onCreate.
	public static final String MP4_PATH = "mp4_path";
	public static final String MP3_PATH = "mp3_path";
	/**上次保存的名字*/
	public static final String FILE_NAME = "file_name";
	public static final String CATEGORY = "category";
	public static final String IS_DRAFT = "is_draft";
	public static final String FILE_VID = "file_vid";
	@ViewInject(R.id.voice_media)
	SurfaceView mSurfaceView;
	@ViewInject(R.id.voice_media_layout)
	RelativeLayout mSurfaceViewParent;
	@ViewInject(R.id.kuba_activity_left_ib)
	private ImageButton mLeftIb;
	@ViewInject(R.id.kuba_activity_title_tv)
	private TextView mTitleView;
	@ViewInject(R.id.kuba_activity_right_ib)
	private ImageButton mRightIb;
	@ViewInject(R.id.voice_push_layout)
	private View mBottomView;
	@ViewInject(R.id.scan_edit_text)
	private EditText mNameView;
	@ViewInject(R.id.scan_chose_text_new)
	private TextView mChoseTextViewNew;
	@ViewInject(R.id.scan_chose_text)
	private ImageView mChoseTextView;
	@ViewInject(R.id.scan_chose_list)
	private ImageView mChoseView;
	@ViewInject(R.id.voice_video_cont)
	private View mPlayLayout;
	@ViewInject(R.id.time_current)
	private TextView mPositionTimeView;
	@ViewInject(R.id.time_total)
	private TextView mTotalTimeView;
	@ViewInject(R.id.media_progress)
	private SeekBar mVideoSeekBar;
	@ViewInject(R.id.media_play)
	private ImageView mPlayView;
	private MediaPlayer mMediaPlayer;
	// Set to true by the completion listener; while true, PrepareListener does not start playback.
	private boolean mIsFinish;
	// The same path feeds the frame probe, the MediaPlayer data source and the uploaded file.
	private String mVideoPath;
	// 分类
	private VideoPopupWindow mPopupWindow;
	// Parallel arrays from CategoryUitl indexed by selected: categoryIds[selected] is sent to the
	// server as categoryid, selectedIconIds[selected] is drawn as the chosen-category icon.
	private int[] categoryIds;
	private int[] iconIds;
	private int[] selectedIconIds;

	private final int UI_EVENT_UPDATE_CURRPOSITION = 1;
	private final int UI_EVENT_UPDATE_HIDE = 2;
	// Milliseconds the play controls stay visible before UI_EVENT_UPDATE_HIDE hides them.
	private final int HIDE_TIME = 3 * 1000;
	private String mVid;
	// UI_EVENT_UPDATE_CURRPOSITION re-posts itself every 200 ms, so the refresh loops until
	// removed by pause, seek-bar dragging, completion or onDestroy; all positions are player
	// milliseconds.
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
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
		}

	};

	// The argument is in milliseconds; hours appear only when non-zero, e.g. 3725000 → 1 h, 2 min,
	// 5 s → "01:02:05", while 65000 → "01:05".
	private void updateTextViewWithTimeFormat(TextView view, int second) {
		int hh = second / 1000 / 3600;
		int mm = second / 1000 % 3600 / 60;
		int ss = second / 1000 % 60;
		String strTemp = null;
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
		setContentView(R.layout.activity_local_voice_scan);
		ViewUtils.inject(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mVideoPath = getIntent().getStringExtra(MP4_PATH);
		mVid = getIntent().getStringExtra(LocalVideoScanActivity.FILE_VID);
		isDraft = getIntent().getBooleanExtra(IS_DRAFT, false);
		mMediaPlayer = new MediaPlayer();
		mTitleView.setText("本地视频");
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
		// -1 means no category chosen yet; oldSelect keeps the starting value so onBackPressed can
		// tell whether the category changed.
		selected = getIntent().getIntExtra(
				LocalVideoScanActivity.CATEGORY, -1);
		oldSelect = selected;
		// The first frame is read only for the video's width and height; if no frame comes back
		// the activity finishes and nothing below, including the upload, runs.
		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		retr.setDataSource(mVideoPath);

		Bitmap bm = retr.getFrameAtTime();
		if (null == bm) {
			showToast("加载出错，请重试");
			finish();
		} else {
			int wVideo = bm.getWidth();
			int hVideo = bm.getHeight();
			bm.recycle();
			ViewGroup.LayoutParams lp;
			lp = mSurfaceViewParent.getLayoutParams();
			// The container is made square at screen width, and the surface keeps the video's
			// aspect ratio inside it, e.g. 1080 px width with a 1280×720 frame gives 1080*720/1280
			// = 607 px; multiplying before dividing keeps integer precision.
			lp.height = getResources().getDisplayMetrics().widthPixels;
			mSurfaceViewParent.setLayoutParams(lp);

			lp = mSurfaceView.getLayoutParams();
			lp.height = getResources().getDisplayMetrics().widthPixels
					* hVideo / wVideo;
			mSurfaceView.setLayoutParams(lp);

			mBottomView.setPadding(0, 0, 0, 20);

			mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			mSurfaceView.getHolder().setKeepScreenOn(true);
			// Registering the callback is what starts playback: surfaceCreated calls prepare.
			mSurfaceView.getHolder().addCallback(this);
			// 设置PopupWindow
			initCategory();
			
			// Runs after initCategory because selectedIconIds is filled there; a passed-in
			// category shows its icon, otherwise the text prompt.
			if(selected >=0){
				mChoseTextViewNew.setVisibility(View.GONE);
				mChoseTextView.setVisibility(View.VISIBLE);
				mChoseTextView.setBackgroundResource(selectedIconIds[selected]);
			} else {
				mChoseTextViewNew.setVisibility(View.VISIBLE);
				mChoseTextView.setVisibility(View.GONE);
			}
			

			// The file upload starts now, while the user is still typing a name, so pushFile can
			// often publish straight away.
			pushTempFile();
			

			mVideoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				// 触发操作，拖动
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {

					updateTextViewWithTimeFormat(mPositionTimeView, progress);
				}

				// 表示进度条刚开始拖动，开始拖动时候触发的操作
				public void onStartTrackingTouch(SeekBar seekBar) {
					// Stops the 200 ms refresh so it does not move the thumb back while the user
					// drags it.
					mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
				}

				// 停止拖动时候
				public void onStopTrackingTouch(SeekBar seekBar) {
					// The bar's max is the duration, so progress is a millisecond position;
					// storing it in mPosition makes later resumes start from here.
					mPosition = seekBar.getProgress();
					mMediaPlayer.seekTo(mPosition);
					mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
					mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);
					mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_HIDE,
							HIDE_TIME);
				}
			});

			// Consumes every touch on the controls layout so taps on its buttons and bar are
			// handled there and do not toggle visibility.
			mPlayLayout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			// A tap shows the controls and schedules the 3 s hide, or hides them if already shown;
			// returning false leaves the event unconsumed.
			mSurfaceView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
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
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Uses mPosition so a recreated surface resumes where surfaceDestroyed left off.
		prepare(mPosition);
	}

	private int mPosition;

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only a playing player saves its position here; when paused, onPlay has already stored
		// it.
		if (mMediaPlayer.isPlaying()) {
			mPosition = mMediaPlayer.getCurrentPosition();
			mMediaPlayer.stop();
		}
	}

	// When the player reports prepared and the clip has not finished, it seeks to mPosition,
	// starts, shows the controls with the pause icon, starts the 200 ms refresh and schedules the
	// 3 s hide; mDegree is the position passed to prepare.
	private final class PrepareListener implements MediaPlayer.OnPreparedListener {

		private int mDegree;

		public PrepareListener(int positon) {
			mDegree = positon;
		}

		public void onPrepared(MediaPlayer mp) {
			// 先跳到记录位置的前一秒
			if (mDegree > 0) {
				mMediaPlayer.seekTo(mDegree - 1000);
			}

			if (!mIsFinish) {
				mPlayLayout.setVisibility(View.VISIBLE);
				updateTextViewWithTimeFormat(mTotalTimeView, mMediaPlayer.getDuration());
				mMediaPlayer.seekTo(mPosition);
				mMediaPlayer.start();
				mPlayLayout.setVisibility(View.VISIBLE);
				mPlayView.setImageResource(R.drawable.pause_btn_style);
				mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
				mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_HIDE, HIDE_TIME);
			}
		}
	}

	// reset() returns the player to the idle state so setDataSource is allowed even after
	// surfaceDestroyed stopped it; any exception is printed and swallowed, leaving the player
	// unprepared.
	private void prepare(int degree) {
		try {

			mMediaPlayer.reset();

			mMediaPlayer.setDataSource(mVideoPath);
			mMediaPlayer.setDisplay(mSurfaceView.getHolder());
			mMediaPlayer.prepare();
			mMediaPlayer.setOnPreparedListener(new PrepareListener(degree));
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mIsFinish = true;
					// 1000 rather than 0 because onPlay resumes at mPosition - 1000, so the next
					// tap on play restarts from 0.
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
	}

	@OnClick(R.id.media_play)
	void onPlay(View v) {
		if (null != mMediaPlayer) {
			if (mMediaPlayer.isPlaying()) {
				mPosition = mMediaPlayer.getCurrentPosition();
				mMediaPlayer.pause();
				mPlayView.setImageResource(R.drawable.play_btn_style);
				mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
			} else {
				mMediaPlayer.seekTo(mPosition - 1000);
				mMediaPlayer.start();
				mPlayView.setImageResource(R.drawable.pause_btn_style);
				mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
				mUIHandler.removeMessages(UI_EVENT_UPDATE_HIDE);
				mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_HIDE,
						HIDE_TIME);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止刷新进度，避免播放器释放后仍被访问
		mUIHandler.removeCallbacksAndMessages(null);
		stopPlay();
	}
	
	// An IllegalStateException from stop() is caught and printed; release() and the null
	// assignment sit after it inside the same try.
	private void stopPlay() {
		try {
			if (null != mMediaPlayer) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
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

	@OnClick(R.id.scan_chose_list)
	private void onChose(View view) {
		mPopupWindow.setSelected(selected);
		mPopupWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
	}
	
	@OnClick(R.id.scan_chose_text_new)
	private void onChose1(View view) {
		mPopupWindow.setSelected(selected);
		mPopupWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
	}

	@OnClick(R.id.scan_chose_text)
	private void onChose2(View view) {
		mPopupWindow.setSelected(selected);
		mPopupWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 初始化分类
	 */
	private void initCategory() {
		categoryIds = CategoryUitl.getCategoryIds(this);
		iconIds = CategoryUitl.getCategoryIconIds(this);
		selectedIconIds = CategoryUitl.getCategorySelectedIconIds(this);

		mPopupWindow = new VideoPopupWindow(this, iconIds, selectedIconIds);
		mPopupWindow.setSelected(selected);
		mPopupWindow.setOnSelectedListener(new VideoPopupWindow.OnSelectedListener() {
			@Override
			public void onSelect(int position) {
				selected = position;
				mChoseTextViewNew.setVisibility(View.GONE);
				mChoseTextView.setVisibility(View.VISIBLE);
				mChoseTextView.setBackgroundResource(selectedIconIds[selected]);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		if (null != mPopupWindow && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {

			initDraftPopup();
			if (isDraft) {
				if (!isTitleChanged() && oldSelect == selected) {
					super.onBackPressed();
				} else {
					draftPopupWindow.show();
				}
			} else {
				draftPopupWindow.show();
			}
		}
	}
	
	// Null and empty titles count as equal, e.g. no earlier title and an empty field → false;
	// otherwise an exact string comparison.
	private boolean isTitleChanged() {
		if (TextUtils.isEmpty(oldTitle)) {
			if (TextUtils.isEmpty(mNameView.getText().toString())) {
				return false;
			} else {
				return true;
			}
		} else {
			if (oldTitle.equals(mNameView.getText().toString())) {
				return false;
			} else {
				return true;
			}
		}
	}

	private DraftPopupWindow draftPopupWindow;
	private boolean isDraft = false;
	private int oldSelect = -1;
	// The dialog is created once, on the first back press that needs it, and reused.
	private void initDraftPopup() {
		if (null == draftPopupWindow) {
			draftPopupWindow = new DraftPopupWindow(this);
			draftPopupWindow.setDraftPopupListener(draftPopupListener);
		}
	}
	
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
	
	private String oldTitle;
	// Stores the typed name, vid, path and the category index (not the server id) under differ
	// "1", the same value sendWeibo later uses to delete the draft, then closes the screen.
	private void saveDraft() {
		DraftBean bean = new DraftBean();
		bean.setDiffer("1");
		bean.setFilename(mNameView.getText().toString());
		bean.setVid(mVid);
		bean.setMp4Path(mVideoPath);
		DraftManager dm = new DraftManager(this);
		bean.setCategory(selected);
		dm.insert(bean);
		showToast("草稿保存成功!");
		finish();
	}

	private void close() {
		finish();
	}
	
	private int selected = -1;
	private ProgressDialog dialog;

	@OnClick(R.id.scan_button)
	private void pushFile(View view) {
		if (!AppSetting.getInstance().getAppIsLogin()) {
			Toast.makeText(this, "你还没有登陆哟!", Toast.LENGTH_SHORT).show();
		} else {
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
			if(!isUploadSuccess && !isUploadFailed ){
				if(dialog == null){
					dialog = new ProgressDialog(this);
				}
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setMessage("正在上传中...");
				dialog.setCancelable(false);
				dialog.show();
				dialog.setProgress(progress);
				
			} else {
				if (isUploadSuccess) {
					sendWeibo();
				} else {
					showToast("上传失败");
					isUploadFailed = false;
					pushTempFile();
				}
			}
			
		}

	}
	
	// Second step: posts the name, vid, server category id and the tmpurl from the file upload to
	// PATH; a "1" reply deletes the matching draft, broadcasts action_update_draft, returns
	// RESULT_OK and finishes, while any other reply shows the server's message.
	private void sendWeibo() {
		if(dialog == null){
			dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMessage("正在上传中...");
			dialog.setCancelable(false);
			dialog.show();
			dialog.setProgress(progress);
		}
		
		String fileName = mNameView.getText().toString();
		// selected is non-negative here: the only callers run after pushFile's category check,
		// directly or via the dialog that only pushFile shows.
		final String id = "" + categoryIds[selected];

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("session_id",
				AppSetting.getInstance().readSessionId());
		params.addQueryStringParameter("vid", mVid);
		params.addQueryStringParameter("differ", "1");
		params.addQueryStringParameter("content", fileName);
		params.addQueryStringParameter("categoryid", id);
		params.addQueryStringParameter("tmpurl", tempUrl);
		HttpUtils http = new HttpUtils(0);
		http.configCurrentHttpCacheExpiry(50 * 1000);
		http.send(HttpRequest.HttpMethod.POST, PATH, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if(dialog != null && dialog.isShowing()){
							dialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String success = jsonObject.getString("success");
							if ("1".equals(success)) {
								showToast("上传成功");
								DraftManager dm = new DraftManager(LocalVideoScanActivity.this);
								dm.delete(mVid, "1");
								Intent intent = new Intent("action_update_draft");
								LocalVideoScanActivity.this.sendBroadcast(intent);
								setResult(Activity.RESULT_OK);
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
					public void onFailure(HttpException e, String s) {
						if(dialog != null && dialog.isShowing()){
						dialog.dismiss();
						}
						showToast("上传失败");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}
				});
	}
	// Upload state shared by pushTempFile's callbacks, pushFile and sendWeibo; both flags false
	// means the upload is still pending or in progress.
	private String tempUrl = "";
	private int progress = 0;
	private boolean isUploadSuccess = false;
	private boolean isUploadFailed = false;

	// Endpoint for the metadata post in sendWeibo; STORE_PATH below receives the video file first
	// and returns the tmpurl it needs.
	private static final String PATH = "https://api.example/index.php?s=/api/weibo/sendWeibo2Tmpfile";
	
	private static final String STORE_PATH = "https://api.example/index.php?s=/api/weibo/uploadWeibo";

    // First step: sends the file as multipart field "durl" with session, vid and differ; the
    // megabyte size is only logged.
    private void pushTempFile() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("session_id",
				AppSetting.getInstance().readSessionId());
		params.addQueryStringParameter("vid", mVid);
		params.addQueryStringParameter("differ","1");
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
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							LOG.printLog("jsonObject=" + jsonObject);
							String success = jsonObject.getString("success");
							// On success the tmpurl is kept, and if the user is already waiting on
							// the dialog the publish continues with sendWeibo.
							if ("1".equals(success)) {
								tempUrl = jsonObject.optString("tmpurl");
								isUploadFailed = false;
								isUploadSuccess = true;
								if (dialog != null && dialog.isShowing()) {
									sendWeibo();
								}
							} else {
								// A non-"1" reply, unparsable JSON or a network failure all mark
								// the upload failed so the next publish tap restarts it.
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
					public void onFailure(HttpException e, String s) {
						isUploadFailed = true;
						isUploadSuccess = false;
						dismissUploadDialog();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Percentage of bytes sent, e.g. 52428800 of 104857600 → 50; it is held at
						// 99 so the bar does not show complete before the server's reply arrives.
						progress = (int) (current * 100 / total);
						isUploadFailed = false;
						isUploadSuccess = false;
						if (progress == 100) {
							progress = 99;
						}
						if(dialog != null && dialog.isShowing()){
							dialog.setProgress(progress);
						}
					}
				});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		onStatisticsResume();
	}

	// Page timing for UmengStatistics, started in onResume and ended in onPause.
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

	private void dismissUploadDialog() {
		// The failure toast appears only if the user is waiting on the dialog; a background
		// failure stays silent until the next publish tap reports it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			showToast("上传失败");
		}
	}
}
