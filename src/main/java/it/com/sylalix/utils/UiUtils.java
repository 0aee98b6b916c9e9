/*
 * Gathers UI helpers: dp and pixel conversion from a cached screen density, a click debounce,
 * keyboard hiding, private receiver registration, toasts, and formatting of play counts with
 * Chinese ten-thousand and hundred-million units. The density and the last click time are static
 * state shared by every caller.
 */
package it.com.sylalix.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.sydefen.framework.LBaseApplication;
import com.sydefen.framework.util.ToastUtil;

import java.text.DecimalFormat;

public class UiUtils{
    /**
     * -1 marks the density as not yet read; getDensity fills it in on first use.
     */
    private static float mDensity = -1;
    private static long lastClickTime;
    private static Toast mToast;
    private static TextView mTextView;

    public static float dpToPixel(float dp) {
        return getDensity() * dp;
    }

    public static int pixelTodp(int px) {
        // Rounds to the nearest dp: with density 2.0, 5 px gives 2.5 and returns 3.
        return Math.round(px / getDensity());
    }

    public static float getDensity() {
        if (mDensity == -1) {
            mDensity = LBaseApplication.getInstance().getApplicationContext().getResources()
                    .getDisplayMetrics().density;
        }
        return mDensity;
    }

    public static int dpToPx(Resources res, int dp) {
        // The int cast truncates: 3 dp at density 1.5 is 4.5 and returns 4.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                res.getDisplayMetrics());
        return px;
    }

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A click within 400 ms of the last accepted one returns true without moving
        // lastClickTime, so a burst is measured from its first click. A zero or negative gap
        // counts as a new click.
        if (0 < timeD && timeD < 400) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static void hideSoftKeyboard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Registers a receiver for the app's own broadcasts only: not exported from Android 13, and
     * behind the app's signature permission before it.
     */
    public static void registerPrivateReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, context.getPackageName() + ".permission.PRIVATE_BROADCAST", null);
        }
    }

    public static void showToast(int resId) {
        ToastUtil.showShortToast(resId);
    }

    public static void showToast(String s) {
        ToastUtil.showShortToast(s);
    }

    public static String formatNum(int playNum){
        String strPlayNum = "";
        DecimalFormat df = new DecimalFormat();
        String style = "#0.0";
        df.applyPattern(style);
        strPlayNum = playNum + "";
        // Negative counts also take this branch and print unchanged.
        if(playNum < 10000) {
            strPlayNum = playNum + "";
        }else if(playNum >= 10000 && playNum < 100000000){
            float fPlay = (float) playNum / 10000f;
            // With pattern #0.0, 12345 becomes 1.2345 and prints as 1.2万.
            strPlayNum = df.format(fPlay) + "万";
        }else if(playNum >= 100000000){
            float fPlay = ((float) playNum / 10000f) / 10000f;
            // Dividing twice by 10000 gives hundreds of millions: 150000000 prints as 1.5亿.
            strPlayNum = df.format(fPlay) + "亿";
        }
        return strPlayNum;
    }

    public static String formatStr(String strPlayNum){
        try{
            int playNum = Integer.valueOf(strPlayNum);
            strPlayNum = UiUtils.formatNum(playNum);
        }catch (NumberFormatException ne){
            ne.printStackTrace();
            if(TextUtils.isEmpty(strPlayNum) || "null".equals(strPlayNum)){
                strPlayNum = "0";
            }
        }
        return strPlayNum;
    }

}
