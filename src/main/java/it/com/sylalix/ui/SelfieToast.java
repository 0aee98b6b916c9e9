/*
 * Builds and shows a short toast from a custom text layout, centered horizontally and lifted 64 dp
 * above the bottom edge. The last toast shown is kept so that cancle can hide it.
 */
package it.com.sylalix.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import it.com.sylalix.utils.UiUtils;

import kuba.com.it.android_kuba.R;

public class SelfieToast {

    private Toast mToast;
    private static final int TOST_Y_OFFSET = 64;

    public void showTost(Context context,  String text) {
        TextView tv = (TextView)LayoutInflater.from(context).inflate(R.layout.toast_selfie, null);
        tv.setText(text);
        // A new Toast is created on each call and replaces the stored one, so cancle affects only
        // the most recent toast.
        mToast = new Toast(context);
        float offsety = UiUtils.dpToPixel(TOST_Y_OFFSET);
        mToast.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.BOTTOM, 0 , (int)offsety);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(tv);
        mToast.show();
    }
    public void showTost(Context context, int id){
        String text = context.getString(id);
        showTost(context, text);
    }
    public void cancle(){
        if(mToast != null){
            mToast.cancel();
        }
    }
}
