// Stand-in for Google Mobile Ads (play-services-ads 19.x), which Maven Central does not serve.
// Only the members this project calls. A load never fills: the ad listener gets
// onAdFailedToLoad with ERROR_CODE_NO_FILL and the native listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        NoFill.report(adListener);
    }

    public void loadAd(PublisherAdRequest request) {
        NoFill.report(adListener);
    }

    public static class Builder {
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
