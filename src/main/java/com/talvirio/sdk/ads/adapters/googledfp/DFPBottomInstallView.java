/*
 * Renders a Google unified native ad into a plain FrameLayout install template with no color
 * customization. show registers the listener for the placement, inflates a new
 * UnifiedNativeAdView, fills it through populateInstallNativeAdView and then swaps it in as this
 * container's only child. Population is not wrapped in a try block, so any exception reaches the
 * caller of show. The listener hears only about a null ad.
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
import com.talvirio.sdk.ads.nativead.ui.RatioViewContainerView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.NativeAd.Image;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.VideoController;

import java.util.List;

/**
 * Native View for DFP
 */
public class DFPBottomInstallView extends FrameLayout {
    private static final String TAG = "AdMobBottomInstallView";

    public DFPBottomInstallView(Context context) {
        this(context,null);
    }

    public DFPBottomInstallView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DFPBottomInstallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * nativeAd must be non-null since its placement id is read before anything else. The listener
     * is registered even when unifiedNativeAd is null, and in that case it receives code -1 with
     * "ad source error".
     */
    public void show(NativeAd nativeAd, UnifiedNativeAd unifiedNativeAd, OnNativeShowListener listener){

        Noxmobi.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(), listener);

        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) LayoutInflater.from(getContext())
                .inflate(R.layout.ad_dfp_native_install, this, false);

        if (unifiedNativeAd != null) {
            populateInstallNativeAdView(unifiedNativeAd, unifiedNativeAdView);
            // Old content is removed only after population returns, so the container never sits
            // empty while the new view is being filled.
            removeAllViews();
            addView(unifiedNativeAdView);
        }else{
            if(listener != null)
                listener.onTemplateError(-1, "ad source error");
        }

    }

    /**
     * unifiedNativeAd is used without a null check; show only calls this after its own null check.
     * Each asset view is registered on adView, and setNativeAd comes last.
     */
    private void populateInstallNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        VideoController vc = unifiedNativeAd.getVideoController();

        RatioDFPMediaView mediaView = adView.findViewById(R.id.ad_admob_media);

        RatioViewContainerView imgContainer = (RatioViewContainerView) adView.findViewById(R.id.ad_admob_view_container);
        ImageView adImage = imgContainer.getImageView();

        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            imgContainer.setVisibility(View.GONE);
            mediaView.setVisibility(View.VISIBLE);
        } else {
            imgContainer.setVisibility(View.VISIBLE);
            adView.setImageView(adImage);
            mediaView.setVisibility(View.GONE);

            List<Image> images = unifiedNativeAd.getImages();

            if(images != null && images.size() > 0 && images.get(0).getDrawable() != null){
                imgContainer.setImage(images.get(0).getDrawable());
            }else{
                // A missing first image hides the container entirely, so the image slot collapses
                // instead of showing blank.
                imgContainer.setVisibility(View.GONE);
            }
        }


        adView.setHeadlineView(adView.findViewById(R.id.ad_admob_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_admob_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_admob_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_admob_app_icon));

        if(!TextUtils.isEmpty(unifiedNativeAd.getHeadline()))
            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());

        if(!TextUtils.isEmpty(unifiedNativeAd.getBody()))
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());

        // An empty getCallToAction() falls back to the default install text.
        if(!TextUtils.isEmpty(unifiedNativeAd.getCallToAction()))
            ((TextView) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        else
            ((TextView) adView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));

        // Some aren't guaranteed, however, and should be checked.
        if (unifiedNativeAd.getIcon() == null || unifiedNativeAd.getIcon().getDrawable() == null) {
            // GONE frees the icon's space, so neighboring views move into it.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Last step, after every asset view above has been registered.
        adView.setNativeAd(unifiedNativeAd);
    }


}
