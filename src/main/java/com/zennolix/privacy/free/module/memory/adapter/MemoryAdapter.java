/*
 * Shows a list of MemoryBean entries in a RecyclerView, one row per bean with its name, an
 * optional size, an icon and a check box. onCreateViewHolder and onBindViewHolder delegate to
 * createItemHolder and bindItem, which fill the row through MemoryViewHolder.bind and attach click
 * handlers. Check box taps write the new state into the bean itself and report it to
 * MemoryItemListener together with the bean's size, while row taps report the bean and its
 * position. The adapter keeps the caller's list reference, so changes to that list appear after
 * the caller notifies the adapter.
 */
package com.zennolix.privacy.free.module.memory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.utils.SizeFormatter;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;
import com.zennolix.privacy.free.module.memory.listener.MemoryItemListener;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;
import com.ralrilor.app.commonlib.utils.AppUtils;

import java.util.List;

public class MemoryAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MemoryBean> memoryList;
    private MemoryItemListener listener;

    public MemoryAdapter(Context context, List<MemoryBean> data, MemoryItemListener listener) {
        this.context = context;
        this.memoryList = data;
        this.listener = listener;
    }

    public MemoryViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_acce_memory_layout, parent, false);
        MemoryViewHolder holder = new MemoryViewHolder(view);
        return holder;
    }

    public void bindItem(final MemoryViewHolder holder, final int position) {
        final MemoryBean bean = memoryList.get(position);
        // set data
        holder.bind(bean);

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                // The bean is updated from the check box's new state before the listener runs, so
                // the listener already sees the changed isChecked.
                bean.isChecked = checkBox.isChecked();
                if (null != listener) {
                    listener.onCheckChanged(position, bean.isChecked, bean.size);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemClick(bean, position);
                }

            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MemoryViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return memoryList == null ? 0 : memoryList.size();
    }


    /**
     * Holds the row's views, which are looked up once for each inflated row.
     */
    static class MemoryViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView nameText;
        private final TextView sizeText;
        private final ExpandClickCheckBox checkBox;


        public MemoryViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_name);
            this.sizeText = (TextView) itemView.findViewById(R.id.tv_size);
            this.checkBox = (ExpandClickCheckBox) itemView.findViewById(R.id.checkbox);
        }

        public void bind(MemoryBean bean) {
            if (bean == null)
                return;

            nameText.setText(TextUtils.isEmpty(bean.name) ? "" : bean.name);
            // On Oreo and above the size text is hidden; below Oreo, bean.size is shown through
            // SizeFormatter.
            if (AppUtils.isOreoOrAbove()) {
                sizeText.setVisibility(View.GONE);
            } else {
                sizeText.setVisibility(View.VISIBLE);
                sizeText.setText(SizeFormatter.getInstance().format(bean.size));
            }
            // The check state is set on every bind because rows are recycled; without this, a
            // reused row would keep the previous bean's check state.
            checkBox.setChecked(bean.isChecked);
            // If setting the bean's drawable throws, the row falls back to icon_apk and logs an
            // AdaptiveIconDrawable event carrying the package name.
            try {
                icon.setImageDrawable(bean.icon);
            } catch (Exception e) {
                icon.setImageResource(R.drawable.icon_apk);

                Bundle bundle = new Bundle();
                bundle.putString("MemoryAdapter", bean.packageName);
                AnalyticsManager.getInstance().trackEvent("AdaptiveIconDrawable", bundle);
            }
        }

    }
}
