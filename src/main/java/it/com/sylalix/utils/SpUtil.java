/*
 * Wraps the private ddoriginal_user preferences file in a lazily created singleton that holds one
 * editor, and stores whether the app is on its first use.
 */
package it.com.sylalix.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
    private SharedPreferences mSp;
    private SharedPreferences.Editor mEditor;
    private static SpUtil instance;
    private Context mContext;


    private SpUtil(Context context){
        init(context);
    }

    private void init(Context context) {
        mContext=context;
        mSp=mContext.getSharedPreferences("ddoriginal_user",Context.MODE_PRIVATE);
        mEditor=mSp.edit();
    }
    public static SpUtil getInstance(Context context){
        if (instance==null){
            // Only the first caller's context is kept; contexts passed on later calls are ignored.
            instance=new SpUtil(context);
        }
        return instance;
    }


    private final static String FIRST_USE="first_use";
    public boolean isFirstUse(){
        // Defaults to true until setFirstUse writes a value.
        return mSp.getBoolean(FIRST_USE,true);
    }
    public void setFirstUse(boolean isFirstUse){
        mEditor.putBoolean(FIRST_USE,isFirstUse);
        mEditor.commit();
    }
}
