/*
 * Text helpers for the UI: loading bundled fonts, building spans that resize or colour one
 * substring, cleaning and shortening file names, checking an email address, and formatting byte
 * counts. Each span method marks the first occurrence of the highlight, and when the highlight is
 * absent it marks the whole string instead of nothing.
 */
package com.ralrilor.app.commonlib.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import java.util.regex.Pattern;

public class TextFormatUtils {
    public static Typeface loadNumBlackTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "num_black.ttf");
    }

    public static Typeface loadItalicTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "italic.ttf");
    }

    /**
     * 按比例缩放文字中的某一段，未指定时缩放全部
     */
    public static SpannableStringBuilder applyRelativeSizeSpan(String srcString, String srcHighlight, float proportion) {
        SpannableStringBuilder style = new SpannableStringBuilder(srcString);
        if (TextUtils.isEmpty(srcHighlight)) {
            style.setSpan(new RelativeSizeSpan(proportion), 0, srcString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            // Example: with srcString "Save 30%" and srcHighlight "30%", indices 5 to 8 are
            // scaled, while "40%" scales the whole string. INCLUSIVE_INCLUSIVE lets text inserted
            // at either edge take the size.
            style.setSpan(new RelativeSizeSpan(proportion), srcString.contains(srcHighlight) ? srcString.indexOf(srcHighlight) : 0, srcString.contains(srcHighlight) ? srcString.indexOf(srcHighlight) + srcHighlight.length() : srcString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return style;
    }

    public static SpannableStringBuilder highlightGreenText(String srcString, String srcHighlight) {
        SpannableStringBuilder style = new SpannableStringBuilder(srcString);
        if (!TextUtils.isEmpty(srcHighlight)) {
            // With EXCLUSIVE_INCLUSIVE, text inserted before the span stays uncoloured, while text
            // appended at its end is coloured.
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#0FA06F")), srcString.contains(srcHighlight) ? srcString.indexOf(srcHighlight) : 0, srcString.contains(srcHighlight) ? srcString.indexOf(srcHighlight) + srcHighlight.length() : srcString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return style;
    }

    /**
     * 换掉无效字符
     */
    public static String sanitizeFileName(String name) {
        try {
            if (!TextUtils.isEmpty(name)) {
                // The class keeps letters, digits, "(" and ")", because the parentheses sit inside
                // the brackets. Every other character, including dots and spaces, becomes an
                // underscore, so "my file.txt" gives "my_file_txt".
                name = name.replaceAll("[^(a-zA-Z0-9)]", "_");
            }
        } catch (Exception e) {
        }
        return name;
    }

    /**
     * 防止文件名太长
     */
    public static String truncateName(String name) {
        try {
            if (!TextUtils.isEmpty(name)) {
                final int maxLength = 100;
                if (name.length() > maxLength) {
                    final int prefixNum = 2;
                    // Keeps the last 98 characters and prefixes "l_", so the result is exactly 100
                    // characters long, and keeping the tail keeps any extension. Example: a
                    // 130-character name drops its first 32 characters.
                    String newName = "l_" + name.substring(name.length() - maxLength + prefixNum, name.length());
                    name = newName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public static boolean isValidEmail(String email) {
        Pattern ps = Pattern.compile("^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z0-9]{2,6}$");
        java.util.regex.Matcher matcher = ps.matcher(email);
        return matcher.matches();
    }

    public static String formatFileSize(long size) {
        // Negative sizes are shown as "0B".
        if (size < 0) {
            size = 0;
        }
        if (size < 1024) {
            return String.valueOf(size) + "B";
        } else if (size < 1024 * 1024) {
            // Units step by 1024 and keep one decimal, so 1536 gives "1.5KB" and 1048576 gives
            // "1.0MB". String.format uses the default locale, so the decimal separator may be a
            // comma.
            double value = (double) size / 1024;
            return String.format("%.1f", value) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            double value = (double) size / (1024 * 1024);
            return String.format("%.1f", value) + "MB";
        } else {
            double value = (double) size / (1024 * 1024 * 1024);
            return String.format("%.1f", value) + "GB";
        }
    }


    /**
     * 字段中部分内容标红
     *
     * @param text           总内容
     * @param colorStartText 要染红的内容
     */
    public static SpannableStringBuilder highlightRedText(String text, String colorStartText) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF3939"));
        // There is no emptiness check here. An empty colorStartText is found at index 0 and yields
        // a zero-length span, and a null one throws from contains.
        int start = text.contains(colorStartText) ? text.indexOf(colorStartText) : 0;
        int end = text.contains(colorStartText) ? start + colorStartText.length() : text.length();
        spannableStringBuilder.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }


    /**
     * 字段中部分内容按指定颜色标记
     */
    public static SpannableStringBuilder highlightTextWithColor(String text, String colorStartText, String colorHex) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        if (!TextUtils.isEmpty(colorStartText)) {
            // colorHex goes to Color.parseColor, which accepts forms such as "#RRGGBB" and throws
            // IllegalArgumentException for text it cannot parse.
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(colorHex));
            int start = text.contains(colorStartText) ? text.indexOf(colorStartText) : 0;
            int end = text.contains(colorStartText) ? start + colorStartText.length() : text.length();
            spannableStringBuilder.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannableStringBuilder;
    }
}
