/*
 * Loads images from URLs into views through a single xUtils BitmapUtils and fades each loaded
 * bitmap in. display targets an ImageView and puts the bitmap in as its image drawable, while
 * displayView accepts any View and sets the bitmap as its background. Each call passes a fresh
 * callback whose onLoadCompleted builds a two-layer TransitionDrawable, from the shared
 * transparent drawable to the bitmap, and runs it for 500 ms. getImageLoader keeps one lazily
 * created instance.
 */
package it.com.sylalix.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import it.com.sylalix.R;

/**
 * 图片工具类
 */
public class ImageLoader {

    /**
     * Created by the first getImageLoader call, so the context given then is the one every later
     * caller shares.
     */
    private static ImageLoader instance;
    private BitmapUtils bitmapUtils;
    private Context mContext;

    /**
     * One static transparent layer is reused as the starting layer of every fade, so each
     * transition begins fully see-through.
     */
    private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(android.graphics.Color.TRANSPARENT);

    /**
     * 清除磁盘缓存
     */
    public void clearDiskCache() {
        bitmapUtils.clearDiskCache();
    }

    public ImageLoader(Context context) {
        mContext = context;
        bitmapUtils = new BitmapUtils(mContext);
        // 默认加载图片
        bitmapUtils.configDefaultLoadingImage(R.drawable.kuba_campaign_img_default);
        // 加载失败图片
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.kuba_campaign_img_default);
        // RGB_565 stores 2 bytes per pixel instead of 4, with no alpha, so a 100x100 bitmap takes
        // 20,000 bytes rather than 40,000.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
    }

    public static ImageLoader getImageLoader(Context context) {
        // Later calls return the existing loader and ignore the context they pass.
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * 图片的渐增
     *
     * @param imageView
     * @param bitmap
     */
    private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
        final TransitionDrawable transitionDrawable = new TransitionDrawable(
                new Drawable[]{
                        TRANSPARENT_DRAWABLE,
                        new BitmapDrawable(imageView.getResources(), bitmap)
                });
        imageView.setImageDrawable(transitionDrawable);
        // Cross-fades from transparent to the bitmap over 500 ms.
        transitionDrawable.startTransition(500);
    }

    /**
     * 显示图片
     *
     * @param imageview
     * @param urlPath
     */
    public void display(ImageView imageview, String urlPath) {
        // The custom callback's onLoadCompleted does the actual display, routing the bitmap into
        // fadeInDisplay.
        bitmapUtils.display(imageview, urlPath, new CustomBitmapLoadCallBack());
    }

    /**
     * 加载图片（View版）
     *
     * @param imgView
     * @param uRl
     */
    public void displayView(View imgView, String uRl) {
        bitmapUtils.display(imgView, uRl, new ViewCustomBitmapLoadCallBack());
    }

    public class ViewCustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<View> {
        @Override
        public void onLoading(View container, String uri, BitmapDisplayConfig config, long total, long current) {
        }

        @Override
        public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                BitmapLoadFrom from) {
            // Completion is where the bitmap reaches the view, as a faded-in background.
            fadeInDisplayToView(container, bitmap);
        }

        /**
         * Overridden with an empty body, so this callback does nothing when loading fails.
         */
        @Override
        public void onLoadFailed(final View container, String uri, Drawable drawable) {
        }
    }

    /***
     * 默认(imageview版)
     */
    public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
        @Override
        public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
        }

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                BitmapLoadFrom from) {
            fadeInDisplay(container, bitmap);
        }

        /**
         * Empty on purpose of the override: no drawable is set here when loading fails.
         */
        @Override
        public void onLoadFailed(final ImageView container, String uri, Drawable drawable) {
        }
    }

    private void fadeInDisplayToView(View view, Bitmap bitmap) {
        final TransitionDrawable transitionDrawable = new TransitionDrawable(
                new Drawable[]{
                        TRANSPARENT_DRAWABLE,
                        new BitmapDrawable(view.getResources(), bitmap)
                });
        // Uses the background rather than an image drawable so that any View, not only an
        // ImageView, can show the bitmap.
        view.setBackgroundDrawable(transitionDrawable);
        transitionDrawable.startTransition(500);
    }
}
