/*
 * Builds Intents for system screens (viewing a URL, the app's market page, camera capture, image
 * or video picking, cropping) and for GetPicActivity, then starts them. Every launcher catches any
 * exception, prints its stack trace and throws an LException carrying a string resource ID for
 * that failure. Launches made with startActivityForResult come back through the caller's
 * onActivityResult under the request code passed in, and getFilePathFromIntent turns such a
 * returned Intent into the path of an existing file. The three-argument startSystemCropImage fills
 * in a square 150x150 output and hands off to the four-argument one, which adds the shared crop
 * flags.
 */
package com.sydefen.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.sydefen.framework.R;
import com.sydefen.framework.activity.GetPicActivity;
import com.sydefen.framework.exception.LException;

import java.io.File;

/**
 * Intent 工具类
 */
public class IntentUtil {

    /** 打开系统浏览器 */
    public static void startSystemDownLoad(Context context, String url)
            throws LException {
        try {
            // Uri.parse does no validation; a URL that no installed app can view makes
            // startActivity throw ActivityNotFoundException, which ends in the catch below.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            throw new LException(R.string.str_error_download);
        }
    }

    /** 跳转到应用市场APP详情页 */
    public static void startSystemMarket(Context context) throws LException {
        try {
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // Starting an Activity from a Context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, so this also works when called with the application context.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
            throw new LException(R.string.str_error_market);
        }
    }

    /**
     * 获取 系统摄像头图片
     *
     * @param requesCode {@link Activity#startActivityForResult(Intent, int)}
     *                   ；
     * @param takePictureFile 需要保存拍照图片的地方
     */
    public static void startSystemCamera(Activity context, int requesCode, Uri takePictureFile)
            throws LException {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT asks the camera to write the full image to takePictureFile, so the
            // caller reads that Uri once the result arrives rather than relying on data in the
            // result Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, takePictureFile);
            context.startActivityForResult(intent, requesCode);
        } catch (Exception e) {
            e.printStackTrace();
            throw new LException(R.string.str_error_gallery);
        }

    }

    /** 获取系统相册 */
    public static void startSystemSelectImage(Activity context, int requesCode) throws LException {
        try {
            // 跳转到选择图片
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            // 设置数据和类型
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            context.startActivityForResult(intent, requesCode);
        } catch (Exception e) {
            e.printStackTrace();
            throw new LException(R.string.str_error_gallery);
        }
    }

    /** 获取系统视频 */
    public static void startSystemSelectVideo(Activity context, int requesCode) throws LException {
        try {
            // 跳转到选择视频
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            // 设置数据和类型
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
            context.startActivityForResult(intent, requesCode);
        } catch (Exception e) {
            e.printStackTrace();
            throw new LException(R.string.str_error_gallery);
        }
    }

    /** 从{@link Intent} 中获取文件路径 */
    public static String getFilePathFromIntent(Context context, Intent data) {
        // data must be non-null; a result Intent without a Uri skips the lookup and returns null.
        String path = null;
        Uri selectedImage = data.getData();
        if (selectedImage != null) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // moveToFirst is false for an empty result, so a null cursor and a cursor with zero
            // rows both fall back to the raw Uri text below.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                path = cursor.getString(columnIndex);
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                path = Uri.decode(selectedImage.toString().replace("file://", ""));
            }

            // 文件路径不为空并且文件存在的情况下才返回对应的值
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                // A path that names no existing file becomes null, so callers get either a real
                // file path or null.
                if (!file.exists()) {
                    path = null;
                }
            } else {
                path = null;
            }
        }

        return path;
    }

    /**
     * 获取 @getpic 图片
     * <p>含 Camera 以及 SD 卡中的图片
     */
    public static void startGetpic(Activity context, int requestCode) throws LException {
        try {
            Intent intent = new Intent(context, GetPicActivity.class);
            // The image_crop extra is the only difference from startGetpicCrop, which sends true.
            intent.putExtra("image_crop", false);
            context.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            // Any launch failure is reported as str_class_notfound.
            throw new LException(R.string.str_class_notfound);
        }

    }

    /**
     * 获取 @getpic 图片
     * <p>含 Camera 以及 SD 卡中的图片
     * <p>进行裁剪</p>
     */
    public static void startGetpicCrop(Activity context, int requestCode) throws LException {
        try {
            Intent intent = new Intent(context, GetPicActivity.class);
            intent.putExtra("image_crop", true);
            context.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            throw new LException(R.string.str_class_notfound);
        }
    }


    /**
     * 请求系统图片裁剪
     * <p> 默认按 MxN 为 1:1比例的，最大为 150x150的正方形</p>
     * <p> 重写{@link Activity#onActivityResult(int, int, Intent)} 方法即
     * 能得到相关的结果
     *
     * @param requestCode {@link Activity#startActivityForResult(Intent, int)}
     */
    public static void startSystemCropImage(Activity activity, Uri orig, int requestCode)
            throws LException {
        /** android 调取系统裁剪图片，最大为 150x150 */
        Intent intent = new Intent("com.android.camera.action.CROP");
        // A 1:1 aspect keeps the crop box square; outputX and outputY then set the result to
        // 150x150 pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX, outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);

        // Delegates so the crop flags, the source Uri and the launch live in one place; callers
        // who want other sizes build their own Intent and call the four-argument overload.
        IntentUtil.startSystemCropImage(activity, intent, orig, requestCode);
    }


    /**
     * 请求系统图片裁剪
     *
     * @param intent 携带相关的 打开裁剪页面需要的参数
     * @param orig 原文件
     * @param requestCode {@link Activity#startActivityForResult(Intent, int)}
     */
    public static void startSystemCropImage(Activity activity,
            Intent intent, Uri orig, int requestCode) throws LException {
        // The caller's intent is changed in place: these puts override any extras with the same
        // names that it already carried.
        try {
            intent.putExtra("crop", "true");  // crop=true 有这句才能出来最后的裁剪页面。
            // return-data asks the crop activity to put the cropped bitmap into the result Intent.
            intent.putExtra("return-data", true);
            intent.putExtra("scale", true); // 黑边
            intent.putExtra("scaleUpIfNeeded", true); // 黑边

            intent.setDataAndType(orig, "image/*");
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            throw new LException(R.string.str_error_crop);
        }
    }


}
