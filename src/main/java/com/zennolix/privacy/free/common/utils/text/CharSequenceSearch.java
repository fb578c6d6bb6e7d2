/*
 * Searches any CharSequence for a substring case-insensitively, and compares regions of two
 * sequences with optional case folding. indexOf tries each start position where the needle fits
 * and calls regionMatches2 with ignoreCase true. regionMatches2 hands plain String pairs compared
 * exactly to String.regionMatches. Every other case walks the region char by char in
 * regionMatchesWith, using a stateless singleton matcher. Case folding covers only ASCII A to Z.
 */
package com.zennolix.privacy.free.common.utils.text;

/**
 * 字符序列搜索
 */

public final class CharSequenceSearch {
    public static int indexOf(CharSequence value, CharSequence toFind, int start) {
        if (value == null || toFind == null) {
            return -1;
        }

        if (start < 0) {
            start = 0;
        }
        // first is the needle length and max is one past the last start where it still fits.
        // Example: "a;b" with ";" gives max 3, tries starts 0 to 2 and returns 1.
        int first = toFind.length();
        int max = value.length() - first + 1;

        if (start > max) {
            return -1;
        }
        // An empty needle matches at the clamped start position.
        if (first == 0) {
            return start;
        }
        for (int i = start; i < max; ++i) {
            if (regionMatches2(value, true, i, toFind, 0, first)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 比较两个字符序列的指定区域是否相同
     */
    public  static boolean regionMatches2(CharSequence cs, boolean ignoreCase, int thisStart,
                                         CharSequence substring, int start, int length) {
        if (cs == null || substring == null) {
            return false;
        }
        // Quick optimization
        if (!ignoreCase && cs instanceof String && substring instanceof String) {
            return ((String) cs).regionMatches(false, thisStart,
                    (String) substring, start, length);
        }
        return regionMatchesWith(cs, thisStart, substring, start, length,
                ignoreCase ?
                        CaseInsensitiveMatcher.INSTANCE :
                        ExactMatcher.INSTANCE);
    }

    private interface CharMatcher {
        boolean matches(char c1, char c2);
    }
    public static char toLowerCase(char c) {
        // Adding 32 maps 'A' to 'Z' onto 'a' to 'z', e.g. 'C' (67) becomes 'c' (99). Every other
        // character, including non-ASCII letters, is returned unchanged.
        return isUpperCase(c) ? (char) (c + 32) : c;
    }
    private static boolean charsEqualIgnoreCase(char a, char b) {
        return a == b || toLowerCase(a) == toLowerCase(b);
    }

    public static boolean isUpperCase(char c) {
        return c >= 'A' && c <= 'Z';
    }
    private static final class CaseInsensitiveMatcher implements CharMatcher {
        static final CaseInsensitiveMatcher INSTANCE =
                new CaseInsensitiveMatcher();

        public boolean matches(char c1, char c2) {
            return charsEqualIgnoreCase(c1, c2);
        }
    }
    private static final class ExactMatcher implements CharMatcher {
        static final ExactMatcher INSTANCE = new ExactMatcher();

        public boolean matches(char c1, char c2) {
            return c1 == c2;
        }
    }
    private static boolean regionMatchesWith(CharSequence cs,
                                             int thisStart, CharSequence substring, int start, int length,
                                             CharMatcher matcher) {

        // Check cs bounds
        if (thisStart < 0 || length > cs.length() - thisStart) {
            // The bound is written as a subtraction so that thisStart + length cannot overflow. A
            // region reaching past the end fails instead of throwing.
            return false;
        }

        // Check substring bounds
        if (start < 0 || length > substring.length() - start) {
            return false;
        }

        // Walk through comparing each char
        int thisIndex = thisStart;
        int thisEnd = thisStart + length;
        int index = start;

        while (thisIndex < thisEnd) {
            char c1 = cs.charAt(thisIndex++);
            char c2 = substring.charAt(index++);
            if (!matcher.matches(c1, c2)) {
                return false;
            }
        }

        return true;
    }
}
