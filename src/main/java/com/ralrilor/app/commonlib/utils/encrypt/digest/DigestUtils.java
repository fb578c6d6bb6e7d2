/*
 * One argument gives MD5 and two give HMAC-SHA256 keyed by the first, and both pass their raw
 * bytes through toHex.
 */
package com.ralrilor.app.commonlib.utils.encrypt.digest;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.InvalidKeyException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests of UTF-8 text as lower-case hex.
 */
public class DigestUtils {

    /**
     * MD5 of the text, 32 hex characters.
     */
    public static String digest(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is rethrown as unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * HMAC-SHA256 of data under key, 64 hex characters.
     */
    public static String digest(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The key's UTF-8 bytes are used directly as the HMAC key; a null key or data throws
            // NullPointerException here, before any hashing.
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return toHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte becomes two digits, high nibble first; masking with 0xF drops the sign
            // bits, so byte -1 gives "ff" and 10 gives "0a".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
