package com.ralrilor.app.commonlib.utils.encrypt.encode;

import android.util.Base64;

public class EncodeUtils {

    /**
     * Standard Base64 on one line (no line breaks).
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
