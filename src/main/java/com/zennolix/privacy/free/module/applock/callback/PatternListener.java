/*
 * Callbacks that PatternSetupHandler fires while a new pattern is drawn and then confirmed by
 * drawing it a second time.
 */
package com.zennolix.privacy.free.module.applock.callback;

import java.util.List;

public interface PatternListener {
    void onPatternTooShort();

    void onPatternMismatch();

    void onPatternConfirmed();

    void onPatternDrawn(List<Integer> pattern);
}
