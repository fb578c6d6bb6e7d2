/*
 * RecyclerView holder that finds the NoxBannerView in its item layout and sets its ad size to 3
 * once, at construction.
 */
package com.zennolix.privacy.free.common.ads.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.zennolix.privacy.free.R;

/**
 * 广告视图
 */
public class BannerViewHolder extends RecyclerView.ViewHolder {
    public NoxBannerView banner;

    public BannerViewHolder(View itemView) {
        super(itemView);
        // The item layout must contain a view with id nox_banner_view of this type, or the cast or
        // setAdSize fails.
        banner = (NoxBannerView) itemView.findViewById(R.id.nox_banner_view);
        banner.setAdSize(3);
    }
}
