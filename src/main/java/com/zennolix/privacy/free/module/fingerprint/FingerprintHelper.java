/*
 * Wraps FingerprintManager to check whether fingerprint authentication can run and to forward its
 * results to a FingerprintCallback. startListening begins a scan with a fresh CancellationSignal,
 * stopListening cancels it and marks the cancel as deliberate, and the overridden system callbacks
 * pass on success, mismatch, help and a filtered set of errors. The cancelled flag and the signal
 * are shared by these paths, so the error caused by a cancel is suppressed only when stopListening
 * is used to cancel.
 */
package com.zennolix.privacy.free.module.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * 指纹管控辅助类
 */
public class FingerprintHelper extends FingerprintManager.AuthenticationCallback {

    private final FingerprintManager fingerprintManager;
    private CancellationSignal cancellationSignal;
    private FingerprintCallback callback = null;
    private boolean cancelled;

    /**
     * Context.getSystemService(Class) needs API 23; this constructor leaves callback null, and
     * only the availability methods work without it.
     */
    public FingerprintHelper(Context context) {
        fingerprintManager = context.getSystemService(FingerprintManager.class);
    }

    public FingerprintHelper(Context context, FingerprintCallback callback) {
        this.fingerprintManager = context.getSystemService(FingerprintManager.class);
        this.callback = callback;
    }

    public void startListening() {
        // Returns without scanning when there is no hardware or no enrolled print; the null crypto
        // object means the scan is not tied to any key.
        if (!isFingerprintAvailable()) return;
        this.cancellationSignal = new CancellationSignal();
        cancelled = false;
        fingerprintManager.authenticate(null, cancellationSignal, 0, this, null);
    }

    /**
     * 指纹是否可用
     *
     * @return true可用，false不可用
     */
    public boolean isFingerprintAvailable() {
        return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Setting cancelled before cancel() lets onAuthenticationError ignore the error the system
     * reports for this cancel.
     */
    public void stopListening() {
        if (null != cancellationSignal) {
            cancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        if (!cancelled) {
            // Only error codes 1, 3, 7 and 9 reach the callback. Any other error is dropped without
            // notice.
            if (errorCode == 1 || errorCode == 3 || errorCode == 7 || errorCode == 9) {
                callback.onFingerprintError(errorCode, errString.toString());
                // After a forwarded error the signal is cancelled and dropped, so a later
                // stopListening does nothing.
                if (cancellationSignal != null) {
                    cancellationSignal.cancel();
                    cancellationSignal = null;
                }
            }
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        callback.onFingerprintHelp(helpMsgId, helpString.toString());
    }

    /**
     * A print that does not match is reported as error code -1 with an empty message, so callers
     * can tell it from system errors by the code.
     */
    @Override
    public void onAuthenticationFailed() {
        callback.onFingerprintError(-1, "");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        callback.onFingerprintSucceeded();
    }

    public interface FingerprintCallback {
        public void onFingerprintSucceeded();

        public void onFingerprintError(int errorCode, String errorMsg);

        public void onFingerprintHelp(int helpMsgId, String message);
    }

    /**
     * Unlike isFingerprintAvailable, this and the two checks below return false below API 23, when
     * the manager is null, or when the call throws.
     */
    public boolean isFingerprintReady() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }
            return (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints());
        } catch (Exception e) {
        }
        return false;
    }

    public boolean hasFingerprintHardware() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }
            return (fingerprintManager != null && fingerprintManager.isHardwareDetected());
        } catch (Exception e) {
        }
        return false;
    }

    public boolean hasEnrolledFingerprints() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }
            return (fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints());
        } catch (Exception e) {
        }
        return false;
    }
}
