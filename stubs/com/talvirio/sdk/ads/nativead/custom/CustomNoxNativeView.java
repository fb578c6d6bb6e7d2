// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.ads.nativead.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;

/**
 * A native slot whose layout the app builds: the child view and the views inside it that take
 * each asset. Slots the app did not give stay null and are skipped.
 */
public class CustomNoxNativeView extends NoxNativeView {
    private View nativeChildView;
    private ViewGroup adMediaView;
    private View headView;
    private View adBodyView;
    private View callToAction;
    private ViewGroup adIconView;
    private View adPriceView;
    private ViewGroup adRatingView;
    private View adStoreView;

    public CustomNoxNativeView(Context context) {
        super(context);
    }

    public CustomNoxNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getNativeChildView() {
        return nativeChildView;
    }

    public ViewGroup getAdMediaView() {
        return adMediaView;
    }

    public View getHeadView() {
        return headView;
    }

    public View getAdBodyView() {
        return adBodyView;
    }

    public View getCallToAction() {
        return callToAction;
    }

    public ViewGroup getAdIconView() {
        return adIconView;
    }

    public View getAdPriceView() {
        return adPriceView;
    }

    public ViewGroup getAdRatingView() {
        return adRatingView;
    }

    public View getAdStoreView() {
        return adStoreView;
    }

    /**
     * Empties the containers a previous fill added to (media, icon, rating) and shows them again.
     */
    public void resetAllViews() {
        ViewGroup[] containers = {adMediaView, adIconView, adRatingView};
        for (ViewGroup container : containers) {
            if (container != null) {
                container.removeAllViews();
                container.setVisibility(View.VISIBLE);
            }
        }
    }
}
