/*
 * Renders one Google unified native ad with a media area. show() inflates the video layout, fills
 * it and makes it this FrameLayout's only child. Either the media view plays the ad's video, or
 * the ad's first image is shown in a ratio container. No listener is involved, so a null ad just
 * returns and exceptions while filling reach the caller.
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

import com.talvirio.sdk.ads.nativead.ui.RatioViewContainerView;
import com.talvirio.sdk.ads.nativead.ui.SquareRoundImageView;
import com.talvirio.sdk.export.entity.AiadVideo;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.NativeAd.Image;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.VideoController;

import java.util.List;

public class DFPVideoView extends FrameLayout {
    private static final String TAG = "AdMobVideoView";

    public DFPVideoView(Context context) {
        super(context);
    }

    public DFPVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DFPVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show(AiadVideo aiadVideo, UnifiedNativeAd unifiedNativeAd){
        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.ad_dfp_native_install_video, this, false);
        // A null ad returns without any callback and keeps the current children.
        if(null == unifiedNativeAd) {
            return;
        }

        // Filling runs before removeAllViews(), so a failure leaves the previous content showing.
        populateInstallNativeAdView(unifiedNativeAd, unifiedNativeAdView);
        removeAllViews();
        addView(unifiedNativeAdView);
    }

    private void populateInstallNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView unifiedNativeAdView) {
        // nativeAd is non-null here because show() returns early on null.
        VideoController videoController = nativeAd.getVideoController();
        RatioDFPMediaView mvAdmobMedia = unifiedNativeAdView.findViewById(R.id.ad_admob_video_media_view);
        RatioViewContainerView imageViewContainer = unifiedNativeAdView.findViewById(R.id.ad_admob_video_view_container);
        ImageView ivCoverImage = imageViewContainer.getImageView();

        // When hasVideoContent() is true only the media view is registered and shown. The image container's
        // visibility is left as the layout sets it.
        if(videoController.hasVideoContent()) {
            unifiedNativeAdView.setMediaView(mvAdmobMedia);
            mvAdmobMedia.setVisibility(View.VISIBLE);
        } else {
            imageViewContainer.setVisibility(View.VISIBLE);
            unifiedNativeAdView.setImageView(ivCoverImage);//Cover画面
            mvAdmobMedia.setVisibility(View.GONE);
            //图片填充
            List<Image> imageList = nativeAd.getImages();
            // Example: an empty image list, or a first image with no drawable, hides the container
            // with GONE, so with no video and no image neither media area takes up space.
            if(imageList != null && imageList.size() > 0 && imageList.get(0).getDrawable() != null) {
                imageViewContainer.setImage(imageList.get(0).getDrawable());
            } else {
                imageViewContainer.setVisibility(View.GONE);
            }
        }

        //ad unified
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_admob_video_title)); //Headline
        // No body view is registered in this layout; only the headline, call-to-action and icon
        // are tracked.
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_admob_video_call_to_action)); //Install Button
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_admob_video_icon));//Icon

        if(!TextUtils.isEmpty(nativeAd.getHeadline())) {
            ((TextView)unifiedNativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        // The fallback label here is the fixed text "INSTALL" rather than a string resource, so it
        // is not localised.
        if(!TextUtils.isEmpty(nativeAd.getCallToAction())) {
            ((TextView)unifiedNativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        } else {
            ((TextView)unifiedNativeAdView.getCallToActionView()).setText("INSTALL");
        }

        if(nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null) {
            ((SquareRoundImageView)unifiedNativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space when the ad has no icon.
            unifiedNativeAdView.getIconView().setVisibility(View.INVISIBLE);
        }

        // Bound last, so every asset view is registered first.
        unifiedNativeAdView.setNativeAd(nativeAd);
    }
}
