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
import com.google.android.gms.ads.formats.a_2;
import com.google.android.gms.ads.formats.g;
import com.google.android.gms.ads.i;

import java.util.List;

public class AdMobMagicFloatView extends BaseNativeView {
    private static final String TAG = "AdMobMagicFloatView";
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

    public void show(NativeAd nativeAd, g unifiedNativeAd, OnNativeShowListener showListener) {
        Noxmobi.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(),showListener);
        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.ad_admob_magic_float,this,false);
        if(unifiedNativeAd == null){
            if(showListener != null){
                showListener.onTemplateError(-1,"ad source error");
            }
            return;
        }
        try {
            populateInstallNativeAdView(unifiedNativeAd, unifiedNativeAdView);
            removeAllViews();
            addView(unifiedNativeAdView);
        } catch (Exception e) {
            if (showListener != null) {
                showListener.onTemplateError(-1, "ad inflate error");
            }
            e.printStackTrace();
        }
    }

    private void populateInstallNativeAdView(g unifiedNativeAd, UnifiedNativeAdView adView) {
        if(unifiedNativeAd == null){
            return;
        }
        RelativeLayout rootView = adView.findViewById(R.id.ad_admob_float_root_view);
        if(backgroundColor != 0){
            rootView.setBackgroundColor(backgroundColor);
        }

        i videoController = unifiedNativeAd.j();
        RatioAdmobMediaView videoView = rootView.findViewById(R.id.ad_admob_float_admob_media);
        RatioViewContainerView imageContainer = rootView.findViewById(R.id.ad_admob_float_view_container);
        ImageView adImage = imageContainer.getImageView();
        if (videoController.b()) {
            adView.setMediaView(videoView);
            imageContainer.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        } else {
            imageContainer.setVisibility(View.VISIBLE);
            adView.setImageView(adImage);
            videoView.setVisibility(View.GONE);
            List<a_2.b> galleryImage = unifiedNativeAd.b();
            if (galleryImage != null && galleryImage.size() > 0) {
                if (galleryImage.get(0).a() != null) {
                    imageContainer.setImage(galleryImage.get(0).a());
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
        if (!TextUtils.isEmpty(unifiedNativeAd.c())) {
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.c());
        }
        if (!TextUtils.isEmpty(unifiedNativeAd.a())) {
            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.a());
        }

        if (!TextUtils.isEmpty(unifiedNativeAd.e())) {
            ((TextView) adView.getCallToActionView()).setText(unifiedNativeAd.e());
        } else {
            ((TextView) adView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));
        }
        if(callToActionBgColor != 0){
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(callToActionBgColor);
            gradientDrawable.setCornerRadius(30);
            ((TextView) adView.getCallToActionView()).setBackgroundDrawable(gradientDrawable);
        }
        if(callToActionTextColor != 0){
            ((TextView) adView.getCallToActionView()).setTextColor(callToActionTextColor);
        }

        if (unifiedNativeAd.d() != null && unifiedNativeAd.d().a() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.d().a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }else{
            View iconParent = (View) adView.getIconView().getParent();
            if(iconParent != null){
                iconParent.setVisibility(GONE);
            }
        }

        adView.setNativeAd(unifiedNativeAd);
    }
}
