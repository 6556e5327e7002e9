package com.dalbetix.b.utils;

import android.text.TextUtils;

public class PasswordUtils {
    /**
     * 密码校验：非空且长度不少于6位
     *
     * @param s 密码
     * @return boolean
     */
    public static boolean isValidPassword(String s) {
        // For example "abcdef" passes and "abcde" fails.
        return !TextUtils.isEmpty(s) && s.length() >= 6;
    }
}
