/*
 * Shows a list of app-lock entries as icon-only cells. The adapter keeps the caller's list,
 * inflates one layout per row, and hands each entry to its holder, which picks the icon. An entry
 * with an app name loads that package's icon, and one without gets a fixed "more" drawable. A tap
 * on any row goes to a single listener that receives no position or entry, so the receiver cannot
 * tell which row was tapped.
 */
package com.zennolix.privacy.free.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.ralrilor.app.commonlib.glide.ApkIconLoader;
import com.ralrilor.app.commonlib.glide.bean.ApkIconModel;
import com.ralrilor.app.commonlib.greendao.bean.AppLockInfoBean;

import java.util.List;

public class AppLockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Stored as passed, not copied, so the caller's later changes show once the adapter is
     * notified.
     */
    private List<AppLockInfoBean> apps;

    private ItemClickListener itemClickListener;

    public AppLockAdapter(Context context, List<AppLockInfoBean> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.item_applock, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppLockInfoBean info = apps.get(position);
        AppViewHolder h = (AppViewHolder) holder;
        h.bind(info);
        // The listener field is read at click time, so a listener set after binding still gets
        // clicks; until one is set, clicks do nothing.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return apps.size();
    }


    class AppViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iconView;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        }

        public void bind(AppLockInfoBean info) {
            // A null entry leaves the image untouched, so a recycled holder keeps whatever icon it
            // showed before.
            if (info != null) {
                // Only the app name decides the branch, and the package name is passed on
                // unchecked; in both branches one drawable serves as placeholder and error image.
                if (info.getAppName() != null) {
                    ApkIconLoader.with(iconView).load(new ApkIconModel(info.getPackageName()))
                            .placeholder(R.drawable.icon_apk).error(R.drawable.icon_apk).into(iconView);
                } else {
                    ApkIconLoader.with(iconView).load(R.drawable.icon_lock_more)
                            .placeholder(R.drawable.icon_lock_more).error(R.drawable.icon_lock_more).into(iconView);
                }
            }

        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick();
    }
}
