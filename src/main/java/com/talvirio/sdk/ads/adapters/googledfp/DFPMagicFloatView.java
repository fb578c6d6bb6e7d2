/*
 * Renders one Google unified native ad as a floating card inside this view. show() registers the
 * caller's listener for the ad's placement, inflates the float layout, fills it through
 * populateInstallNativeAdView() and swaps it in as the only child. Styling comes from fields
 * inherited from BaseNativeView (background and call-to-action colours), where 0 means not set,
 * plus the local flag that hides the ad badge. A null ad, or an exception while filling, is
 * reported through the listener's onTemplateError with code -1 instead of being thrown.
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
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeView;
import com.talvirio.sdk.ads.nativead.ui.RatioViewContainerView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.NativeAd.Image;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.VideoController;

import java.util.List;

public class DFPMagicFloatView extends BaseNativeView{
    private static final String TAG = "AdMobMagicFloatView";
    /**
     * Read only while a layout is being filled, so changing it after show() has no effect until
     * show() runs again.
     */
    private boolean isNeedHideAdFlag = false;

    public DFPMagicFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DFPMagicFloatView(Context context) {
        this(context, null);
    }

    public DFPMagicFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * user set whether AdFlag is needed to be hidden.just like AdChoice.
     *
     * @param isNeedHideAdFlag if true, hide adflag, otherwise show it
     */
    public void hideAdFlag(boolean isNeedHideAdFlag){
        this.isNeedHideAdFlag = isNeedHideAdFlag;
    }

    public void show(NativeAd nativeAd, UnifiedNativeAd unifiedNativeAd, OnNativeShowListener onNativeShowListener){
        //Register event Listener
        Noxmobi.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(), onNativeShowListener);

        // Inflated with attachToRoot false, so the new tree replaces the current children only
        // once it has been fully filled.
        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.ad_dfp_magic_float, this, false);

        // A null ad is reported as a source error and leaves the current children untouched.
        if(null == unifiedNativeAd) {
            if(onNativeShowListener != null){
                onNativeShowListener.onTemplateError(-1, "ad source error");
            }
            return;
        }

        // Any exception while filling, such as a layout view failing a TextView cast, is reported
        // as an inflate error; because removeAllViews() runs after filling, the previous ad stays
        // on screen in that case.
        try {
            populateInstallNativeAdView(unifiedNativeAd, unifiedNativeAdView);
            removeAllViews();
            addView(unifiedNativeAdView);
        }catch (Exception e) {
            if(onNativeShowListener != null){
                onNativeShowListener.onTemplateError(-1, "ad inflate error");
            }
            e.printStackTrace();
        }
    }


    private void populateInstallNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView unifiedNativeAdView) {
        if(null == nativeAd) {
            return;
        }

        RelativeLayout rootView = unifiedNativeAdView.findViewById(R.id.ad_admob_float_root_view);
        // A colour of 0 counts as unset, so a fully transparent background cannot be requested and
        // the layout's own background is kept.
        if(backgroundColor != 0) {
            rootView.setBackgroundColor(backgroundColor);
        }

        VideoController videoController = nativeAd.getVideoController();
        RatioDFPMediaView mvAdmobMedia = rootView.findViewById(R.id.ad_admob_float_admob_media);
        RatioViewContainerView imageViewContainer = rootView.findViewById(R.id.ad_admob_float_view_container);
        ImageView ivCoverImage = imageViewContainer.getImageView();

        // When hasVideoContent() is true the media view is registered and shown. Otherwise the first image goes
        // into the cover container. Exactly one of the two ends up visible.
        if(videoController.hasVideoContent()) {
            unifiedNativeAdView.setMediaView(mvAdmobMedia);
            imageViewContainer.setVisibility(View.GONE);
            mvAdmobMedia.setVisibility(View.VISIBLE);
        } else {
            imageViewContainer.setVisibility(View.VISIBLE);
            unifiedNativeAdView.setImageView(ivCoverImage);//Cover画面
            mvAdmobMedia.setVisibility(View.GONE);
            List<Image> imageList = nativeAd.getImages();
            // Only the first image is used; an empty list, or a first image without a drawable,
            // leaves the container visible with whatever the layout puts in it.
            if(imageList != null && imageList.size() > 0 && imageList.get(0).getDrawable() != null) {
                imageViewContainer.setImage(imageList.get(0).getDrawable());
            }
        }

        ImageView flagImageView = rootView.findViewById(R.id.ad_admob_float_flag_img);
        if(isNeedHideAdFlag){
            flagImageView.setVisibility(View.GONE);
        }else{
            flagImageView.setVisibility(View.VISIBLE);
        }

        // The asset views are registered with the ad view before setNativeAd() at the end, so the
        // ad library can attribute clicks on them.
        unifiedNativeAdView.setBodyView(rootView.findViewById(R.id.ad_admob_float_body));//BODY
        unifiedNativeAdView.setHeadlineView(rootView.findViewById(R.id.ad_admob_float_headline)); //Headline
        unifiedNativeAdView.setCallToActionView(rootView.findViewById(R.id.ad_admob_float_call_to_action)); //Install Button
        unifiedNativeAdView.setIconView(rootView.findViewById(R.id.ad_admob_float_app_icon));//Icon

        // Null or empty text leaves the layout's default text in place.
        if(!TextUtils.isEmpty(nativeAd.getBody())) {
            ((TextView)unifiedNativeAdView.getBodyView()).setText(nativeAd.getBody());
        }

        if(!TextUtils.isEmpty(nativeAd.getHeadline())) {
            ((TextView)unifiedNativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        // The call-to-action always gets text: the ad's own, or the default install string
        // resource when the ad supplies none.
        if(!TextUtils.isEmpty(nativeAd.getCallToAction())) {
            ((TextView)unifiedNativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        } else {
            ((TextView)unifiedNativeAdView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));
        }

        if(callToActionBgColor != 0){
            GradientDrawable callToActionBg = new GradientDrawable();
            callToActionBg.setColor(callToActionBgColor);
            // The radius is in pixels, not density-independent units.
            callToActionBg.setCornerRadius(30f);
            ((TextView)unifiedNativeAdView.getCallToActionView()).setBackgroundDrawable(callToActionBg);
        }

        if(callToActionTextColor != 0){
            ((TextView)unifiedNativeAdView.getCallToActionView()).setTextColor(callToActionTextColor);
        }

        // Both the icon object and its drawable must exist for the icon to be shown.
        if(nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null) {
            ((ImageView)unifiedNativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        } else {
            // Without an icon, the icon view's parent is hidden with GONE, which collapses its
            // space; if the icon view has no parent, nothing is hidden.
            View iconContainerView = (View) unifiedNativeAdView.getIconView().getParent();
            if(iconContainerView != null) {
                iconContainerView.setVisibility(View.GONE);
            }
        }

        // Binding comes last, so the ad is attached to a fully filled view with all of its asset
        // views registered.
        unifiedNativeAdView.setNativeAd(nativeAd);
    }
}
