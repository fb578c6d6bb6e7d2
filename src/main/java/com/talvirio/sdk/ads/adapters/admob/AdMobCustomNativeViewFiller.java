/*
 * Fills a caller-supplied CustomNoxNativeView with a Google unified native ad. The custom child
 * view is moved into a new UnifiedNativeAdView, which is put back into the custom view, and each
 * asset slot the custom view exposes is filled and registered with the ad view. Slots that return
 * null are skipped, so a custom layout may provide any subset of them. The ad is bound with
 * setNativeAd only after all slots are registered, just after the custom view is made visible.
 */
package com.talvirio.sdk.ads.adapters.admob;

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
import com.google.android.gms.ads.formats.NativeAd.Image;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.VideoController;

import java.util.List;

public class AdMobCustomNativeViewFiller {
    /**
     * The listener is registered before any check, so it stays registered even on the early
     * returns. Only a null unifiedNativeAd reports an error, with code -1.
     */
    public static  void fillAdmobNative(CustomNoxNativeView noxNativeView, NativeAd nativeAd, UnifiedNativeAd unifiedNativeAd, OnNativeShowListener onNativeShowListener){
        Context context = noxNativeView.getContext();
        String placementId = nativeAd.getPlacementId();
        Noxmobi.getInstance().registerTemplateNativeStateListener(placementId,onNativeShowListener);

        if(unifiedNativeAd == null){
            if (onNativeShowListener != null) {
                onNativeShowListener.onTemplateError(-1, "source error");
            }
            return;
        }

        ViewGroup.LayoutParams matchParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup.LayoutParams wrapParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        /*
        * 容器
        * */
        UnifiedNativeAdView nativeAdView = new UnifiedNativeAdView(context);
        // A missing child view ends the call silently: there is no error callback, and
        // noxNativeView keeps its existing children.
        if (noxNativeView.getNativeChildView() == null) {
            return;
        }
        noxNativeView.removeAllViews();

        // A view can have only one parent, so the child is detached from whatever holds it before
        // being added again; otherwise addView would throw IllegalStateException. This clears all
        // of that parent's children, not just the child.
        ViewGroup viewGroup = (ViewGroup)noxNativeView.getNativeChildView().getParent();
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }

        nativeAdView.removeAllViews();
        nativeAdView.addView(noxNativeView.getNativeChildView());

        // After this step, noxNativeView's only child is the ad view, sized to match its parent,
        // and the ad view's only child is the custom child view.
        noxNativeView.addView(nativeAdView,matchParams);


        noxNativeView.resetAllViews();

        // The media slot is a ViewGroup filled with newly created views; when the slot is null,
        // media is skipped entirely.
        if(noxNativeView.getAdMediaView()!=null){
            
            VideoController mediaContent = unifiedNativeAd.getVideoController();

            if(mediaContent!=null){
                // When hasVideoContent() is true, a fresh MediaView replaces the media slot's children.
                // Otherwise the first image is used, and the slot is hidden if there is none.
                if(mediaContent.hasVideoContent()){
                    MediaView mediaView = new MediaView(context);
                    noxNativeView.getAdMediaView().removeAllViews();
                    noxNativeView.getAdMediaView().addView(mediaView,wrapParams);
                    nativeAdView.setMediaView(mediaView);
                    mediaView.setVisibility(View.VISIBLE);
                }else {
                    // In the image branch the image is added with wrapParams (full width, content
                    // height), whereas the null-controller branch below uses matchParams.
                    List<Image> images =unifiedNativeAd.getImages();
                    if(images!=null && images.size()>0 && images.get(0).getDrawable()!=null){
                        ImageView imageView = new ImageView(context);
                        nativeAdView.setImageView(imageView);

                        imageView.setImageDrawable(images.get(0).getDrawable());
                        noxNativeView.getAdMediaView().addView(imageView,wrapParams);
                    }else{
                        noxNativeView.getAdMediaView().setVisibility(View.GONE);
                    }
                }
            }else {
                // A null video controller is treated as image-only content.
                List<Image> images =unifiedNativeAd.getImages();
                if(images!=null && images.size()>0 && images.get(0).getDrawable()!=null){
                    ImageView imageView = new ImageView(context);
                    nativeAdView.setImageView(imageView);

                    imageView.setImageDrawable(images.get(0).getDrawable());
                    noxNativeView.getAdMediaView().addView(imageView,matchParams);
                }else{
                    noxNativeView.getAdMediaView().setVisibility(View.GONE);
                }
            }
        }
        /*
        *
        * 标题
        * */
        if(noxNativeView.getHeadView()!=null){
            // Text slots are registered even when the ad has no text for them; in that case the
            // view keeps the text it already had.
            nativeAdView.setHeadlineView(noxNativeView.getHeadView());
            if(!TextUtils.isEmpty(unifiedNativeAd.getHeadline()))((TextView)nativeAdView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        }

        /*
        * desc信息
        * */
        if(noxNativeView.getAdBodyView()!=null){
            nativeAdView.setBodyView(noxNativeView.getAdBodyView());
            if(!TextUtils.isEmpty(unifiedNativeAd.getBody()))((TextView)nativeAdView.getBodyView()).setText(unifiedNativeAd.getBody());
        }


        /*
        * call to action
        * */
        if(noxNativeView.getCallToAction()!=null){
            nativeAdView.setCallToActionView(noxNativeView.getCallToAction());
            if(!TextUtils.isEmpty(unifiedNativeAd.getCallToAction()))((TextView)nativeAdView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

        }

        /*
        * 设置icon
        * */
        if(noxNativeView.getAdIconView()!=null){
            // The icon slot itself is registered as the icon view, with a new ImageView holding
            // the drawable placed inside it. When the ad has no icon drawable, the slot is neither
            // registered nor shown, because it is set to GONE.
            if(unifiedNativeAd.getIcon()!=null && unifiedNativeAd.getIcon().getDrawable()!=null){
                nativeAdView.setIconView(noxNativeView.getAdIconView());
                ImageView imageView = new ImageView(context);
                imageView.setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                noxNativeView.getAdIconView().addView(imageView,matchParams);
            }else{
                noxNativeView.getAdIconView().setVisibility(View.GONE);
            }
        }



        if(noxNativeView.getAdPriceView()!=null){
            nativeAdView.setPriceView(noxNativeView.getAdPriceView());
            if(!TextUtils.isEmpty(unifiedNativeAd.getPrice()))((TextView)nativeAdView.getPriceView()).setText(unifiedNativeAd.getPrice());
        }

        if(noxNativeView.getAdRatingView()!=null){
            // A new rating bar is added to the slot on every fill and registered even when the ad
            // has no rating. Without a rating, setRating is skipped and the bar keeps its default
            // value.
            BannerRatingBar ratingBar = new BannerRatingBar(context);
            noxNativeView.getAdRatingView().addView(ratingBar,matchParams);
            nativeAdView.setStarRatingView(ratingBar);
            if(unifiedNativeAd.getStarRating()!=null){
                ((BannerRatingBar)nativeAdView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
            }
        }

        if(noxNativeView.getAdStoreView()!=null){
            nativeAdView.setStoreView(noxNativeView.getAdStoreView());
            if(!TextUtils.isEmpty(unifiedNativeAd.getStore()))((TextView)nativeAdView.getStoreView()).setText(unifiedNativeAd.getStore());
        }
        // Visibility is forced here, so the custom view is shown whenever this point is reached,
        // whichever slots were filled.
        noxNativeView.setVisibility(View.VISIBLE);

        // Binding happens last, so the ad view sees every slot registered above.
        nativeAdView.setNativeAd(unifiedNativeAd);

    }

}
