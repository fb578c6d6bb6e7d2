/*
 * Renders one Google unified native ad as a compact feed row with a headline, body, call-to-action
 * and icon. show() registers the caller's listener for the placement, inflates the feed layout,
 * fills it and makes it the only child of this FrameLayout. Unlike the templates built on
 * BaseNativeView, it takes no styling and does not catch exceptions while filling, so these reach
 * the caller of show().
 */
package com.talvirio.sdk.ads.adapters.googledfp;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class DFPSimpleFeedView extends FrameLayout {
    private static final String TAG = "AdMobSimpleFeedView";

    public DFPSimpleFeedView(Context context) {
        this(context, null);
    }

    public DFPSimpleFeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DFPSimpleFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show(NativeAd nativeAd, UnifiedNativeAd unifiedNativeAd, OnNativeShowListener onNativeShowListener){
        //Register event Listener
        Noxmobi.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(), onNativeShowListener);

        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.ad_dfp_simple_feed_view, this, false);
        // A null ad is reported as a source error, and the existing children stay.
        if(null == unifiedNativeAd) {
            if(onNativeShowListener != null){
                onNativeShowListener.onTemplateError(-1, "ad source error");
            }
            return;
        }

        // Filling happens before removeAllViews(), so an exception here leaves the previous
        // content in place.
        populateInstallNativeAdView(unifiedNativeAd, unifiedNativeAdView);
        removeAllViews();
        addView(unifiedNativeAdView);
    }

    private void populateInstallNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView unifiedNativeAdView) {
        // All four asset views are registered before setNativeAd(), so the ad library can map
        // clicks to them.
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_admob_simple_feed_title));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_admob_simple_feed_desc));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_admob_simple_feed_install_button));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_admob_simple_feed_icon));

        // Null or empty texts keep the layout's defaults, except the call-to-action, which falls
        // back to the default install string resource.
        if(!TextUtils.isEmpty(nativeAd.getHeadline())) {
            ((TextView)unifiedNativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        if(!TextUtils.isEmpty(nativeAd.getBody())) {
            ((TextView)unifiedNativeAdView.getBodyView()).setText(nativeAd.getBody());
        }

        if(!TextUtils.isEmpty(nativeAd.getCallToAction())) {
            ((TextView)unifiedNativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        } else {
            ((TextView)unifiedNativeAdView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));
        }

        if(nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null) {
            if(nativeAd.getIcon().getDrawable() != null) {
                ((ImageView)unifiedNativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());

                unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
            }
        } else {
            // INVISIBLE keeps the icon's space, so the row layout does not shift.
            unifiedNativeAdView.getIconView().setVisibility(View.INVISIBLE);
        }

        // Bound last, after every asset view has been registered and filled.
        unifiedNativeAdView.setNativeAd(nativeAd);
    }
}
