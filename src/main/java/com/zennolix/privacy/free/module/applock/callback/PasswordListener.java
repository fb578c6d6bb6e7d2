/*
 * Callbacks that PasswordVerifier fires to report the result of one password or pattern check.
 */
package com.zennolix.privacy.free.module.applock.callback;

public interface PasswordListener {
    void onPatternTooShort();

    void onPatternMismatch();

    void onTooManyAttempts();

    void onInputCorrect();
}
