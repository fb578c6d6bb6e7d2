/*
 * Renders a unified native ad into a video-oriented install layout that has media, headline,
 * call-to-action and icon, and uses no listener. show inflates the layout, returns silently for a
 * null ad, and otherwise fills the layout and replaces this view's children. Population chooses
 * the media view for video content or the first gallery image otherwise, hiding the image area
 * when no image is available. It ends by binding the ad to the view.
 */
package com.talvirio.sdk.ads.adapters.admob;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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

public class AdMobVideoView extends FrameLayout {
    private static final String TAG = "AdMobVideoView";
    public AdMobVideoView(Context context) {
        super(context);
    }

    public AdMobVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdMobVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null ad returns before anything is added, so the view keeps any earlier content and the
     * caller gets no notification.
     */
    public void show(AiadVideo aiadVideo, UnifiedNativeAd unifiedNativeAd) {
        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.ad_admob_native_install_video, this, false);
        if (unifiedNativeAd == null) {
            return;
        }

        // Population has no exception handling, so a failure escapes to the caller before old
        // children are removed.
        populateInstallNativeAdView(unifiedNativeAd, unifiedNativeAdView);
        removeAllViews();
        addView(unifiedNativeAdView);

    }

    /**
     * unifiedNativeAd must be non-null here; show guarantees this by returning early.
     */
    private void populateInstallNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        VideoController videoController = unifiedNativeAd.getVideoController();
        RatioAdmobMediaView videoView = (RatioAdmobMediaView) adView.findViewById(R.id.ad_admob_video_media_view);
        RatioViewContainerView imageContainer = adView.findViewById(R.id.ad_admob_video_view_container);
        ImageView adImage = imageContainer.getImageView();
        // The video branch only shows the media view; the image container's visibility is left as
        // the layout defines it.
        if (videoController.hasVideoContent()) {
            adView.setMediaView(videoView);
            videoView.setVisibility(VISIBLE);
        } else {
            imageContainer.setVisibility(VISIBLE);
            adView.setImageView(adImage);
            videoView.setVisibility(GONE);
            List<Image> galleryImage = unifiedNativeAd.getImages();
            // Unlike the other templates, the image container is hidden when there is no usable
            // first image, rather than shown empty.
            if (galleryImage != null && galleryImage.size() > 0 && galleryImage.get(0).getDrawable() != null) {
                imageContainer.setImage(galleryImage.get(0).getDrawable());
            } else {
                imageContainer.setVisibility(GONE);
            }
        }

        // No body view is registered in this template, so the ad's body text is not displayed.
        adView.setHeadlineView(adView.findViewById(R.id.ad_admob_video_title));
        adView.setCallToActionView(adView.findViewById(R.id.ad_admob_video_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_admob_video_icon));

        if (!TextUtils.isEmpty(unifiedNativeAd.getHeadline())) {
            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        }
        // Empty call-to-action text falls back to the literal "INSTALL" instead of a string
        // resource, so it is not localized.
        if (!TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
            ((TextView) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        } else {
            ((TextView) adView.getCallToActionView()).setText("INSTALL");
        }

        // The icon view must be a SquareRoundImageView, or the cast throws; a missing icon makes
        // it INVISIBLE.
        if (unifiedNativeAd.getIcon() != null && unifiedNativeAd.getIcon().getDrawable() != null) {
            ((SquareRoundImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(VISIBLE);
        }else{
            adView.getIconView().setVisibility(INVISIBLE);
        }

        // Bound after all asset views are registered.
        adView.setNativeAd(unifiedNativeAd);
    }
}
