/*
 * Renders a unified native ad into a simple feed layout with headline, body, call-to-action and
 * icon, and no media or color customizations. show registers the listener for the placement,
 * inflates the layout, and returns after a -1 error callback when the ad is null. Otherwise it
 * fills the layout and replaces this view's children. Population has no try/catch, so exceptions
 * propagate to the caller instead of reaching the listener.
 */
package com.talvirio.sdk.ads.adapters.admob;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdMobSimpleFeedView extends FrameLayout {
    private static final String TAG = "AdMobSimpleFeedView";
    public AdMobSimpleFeedView(Context context) {
        this(context,null);
    }

    public AdMobSimpleFeedView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public AdMobSimpleFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * nativeAd must be non-null since its placement id is read first; the listener is registered
     * even if the ad is null.
     */
    public void show(NativeAd nativeAd,UnifiedNativeAd unifiedNativeAd, OnNativeShowListener showListener) {
        Noxmobi.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(),showListener);
        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView)
                LayoutInflater.from(getContext()).inflate(R.layout.ad_admob_simple_feed_view,this,false);
        if(unifiedNativeAd == null){
            if(showListener != null){
                showListener.onTemplateError(-1,"ad source error");
            }
            return;
        }

        // Any exception from population escapes show, and the old children stay because removal
        // has not happened yet.
        populateInstallNativeAdView(unifiedNativeAd,unifiedNativeAdView);
        removeAllViews();
        addView(unifiedNativeAdView);
    }

    /**
     * Registers each asset view before setting text, since the text setters read the views back
     * through adView's getters.
     */
    private void populateInstallNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_admob_simple_feed_title));
        adView.setBodyView(adView.findViewById(R.id.ad_admob_simple_feed_desc));
        adView.setCallToActionView(adView.findViewById(R.id.ad_admob_simple_feed_install_button));
        adView.setIconView(adView.findViewById(R.id.ad_admob_simple_feed_icon));

        if (!TextUtils.isEmpty(unifiedNativeAd.getHeadline())) {
            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        }
        if(!TextUtils.isEmpty(unifiedNativeAd.getBody())){
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        }
        // The call-to-action always gets text: the ad's own text, or the default install string
        // when it is empty.
        if (!TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
            ((TextView) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        } else {
            ((TextView) adView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));
        }

        // The icon is shown only when both the icon and its drawable are non-null; otherwise it
        // becomes INVISIBLE and keeps its space.
        if (unifiedNativeAd.getIcon() != null && unifiedNativeAd.getIcon().getDrawable() != null) {
            if (unifiedNativeAd.getIcon().getDrawable() != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(VISIBLE);
            }
        }else{
            adView.getIconView().setVisibility(INVISIBLE);
        }

        // Binding happens last, after all assets are registered.
        adView.setNativeAd(unifiedNativeAd);
    }
}
