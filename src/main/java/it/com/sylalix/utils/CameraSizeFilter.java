/*
 * Chainable filter for camera Size lists. The setters store criteria and return this. filter()
 * keeps the sizes that meet every exact target and every min/max range, optionally keeps only
 * those whose aspect ratio is within 0.05 of some size in the match list, and sorts the rest by
 * pixel area, largest first. filterMax and filterMin take the two ends. Criteria persist between
 * calls, so call rest() to restore the defaults before reusing an instance.
 */
package it.com.sylalix.utils;

import android.hardware.Camera.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 遵循规则：限制标准 > 调试标准 > 匹配标准
 * */
public class CameraSizeFilter {
	private float mTargetRate; //预览尺寸（分辨率）比例
	/**
	 * Float.MIN_VALUE is the smallest positive float, so by default any positive ratio passes the
	 * lower bound.
	 */
	private float mMinRate = Float.MIN_VALUE;
	private float mMaxRate = Float.MAX_VALUE;
	private int mTargetWidth; //预览尺寸宽
	private int mMinWidth = Integer.MIN_VALUE;
	private int mMaxWidth = Integer.MAX_VALUE;
	private int mTargetHeight; //预览尺寸高
	private int mMinHeight = Integer.MIN_VALUE;
	private int mMaxHeight = Integer.MAX_VALUE;
	/**
	 * A target of 0 in any target field means that criterion is not applied.
	 */
	private int mTargetPixel;
	private int mMinPixel = Integer.MIN_VALUE;//整个像素(预览尺寸)
	private int mMaxPixel = Integer.MAX_VALUE;
	private List<Size> mSrcList; //源数据(筛选中)
	private List<Size> mMatchingList; 
	
	public void rest(){
		mTargetWidth = 0; //预览尺寸宽
		mTargetHeight = 0; //预览尺寸高
		mTargetRate = 0;
		mMinRate = Float.MIN_VALUE;
		mMaxRate = Float.MAX_VALUE;
		mMinWidth = Integer.MIN_VALUE;
		mMaxWidth = Integer.MAX_VALUE;
		mMinHeight = Integer.MIN_VALUE;
		mMaxHeight = Integer.MAX_VALUE;
		mMinPixel = Integer.MIN_VALUE;
		mMaxPixel = Integer.MAX_VALUE;
		mTargetPixel = 0;
		mSrcList = null;
		mMatchingList = null;
	}
	
	public CameraSizeFilter srcList(List<Size> list){
		this.mSrcList = list;
		return this;
	}
	
	public CameraSizeFilter setTargetRate(float targetRate) {
		this.mTargetRate = targetRate;
		return this;
	}

	public CameraSizeFilter setMinRate(float mMinRate) {
		this.mMinRate = mMinRate;
		return this;
	}

	public CameraSizeFilter setMaxRate(float mMaxRate) {
		this.mMaxRate = mMaxRate;
		return this;
	}

	public CameraSizeFilter setMinWidth(int minWidth) {
		this.mMinWidth = minWidth;
		return this;
	}

	public CameraSizeFilter setMaxWidth(int maxWidth) {
		this.mMaxWidth = maxWidth;
		return this;
	}

	public CameraSizeFilter setMinHeight(int minHeight) {
		this.mMinHeight = minHeight;
		return this;
	}

	public CameraSizeFilter setMaxHeight(int maxHeight) {
		this.mMaxHeight = maxHeight;
		return this;
	}

	public CameraSizeFilter setTargetWidth(int mTargetWidth) {
		this.mTargetWidth = mTargetWidth;
		return this;
	}

	public CameraSizeFilter setTargetHeight(int mTargetHeight) {
		this.mTargetHeight = mTargetHeight;
		return this;
	}

	public CameraSizeFilter setMinPixel(int minPixel) {
		this.mMinPixel = minPixel;
		return this;
	}
	
	public CameraSizeFilter setMaxPixel(int maxPixel) {
		this.mMaxPixel = maxPixel;
		return this;
	}

	public CameraSizeFilter setTargetPixel(int targetPixel) {
		this.mTargetPixel = targetPixel;
		return this;
	}
	
	
	public CameraSizeFilter setMatchList(List<Size> list){
		this.mMatchingList = list;
		return this;
	}
	
	public List<Size> filter(){
		List<Size> list = null;
		if (mSrcList != null){
			list = new ArrayList<Size>();
			for (Size size : mSrcList){
				// A size is kept only if no exact target and no range check rejects it. The ratio
				// comparison is exact, but setTargetRate(16f/9) keeps both 1920x1080 and 1280x720,
				// because each division rounds the same fraction to the same float.
				float rate = (float)size.width / size.height;
				int pixel = size.width * size.height;
				if (!(
						(mTargetWidth != 0 && size.width != mTargetWidth) ||
						(mTargetHeight!= 0 && size.height != mTargetHeight) ||
						(mTargetRate != 0 && rate != mTargetRate) ||
						(mTargetPixel != 0 && pixel != mTargetPixel) ||
						(rate > mMaxRate || rate < mMinRate) || 
						(size.width > mMaxWidth || size.width < mMinWidth) || 
						(size.height > mMaxHeight || size.height < mMinHeight) ||
						(pixel > mMaxPixel || pixel < mMinPixel)
				)){
					list.add(size);
				}
			}
			list = filterMatchList(list);
			sortDesc(list);
		}
		// Null when no source list was given; otherwise a new list, possibly empty.
		return list;
	}
	
	
	/**最大值*/
	public Size filterMax(){
		List<Size> list = filter();
		if (list != null && list.size() != 0){
			// The list is sorted largest first, so index 0 has the biggest area and the last index
			// the smallest.
			return list.get(0);
		} else {
			return null;
		}
	}
	
	/**最小值*/
	public Size filterMin(){
		List<Size> list = filter();
		if (list != null && list.size() != 0){
			return list.get(list.size() - 1);
		} else {
			return null;
		}
	}
	
	public static void sortDesc(List<Size> list){
		if (list != null){
			Collections.sort(list, new Comparator<Size>() {
				@Override
				public int compare(Size lhs, Size rhs) {
					// Orders by area, largest first: for 1920x1080 (2073600) against 1280x720
					// (921600) the result is negative, so the larger size comes first.
					return rhs.height * rhs.width - lhs.height * lhs.width;
				}
			});
		}
	}
	
	public static void sortAsc(List<Size> list){
		if (list != null){
			Collections.sort(list, new Comparator<Size>() {
				@Override
				public int compare(Size lhs, Size rhs) {
					return lhs.height * lhs.width - rhs.height * rhs.width;
				}
			});
		}
	}
	
	private List<Size> filterMatchList(List<Size> src){
		// Without a match list, the source comes back unchanged.
		if (mMatchingList != null){
			List<Size> list = new ArrayList<Size>();
			for (Size preSize : src){
				for (Size picSize : mMatchingList){
					//在 5 / 100 范围内是允许的
					if (Math.abs((float)preSize.width / preSize.height - (float)picSize.width / picSize.height) < 0.05f){
						list.add(preSize);
						// The break adds each preview size at most once, even when several match
						// sizes fit.
						break;
					}
				}
			}
			src = list;
		}
		return src;
	}
	
}
