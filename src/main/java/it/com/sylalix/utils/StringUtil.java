package it.com.sylalix.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class StringUtil {

    // 大陆手机号：1开头，第二位3-9，共11位
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    public static boolean isPhoneNum(String str) {
        return str != null && PHONE.matcher(str).matches();
    }
}
