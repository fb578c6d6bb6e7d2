/*
 * Renders a unified native ad into a card layout that has no media or image area, only body,
 * headline, call-to-action, icon and an ad flag. show registers the listener for the placement and
 * inflates the card. If the ad is non-null, it fills the card through populateNativeCardAdView and
 * then replaces this view's children. A null ad or a thrown exception is reported to the listener
 * as error -1. Inherited background, button color and text color settings apply only when nonzero.
 */
package com.talvirio.sdk.ads.adapters.admob;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdMobNativeCardView extends BaseNativeView {
    private static final String TAG = "AdMobNaiveCardView";
    /**
     * Consulted only during population, so it must be set before show for the flag visibility to
     * take effect.
     */
    private boolean isNeedHideAdFlag = false;

    public AdMobNativeCardView(Context context) {
        this(context,null);
    }

    public AdMobNativeCardView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public AdMobNativeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void hideAdFlag(boolean isHide) {
        isNeedHideAdFlag = isHide;
    }

    /**
     * nativeAd is dereferenced before the null check, so it must be non-null even when
     * unifiedNativeAd is null.
     */
    public void show(NativeAd nativeAd,UnifiedNativeAd unifiedNativeAd, OnNativeShowListener showListener) {
        Noxmobi.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(),showListener);
        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView)
                LayoutInflater.from(getContext()).inflate(R.layout.ad_admob_card_view,this,false);
        if(unifiedNativeAd == null){
            if(showListener != null){
                showListener.onTemplateError(-1,"ad source error");
            }
            return;
        }
        // Swapping children happens only after a successful fill, so an exception keeps the
        // previous content and only notifies the listener.
        try {
            populateNativeCardAdView(unifiedNativeAd,unifiedNativeAdView);
            removeAllViews();
            addView(unifiedNativeAdView);
        }catch (Exception e){
            if (showListener != null) {
                showListener.onTemplateError(-1, "ad inflate error");
            }
            e.printStackTrace();
        }
    }

    private void populateNativeCardAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        if(unifiedNativeAd == null){
            return;
        }
        RelativeLayout rootView = adView.findViewById(R.id.nox_admob_card_root);
        // A background drawable resource takes precedence; the color is used only when no drawable
        // is set. For example, drawable 0 with a nonzero color gives the color.
        if(backgroundDrawable != 0){
            rootView.setBackgroundResource(backgroundDrawable);
        }else if(backgroundColor != 0){
            rootView.setBackgroundColor(backgroundColor);
        }
        // Asset views are looked up on adView itself, so the ids must exist somewhere in the
        // inflated card hierarchy.
        adView.setBodyView(adView.findViewById(R.id.nox_admob_card_body));

        ImageView adFlagImage = adView.findViewById(R.id.nox_admob_card_flag_img);
        if(isNeedHideAdFlag){
            adFlagImage.setVisibility(GONE);
        }else{
            adFlagImage.setVisibility(VISIBLE);
        }

        adView.setHeadlineView(adView.findViewById(R.id.nox_admob_card_headline));
        adView.setCallToActionView(adView.findViewById(R.id.nox_admob_card_install));
        adView.setIconView(adView.findViewById(R.id.nox_admob_card_icon));

        if (!TextUtils.isEmpty(unifiedNativeAd.getBody())) {
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        }
        if (!TextUtils.isEmpty(unifiedNativeAd.getHeadline())) {
            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        }
        // Empty call-to-action text falls back to the default install string.
        if (!TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
            ((TextView) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        } else {
            ((TextView) adView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));
        }

        // The button gets a fresh rounded drawable with a 30-pixel radius, replacing the layout's
        // background.
        if (callToActionBgColor != 0) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(callToActionBgColor);
            gradientDrawable.setCornerRadius(30);
            ((TextView) adView.getCallToActionView()).setBackgroundDrawable(gradientDrawable);
        }

        if (callToActionTextColor != 0) {
            ((TextView) adView.getCallToActionView()).setTextColor(callToActionTextColor);
        }

        // Without an icon drawable, the icon is made INVISIBLE, so it keeps its space and the card
        // layout does not shift.
        if (unifiedNativeAd.getIcon() != null && unifiedNativeAd.getIcon().getDrawable() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(VISIBLE);
        }else{
            adView.getIconView().setVisibility(INVISIBLE);
        }
        // Called after all asset views are registered and populated, so the SDK sees the complete
        // view set.
        adView.setNativeAd(unifiedNativeAd);
    }
}
