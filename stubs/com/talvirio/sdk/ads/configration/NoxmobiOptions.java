// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.ads.configration;

public class NoxmobiOptions {
    private final int nativeCacheSize;

    private NoxmobiOptions(Builder builder) {
        this.nativeCacheSize = builder.nativeCacheSize;
    }

    public static class Builder {
        private int nativeCacheSize;

        public Builder setNativeCacheSize(int nativeCacheSize) {
            this.nativeCacheSize = nativeCacheSize;
            return this;
        }

        public NoxmobiOptions build() {
            return new NoxmobiOptions(this);
        }
    }
}
