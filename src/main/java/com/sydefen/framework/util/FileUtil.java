/*
 * Static file helpers: create, measure and delete directory trees, format a byte count with a
 * unit, write a Bitmap as PNG, and load an image file as a Drawable. getFileSize and deleteDir
 * walk the tree depth-first by calling themselves on each child. saveFile closes its streams
 * through closeStream, which ignores null. Errors are printed, not thrown.
 */
package com.sydefen.framework.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class FileUtil {

	/**
	 * 判断文件夹是否存在，不存在则创建
	 * 
	 * @param path
	 *            文件夹目录
	 */
	public static void mkDirs(String path) {
		// A null or empty path does nothing.
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A plain file already sitting at the path is deleted and replaced by a directory with the
		// same name.
		if (dir.isFile()) {
			dir.delete();
			dir.mkdirs();
		}
	}

	/**
	 * Divides by 1024 while the value is above 1024 and counts the steps to pick the unit; for
	 * example 1536 becomes 1.50K, while exactly 1024 stays 1024.00B because the test is strict.
	 */
	public static String formatFileSize(double filesize) {
		DecimalFormat df = new DecimalFormat("#0.00");
		String showSize = "0.00B";
		int flag = 0;
		double file = filesize;

		while (file > 1024) {
			flag++;
			file = file / 1024;
		}

		switch (flag) {
		case 0:
			showSize = df.format(file) + "B";
			break;
		case 1:
			showSize = df.format(file) + "K";
			break;
		case 2:
			showSize = df.format(file) + "M";
			break;
		case 3:
			showSize = df.format(file) + "G";
			break;
		}
		return showSize;

	}

	/**
	 * 获取目录文件大小
	 * 
	 * @param dir
	 * @return
	 */
	public static double getFileSize(File dir) {
		// Adds up byte lengths depth-first; a path that does not exist adds 0 and prints a message
		// instead of failing.
		double dirSize = 0;
		if (dir.exists()) {
			if (dir.isDirectory()) {
				File[] files = dir.listFiles();

				for (File file : files) {
					dirSize += getFileSize(file);
				}
			} else {
				dirSize = dir.length();
			}
		} else {
			System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
		}
		return dirSize;
	}

	/**
	 * Children go first, since a directory is removed only once it is empty; the first child that
	 * cannot be deleted stops the walk and returns false, so the remaining entries stay on disk.
	 */
	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	public static String generateImagename() {
		return "temp_" + System.currentTimeMillis() + ".jpg";
	}

	public static String generateScaleImagename() {
		return "temp_" + System.currentTimeMillis() + "aaaaa.jpg";
	}

	/**
	 * Encodes the whole bitmap as PNG into memory first, then writes those bytes to out; any
	 * exception is printed and swallowed, so the caller cannot tell that a write failed.
	 */
	public static void saveFile(Bitmap bitmap, File out) {
		ByteArrayOutputStream bos = null;
		OutputStream os = null;
		try {
			bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			byte[] bytes = bos.toByteArray();
			os = new FileOutputStream(out);
			os.write(bytes, 0, bytes.length);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStream(os);
			closeStream(bos);
		}
	}

	/**
	 * Swallows IOException on close, so a finally block can close several streams in a row even
	 * when one close fails.
	 */
	public static void closeStream(Closeable stream) {
		if (stream != null)
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	/**
	 * 获得启动页的drawable
	 */
	public static Drawable getStartPageDrawable(String globalStartPageImgPath) {
		Drawable startPageDrawable = null;
		File globalStartPageImg = new File(globalStartPageImgPath);
		// A missing file returns null; an exception while decoding is printed and also leaves the
		// result null.
		if (globalStartPageImg.exists()) {
			try {
				Bitmap imgBitmap = BitmapFactory
						.decodeFile(globalStartPageImgPath);
				startPageDrawable = new BitmapDrawable(imgBitmap);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			return null;
		}
		return startPageDrawable;
	}
}
