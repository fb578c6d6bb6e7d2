/*
 * Renders one Google unified native ad as a card. show() registers the caller's listener for the
 * placement, inflates the card layout, fills it in populateNativeCardAdView() and makes it this
 * view's only child. The inherited styling fields take effect only when non-zero, and a background
 * drawable resource wins over a background colour. A null ad, or an exception while filling, is
 * reported through onTemplateError with code -1.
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
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class DFPNativeCardView extends BaseNativeView {
    private static final String TAG = "AdMobNaiveCardView";
    /**
     * Read only during filling, so it must be set before show() to apply.
     */
    private boolean isNeedHideAdFlag = false;

    public DFPNativeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DFPNativeCardView(Context context) {
        this(context, null);
    }

    public DFPNativeCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * whether to hide AdFlag.
     */
    public void hideAdFlag(boolean isNeedHide){
        isNeedHideAdFlag = isNeedHide;
    }

    public void show(NativeAd nativeAd, UnifiedNativeAd unifiedNativeAd, OnNativeShowListener onNativeShowListener){
        //Register event Listener
        Noxmobi.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(), onNativeShowListener);

        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.ad_dfp_card_view, this, false);
        if(null == unifiedNativeAd) {
            if(onNativeShowListener != null){
                onNativeShowListener.onTemplateError(-1, "ad source error");
            }
            return;
        }

        // The old children are removed only after filling succeeds, so an exception such as a
        // failed cast of a layout view leaves the previous ad visible and reports an inflate
        // error.
        try {
            populateNativeCardAdView(unifiedNativeAd, unifiedNativeAdView);
            removeAllViews();
            addView(unifiedNativeAdView);
        }catch (Exception e) {
            if(onNativeShowListener != null){
                onNativeShowListener.onTemplateError(-1, "ad inflate error");
            }
            e.printStackTrace();
        }
    }

    /**
     * set content
     */
    private void populateNativeCardAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView unifiedNativeAdView) {
        if(null == nativeAd) {
            return;
        }

        RelativeLayout rootView = unifiedNativeAdView.findViewById(R.id.nox_dfp_card_root);
        // Example: with both backgroundDrawable and backgroundColor set, only the drawable is
        // applied; with both at 0, the layout's background stays.
        if(backgroundDrawable != 0) {
            rootView.setBackgroundResource(backgroundDrawable);
        }else if(backgroundColor != 0){
            rootView.setBackgroundColor(backgroundColor);
        }

        // The asset views are registered before setNativeAd(), so the ad library can track clicks
        // on them.
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.nox_dfp_card_body));//BODY

        ImageView flagImageView = unifiedNativeAdView.findViewById(R.id.nox_dfp_card_flag_img);
        if(isNeedHideAdFlag){
            flagImageView.setVisibility(View.GONE);
        }else{
            flagImageView.setVisibility(View.VISIBLE);
        }

        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.nox_dfp_card_headline)); //Headline
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.nox_dfp_card_install)); //Install Button
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.nox_dfp_card_icon));//Icon

        if(!TextUtils.isEmpty(nativeAd.getBody())) {
            ((TextView)unifiedNativeAdView.getBodyView()).setText(nativeAd.getBody());
        }

        if(!TextUtils.isEmpty(nativeAd.getHeadline())) {
            ((TextView)unifiedNativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        // Falls back to the default install string resource when the ad has no call-to-action
        // text.
        if(!TextUtils.isEmpty(nativeAd.getCallToAction())) {
            ((TextView)unifiedNativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        } else {
            ((TextView)unifiedNativeAdView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));
        }

        // The corner radius of 30 is in pixels.
        if(callToActionBgColor != 0){
            GradientDrawable callToActionBg = new GradientDrawable();
            callToActionBg.setColor(callToActionBgColor);
            callToActionBg.setCornerRadius(30f);
            ((TextView)unifiedNativeAdView.getCallToActionView()).setBackgroundDrawable(callToActionBg);
        }

        if(callToActionTextColor != 0){
            ((TextView)unifiedNativeAdView.getCallToActionView()).setTextColor(callToActionTextColor);
        }

        if(nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null) {
            ((ImageView)unifiedNativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so the rest of the card does not shift when the ad
            // has no icon.
            unifiedNativeAdView.getIconView().setVisibility(View.INVISIBLE);
        }

        // Binds the ad last, after every asset view has been registered and filled.
        unifiedNativeAdView.setNativeAd(nativeAd);
    }
}
