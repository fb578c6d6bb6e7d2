/*
 * Binds a Google unified native ad into the install layout on a plain FrameLayout, following the
 * same path as the auto-fill template. show() registers the listener, inflates the layout, fills
 * it from the ad and swaps it in as the only child. No configurable colors or ad flag are applied.
 * Binding runs without a try/catch, so any exception from a view lookup or cast propagates to the
 * caller of show() and the old children remain.
 */
package com.talvirio.sdk.ads.adapters.admob;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.RatioViewContainerView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.formats.NativeAd.Image;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.VideoController;

import java.util.List;

public class AdMobBottomInstallView extends FrameLayout {
    private static final String TAG = "AdMobBottomInstallView";
    public AdMobBottomInstallView(Context context) {
        this(context, null);
    }

    public AdMobBottomInstallView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AdMobBottomInstallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only a null unifiedNativeAd produces an error callback; nativeAd must be non-null because
     * its placement id is read before any check.
     */
    public void show(NativeAd nativeAd,UnifiedNativeAd unifiedNativeAd, final OnNativeShowListener onNativeShowListener){
        String placementId = nativeAd.getPlacementId();
        Noxmobi.getInstance().registerTemplateNativeStateListener(placementId,onNativeShowListener);
        final UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(getContext())
                .inflate(R.layout.ad_admob_native_install,this,false);

        if(unifiedNativeAd==null){
            if (onNativeShowListener != null) {
                onNativeShowListener.onTemplateError(-1, "ad source error");
            }
            return;
        }

        // Binding runs before removeAllViews, so a throw here leaves the current children
        // untouched.
        populateInstallNativeAdView(unifiedNativeAd, adView);
        removeAllViews();
        addView(adView);
    }


    /**
     * This method has no null guard of its own and relies on show() having rejected a null ad.
     */
    private void populateInstallNativeAdView(UnifiedNativeAd nativeAd,
                                             UnifiedNativeAdView adView) {

        VideoController mediaContent = nativeAd.getVideoController();

        RatioAdmobMediaView mediaView = adView.findViewById(R.id.ad_admob_media);
        RatioViewContainerView containerView = adView.findViewById(R.id.ad_admob_view_container);
        ImageView image = containerView.getImageView();
        if (mediaContent.hasVideoContent()) {
            adView.setMediaView(mediaView);
            containerView.setVisibility(GONE);
            mediaView.setVisibility(VISIBLE);
        } else {
            containerView.setVisibility(VISIBLE);
            adView.setImageView(image);
            mediaView.setVisibility(GONE);
            List<Image> images = nativeAd.getImages();
            if(images!=null && images.size()>0 && images.get(0).getDrawable()!=null){
                containerView.setImage(images.get(0).getDrawable());
            }else{
                containerView.setVisibility(GONE);
            }
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_admob_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_admob_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_admob_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_admob_app_icon));

        if (!TextUtils.isEmpty(nativeAd.getHeadline())) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        if (!TextUtils.isEmpty(nativeAd.getBody())) {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (!TextUtils.isEmpty(nativeAd.getCallToAction())) {
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        } else {
            ((TextView) adView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));
        }

        if(nativeAd.getIcon()!=null && nativeAd.getIcon().getDrawable()!=null){
            ((ImageView)adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(VISIBLE);
        }else{
            // GONE collapses the icon's space, unlike the INVISIBLE used by the other templates.
            adView.getIconView().setVisibility(GONE);
        }

        // setNativeAd must follow the set*View calls, so the ad binds to the views registered
        // above.
        adView.setNativeAd(nativeAd);

    }
}
