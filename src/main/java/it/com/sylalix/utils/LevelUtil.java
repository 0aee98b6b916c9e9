/*
 * Turns a level string such as Lv3 into an icon resource or a title string, using two parallel
 * chains of exact, case-sensitive matches for Lv1 to Lv9.
 */
package it.com.sylalix.utils;

import android.text.TextUtils;

import kuba.com.it.android_kuba.R;

public class LevelUtil {
    public static int getLevelIcon(String level){
        // TextUtils.isEmpty covers both null and empty input, so a missing level shows as Lv1.
        if (TextUtils.isEmpty(level)){
            return R.drawable.icon_level_1;
        }else{
            if (level.equals("Lv1")){
                return R.drawable.icon_level_1;
            }else if (level.equals("Lv2")){
                return R.drawable.icon_level_2;
            }else if (level.equals("Lv3")){
                return R.drawable.icon_level_3;
            }else if (level.equals("Lv4")){
                return R.drawable.icon_level_4;
            }else if (level.equals("Lv5")){
                return R.drawable.icon_level_5;
            }else if (level.equals("Lv6")){
                return R.drawable.icon_level_6;
            }else if (level.equals("Lv7")){
                return R.drawable.icon_level_7;
            }else if (level.equals("Lv8")){
                return R.drawable.icon_level_8;
            }else if (level.equals("Lv9")){
                return R.drawable.icon_level_9;
            }else{
                return R.drawable.icon_level_9;
            }

        }


    }

    public static String getLevelTitle(String level){
        // Empty or null input gives the Lv1 title, matching getLevelIcon so that icon and title
        // agree.
        if (TextUtils.isEmpty(level)){
            return "初学乍练";
        }else{
            if (level.equals("Lv1")){
                return "初学乍练";
            }else if (level.equals("Lv2")){
                return "初窥门径";
            }else if (level.equals("Lv3")){
                return "略有小成";
            }else if (level.equals("Lv4")){
                return "驾轻就熟";
            }else if (level.equals("Lv5")){
                return "融会贯通";
            }else if (level.equals("Lv6")){
                return "心领神会";
            }else if (level.equals("Lv7")){
                return "炉火纯青";
            }else if (level.equals("Lv8")){
                return "一代宗师";
            }else if (level.equals("Lv9")){
                return "配神";
            }else{
                return "配神";
            }

        }
    }
}
