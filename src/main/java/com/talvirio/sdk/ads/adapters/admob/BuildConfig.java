package com.talvirio.sdk.ads.adapters.admob;

/**
 * Build flags of this adapter module (the build system would generate this class).
 */
public final class BuildConfig {
    /** Whether the adapter writes its trace lines to the log. */
    public static final boolean LOG_DEBUG = false;
}
