/*
 * Binds a Google unified native ad into the second install template, which shows headline, call to
 * action, icon, star rating and an ad flag but no body text. show() registers the listener,
 * inflates the layout, binds the assets inside a try/catch and only then replaces this view's
 * children. hideAdFlag() sets state that is read during binding, so it must be called before
 * show() to affect the ad shown. Inherited background and call-to-action colors are applied only
 * when nonzero.
 */
package com.talvirio.sdk.ads.adapters.admob;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.ads.banner.ui.BannerRatingBar;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeView;
import com.talvirio.sdk.ads.nativead.ui.RatioViewContainerView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.formats.NativeAd.Image;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.VideoController;

import java.util.List;

public class AdMobBottomInstallView2 extends BaseNativeView {
    private static final String TAG = "AdMobBottomInstallView";
    /**
     * Read only inside populateInstallNativeAdView, so changing it after show() has no effect
     * until show() runs again.
     */
    private boolean isNeedHideAdFlag = false;
    public AdMobBottomInstallView2(Context context) {
        this(context,null);
    }

    public AdMobBottomInstallView2(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AdMobBottomInstallView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void hideAdFlag(boolean isHide){
        this.isNeedHideAdFlag = isHide;
    }

    /**
     * Listener registration precedes the null check, so the listener stays registered even when
     * "ad source error" is reported; nativeAd must be non-null.
     */
    public void show(NativeAd nativeAd,UnifiedNativeAd unifiedNativeAd, final OnNativeShowListener onNativeShowListener){
        String placementId = nativeAd.getPlacementId();
        Noxmobi.getInstance().registerTemplateNativeStateListener(placementId,onNativeShowListener);
        final UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(getContext())
                .inflate(R.layout.ad_admob_native_install_2,this,false);

        if(unifiedNativeAd==null){
            if (onNativeShowListener != null) {
                onNativeShowListener.onTemplateError(-1, "ad source error");
            }
            return;
        }

        // Binding happens before the swap, so a failed bind keeps the old children and reports "ad
        // inflate error" with code -1.
        try {
            populateInstallNativeAdView(unifiedNativeAd, adView);

            removeAllViews();
            addView(adView);

        } catch (Exception exception) {
            if (onNativeShowListener != null) {
                onNativeShowListener.onTemplateError(-1, "ad inflate error");
            }
            exception.printStackTrace();
        }
    }


    private void populateInstallNativeAdView(UnifiedNativeAd nativeAd,
                                             UnifiedNativeAdView adView) {

        if(nativeAd==null){
            return;
        }
        RelativeLayout rootLayout = adView.findViewById(R.id.ad_admob_bottom_install_root);
        // Zero counts as unset, so a transparent background color cannot be forced here.
        if(backgroundColor!=0){
            rootLayout.setBackgroundColor(backgroundColor);
        }

        VideoController mediaContent = nativeAd.getVideoController();

        RatioAdmobMediaView mediaView = adView.findViewById(R.id.ad_admob_media);
        RatioViewContainerView containerView = adView.findViewById(R.id.ad_admob_view_container);
        ImageView image = containerView.getImageView();
        // Either the video MediaView or the image container is registered, never both; the
        // container stays visible even when no first image drawable exists.
        if (mediaContent.hasVideoContent()) {
            adView.setMediaView(mediaView);
            containerView.setVisibility(GONE);
            mediaView.setVisibility(VISIBLE);
        } else {
            containerView.setVisibility(VISIBLE);
            adView.setImageView(image);
            mediaView.setVisibility(GONE);
            List<Image> images = nativeAd.getImages();
            if(images!=null && images.size()>0 && images.get(0).getDrawable()!=null){
                containerView.setImage(images.get(0).getDrawable());
            }
        }

        ImageView imgFlag = adView.findViewById(R.id.ad_admob_flag_img);
        // When hidden, the flag is set to GONE and its drawable is never loaded. Otherwise it gets
        // ad_flag_img, not the _2 variant used by the auto-fill template.
        if(isNeedHideAdFlag){
            imgFlag.setVisibility(View.GONE);
        }else {
            Drawable drawable = getResources().getDrawable(R.drawable.ad_flag_img);
            imgFlag.setImageDrawable(drawable);
            imgFlag.setVisibility(VISIBLE);
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_admob_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_admob_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_admob_app_icon));

        // The rating bar is made visible and registered as the star rating view up front; its
        // final visibility is decided after the ad's rating is checked below.
        BannerRatingBar adRatingBar = adView.findViewById(R.id.ad_admob_rating_star);
        adRatingBar.setVisibility(View.VISIBLE);
        adView.setStarRatingView(adRatingBar);

        // custom store text
        TextView tvCustomStoreText = adView.findViewById(R.id.ad_admob_store_text);
        // Only the visibility is set here; no text is assigned, so the view shows whatever the
        // layout provides.
        tvCustomStoreText.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(nativeAd.getHeadline())) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        if (!TextUtils.isEmpty(nativeAd.getCallToAction())) {
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        } else {
            ((TextView) adView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));
        }

        // The GradientDrawable replaces the button background with a solid fill whose corner
        // radius is 30 pixels.
        if(callToActionBgColor!=0){
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(callToActionBgColor);
            gradientDrawable.setCornerRadius(30);
            ((TextView) adView.getCallToActionView()).setBackgroundDrawable(gradientDrawable);
        }

        if(callToActionTextColor!=0){
            ((TextView) adView.getCallToActionView()).setTextColor(callToActionTextColor);
        }

        if(nativeAd.getIcon()!=null && nativeAd.getIcon().getDrawable()!=null){
            ((ImageView)adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(VISIBLE);
        }else{
            // INVISIBLE keeps the icon's space when the ad has no icon drawable.
            adView.getIconView().setVisibility(INVISIBLE);
        }

        // getStarRating returns a Double that is null when the ad has no rating; in that case the
        // bar is hidden but keeps its space. For a rating of 4.5 the bar receives 4.5f and is
        // shown.
        if(nativeAd.getStarRating()==null){
            adView.getStarRatingView().setVisibility(INVISIBLE);
        }else{
            ((BannerRatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(VISIBLE);
        }
        // Called only after every asset view, including the star rating view, has been registered.
        adView.setNativeAd(nativeAd);
    }
}
