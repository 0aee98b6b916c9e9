/*
 * Screen that lets the user take a photo or pick one from the gallery, can crop it, and returns
 * the path of the resulting file. The backdrop and cancel finish the screen, and the two buttons
 * launch the camera or gallery. onActivityResult routes each result by request code, either saving
 * it straight away or sending it to the system cropper first. Every success path ends in
 * setResultPath, and the camera target path survives recreation through the saved instance state.
 */
package com.sydefen.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.sydefen.framework.R;
import com.sydefen.framework.base.BaseActivity;
import com.sydefen.framework.exception.LException;
import it.com.sylalix.utils.BitmapUtil;
import com.sydefen.framework.util.DirUtil;
import com.sydefen.framework.util.FileUtil;
import com.sydefen.framework.util.IntentUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 获取头像页面或其他页面获取照片
 * @ClassName: GetPicActivity
 */
public class GetPicActivity extends BaseActivity {
	
	/**
	 * Result extra key holding the saved image path.
	 */
	public static final String IMAGE_PATH = "image_path";
	/**
	 * Boolean request extra; when true, the picked image goes to cropping before it is returned.
	 */
	public static final String IMAGE_CROP = "image_crop";
	private static final int REQ_CODE_CAMERA = 1;
	private static final int REQ_CODE_SELECT = 2;
    private static final int REQ_CODE_CROP = 3;
	private static final String STATE_IMAGE_PATH = "state_image_path";

	private RelativeLayout mRootRl;
	private LinearLayout mBottomLl;
	private TextView mTakeTv;
	private TextView mSelectTv;
	private TextView mCancelTv;
	
	private String mCropImagePath;
	private String mImagePath;
	private boolean isNeedCrop = false;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_getpic);
		ViewUtils.inject(this);
		mRootRl = (RelativeLayout) findViewById(R.id.activity_getpic_root_rl);
		mBottomLl = (LinearLayout) findViewById(R.id.activity_getpic_bottom_ll);
		mTakeTv = (TextView) findViewById(R.id.activity_getpic_take_tv);
		mSelectTv = (TextView) findViewById(R.id.activity_getpic_select_tv);
		mCancelTv = (TextView) findViewById(R.id.activity_getpic_cancel_tv);


		// The tags drive onClick: 0 and 3 finish, 1 opens the camera, 2 opens the gallery.
		mRootRl.setTag(0);
		mRootRl.setOnClickListener(this);
		mTakeTv.setTag(1);
		mTakeTv.setOnClickListener(this);
		mSelectTv.setTag(2);
		mSelectTv.setOnClickListener(this);
		mCancelTv.setTag(3);
		mCancelTv.setOnClickListener(this);
	}

	@Override
	protected void animIn() {
		mBottomLl.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_trans_in_b2t_300));
		overridePendingTransition(R.anim.anim_alpha_in_300, R.anim.anim_alpha_none_300);
	}
	
	@Override
	protected void animOut() {
		overridePendingTransition(R.anim.anim_alpha_none_300, R.anim.anim_alpha_out_300);
	}

	@Override
	protected void initTitle() {
		
	}

	@Override
	protected void initData() {
		isNeedCrop = getIntent().getBooleanExtra(IMAGE_CROP, false);
	}
	
	@Override
	public void onClick(View v) {
		switch ((Integer)v.getTag()) {
		case 0:
		case 3:
			finish();
			break;
		case 1:
			onTake();
			break;
		case 2:
			onSelect();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 调取系统相册获取图片
	 * @Title: onSelect
	 */
	private void onSelect() {
		try {
			IntentUtil.startSystemSelectImage(this, REQ_CODE_SELECT);
		} catch (LException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 调取系统相机获取图片
	 * @Title: onTake
	 */
	private void onTake() {
		// New file in the image cache directory; the camera writes its output here and
		// onActivityResult reads this path back.
		mImagePath = DirUtil.getImageCachePath()+File.separator+FileUtil.generateImagename();
		File file = new File(mImagePath);
		try {
			IntentUtil.startSystemCamera(this, REQ_CODE_CAMERA, Uri.fromFile(file));
		} catch (LException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera activity may outlive this one, so the target path must survive recreation or
		// the camera result could not be found.
		outState.putString(STATE_IMAGE_PATH, mImagePath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Fills the path only when the field is still null after recreation.
		if (mImagePath == null) {
			mImagePath = savedInstanceState.getString(STATE_IMAGE_PATH);
		}
	}

	/**
	 * Decodes the full image from a content URI and closes the stream even if decoding throws;
	 * BitmapFactory returns null on data it cannot decode.
	 */
	private Bitmap decode(Uri uri) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			if (in != null) in.close();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        printLog("requestCode=" + requestCode + ",resultCode=" + resultCode);
        if(data != null)printLog(data);
        // Cancelled or failed results fall through with nothing done, leaving the screen open.
        if (resultCode == Activity.RESULT_OK) {//操作成功
        	if (requestCode == REQ_CODE_CAMERA) {//拍照获取头像
        		if(!isNeedCrop){
        			setResultPath(mImagePath);
        		}else{
        			// Separate path for the rotated or cropped copy, so the original camera file
        			// is left as it is.
        			String mCropImagePath = DirUtil.getImageCachePath()+File.separator+FileUtil.generateImagename();
            		// On this one device model the system cropper is skipped: the photo is rotated
            		// by its stored EXIF angle, scaled down and saved instead.
            		if("GT-I9300".equals(Build.MODEL)){//三星S3不调取系统裁剪
        				//旋转图片
        				Bitmap bitmap = BitmapUtil.rotaingImage(BitmapUtil.readPictureDegree(mImagePath), BitmapUtil.getBitmapByPathAndScale(mImagePath, 10));
        				BitmapUtil.saveBitmap2File(bitmap, mCropImagePath);
        				setResultPath(mCropImagePath);
        			}else{
	        			try {
	        				IntentUtil.startSystemCropImage(this, Uri.fromFile(new File(mImagePath)), REQ_CODE_CROP);
						} catch (LException e) {
	        				// If no cropper can be started, falls back to the same rotate-and-save
	        				// path as above, so a result is still returned.
	        				e.printStackTrace();
	        				//旋转图片
	        				Bitmap bitmap = BitmapUtil.rotaingImage(BitmapUtil.readPictureDegree(mImagePath), BitmapUtil.getBitmapByPathAndScale(mImagePath, 10));
	        				BitmapUtil.saveBitmap2File(bitmap, mCropImagePath);
	        				setResultPath(mCropImagePath);
						}
        			}
        		}
			}else if (requestCode == REQ_CODE_SELECT) {//系统相册图片
				// Without cropping, the chosen image is decoded and saved again into the cache, so
				// the caller always gets a local file path.
				try {
					if(!isNeedCrop){
				        Bitmap bitmap = decode(data.getData());
				        String path = DirUtil.getImageCachePath()+File.separator+ FileUtil.generateImagename();
				        BitmapUtil.saveBitmap2File(bitmap, path);
						setResultPath(path);
						return;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					IntentUtil.startSystemCropImage(this, data.getData(), REQ_CODE_CROP);
				} catch (LException e) {
					e.printStackTrace();
					try {
						Bitmap bitmap = decode(data.getData());
						String path = DirUtil.getImageCachePath()+File.separator+ FileUtil.generateImagename();
						BitmapUtil.saveBitmap2File(bitmap, path);
						setResultPath(path);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}else if (requestCode == REQ_CODE_CROP) {//系统裁剪图片成功
            	// The cropper returns its result as a Bitmap in the "data" extra, which is written
            	// to a new cache file.
            	if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = (Bitmap) extras.getParcelable("data");
                        String path = DirUtil.getImageCachePath()+File.separator+ FileUtil.generateImagename();
                        BitmapUtil.saveBitmap2File(photo, path);
						setResultPath(path);
                    }
                }
    		}
    	}
	}
	
	/**
	 * 设置返回数据，并finish
	 * @Title: setResultPath
	 * @param path
	 */
	private void setResultPath(String path){
		// Ends the screen; the caller reads the path from the IMAGE_PATH extra.
		Intent intent = new Intent();
		intent.putExtra(IMAGE_PATH, path);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * 是否透明状态栏
	 */
	@Override
	public boolean isTransparentSystemBar() {
		// Together with the two overrides below, this leaves the status bar alone: no translucent
		// flag is set and tinting is disabled.
		return false;
	}

	/**
	 * 是否沉浸系统状态栏
	 */
	@Override
	protected boolean isFitSystemWindow() {
		return false;
	}
	/**
	 * 获取状态栏颜色
	 */
	@Override
	protected int getSystemBarColor() {
		return 0;
	}
}
