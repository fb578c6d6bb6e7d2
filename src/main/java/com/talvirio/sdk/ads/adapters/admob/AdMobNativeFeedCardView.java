/*
 * Renders a unified native ad into a feed-card layout whose inflated root is a plain View wrapping
 * the UnifiedNativeAdView. show registers the listener, inflates the layout, and for a non-null ad
 * fills it and replaces this view's children. Errors during filling reach the listener as code -1.
 * Population finds the ad view by id inside the inflated tree, picks video or first image for the
 * media slot, and applies the inherited background, button, headline and body colors when each is
 * nonzero. It binds the ad last, and the constructors call the matching super constructors
 * directly instead of chaining.
 */
package com.talvirio.sdk.ads.adapters.admob;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeView;
import com.talvirio.sdk.ads.nativead.ui.RatioViewContainerView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.NativeAd.Image;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.VideoController;

import java.util.List;

public class AdMobNativeFeedCardView extends BaseNativeView {
    private static final String TAG = "AdMobNativeFeedCardView";
    /**
     * Checked at population time; when false, the flag image is also reset to the ad flag
     * drawable.
     */
    private boolean isNeedHideAdFlag = false;
    public AdMobNativeFeedCardView(Context context) {
        super(context);
    }

    public AdMobNativeFeedCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdMobNativeFeedCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void hideAdFlag(boolean isHide) {
        isNeedHideAdFlag = isHide;
    }

    /**
     * The inflated root is kept as a plain View because the UnifiedNativeAdView is a descendant,
     * not the root.
     */
    public void show(NativeAd nativeAd,UnifiedNativeAd unifiedNativeAd, OnNativeShowListener nativeFeedShowListener) {
        Noxmobi.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(),nativeFeedShowListener);
        View unifiedNativeAdView = LayoutInflater.from(getContext()).inflate(R.layout.ad_admob_native_feed_card,this,false);
        if(unifiedNativeAd == null){
            if(nativeFeedShowListener != null){
                nativeFeedShowListener.onTemplateError(-1,"ad source error");
            }
            return;
        }

        try {
            // If the ad view id is absent, population returns without binding anything, yet the
            // inflated layout is still added below.
            populateInstallNativeAdView(unifiedNativeAd,unifiedNativeAdView);
            removeAllViews();
            addView(unifiedNativeAdView);
        }catch (Exception e){
            if (nativeFeedShowListener != null) {
                nativeFeedShowListener.onTemplateError(-1, "ad inflate error");
            }
            e.printStackTrace();
        }
    }

    private void populateInstallNativeAdView(UnifiedNativeAd unifiedNativeAd, View unifiedNativeAdView) {
        // The wrapper root and the inner ad view are looked up separately, so both ids must be
        // present in the layout.
        UnifiedNativeAdView adView = unifiedNativeAdView.findViewById(R.id.ad_admob_feed_card_root);
        // Returning here is silent; show cannot tell this case apart from a successful fill.
        if (unifiedNativeAd == null || adView == null) {
            return;
        }
        LinearLayout rootView = unifiedNativeAdView.findViewById(R.id.ad_admob_feed_card_root_view);
        // A background resource wins over a background color, and either is applied only when
        // nonzero.
        if(backgroundDrawable != 0){
            rootView.setBackgroundResource(backgroundDrawable);
        }else if(backgroundColor != 0){
            rootView.setBackgroundColor(backgroundColor);
        }

        VideoController videoController = unifiedNativeAd.getVideoController();
        RatioAdmobMediaView videoView = adView.findViewById(R.id.ad_admob_feed_card_media);
        RatioViewContainerView imageContainer = adView.findViewById(R.id.ad_admob_feed_card_view_container);
        ImageView adImage = imageContainer.getImageView();
        // Video gets the media view and hides the image container; otherwise the image view is
        // registered and the media view hidden.
        if (videoController.hasVideoContent()) {
            adView.setMediaView(videoView);
            imageContainer.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        } else {
            imageContainer.setVisibility(View.VISIBLE);
            adView.setImageView(adImage);
            videoView.setVisibility(View.GONE);
            List<Image> galleryImage = unifiedNativeAd.getImages();
            // Only the first image is shown; an empty list or null drawable leaves the container
            // visible with the layout's content.
            if (galleryImage != null && galleryImage.size() > 0) {
                if (galleryImage.get(0).getDrawable() != null) {
                    imageContainer.setImage(galleryImage.get(0).getDrawable());
                }
            }
        }

        // When shown, the flag drawable is set explicitly, so any image the layout carried is
        // replaced with the ad flag drawable.
        ImageView adFlagImage = adView.findViewById(R.id.ad_admob_feed_card_flag_img);
        if(isNeedHideAdFlag){
            adFlagImage.setVisibility(GONE);
        }else{
            adFlagImage.setImageDrawable(getResources().getDrawable(R.drawable.ad_flag_img));
            adFlagImage.setVisibility(VISIBLE);
        }

        // All four asset views are registered before any text is set, since the getters below read
        // back these registrations.
        adView.setHeadlineView(adView.findViewById(R.id.ad_admob_feed_card_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_admob_feed_card_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_admob_feed_card_app_icon));
        adView.setBodyView(adView.findViewById(R.id.ad_admob_feed_card_desc));

        if (!TextUtils.isEmpty(unifiedNativeAd.getHeadline())) {
            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        }

        // Empty call-to-action text falls back to the default install string resource.
        if (!TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
            ((TextView) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        } else {
            ((TextView) adView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));
        }
        if(!TextUtils.isEmpty(unifiedNativeAd.getBody())){
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        }
        if(callToActionBgColor != 0){
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(callToActionBgColor);
            gradientDrawable.setCornerRadius(30);
            ((TextView) adView.getCallToActionView()).setBackgroundDrawable(gradientDrawable);
        }

        if(callToActionTextColor != 0){
            ((TextView) adView.getCallToActionView()).setTextColor(callToActionTextColor);
        }
        // Headline and body colors are applied only when nonzero, leaving the layout's colors
        // otherwise.
        if(headlineTextColor != 0){
            ((TextView) adView.getHeadlineView()).setTextColor(headlineTextColor);
        }
        if(bodyTextColor != 0){
            ((TextView)adView.getBodyView()).setTextColor(bodyTextColor);
        }

        // A missing icon leaves the view INVISIBLE, keeping its reserved space.
        if (unifiedNativeAd.getIcon() != null && unifiedNativeAd.getIcon().getDrawable() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }else{
            adView.getIconView().setVisibility(INVISIBLE);
        }

        // Bound only after every asset view is registered and filled.
        adView.setNativeAd(unifiedNativeAd);
    }
}
