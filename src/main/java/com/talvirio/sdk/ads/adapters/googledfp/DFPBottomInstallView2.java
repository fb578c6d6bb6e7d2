/*
 * Renders a Google unified native ad into an install template that has an optional ad-flag badge,
 * a star rating and a store label, styled by the colors inherited from BaseNativeView. hideAdFlag
 * sets a field that populateInstallNativeAdView reads, so it must be called before show to affect
 * that render. show registers the listener, inflates a fresh UnifiedNativeAdView, populates it and
 * only then replaces this container's children. A failure during population leaves the previous
 * view up and reports "ad inflate error".
 */
package com.talvirio.sdk.ads.adapters.googledfp;

import android.content.Context;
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
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.NativeAd.Image;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.VideoController;

import java.util.List;

/**
 * Native View for DFP
 */
public class DFPBottomInstallView2 extends BaseNativeView {
    private static final String TAG = "AdMobBottomInstallView";
    /**
     * Read only while populating, so changing it after show has no effect until the next show
     * call.
     */
    private boolean isNeedHideAdFlag = false;

    public DFPBottomInstallView2(Context context) {
        this(context,null);
    }

    public DFPBottomInstallView2(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DFPBottomInstallView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void hideAdFlag(boolean hide){
        this.isNeedHideAdFlag = hide;
    }


    /**
     * nativeAd must be non-null; the listener is registered for its placement before the null
     * check. A null unifiedNativeAd yields code -1 with "ad source error". An exception while
     * populating yields code -1 with "ad inflate error".
     */
    public void show(NativeAd nativeAd, UnifiedNativeAd unifiedNativeAd, OnNativeShowListener listener){

        Noxmobi.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(), listener);


        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) LayoutInflater.from(getContext())
                .inflate(R.layout.ad_dfp_native_install_2, this, false);

        if (unifiedNativeAd != null) {
            try{
                // Population comes before removeAllViews, so an exception keeps the old ad on
                // screen.
                populateInstallNativeAdView(unifiedNativeAd, unifiedNativeAdView);
                removeAllViews();
                addView(unifiedNativeAdView);
            }catch (Exception e) {
                if(listener != null)
                    listener.onTemplateError(-1, "ad inflate error");
                e.printStackTrace();
            }
        }else{
            if(listener != null)
                listener.onTemplateError(-1, "ad source error");
        }

    }

    /**
     * Registers the headline, call-to-action, icon and star-rating views on adView, then calls
     * setNativeAd last so the SDK binds them. The inherited colors are applied only when non-zero,
     * so zero keeps the layout's styling.
     */
    private void populateInstallNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        if(unifiedNativeAd == null)
            return;

        RelativeLayout rootLayout = adView.findViewById(R.id.ad_admob_bottom_install_root);

        if(backgroundColor != 0){
            rootLayout.setBackgroundColor(backgroundColor);
        }

        VideoController vc = unifiedNativeAd.getVideoController();

        RatioDFPMediaView mediaView = adView.findViewById(R.id.ad_admob_media);

        RatioViewContainerView imgContainer = adView.findViewById(R.id.ad_admob_view_container);
        ImageView adImage = imgContainer.getImageView();

        // When vc.hasVideoContent() is true, the media view is registered. Otherwise the first entry of getImages() is
        // shown. A null or empty list leaves the image container visible but blank.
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
            }
        }


        ImageView imgAdFlag = adView.findViewById(R.id.ad_admob_flag_img);
        // A hidden flag uses GONE, so its space collapses. Otherwise the flag drawable is set
        // again on every show.
        if(isNeedHideAdFlag)
            imgAdFlag.setVisibility(View.GONE);
        else{
            imgAdFlag.setImageDrawable(getResources().getDrawable(R.drawable.ad_flag_img));
            imgAdFlag.setVisibility(View.VISIBLE);
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_admob_headline));

        adView.setCallToActionView(adView.findViewById(R.id.ad_admob_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_admob_app_icon));

        // The rating bar and store text are made visible on every show. The bar is hidden again
        // below when getStarRating() is null. The store text is only made visible here.
        BannerRatingBar starView = (BannerRatingBar) adView.findViewById(R.id.ad_admob_rating_star);
        starView.setVisibility(VISIBLE);
        adView.setStarRatingView(starView);
        TextView storeView = (TextView) adView.findViewById(R.id.ad_admob_store_text);
        storeView.setVisibility(VISIBLE);

        if(!TextUtils.isEmpty(unifiedNativeAd.getHeadline()))
            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());

        // An empty call-to-action text falls back to the default install string.
        if(!TextUtils.isEmpty(unifiedNativeAd.getCallToAction()))
            ((TextView) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        else
            ((TextView) adView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));

        if(callToActionBgColor != 0) {
            // Built fresh on each call as a solid fill of callToActionBgColor with a 30-pixel
            // corner radius.
            GradientDrawable myGrad = new GradientDrawable();
            myGrad.setColor(callToActionBgColor);
            myGrad.setCornerRadius(30);
            ((TextView) adView.getCallToActionView()).setBackgroundDrawable(myGrad);
        }

        if(callToActionTextColor != 0)
            ((TextView) adView.getCallToActionView()).setTextColor(callToActionTextColor);

        if (unifiedNativeAd.getIcon() == null || unifiedNativeAd.getIcon().getDrawable() == null) {
            // INVISIBLE keeps the icon's space so the layout doesn't shift when there is no icon.
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // A null getStarRating() hides the stars but keeps their space. Otherwise its float value is passed to
        // setRating.
        if (unifiedNativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((BannerRatingBar) adView.getStarRatingView())
                    .setRating(unifiedNativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Last step, after all asset views above are registered, so the SDK binds the ad to them.
        adView.setNativeAd(unifiedNativeAd);
    }


}
