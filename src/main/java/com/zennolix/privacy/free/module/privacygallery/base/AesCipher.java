/*
 * Decrypts byte arrays with AES in CBC mode with PKCS5 padding, using a key made from a fixed
 * string's UTF-8 bytes. It also turns hex text into bytes, which the gallery presenter uses to
 * decode hex file names before decrypting them.
 */
package com.zennolix.privacy.free.module.privacygallery.base;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private String key;
    private SecretKeySpec keySpec;
    private Cipher cipher;
    private byte[] output;

    public AesCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        key = "REPLACE_WITH_KEY";
        try {
            keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    }

    public byte[] decrypt(final byte[] cipherText) throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        try {
            // The cipher is re-initialised on every call with an all-zero 16-byte IV, so one
            // instance can decrypt several inputs independently.
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(new byte[16]));
            output = cipher.doFinal(cipherText);
            return output;
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads two hex digits per byte, high digit first: "1f" gives 1*16+15 = 31, and "ff" gives
     * 255, which casts to -1. An empty string returns null, an odd trailing digit is ignored, and
     * a non-hex character throws NumberFormatException.
     */
    public static byte[] hexToBytes(String str) {
        if (str.length() < 1)
            return null;
        byte[] result = new byte[str.length() / 2];
        for (int i = 0; i < str.length() / 2; i++) {
            int high = Integer.parseInt(str.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(str.substring(i * 2 + 1, i * 2 + 2), 16);
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }
}
