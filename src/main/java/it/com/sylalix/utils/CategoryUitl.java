/*
 * Maps the integer category ids from the video_list_id resource array to drawable resource ids,
 * named category_<id> for normal icons and category_<id>_s for selected ones. Both lookups read
 * the id array first and keep its order.
 */
package it.com.sylalix.utils;

import android.content.Context;

import kuba.com.it.android_kuba.R;

public class CategoryUitl {
    public static int[] getCategoryIconIds(Context context){
        int[] ids=CategoryUitl.getCategoryIds(context);
        int[] iconIds=new int[15];
        String iconStr;
        int iconId;
        for (int i=0;i<ids.length;i++){
            iconStr="category_"+ids[i];
            // getIdentifier returns 0 when no drawable has that name, and slots past the id count
            // also stay 0.
            iconId=context.getResources().getIdentifier(iconStr,"drawable",context.getPackageName());
            iconIds[i]=iconId;
        }
        return iconIds;
    }

    public static int[] getCategorySelectedIconIds(Context context){
        int[] ids=CategoryUitl.getCategoryIds(context);
        int[] iconIds=new int[15];
        String iconStr;
        int iconId;
        for (int i=0;i<ids.length;i++){
            iconStr="category_"+ids[i]+"_s";
            iconId=context.getResources().getIdentifier(iconStr,"drawable",context.getPackageName());
            iconIds[i]=iconId;
        }
        return iconIds;
    }
    public static int[] getCategoryIds(Context context){
        return context.getResources().getIntArray(R.array.video_list_id);
    }
}
