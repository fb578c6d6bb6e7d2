/*
 * Checks an entered number or pattern against the stored salted digests and reports the result
 * through PasswordListener. One failure counter per instance is shared by both kinds of input.
 * onTooManyAttempts fires on every fifth wrong entry, and the counter then resets to zero.
 */
package com.zennolix.privacy.free.module.applock.logic;

import android.text.TextUtils;

import com.zennolix.privacy.free.module.applock.callback.PasswordListener;
import com.crashlytics.android.Crashlytics;
import com.ralrilor.app.commonlib.utils.encrypt.digest.DigestUtils;

import java.util.List;

public class PasswordVerifier {
    private final PasswordListener listener;
    /**
     * A correct entry does not reset this counter; only reaching 5 does. For example, four misses,
     * one success, then one miss triggers onTooManyAttempts.
     */
    private int failedAttempts = 0;

    public PasswordVerifier(PasswordListener inputView) {
        listener = inputView;
    }

    public void checkPattern(List<Integer> pattern) {
        checkPatternHash(pattern, AppLockHelper.getPatternPassword());
    }

    public void checkNumberPassword(String password) {
        checkPasswordHash(password, AppLockHelper.getNumberPassword());
    }

    /**
     * Appends the same salt that savePassword uses, then compares the digests. Failures 1 to 4
     * report a mismatch, the fifth reports too many attempts and resets to 0, and the sixth
     * reports a mismatch again.
     */
    public void checkPasswordHash(String input, String storedHash) {
        if (TextUtils.equals(storedHash, DigestUtils.digest(input + "UnLockSalt"))) {
            if (listener != null) {
                listener.onInputCorrect();
            }
        } else {
            failedAttempts++;
            if (failedAttempts == 5) {
                if (listener != null) {
                    listener.onTooManyAttempts();
                }
                failedAttempts = 0;
            } else if (listener != null) {
                listener.onPatternMismatch();
            }
        }
    }

    /**
     * Patterns shorter than 4 points, or null, report too short without counting as a failure. The
     * digest is built from pattern.toString(), the same text PatternSetupHandler saves. Any
     * exception is logged to Crashlytics and produces no callback.
     */
    public void checkPatternHash(List<Integer> pattern, String storedHash) {
        try {
            if (pattern == null || pattern.size() < 4) {
                if (listener != null) {
                    listener.onPatternTooShort();
                }
                return;
            }
            String passwordHash = DigestUtils.digest(pattern.toString() + "UnLockSalt");
            if (TextUtils.equals(storedHash, passwordHash)) {
                if (listener != null) {
                    listener.onInputCorrect();
                }
            } else {
                failedAttempts++;
                if (failedAttempts == 5) {
                    if (listener != null) {
                        listener.onTooManyAttempts();
                    }
                    failedAttempts = 0;
                } else if (listener != null) {
                    listener.onPatternMismatch();
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
