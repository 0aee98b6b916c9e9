/*
 * Single shared camera helper, built when the class initialises. The constructor caches a
 * CameraInfo for each camera and records the first back-facing and front-facing IDs. After that it
 * tracks one open Camera and its ID: openCamera reuses or swaps it, and releaseCamera frees it.
 * The zoom, flash, orientation and frame-rate methods act on that camera's Parameters and mostly
 * do nothing when none is open. Flash support is detected once and cached, and the focusing and
 * capturing flags are plain state for callers.
 */
package it.com.sylalix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.util.Log;
import android.view.Surface;

import it.com.sylalix.exception.CameraHardwareException;

import java.util.List;

public class CameraManager {
	/**
	 * Created eagerly, so a camera-info failure in the constructor surfaces as
	 * ExceptionInInitializerError on first use of the class.
	 */
	private static CameraManager sInstance = new CameraManager();
	private Camera mCamera = null;
	
	private int mNumberOfCameras = -1; 
	private CameraInfo [] mInfos = null;
	private int mBackCameraId = -1;
	private int mFrontCameraId = -1;
	private int mCurCameraId = -1;
	private int isCameraFlash = -1;//-1无初始化，0无，1有
	
	private boolean mIsFocusIng;
	private boolean mIsTakeIng;
	
	private CameraManager(){
		mNumberOfCameras = Camera.getNumberOfCameras();
		mInfos = new CameraInfo[mNumberOfCameras];
		for (int i=0; i<mNumberOfCameras; i++){
			mInfos[i] = new CameraInfo();
			try {
				Camera.getCameraInfo(i, mInfos[i]);
			} catch (Exception e) {
				// Reports the camera count and the failing index instead of the original cause.
				throw new RuntimeException(
						"Camera Number:" + mNumberOfCameras + "/Camera id:" + i);
			}
		}
		for (int i=0; i<mNumberOfCameras; i++){
			// Only the first camera of each facing is recorded; an ID stays -1 when no camera
			// faces that way.
			if (mBackCameraId == -1 && mInfos[i].facing == CameraInfo.CAMERA_FACING_BACK) {
				Log.i("CameraManager", "Set back camera id:" + i);
				mBackCameraId = i;
			}
			else if (mFrontCameraId == -1 && mInfos[i].facing == CameraInfo.CAMERA_FACING_FRONT){
				Log.i("CameraManager", "Set front camera id:" + i);
				mFrontCameraId = i; 
			}
		}
	}
	
	public static CameraManager getInstance(){
		return sInstance;
	}
	
	/**
	 * 获取当前前置摄像头的ID
	 * */
	public int getFrontCameraId(){
		return mFrontCameraId;
	}
	
	/**
	 * 获取后置Camera的ID
	 * */
	public int getBackCameraId(){
		return mBackCameraId;
	}
	
	public int getCurCameraId(){
		return mCurCameraId;
	}
	/**
	 * 当前是否打开了前置Camera
	 * */
	public boolean isFrontCamera(){
		return isFrontCamera(mCurCameraId);
	}
	
	/**
	 * 按摄像头ID，判断是否为前置摄像头
	 * */
	public boolean isFrontCamera(int cameraId){
		// Range check first, so -1 or an index past the cached infos returns false instead of
		// indexing out of bounds.
		boolean isValidCameraId = (cameraId >= 0 && cameraId <= mInfos.length - 1);
		return isValidCameraId && mInfos[cameraId].facing == CameraInfo.CAMERA_FACING_FRONT;
	}
	
	public CameraInfo[] getCameraInfo(){
		return mInfos;
	}
	
	public int getCameraCount(){
		return mNumberOfCameras;
	}
	
	public Camera openCamera(int cameraId) throws CameraHardwareException{
		if (mCamera != null){
			//不同ID
			if (mCurCameraId != cameraId){
				mCamera.release();
				mCamera = null;
				mCurCameraId = -1;
			}
		}
		if (mCamera == null) {
			// Cleared before opening, so a failed open leaves no current ID; -1 is treated as
			// camera 0.
			mCurCameraId = -1;
			if (cameraId == -1){
				cameraId = 0;
			} 
			try {
                mCamera = Camera.open(cameraId);
                mCurCameraId = cameraId;
            } catch (RuntimeException e) {
                // Camera.open failures are thrown as the checked CameraHardwareException, so
                // callers must handle them.
                throw new CameraHardwareException(e);
            }
		}
		return mCamera;
	}
	
	public void releaseCamera(){
		// mCurCameraId is left unchanged here; only openCamera clears it.
		if (mCamera != null){
			mCamera.release();
			mCamera = null;
		}
	}
	
	/**
	 * 获取当前摄像头
	 * */
	public Camera getCamera(){
		return mCamera;
	}
	
	public void setCameraDisplayOrientation(Activity activity){
		CameraInfo info = null;
		if (mInfos != null && mCurCameraId != -1 && mCurCameraId < mInfos.length){
			info = mInfos[mCurCameraId];
		}
	    int rotation = activity.getWindowManager().getDefaultDisplay()
	            .getRotation();
	    int degrees = 0;
	    switch (rotation) {
	        case Surface.ROTATION_0: degrees = 0; break;
	        case Surface.ROTATION_90: degrees = 90; break;
	        case Surface.ROTATION_180: degrees = 180; break;
	        case Surface.ROTATION_270: degrees = 270; break;
	    }

	    int result;
	    // Without a current camera the result defaults to 90. Trace: a back camera with
	    // orientation 90 on a display rotated 90 gives (90-90+360)%360 = 0; a front camera with
	    // orientation 270 at rotation 0 gives 270, then (360-270)%360 = 90.
	    if (info == null){
	    	result = 90;
	    } else {
		    if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
		        result = (info.orientation + degrees) % 360;
		        result = (360 - result) % 360;  // compensate the mirror
		    } else {  // back-facing
		        result = (info.orientation - degrees + 360) % 360;
		    }
	    }
	    // Requires an open camera; mCamera is not null-checked here.
	    mCamera.setDisplayOrientation(result);
	}
	
	public boolean isCameraOpen(){
		return mCamera != null;
	}
	
	/**
	 * 获取当前摄像头属性
	 * */
	public CameraInfo getCurrentInfo(){
		CameraInfo info = null;
		if (mInfos != null && mInfos.length > 0 && mCurCameraId != -1 && mCurCameraId < mInfos.length){
			info = mInfos[mCurCameraId];
		}
		return info;
	}
	
	/**
	 * @return 设备支持最大放大比例
	 * */
	public int getCameraMaxZoom(){
		if (mCamera != null){
			Parameters p = mCamera.getParameters();
			return p.getMaxZoom();
		} else {
			return 1;
		}
	}
	
	/**
	 * @return 当前设备放大的比例
	 * */
	public int getCurrentZoom(){
		if (mCamera != null){
			Parameters p = mCamera.getParameters();
			return p.getZoom();
		} else {
			return 0;
		}
	}
	
	/**
	 * 按最大缩放值的比例设置缩放
	 * */
	public void setCameraProportionZoom(float proportion){
		if (mCamera != null){
			// The proportion scales the maximum and is truncated: max 30 with 0.5 gives 15, and
			// 0.55 gives 16.
			setCameraZoom((int)(getCameraMaxZoom() * proportion));
		}
	}
	
	/**
	 * 设置当前放大倍数
	 * 举例，如果上次值为 0，那么这次设置的值以0算起
	 * */
	public void setCameraZoom(int value){
		if (mCamera != null){
			int max = getCameraMaxZoom();
			// Clamps into 0..max: with max 30, a request of 40 becomes 30 and -3 becomes 0.
			if (max < value){
				value = max;
			} else if (value < 0){
				value = 0;
			}
			Parameters p = mCamera.getParameters();
			p.setZoom(value);
			mCamera.setParameters(p);
		}
	}
	
	/**
	 * 调用上次设置的当前值，在此基础条件下+add值，比如当前为2，add为3.5
	 * 那么，实际3.5以0为基数，实际是5.5
	 * */
	public void addCameraZoom(float add) {
		if (mCamera != null) {
			// The sum is truncated before clamping, so current 2 plus 3.5 sets zoom 5.
			setCameraZoom((int) (getCurrentZoom() + add));
		}
	}
	/**
	 * 判断是否支持闪光灯
	 * */
	public boolean isCameraFlash(Context context){
		// Tri-state cache: the first call scans the system features, and later calls skip the scan
		// and ignore their context.
		if (isCameraFlash == -1){
			isCameraFlash = 0;
			FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();
			for (FeatureInfo f : features){
				if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)){
					isCameraFlash = 1;
				}
			}
		}
		return isCameraFlash > 0;
	}
	
	/**
	 * 设置闪光灯模式
	 * */
	public void setCameraFlashMode(Context context, String mode){
		// Skipped when no camera is open, when the current camera is the front one, or when the
		// device reports no flash.
		if (mCamera != null && getCurCameraId() != getFrontCameraId() && isCameraFlash(context)){
			Camera.Parameters p = mCamera.getParameters();
			p.setFlashMode(mode);
			mCamera.setParameters(p);
		}
	}
	
	public String getCameraFlashMode(Context context){
		// Returns null when no camera is open or the device has no flash.
		String flashMode = null;
		if (mCamera != null && isCameraFlash(context)){
			Camera.Parameters p = mCamera.getParameters();
			flashMode = p.getFlashMode();
		}
		return flashMode;
	}
	
	public void setPreviewFps(){
		if (mCamera != null) {
			Camera.Parameters p = mCamera.getParameters();
			List<int []> fps = p.getSupportedPreviewFpsRange();
			// Takes the last supported range, so the list must not be empty; element 0 is the
			// minimum and element 1 the maximum fps.
			int [] data = fps.get(fps.size() - 1);
			p.setPreviewFpsRange(data[0], data[1]);
			mCamera.setParameters(p);
		}
	}
	
	public void setIsFocusIng(boolean isFocusIng){
		this.mIsFocusIng = isFocusIng;
	}
	
	public boolean isFocusIng(){
		return mIsFocusIng;
	}
	
	public void setIsTakePicture(boolean isFocusIng){
		this.mIsTakeIng = isFocusIng;
	}
	
	public boolean isTakePicture() {
		return mIsTakeIng;
	}
	
}
