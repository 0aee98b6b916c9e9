package com.sydefen.framework.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * 所有关于 Span的工具类，主要做颜色处理
 */
public class SpanUtil {

    /**
     * 获取 @param sourceStr 指定色值 @param indexStr 前面的第一个匹配的字符的 @param colorStr颜色的 @
     * SpannableString，如果 匹配不到 返回 null
     *
     * @param sourceStr 标准 @param indexStr
     * @param colorStr #AABBCC 形式
     */
    public static SpannableString getPreSpanString(String sourceStr,
            String indexStr, String colorStr) {
        SpannableString spanInfoStr = null;

        // A null or empty argument gives null, the same result as no match.
        if (!TextUtils.isEmpty(sourceStr) && !TextUtils.isEmpty(indexStr) && !TextUtils.isEmpty(colorStr)) {

            spanInfoStr = new SpannableString(sourceStr);
            // Only the first occurrence of indexStr is used.
            int index = sourceStr.indexOf(indexStr);

            if (index == -1) {
                spanInfoStr = null;
                // 错误处理
            } else {
                // Colors the text before the match, [0, index), and not the match itself. For
                // example, "price:100" with ":" colors "price". A match at index 0 gives an empty
                // span. An unparsable colorStr makes Color.parseColor throw.
                spanInfoStr.setSpan(
                        new ForegroundColorSpan(Color.parseColor(colorStr)),
                        0, index,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spanInfoStr;
    }

    /**
     * 获取 @param sourceStr 指定色值 @param indexStr 前面的第一个匹配的字符的 @param color 颜色的
     * SpannableString，如果 匹配不到 返回 null
     *
     * @param sourceStr 标准 @param indexStr
     */
    public static SpannableString getPreSpanString(String sourceStr,
            String indexStr, int color) {
        SpannableString spanInfoStr = null;

        // A color of 0 is treated as absent and returns null.
        if (!TextUtils.isEmpty(sourceStr) && !TextUtils.isEmpty(indexStr)
                && color != 0) {
            spanInfoStr = new SpannableString(sourceStr);
            int index = sourceStr.indexOf(indexStr);
            if (index == -1) {
                spanInfoStr = null;
                // 错误处理
            } else {
                spanInfoStr.setSpan(new ForegroundColorSpan(color), 0, index,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spanInfoStr;
    }

    /**
     * 获取 @param sourceStr 中第一个匹配的 @param indexStr 为 @param color 颜色的
     * SpannableString，如果 匹配不到 返回 null
     *
     * @param sourceStr 标准 @param indexStr
     */
    public static SpannableString getCertainString(String sourceStr,
            String indexStr, int color) {
        SpannableString spanInfoStr = null;

        if (!TextUtils.isEmpty(sourceStr) && !TextUtils.isEmpty(indexStr)
                && color != 0) {
            spanInfoStr = new SpannableString(sourceStr);
            int index = sourceStr.indexOf(indexStr);
            if (index == -1) {
                spanInfoStr = null;
                // 错误处理
            } else {
                // Colors exactly the match. For example, "a-b-c" with "-" colors the range 1 to 2.
                spanInfoStr.setSpan(new ForegroundColorSpan(color), index,
                        index + indexStr.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spanInfoStr;
    }

    /**
     * 尾巴切割
     *
     * <p>获取 @param sourceStr 指定色值 @param indexStr 后面的第一个匹配的字符的 @param colorStr颜色的 @
     * SpannableString，如果 匹配不到 返回 null
     *
     * @param sourceStr 标准 @param indexStr
     * @param colorStr #AABBCC 形式
     */
    public static SpannableString getTailSpanString(String sourceStr,
            String indexStr, String colorStr, boolean bIncludeIndex) {
        SpannableString spanInfoStr = null;

        if (!TextUtils.isEmpty(sourceStr) && !TextUtils.isEmpty(indexStr)
                && !TextUtils.isEmpty(colorStr)) {
            spanInfoStr = new SpannableString(sourceStr);
            int index = sourceStr.indexOf(indexStr);
            if (index == -1) {
                spanInfoStr = null;
                // 错误处理
            } else {
                // true starts the span at the match, and false starts it one char later. For
                // example, "12.50" with "." colors ".50" or "50". With a longer indexStr, false
                // still skips only its first char.
                if (bIncludeIndex) {
                    // indexStr 包括
                    spanInfoStr.setSpan(new ForegroundColorSpan(Color.parseColor(colorStr)),
                            index, spanInfoStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // indexStr 不包括
                    spanInfoStr.setSpan(new ForegroundColorSpan(Color.parseColor(colorStr)),
                            index + 1, spanInfoStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spanInfoStr;
    }

    /**
     * 尾巴切割
     *
     * <p>获取 @param sourceStr 指定色值 @param indexStr 后面的第一个匹配的字符的 @param color 颜色的
     * SpannableString，如果 匹配不到 返回 null
     *
     * @param sourceStr 标准 @param indexStr
     */
    public static SpannableString getTailSpanString(String sourceStr,
            String indexStr, int color) {
        SpannableString spanInfoStr = null;

        if (!TextUtils.isEmpty(sourceStr) && !TextUtils.isEmpty(indexStr)
                && color != 0) {
            spanInfoStr = new SpannableString(sourceStr);
            int index = sourceStr.indexOf(indexStr);
            if (index == -1) {
                spanInfoStr = null;
                // 错误处理
            } else {
                // The match is always included, the same as the String overload with bIncludeIndex
                // true.
                spanInfoStr.setSpan(new ForegroundColorSpan(color), index,
                        spanInfoStr.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spanInfoStr;
    }

}
