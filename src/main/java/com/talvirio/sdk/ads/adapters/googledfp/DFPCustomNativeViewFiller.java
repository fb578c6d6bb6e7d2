/*
 * Binds a Google unified native ad into a caller-supplied CustomNoxNativeView whose slots are all
 * optional. fillDFPNative takes the custom view's native child and moves it into a newly created
 * UnifiedNativeAdView. It then puts that wrapper back into the custom view, so the caller's layout
 * sits inside the SDK's ad view. Each slot the custom view exposes is registered on the wrapper
 * and filled from the ad, and slots it leaves null are skipped. setNativeAd is called last, once
 * all registrations are done.
 */
package com.talvirio.sdk.ads.adapters.googledfp;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.ads.banner.ui.BannerRatingBar;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.custom.CustomNoxNativeView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.NativeAd.Image;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.VideoController;

import java.util.List;

public class DFPCustomNativeViewFiller {

    /**
     * Static and stateless; every call builds a new wrapper. nativeAd must be non-null because its
     * placement id is read first, and the listener is registered before any other check. A null
     * unifiedNativeAd reports code -1 with "source error". A null native child returns with no
     * callback and leaves the custom view as it was.
     */
    public static void fillDFPNative(CustomNoxNativeView nativeAdView, NativeAd nativeAd, UnifiedNativeAd unifiedNativeAd, OnNativeShowListener listener) {

        Context context = nativeAdView.getContext();

        String positionId = nativeAd.getPlacementId();
        Noxmobi.getInstance().registerTemplateNativeStateListener(positionId,listener);

        if(unifiedNativeAd == null){
            if(listener != null)
                listener.onTemplateError(-1,"source error");
            return;
        }

        // Both sets fill the parent's width. The full set also fills the height, while the wrap
        // set sizes the height to its content.
        ViewGroup.LayoutParams fullLayoutParams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup.LayoutParams wrapLayoutParams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        UnifiedNativeAdView nativeAdViewSource = new UnifiedNativeAdView(context);

        if(nativeAdView.getNativeChildView() != null)
        {

            // A view can only be added once it has no parent, or addView throws. On a repeat call
            // the child still sits inside the previous wrapper. Removing all views from
            // nativeAdView drops that wrapper, and clearing the child's current parent detaches
            // the child so it can move into the new wrapper.
            nativeAdView.removeAllViews();
            ViewGroup nativeChild = (ViewGroup) nativeAdView.getNativeChildView().getParent();
            if(nativeChild != null)
                nativeChild.removeAllViews();
            nativeAdViewSource.removeAllViews();
            nativeAdViewSource.addView(nativeAdView.getNativeChildView());

        }else{
            return;
        }

        // The wrapper takes the full size of the custom view and becomes its only child.
        nativeAdView.addView(nativeAdViewSource, fullLayoutParams);
        nativeAdView.resetAllViews();

        if(nativeAdView.getAdMediaView() != null){

            // When vc is non-null and vc.hasVideoContent() is true, a new MediaView replaces the slot's content.
            // Otherwise the first entry of getImages() is added as an image, or the slot is hidden if
            // there is none. With a null vc, that image gets MATCH_PARENT height instead of
            // WRAP_CONTENT.
            VideoController vc = unifiedNativeAd.getVideoController();

            if(vc != null){

                if(vc.hasVideoContent()){
                    // A new MediaView is created on each call and registered on the wrapper so the
                    // SDK renders the video into it.
                    MediaView mediaView = new MediaView(context);
                    nativeAdView.getAdMediaView().removeAllViews();
                    nativeAdView.getAdMediaView().addView(mediaView, wrapLayoutParams);
                    nativeAdViewSource.setMediaView(mediaView);
                    mediaView.setVisibility(View.VISIBLE);
                }else{
                    List<Image> images = unifiedNativeAd.getImages();
                    if(images != null && images.size() > 0 && images.get(0).getDrawable() != null){
                        ImageView adImage = new ImageView(context);
                        nativeAdViewSource.setImageView(adImage);
                        adImage.setImageDrawable(images.get(0).getDrawable());
                        nativeAdView.getAdMediaView().addView(adImage, wrapLayoutParams);
                    }else{
                        // GONE lets the rest of the caller's layout close the gap left by the
                        // missing image.
                        nativeAdView.getAdMediaView().setVisibility(View.GONE);
                    }
                }
            }else{
                List<Image> images = unifiedNativeAd.getImages();
                if(images != null && images.size() > 0 && images.get(0).getDrawable() != null){
                    ImageView adImage = new ImageView(context);
                    nativeAdViewSource.setImageView(adImage);
                    adImage.setImageDrawable(images.get(0).getDrawable());
                    nativeAdView.getAdMediaView().addView(adImage, fullLayoutParams);
                }else{
                    nativeAdView.getAdMediaView().setVisibility(View.GONE);
                }

            }
        }


        // AdHeadView
        if(nativeAdView.getHeadView() != null){
            nativeAdViewSource.setHeadlineView(nativeAdView.getHeadView());
            if(!TextUtils.isEmpty(unifiedNativeAd.getHeadline()))
                ((TextView) nativeAdViewSource.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        }

        // AdBodyView
        if(nativeAdView.getAdBodyView() != null){
            nativeAdViewSource.setBodyView(nativeAdView.getAdBodyView());
            if(!TextUtils.isEmpty(unifiedNativeAd.getBody()))
                ((TextView) nativeAdViewSource.getBodyView()).setText(unifiedNativeAd.getBody());
        }

        // CallToAction
        if(nativeAdView.getCallToAction() != null){
            nativeAdViewSource.setCallToActionView(nativeAdView.getCallToAction());
            // An empty getCallToAction() leaves the caller's own text in place; no default is substituted here.
            if(!TextUtils.isEmpty(unifiedNativeAd.getCallToAction()))
                ((TextView) nativeAdViewSource.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        }

        // AdIconView
        if(nativeAdView.getAdIconView() != null){
            // With no icon drawable, the slot is hidden and never registered as the icon view.
            // Otherwise a new ImageView holding the drawable is added inside the caller's icon
            // container, and that container is what gets registered.
            if (unifiedNativeAd.getIcon() == null || unifiedNativeAd.getIcon().getDrawable() == null) {
                nativeAdView.getAdIconView().setVisibility(View.GONE);
            } else {
                nativeAdViewSource.setIconView(nativeAdView.getAdIconView());
                ImageView imageView = new ImageView(context);
                imageView.setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                nativeAdView.getAdIconView().addView(imageView ,fullLayoutParams);
            }

        }

        // AdPriceView
        if(nativeAdView.getAdPriceView() != null){
            // An empty price leaves the caller's own text in place; the store slot below follows
            // the same rule.
            nativeAdViewSource.setPriceView(nativeAdView.getAdPriceView());
            if(!TextUtils.isEmpty(unifiedNativeAd.getPrice()))
                ((TextView) nativeAdViewSource.getPriceView()).setText(unifiedNativeAd.getPrice());
        }

        // AdRatingView
        if(nativeAdView.getAdRatingView() != null){
            // The star bar is added and registered even when the ad has no rating. A null getStarRating()
            // leaves the bar at its default value.
            BannerRatingBar star = new BannerRatingBar(context);
            nativeAdView.getAdRatingView().addView(star, fullLayoutParams);
            nativeAdViewSource.setStarRatingView(star);
            // Not every ad carries a star rating
            if(unifiedNativeAd.getStarRating() != null)
                ((BannerRatingBar) nativeAdViewSource.getStarRatingView())
                        .setRating(unifiedNativeAd.getStarRating().floatValue());
        }

        // AdStoreView
        if(nativeAdView.getAdStoreView() != null){
            nativeAdViewSource.setStoreView(nativeAdView.getAdStoreView());
            if(!TextUtils.isEmpty(unifiedNativeAd.getStore()))
                ((TextView) nativeAdViewSource.getStoreView()).setText(unifiedNativeAd.getStore());
        }

        // The custom view is made visible only after every slot is filled, so it never shows a
        // half-bound ad.
        nativeAdView.setVisibility(View.VISIBLE);
        // Called last so every view registered above is bound to the ad.
        nativeAdViewSource.setNativeAd(unifiedNativeAd);
    }



}
