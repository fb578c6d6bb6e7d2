package com.zennolix.privacy.free.module.browser.webview;

import android.text.TextUtils;

/**
 * A url reduced to the part that names the page, so that "https://www.a.com/" and "a.com" are
 * equal: the scheme, a leading "www." and trailing slashes are dropped.
 */
public class NormalizedUrl {
    private final String value;

    public NormalizedUrl(String url) {
        String text = url == null ? "" : url.trim();
        int schemeEnd = text.indexOf("://");
        if (schemeEnd >= 0) {
            text = text.substring(schemeEnd + 3);
        }
        if (text.startsWith("www.")) {
            text = text.substring(4);
        }
        while (text.endsWith("/")) {
            text = text.substring(0, text.length() - 1);
        }
        value = text;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NormalizedUrl)) {
            return false;
        }
        return TextUtils.equals(value, ((NormalizedUrl) obj).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
