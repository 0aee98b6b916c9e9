package it.com.sylalix.module.popwindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.io.File;

import kuba.com.it.android_kuba.R;

/**
 * Bottom sheet offering "take photo" (request code 1, the picture saved to
 * getPhotoPath()+"takePhoto.jpg"), "pick from gallery" (request code 2) and "cancel". The
 * activity handles the results and the crop (request code 3).
 */
public class PhotoPopupWindow extends PopupWindow {

    private Activity mActivity;

    public PhotoPopupWindow(Activity activity, PopupWindow.OnDismissListener onDismissListener) {
        super(activity);
        mActivity = activity;

        View view = LayoutInflater.from(activity).inflate(R.layout.pop_photo, null);
        view.findViewById(R.id.pop_photo_take).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.pop_photo_pick).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.pop_photo_cancel).setOnClickListener(mOnClickListener);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(onDismissListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            switch (v.getId()) {
                case R.id.pop_photo_take:
                    Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getPhotoPath() + "takePhoto.jpg")));
                    mActivity.startActivityForResult(takeIntent, 1);
                    break;
                case R.id.pop_photo_pick:
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                    pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    mActivity.startActivityForResult(pickIntent, 2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The folder for taken and cropped photos, ending in a separator; created if missing.
     */
    public static String getPhotoPath() {
        String path = Environment.getExternalStorageDirectory() + "/PeiBa/photo/";
        new File(path).mkdirs();
        return path;
    }

    public static String getCropPhotoPath() {
        return getPhotoPath() + "cropPhoto.jpg";
    }

    public static String getPersonalCenterCoverPath() {
        return getPhotoPath() + "personal_center_cover.jpg";
    }
}
