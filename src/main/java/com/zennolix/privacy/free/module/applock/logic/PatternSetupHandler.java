/*
 * Two-step pattern setup. The first valid draw is kept as its list text, and the second draw must
 * produce the same text. When they match, the pattern is saved as the pattern password through
 * AppLockHelper.savePassword and the pending state is cleared.
 */
package com.zennolix.privacy.free.module.applock.logic;

import android.text.TextUtils;

import com.zennolix.privacy.free.module.applock.callback.PatternListener;

import java.util.List;

public class PatternSetupHandler {
    private final PatternListener listener;
    /**
     * An empty value means the handler is waiting for the first draw. After a save it becomes
     * null, which hasNoPendingPattern also treats as empty, so the next draw starts over.
     */
    private String lastPattern = "";

    public PatternSetupHandler(PatternListener patternView) {
        listener = patternView;
    }

    public void handlePatternInput(List<Integer> pattern, int pageType) {
        // During confirmation, a short draw reports a mismatch rather than too short, and the
        // first pattern is kept.
        if (pattern == null || pattern.size() < 4) {
            if (hasNoPendingPattern()) {
                if (listener != null) {
                    listener.onPatternTooShort();
                }
            } else if (listener != null) {
                listener.onPatternMismatch();
            }
        } else {
            String patternString = pattern.toString();
            if (hasNoPendingPattern()) {
                lastPattern = patternString;
                if (listener != null) {
                    listener.onPatternDrawn(pattern);
                }
            } else if (lastPattern.equals(patternString)) {
                if (listener != null) {
                    listener.onPatternConfirmed();
                }
                // onPatternConfirmed fires before the pattern is saved.
                storePattern(lastPattern, pageType);
            } else if (listener != null) {
                listener.onPatternMismatch();
            }
        }
    }

    private void storePattern(String pattern, int pageType) {
        AppLockHelper.savePassword(pattern, pageType, true);
        lastPattern = null;
    }

    public boolean hasNoPendingPattern() {
        return TextUtils.isEmpty(lastPattern);
    }

    /**
     * Drops the first draw so that the next input starts the setup again.
     */
    public void clearPendingPattern() {
        lastPattern = "";
    }
}
