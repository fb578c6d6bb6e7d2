/*
 * Finds the first ASCII digit ('0' to '9') in the input and colors only that one character, e.g.
 * "Level 42" gets the color on the '4' at index 6; text without digits comes back uncolored.
 */
package com.zennolix.privacy.free.common.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class DigitColorizer {

    public static SpannableStringBuilder colorFirstDigit(String input, int color) {
        int digitIndex = -1;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c >= '0' && c <= '9') {
                digitIndex = i;
                break;
            }
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(input);
        if (digitIndex >= 0) {
            ssb.setSpan(new ForegroundColorSpan(color), digitIndex, digitIndex + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return ssb;
    }
}
