/*
 * Renders a Google unified native ad into a bottom-aligned template. show() registers the caller's
 * listener with the SDK singleton under the ad's placement id and inflates the template layout. It
 * then hands the layout to populateInstallNativeAdView, which binds the ad's assets to the
 * layout's views and registers them with the UnifiedNativeAdView. Background and call-to-action
 * colors inherited from BaseNativeView are applied only when nonzero. The filled view replaces
 * this container's children only after binding succeeds, and failures are reported through
 * onTemplateError with code -1.
 */
package com.talvirio.sdk.ads.adapters.admob;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.talvirio.sdk.ads.nativead.ui.RatioViewContainerView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.formats.NativeAd.Image;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.VideoController;

import java.util.List;

public class AdMobAutoFillBottomView extends BaseNativeView {
    private static final String TAG = "AdMobAutoFillBottomView";
    public AdMobAutoFillBottomView(Context context) {
        this(context,null);
    }

    public AdMobAutoFillBottomView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AdMobAutoFillBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener is registered before the null check, so it stays registered for the placement
     * even when the ad is missing and an error is reported. nativeAd itself must be non-null,
     * because its placement id is read first.
     */
    public void show(NativeAd nativeAd,UnifiedNativeAd unifiedNativeAd, final OnNativeShowListener onNativeShowListener){
        String placementId = nativeAd.getPlacementId();
        Noxmobi.getInstance().registerTemplateNativeStateListener(placementId,onNativeShowListener);
        // The layout is inflated with attachToRoot set to false, so nothing is added to this view
        // until binding has finished.
        final UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(getContext())
                .inflate(R.layout.ad_admob_native_autofill_bottom,this,false);

        if(unifiedNativeAd==null){
            if (onNativeShowListener != null) {
                onNativeShowListener.onTemplateError(-1, "ad source error");
            }
            return;
        }

        // removeAllViews and addView run after binding, so if binding throws, the content already
        // shown stays in place and only the error callback fires.
        try {
            populateInstallNativeAdView(unifiedNativeAd, adView);
            removeAllViews();
            addView(adView);
        } catch (Exception exception) {
            if (onNativeShowListener != null) {
                onNativeShowListener.onTemplateError(-1, "ad inflate error");
            }
            exception.printStackTrace();
        }
    }


    private void populateInstallNativeAdView(UnifiedNativeAd nativeAd,
                                               UnifiedNativeAdView adView) {

        if(nativeAd==null){
            return;
        }

        RelativeLayout rootLayout = adView.findViewById(R.id.ad_admob_auto_fill_root_view);
        // A value of 0 is treated as unset, so an explicit transparent color (which is also 0) can
        // never be applied this way.
        if(backgroundColor!=0){
            rootLayout.setBackgroundColor(backgroundColor);
        }
        VideoController mediaContent = nativeAd.getVideoController();

        RatioAdmobMediaView mediaView = adView.findViewById(R.id.ad_admob_auto_fill_admob_media);
        RatioViewContainerView containerView = adView.findViewById(R.id.ad_admob_auto_fill_container);
        ImageView image = containerView.getImageView();
        // Exactly one media holder is registered and shown: the video MediaView when the ad has
        // video, otherwise the ratio image container. Here the image container stays visible even
        // when there is no usable first image drawable.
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
            }
        }

        //show ad flag
        ImageView imgFlag = adView.findViewById(R.id.ad_admob_auto_fill_flag_img);
        // The ad flag is always shown in this template, using the ad_flag_img_2 drawable, and
        // there is no switch to hide it.
        Drawable drawable = getResources().getDrawable(R.drawable.ad_flag_img_2);
        imgFlag.setImageDrawable(drawable);
        imgFlag.setVisibility(VISIBLE);

        adView.setBodyView(adView.findViewById(R.id.ad_admob_auto_fill_body));
        adView.setHeadlineView(adView.findViewById(R.id.ad_admob_auto_fill_headline));
        adView.setCallToActionView(adView.findViewById(R.id.nox_admob_auto_fill_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_admob_auto_fill_app_icon));

        if (!TextUtils.isEmpty(nativeAd.getHeadline())) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }
        if (!TextUtils.isEmpty(nativeAd.getBody())) {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        // An empty or null call-to-action text falls back to the default install string, so the
        // button always receives some text.
        if (!TextUtils.isEmpty(nativeAd.getCallToAction())) {
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        } else {
            ((TextView) adView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));
        }

        if(callToActionBgColor!=0){
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(callToActionBgColor);
            // The corner radius is given in pixels, so the rounding looks smaller on denser
            // screens.
            gradientDrawable.setCornerRadius(30);
            ((TextView) adView.getCallToActionView()).setBackgroundDrawable(gradientDrawable);
        }

        if(callToActionTextColor!=0){
            ((TextView) adView.getCallToActionView()).setTextColor(callToActionTextColor);
        }

        if(nativeAd.getIcon()!=null && nativeAd.getIcon().getDrawable()!=null){
            ((ImageView)adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the icon's space in the layout when the ad has no
            // icon drawable.
            adView.getIconView().setVisibility(INVISIBLE);
        }

        // This call comes last, after every asset view has been registered, so the ad binds to the
        // views set above.
        adView.setNativeAd(nativeAd);

    }
}
