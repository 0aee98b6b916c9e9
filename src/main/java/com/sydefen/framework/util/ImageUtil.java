/*
 * Decodes image files at reduced size through a sample factor, rotates them upright from the EXIF
 * orientation and writes them back as JPEG. compressPic goes through getFileBitmap and getSample
 * to decode, getDegree to rotate and getQulity to choose a quality from the source size. setPic
 * follows a separate path through calculateInSampleSize, getImageOrientation and the fixed
 * getImageQuality, then scales to fit a target box. decodeFile is a standalone thumbnail decoder
 * that halves the image by powers of two.
 */
package com.sydefen.framework.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

	/**
	 * Used only as the 100 KB bound in getQulity; files at or below it keep quality 100.
	 */
	private static final int ONE_HUNDRED = 100;

	/**
	 * Bounds that compressPic hands to getFileBitmap: 800 as the height and 600 as the width.
	 */
	private static final int TARGETW = 600;
	private static final int TARGETH = 800;

	/**
	 * 压缩图片
	 * 
	 * @param srcFile
	 * @param targetFile
	 * @return
	 */
	public static String compressPic(File srcFile, File targetFile,
			boolean isDeleteSrcFile) {
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		int scaleFactor = Math.max(bmOptions.outWidth / TARGETW, bmOptions.outHeight
				/ TARGETH);
		scaleFactor = Math.max(scaleFactor, 1);

		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;

		String path = null;
		FileOutputStream out = null;

		try {
			// The target is opened before decoding, so it is created or truncated even when
			// decoding fails and null is returned.
			out = new FileOutputStream(targetFile);

			String srcPath = srcFile.getAbsolutePath();

			// A null bitmap (unreadable source) returns null without writing anything.
			Bitmap b = ImageUtil.getFileBitmap(srcPath, TARGETH, TARGETW);
			if (b == null) {
				return path;
			}

			// EXIF rotation is applied only when the source is to be deleted; otherwise the pixels
			// are written in their stored orientation.
			if (isDeleteSrcFile) {
				int digree = 0;
				// getDegree throws IOException if the file cannot be read; that lands in the catch
				// below and the method returns null.
				digree = getDegree(srcFile.getAbsolutePath());
				if (digree != 0) {
					// 旋转图片 统一图片的方向
					Matrix m = new Matrix();
					m.reset();
					m.postRotate(digree);
					b = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
							b.getHeight(), m, true);
					ExifInterface exifInterface = new ExifInterface(targetFile.getAbsolutePath());
					exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "1");
				}
			}

			// 将数据内容写入图片缓存文件
			b.compress(Bitmap.CompressFormat.JPEG, getQulity(srcFile.length()),
					out);

			// The quality passed to compress above comes from the source file's byte length, not
			// the decoded size: a 3 MB source (3,145,728 bytes) is above 3000 KB and is written at
			// quality 20.
			out.flush();
			out.close();
			// The bitmap is recycled only after compress has finished with its pixels.
			if (!b.isRecycled()) {
				b.recycle(); // Bitmap回收
				System.gc();
			}
			// Reached only after a successful write, since an IOException jumps straight to the
			// catch and the source survives.
			if (isDeleteSrcFile) {
				srcFile.delete();
			}
			// Success is reported by returning the target's absolute path; each failure path
			// returns null.
			path = targetFile.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtil.closeStream(out);
		}
		return path;
	}

	/**
	 * 根据路径压缩图片
	 * 
	 * @param path
	 *            图片路径
	 * @param height
	 *            压缩后图片的高度
	 * @param width
	 *            压缩后图片的宽度
	 * @return 压缩之后的bitmap,如果有异常会返回null
	 */
	public static Bitmap getFileBitmap(String path, int height, int width) {
		BitmapFactory.Options options = null;
		Bitmap bmp = null;
		System.gc();
		options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// 设置最小高度值
		options.outHeight = 40;
		// 计算缩放比
		width = Math.max(ImageUtil.SMALL, width);
		// Like width above, height is floored at SMALL (80), so a request of 0 or 50 still samples
		// against 80.
		height = Math.max(ImageUtil.SMALL, height);
		// The first pass only fills outHeight and outWidth; with inJustDecodeBounds set no pixel
		// memory is allocated.
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		// Example: a photo 4000 tall and 3000 wide against 800 by 600 gives a sample of 5 for the
		// second, real decode.
		options.inSampleSize = getSample(options.outHeight, options.outWidth,
				height, width);
		bmp = BitmapFactory.decodeFile(path, options);

		return bmp;
	}

	/**
	 * Rounds each ratio up and takes the larger, so both decoded sides fit within the bounds; 1000
	 * tall and 500 wide against 800 by 600 gives ceil(1.25)=2 and ceil(0.83)=1, so 2.
	 */
	private static int getSample(int outHeight, int outWidth, int height,
			int width) {
		int scaleHeight = (int) Math.ceil((double) outHeight / height), scaleWidth = (int) Math
				.ceil((double) outWidth / width);
		int zoomtime = Math.max(scaleHeight, scaleWidth);
		// Zero bounds (both ratios 0) fall back to sample size 1.
		if (zoomtime == 0) {
			zoomtime = 1;
		}
		return zoomtime;
	}

	/**
	 * Maps the EXIF orientation tag to clockwise degrees; undefined, normal and mirrored
	 * orientations give 0. Unlike getImageOrientation, it lets an IOException reach the caller.
	 */
	private static int getDegree(String path) throws IOException {
		int digree = 0;
		ExifInterface exifInterface = new ExifInterface(path);
		if (exifInterface != null) {
			int ori = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				digree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				digree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				digree = 270;
				break;
			default:
				break;
			}
		}
		return digree;
	}

	/**
	 * SMALL and EIGHTY share the value 80; SMALL is the minimum bound in getFileBitmap, and the
	 * others feed getQulity.
	 */
	private static final int ONE_KB = 1024;
	private static final int FIVE = 5;
	private static final int TEN = 10;
	private static final int FIFTEEN = 15;
	private static final int TWNTY = 20;
	private static final int THIRTY = 30;
	private static final int FIFTY = 50;
	private static final int SIXTY = 60;
	private static final int SEVENTY = 70;
	private static final int SMALL = 80;
	private static final int EIGHTY = 80;
	private static final int NINETY = 90;
	private static final int TEN_THOUSAND = 10000;
	private static final int FIVE_THOUSAND = 5000;
	private static final int FOUR_THOUSAND = 4000;
	private static final int THREE_THOUSAND = 3000;
	private static final int TWO_THOUSAND = 2000;
	private static final int ONE_THOUSAND = 1000;
	private static final int FIVE_HUNDRED = 500;
	private static final int FOUR_HUNDRED = 400;
	private static final int THREE_HUNDRED = 300;

	/**
	 * Larger files get lower JPEG quality, with strict thresholds in KB: 460,800 bytes (450 KB) is
	 * above 400 KB but not above 500 KB, so 70; exactly 102,400 bytes stays 100.
	 */
	public static int getQulity(long filesize) {
		int qulity = 100;
		if (filesize > TEN_THOUSAND * ONE_KB) {
			qulity = FIVE;
		} else if (filesize > FIVE_THOUSAND * ONE_KB) {
			qulity = TEN;
		} else if (filesize > FOUR_THOUSAND * ONE_KB) {
			qulity = FIFTEEN;
		} else if (filesize > THREE_THOUSAND * ONE_KB) {
			qulity = TWNTY;
		} else if (filesize > TWO_THOUSAND * ONE_KB) {
			qulity = THIRTY;
		} else if (filesize > ONE_THOUSAND * ONE_KB) {
			qulity = FIFTY;
		} else if (filesize > FIVE_HUNDRED * ONE_KB) {
			qulity = SIXTY;
		} else if (filesize > FOUR_HUNDRED * ONE_KB) {
			qulity = SEVENTY;
		} else if (filesize > THREE_HUNDRED * ONE_KB) {
			qulity = EIGHTY;
		} else if (filesize > ONE_HUNDRED * ONE_KB) {
			qulity = NINETY;
		}
		return qulity;
	}

	/**
	 * Reads the photo, decodes it with a sample factor, rotates it upright from EXIF and scales it
	 * to fit 768 wide by 1024 tall after rotation, then writes it to path as JPEG. A failure to
	 * open or write the output is printed only.
	 */
	public static void setPic(String mCurrentPhotoPath, String path) {
		/* There isn't enough memory to open up more than a few camera photos */
		/* So pre-scale the target bitmap into which the file is decoded */

		int targetW = 768;
		int targetH = 1024;

		/* Get the size of the image */
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
		final int outWidth = bmOptions.outWidth;
		final int outHeight = bmOptions.outHeight;

		// Called with 1024 as reqWidth and 768 as reqHeight, so outHeight is compared with 768 and
		// outWidth with 1024; 3000 wide and 4000 tall gives round(5.21)=5 and round(2.93)=3, so 3.
		int scaleFactor = calculateInSampleSize(bmOptions, targetH, targetW);

		/* Set bitmap options to scale the image decode target */
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;
		bmOptions.inInputShareable = true;

		/* Decode the JPEG file into a Bitmap */
		Bitmap bitmap1 = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
		Matrix m = new Matrix();
		// These are the sampled sizes, about 1000 by 1333 in the example above.
		int photoW = bitmap1.getWidth();
		int photoH = bitmap1.getHeight();

		int d = getImageOrientation(mCurrentPhotoPath);
		// preRotate followed by preScale makes the matrix scale first and rotate second.
		m.preRotate(d);
		// Fits the unrotated image into 768 by 1024: 1000 by 1333 gives min(0.768, 0.768) = 0.768.
		// Images smaller than the box get a factor above 1 and are enlarged.
		float scale = Math.min((float) targetW / (float) photoW, (float) targetH / (float) photoH);
		// A quarter turn swaps the sides, so photoW is fitted against 1024 and photoH against 768.
		if (d == 90 || d == 270) {
			scale = Math.min((float) targetH / (float) photoW, (float) targetW / (float) photoH);
		}

		m.preScale(scale, scale);
		Bitmap correctBmp = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), m, true);
		// createBitmap can return the source itself when nothing changes, so the source is
		// recycled only when a new bitmap was made.
		if (!correctBmp.equals(bitmap1)) {
			bitmap1.recycle();
		}

		try {
			FileOutputStream out = new FileOutputStream(path);

			correctBmp.compress(Bitmap.CompressFormat.JPEG, getImageQuality(), out);
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns 1 when the image is within both limits; otherwise each ratio is rounded to the
	 * nearest integer, so 2000 tall and 1500 wide against 768 and 1024 gives round(2.6)=3 and
	 * round(1.46)=1, hence 1.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Same mapping as getDegree, but a missing tag defaults to 0 and an unreadable file yields 0
	 * instead of an exception.
	 */
	private static int getImageOrientation(String path) {

		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			int degree = 0;
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
			return degree;

		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Fixed quality used by setPic, regardless of file size.
	 */
	private static int getImageQuality() {
		return 70;
	}

	/**
	 * Decodes the file, halving its size until one side is below 100 px.
	 * 
	 * @param f
	 * @return
	 */
	public static Bitmap decodeFile(File f) {
		Bitmap b = null;

		int IMAGE_MAX_SIZE = 100;

		try {
			// Decode image size only
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			// The file is opened twice: the bounds pass consumes the first stream, so it is
			// reopened for the pixel decode.
			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();

			// Find the correct size of scale value (power of 2)
			int scale = 1;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			// Example: 1600 by 1200 halves to 800x600, 400x300, 200x150 and 100x75, stopping with
			// scale 16 because 75 is below 100.
			while (true) {
				if (width_tmp < IMAGE_MAX_SIZE || height_tmp < IMAGE_MAX_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode image file to a bitmap
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis, null, o2);
			fis.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}

		// Missing or unreadable files reach here with null; those exceptions are dropped without a
		// message.
		return b;
	}

	/**
	 * Every member is static, so the private constructor keeps the class from being instantiated.
	 */
	private ImageUtil() {

	}

}
