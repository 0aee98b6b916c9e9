/*
 * Shows share or ask popups over a parent view group, or hands a title and text to the system
 * share chooser. Each entry point returns silently when a required argument is null.
 */
package it.com.sylalix.utils;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import it.com.sylalix.bean.ShareBean;
import it.com.sylalix.ui.AskPop;
import it.com.sylalix.ui.SharePop;

public class ShareUtil {
    public static void share(Context context, ViewGroup parent, ShareBean shareBean){
        if (context==null|| parent==null || shareBean==null){
            return;
        }
        SharePop sharePop=new SharePop(context,parent,shareBean);
        sharePop.show();
    }
    public static void ask(Context context, ViewGroup parent, ShareBean shareBean){
        if (context==null|| parent==null || shareBean==null){
            return;
        }
        AskPop askPop=new AskPop(context,parent, shareBean);
        askPop.show();
    }

    public static void shareToSystem(Context context, ShareBean shareBean){
        if (context==null || shareBean==null){
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, shareBean.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, shareBean.getContent());
            // sms_body carries the same text for messaging apps that read that extra instead of
            // EXTRA_TEXT.
            intent.putExtra("sms_body", shareBean.getContent());
            intent.setType("text/plain");
            context.startActivity(Intent.createChooser(intent, ""));
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
