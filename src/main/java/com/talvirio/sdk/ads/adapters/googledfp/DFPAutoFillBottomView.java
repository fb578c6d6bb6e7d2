/*
 * Renders a Google unified native ad into a bottom-placed template that takes its colors from
 * BaseNativeView. show registers the caller's listener for the placement, inflates a fresh
 * UnifiedNativeAdView and passes it to populateInstallNativeAdView. That method binds the media,
 * the flag, the text, the call-to-action styling and the icon, then attaches the ad. The old
 * content is removed and the new view added only after population succeeds, so a failure leaves
 * the previous view on screen and reports through the listener.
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

/**
 * Native View for DFP
 */
public class DFPAutoFillBottomView extends BaseNativeView {
    private static final String TAG = "AdMobAutoFillBottomView";


    public DFPAutoFillBottomView(Context context) {
        this(context,null);
    }

    public DFPAutoFillBottomView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DFPAutoFillBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * nativeAd must be non-null because its placement id is read first. The listener is registered
     * before the null check, so it stays registered even when the ad source is missing. Errors use
     * code -1: "ad source error" for a null unifiedNativeAd and "ad inflate error" for any
     * exception thrown while populating.
     */
    public void show(NativeAd nativeAd, UnifiedNativeAd unifiedNativeAd, OnNativeShowListener listener){

        Noxmobi.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(), listener);

        // Inflated with attachToRoot false so the view can be fully populated before it replaces
        // this container's children.
        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) LayoutInflater.from(getContext())
                .inflate(R.layout.ad_dfp_native_autofill_bottom, this, false);

        if (unifiedNativeAd != null) {
            try {
                // Population runs before removeAllViews, so an exception here skips the swap and
                // the old ad view stays visible.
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
     * Looks up each asset view by id in the inflated layout and registers it on adView;
     * setNativeAd is called last. backgroundColor, callToActionBgColor and callToActionTextColor
     * are applied only when non-zero, so zero means the layout's own styling is kept.
     */
    private void populateInstallNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        if(unifiedNativeAd == null)
            return;

        RelativeLayout rootLayout = adView.findViewById(R.id.ad_admob_auto_fill_root_view);

        if(backgroundColor != 0){
            rootLayout.setBackgroundColor(backgroundColor);
        }

        VideoController vc = unifiedNativeAd.getVideoController();

        RatioDFPMediaView mediaView = adView.findViewById(R.id.ad_admob_auto_fill_admob_media);

        RatioViewContainerView imgContainer = (RatioViewContainerView) adView.findViewById(R.id.ad_admob_auto_fill_container);
        ImageView adImage = imgContainer.getImageView();

        // When vc.hasVideoContent() is true, the media view is registered and the image container is hidden.
        // Otherwise the first entry of getImages() is shown. A null or empty list leaves the container
        // visible but blank.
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

        ImageView imgAdFlag = adView.findViewById(R.id.ad_admob_auto_fill_flag_img);
        // The flag is always forced visible here; this template has no switch to hide it.
        imgAdFlag.setImageDrawable(getResources().getDrawable(R.drawable.ad_flag_img_2));
        imgAdFlag.setVisibility(View.VISIBLE);

        adView.setBodyView(adView.findViewById(R.id.ad_admob_auto_fill_body));
        adView.setHeadlineView(adView.findViewById(R.id.ad_admob_auto_fill_headline));

        adView.setCallToActionView(adView.findViewById(R.id.nox_admob_auto_fill_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_admob_auto_fill_app_icon));

        // An empty or null headline or body leaves the text already in the layout.
        if(!TextUtils.isEmpty(unifiedNativeAd.getHeadline()))
            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());

        if(!TextUtils.isEmpty(unifiedNativeAd.getBody()))
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());


        // An empty getCallToAction() falls back to the default install text, so the button is never left blank.
        if(!TextUtils.isEmpty(unifiedNativeAd.getCallToAction()))
            ((TextView) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        else
            ((TextView) adView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));

        if(callToActionBgColor != 0) {
            // The background is rebuilt on each call as a solid fill of callToActionBgColor with a
            // 30-pixel corner radius.
            GradientDrawable myGrad = new GradientDrawable();
            myGrad.setColor(callToActionBgColor);
            myGrad.setCornerRadius(30);
            ((TextView) adView.getCallToActionView()).setBackgroundDrawable(myGrad);
        }

        if(callToActionTextColor != 0)
            ((TextView) adView.getCallToActionView()).setTextColor(callToActionTextColor);

        // Some aren't guaranteed, however, and should be checked.
        if (unifiedNativeAd.getIcon() == null || unifiedNativeAd.getIcon().getDrawable() == null) {
            // INVISIBLE rather than GONE keeps the icon's space, so nearby views don't shift when
            // an ad has no icon.
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Called after every asset view is registered, so the SDK binds the ad to the views set
        // above.
        adView.setNativeAd(unifiedNativeAd);
    }


}
