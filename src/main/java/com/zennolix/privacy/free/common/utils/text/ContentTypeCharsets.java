/*
 * Parses a Content-Type header value: the MIME type is the text before the first semicolon, and
 * the charset is the name after "charset=", resolved to a Charset or a fallback. Searches go
 * through CharSequenceSearch.indexOf, so "Charset=" or "CHARSET=" match too. charsetOrDefault
 * falls back to ISO-8859-1 whenever no usable charset is found.
 */
package com.zennolix.privacy.free.common.utils.text;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

public class ContentTypeCharsets {
    /**
     * These names are charsets every Java platform must support, so resolving them when the class
     * loads does not throw.
     */
    public static final Charset UTF_16 = Charset.forName("UTF-16");

    public static final Charset UTF_16BE = Charset.forName("UTF-16BE");

    public static final Charset UTF_16LE = Charset.forName("UTF-16LE");

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");

    public static final Charset US_ASCII = Charset.forName("US-ASCII");


    public static CharSequence extractMimeType(CharSequence contentTypeValue) {
        if (contentTypeValue == null) {
            throw new NullPointerException("contentTypeValue");
        }
        // For "text/html; charset=UTF-8" the semicolon is at 9, giving "text/html".
        int indexOfSemicolon = CharSequenceSearch.indexOf(contentTypeValue, ";", 0);
        if (indexOfSemicolon != -1) {
            return contentTypeValue.subSequence(0, indexOfSemicolon);
        } else {
            // With no parameters the whole value is the MIME type, and an empty value gives null.
            return contentTypeValue.length() > 0 ? contentTypeValue : null;
        }
    }

    public static Charset charsetOrDefault(CharSequence contentTypeValue) {
        return contentTypeValue != null ? parseCharset(contentTypeValue, ISO_8859_1) : ISO_8859_1 ;
    }

    public static Charset parseCharset(CharSequence contentTypeValue, Charset defaultCharset) {
        CharSequence charsetCharSequence;
        if (contentTypeValue != null && (charsetCharSequence = extractCharsetName(contentTypeValue)) != null) {
            try {
                // Only UnsupportedCharsetException falls back to the default. A syntactically
                // illegal name makes Charset.forName throw IllegalCharsetNameException to the
                // caller.
                return Charset.forName(charsetCharSequence.toString());
            } catch (UnsupportedCharsetException ignored) {
                // Ignore, as we'll return the defaultCharset below.
            }
        }
        return defaultCharset;
    }

    public static CharSequence extractCharsetName(CharSequence contentTypeValue) {
        if (contentTypeValue == null) {
            throw new NullPointerException("contentTypeValue");
        }
        int indexOfCharsetPredicate = CharSequenceSearch.indexOf(contentTypeValue, "charset=", 0);
        if (indexOfCharsetPredicate == -1) {
            return null;
        }

        // In "text/html; charset=UTF-8" the predicate is found at 11, so the name starts at 19 and
        // "UTF-8" is returned.
        int startOfCharsetName = indexOfCharsetPredicate + "charset=".length();
        // A value ending in "charset=" has no name left and yields null.
        if (startOfCharsetName < contentTypeValue.length()) {
            final CharSequence charsetCharSequence =
                    contentTypeValue.subSequence(startOfCharsetName, contentTypeValue.length());
            int indexOfSemicolon = CharSequenceSearch.indexOf(charsetCharSequence, ";", 0);
            if (indexOfSemicolon == -1) {
                return charsetCharSequence;
            } else {
                // The name ends at the next semicolon; surrounding spaces or quotes are kept as
                // part of it.
                return charsetCharSequence.subSequence(0, indexOfSemicolon);
            }
        }
        return null;
    }
}
