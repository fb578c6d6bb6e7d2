/*
 * Renders a Google Mobile Ads unified native ad into a floating template layout that becomes this
 * view's only child. show registers the caller's listener with the SDK singleton under the ad's
 * placement id and inflates the layout. If the ad is non-null, it fills the layout through
 * populateInstallNativeAdView and then swaps it in. A null ad, or any exception thrown while
 * filling, is reported through onTemplateError with code -1. Filling chooses between video media
 * and the first gallery image, and applies the inherited background and call-to-action colors only
 * when they are nonzero. It ends by binding the ad to the view, and hideAdFlag only affects later
 * show calls.
 */
package com.talvirio.sdk.ads.adapters.admob;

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
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeView;
import com.talvirio.sdk.ads.nativead.ui.RatioViewContainerView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.NativeAd.Image;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.VideoController;

import java.util.List;

public class AdMobMagicFloatView extends BaseNativeView {
    private static final String TAG = "AdMobMagicFloatView";
    /**
     * Read only while a layout is being filled, so changing it does not alter an ad that is
     * already on screen.
     */
    private boolean isNeedHideAdFlag = false;

    public AdMobMagicFloatView(Context context) {
        this(context,null);
    }

    public AdMobMagicFloatView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public AdMobMagicFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void hideAdFlag(boolean isHide) {
        isNeedHideAdFlag = isHide;
    }

    /**
     * nativeAd must be non-null, because its placement id is read before any check.
     */
    public void show(NativeAd nativeAd, UnifiedNativeAd unifiedNativeAd, OnNativeShowListener showListener) {
        // Registration happens before the null check, so the listener stays registered for the
        // placement even when the ad turns out to be null.
        Noxmobi.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(),showListener);
        // Inflating with attachToRoot false applies this view's layout params without adding the
        // child; it is added only once filling succeeds.
        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.ad_admob_magic_float,this,false);
        if(unifiedNativeAd == null){
            if(showListener != null){
                showListener.onTemplateError(-1,"ad source error");
            }
            return;
        }
        try {
            populateInstallNativeAdView(unifiedNativeAd, unifiedNativeAdView);
            // Old children are removed only after population finished without throwing, so a
            // failed fill leaves the previously shown ad in place.
            removeAllViews();
            addView(unifiedNativeAdView);
        } catch (Exception e) {
            if (showListener != null) {
                showListener.onTemplateError(-1, "ad inflate error");
            }
            e.printStackTrace();
        }
    }

    private void populateInstallNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        if(unifiedNativeAd == null){
            return;
        }
        RelativeLayout rootView = adView.findViewById(R.id.ad_admob_float_root_view);
        // Zero acts as "not set", so a color whose int value is 0 can never be applied here.
        if(backgroundColor != 0){
            rootView.setBackgroundColor(backgroundColor);
        }

        VideoController videoController = unifiedNativeAd.getVideoController();
        RatioAdmobMediaView videoView = rootView.findViewById(R.id.ad_admob_float_admob_media);
        RatioViewContainerView imageContainer = rootView.findViewById(R.id.ad_admob_float_view_container);
        ImageView adImage = imageContainer.getImageView();
        // With video, the media view is registered and the image container is hidden. Without
        // video, the image view is registered and the media view is hidden, so exactly one of the
        // two is shown.
        if (videoController.hasVideoContent()) {
            adView.setMediaView(videoView);
            imageContainer.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        } else {
            imageContainer.setVisibility(View.VISIBLE);
            adView.setImageView(adImage);
            videoView.setVisibility(View.GONE);
            List<Image> galleryImage = unifiedNativeAd.getImages();
            // Only the first gallery image is used; with no images or a null drawable, the
            // container stays visible but shows whatever the layout already has.
            if (galleryImage != null && galleryImage.size() > 0) {
                if (galleryImage.get(0).getDrawable() != null) {
                    imageContainer.setImage(galleryImage.get(0).getDrawable());
                }
            }
        }

        ImageView adFlagImage = rootView.findViewById(R.id.ad_admob_float_flag_img);
        if(isNeedHideAdFlag){
            adFlagImage.setVisibility(GONE);
        }else{
            adFlagImage.setVisibility(VISIBLE);
        }
        adView.setBodyView(rootView.findViewById(R.id.ad_admob_float_body));
        adView.setHeadlineView(rootView.findViewById(R.id.ad_admob_float_headline));
        adView.setCallToActionView(rootView.findViewById(R.id.ad_admob_float_call_to_action));

        adView.setIconView(rootView.findViewById(R.id.ad_admob_float_app_icon));
        // Empty or null text leaves the layout's own placeholder text untouched.
        if (!TextUtils.isEmpty(unifiedNativeAd.getBody())) {
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        }
        if (!TextUtils.isEmpty(unifiedNativeAd.getHeadline())) {
            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        }

        // A missing call-to-action falls back to the shared default install string, so the button
        // never shows empty ad text.
        if (!TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
            ((TextView) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        } else {
            ((TextView) adView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));
        }
        // The custom button background replaces the layout's one with a rounded shape;
        // setCornerRadius takes pixels, so 30 is not density-scaled.
        if(callToActionBgColor != 0){
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(callToActionBgColor);
            gradientDrawable.setCornerRadius(30);
            ((TextView) adView.getCallToActionView()).setBackgroundDrawable(gradientDrawable);
        }
        if(callToActionTextColor != 0){
            ((TextView) adView.getCallToActionView()).setTextColor(callToActionTextColor);
        }

        // When the icon is missing, the icon's parent is set to GONE, which collapses the whole
        // icon area rather than leaving a blank slot.
        if (unifiedNativeAd.getIcon() != null && unifiedNativeAd.getIcon().getDrawable() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }else{
            View iconParent = (View) adView.getIconView().getParent();
            if(iconParent != null){
                iconParent.setVisibility(GONE);
            }
        }

        // Bound last, after every asset view is registered and filled, so the SDK has all of them
        // when it takes over the ad.
        adView.setNativeAd(unifiedNativeAd);
    }
}
