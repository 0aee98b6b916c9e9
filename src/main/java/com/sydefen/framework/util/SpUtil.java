/*
 * Lazily creates one shared instance that opens the private SharedPreferences file
 * "first_guide_sp" through the application object. Boolean flags are keyed by SpTag, and a flag
 * that was never written reads as true. resetSpTags writes true only for tags marked resettable,
 * batching them in one editor and one commit.
 */
package com.sydefen.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydefen.framework.LBaseApplication;

/**
 * sp 的工具类
 */
public class SpUtil {
    private static final String FIRST_GUIDE_SP = "first_guide_sp";
    private static SpUtil instance;
    private SharedPreferences mSp;

    /** Tag */
    public static enum SpTag {
        // 0. 是否第一次启动
        IS_FIRST_RUN("is_first_run_v100", false);

        // Key
        private String mKey;
        // 参数恢复出厂状态是否要清除状态
        private boolean mReset;

        /**
         * reSet decides whether resetSpTags and resetAll restore this key; IS_FIRST_RUN passes
         * false.
         */
        private SpTag(String key, boolean reSet) {
            mKey = key;
            mReset = reSet;
        }

        public String getKey() {
            return mKey;
        }

        public boolean isReset() {
            return mReset;
        }
    }

    private SpUtil() {
        init(LBaseApplication.getInstance());
    }

    public static SpUtil getInstance() {
        if (instance == null) {
            instance = new SpUtil();
        }

        return instance;
    }

    /** 初始化 Sp */
    private void init(Context context) {
        // 初始化 Sp
        mSp = context.getSharedPreferences(FIRST_GUIDE_SP, Context.MODE_PRIVATE);
    }

    // 默认为 true, 即为 第一次启动
    public boolean getSpTag(SpTag spTag) {
        // Because the default is true and a reset writes true, a reset key reads the same as one
        // that was never stored.
        return mSp.getBoolean(spTag.getKey(), true);
    }

    public void setSpTag(SpTag spTag, boolean value) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putBoolean(spTag.getKey(), value);
        // commit writes to storage synchronously before returning.
        editor.commit();
    }

    /** 重置所有 */
    public void resetAll() {
        SpTag[] allSpTag = SpTag.values();
        resetSpTags(allSpTag);
    }

    /** 重置指定项 */
    public void resetSpTags(SpTag... spTags) {
        SharedPreferences.Editor editor = mSp.edit();
        for (SpTag spTag : spTags) {
            // Non-resettable tags are skipped; IS_FIRST_RUN has reset false, so resetAll leaves a
            // stored false as it is.
            if (spTag.isReset()) {
                editor.putBoolean(spTag.getKey(), true);
            }
        }
        // Commits once even when no tag qualified.
        editor.commit();
    }

}
