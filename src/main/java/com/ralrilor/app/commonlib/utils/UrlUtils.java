/*
 * Link helpers. They check whether a string is a web address, check whether it starts with one of
 * a fixed set of non-web schemes, and, on API 17 only, use reflection to switch the state of the
 * app's AccessibilityManager to 0.
 */
package com.ralrilor.app.commonlib.utils;

import android.content.Context;
import android.os.Build;
import android.util.Patterns;
import android.view.accessibility.AccessibilityManager;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {

    /**
     * 检查url是否是网址
     *
     * @param url String
     * @return true - 是正常url
     */
    public static boolean isWebUrl(String url) {
        Pattern pattern = Patterns.WEB_URL;
        // matches requires the whole string to be a URL, not just part of it, and a null url
        // throws.
        Matcher matcher = pattern.matcher(url);
        return matcher.matches();
    }

    public static boolean isDeepLinkScheme(String schemeString) {
        // The prefix checks are case-sensitive, so "TEL:123" returns false.
        if (schemeString.startsWith("mailto:")
                || schemeString.startsWith("sinaweibo://")
                || schemeString.startsWith("geo:")
                || schemeString.startsWith("tel:")
                || schemeString.startsWith("weixin://")
                || schemeString.startsWith("alipay://")
                || schemeString.startsWith("smsto:")) {
            return true;
        }
        return false;
    }

    /**
     * 在 API 17 上通过反射把无障碍服务状态置为关闭
     *
     * @param context Context
     */
    public static void forceAccessibilityOff(Context context) {
        // Does work only on API 17, with a non-null context and a manager that reports itself
        // enabled. Any failure in the reflection, including a missing setState method, is
        // swallowed.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR1
                || context == null) {
            return;
        }
        try {
            AccessibilityManager am = (AccessibilityManager) context.getSystemService(
                    Context.ACCESSIBILITY_SERVICE);
            if (!am.isEnabled()) {
                return;
            }
            Method set = am.getClass().getDeclaredMethod("setState", int.class);
            set.setAccessible(true);
            // Passes 0 as the new state value to the manager's declared setState method.
            set.invoke(am, Integer.valueOf(0));
        } catch (Exception | Error e) {
            return;
        }
    }
}
