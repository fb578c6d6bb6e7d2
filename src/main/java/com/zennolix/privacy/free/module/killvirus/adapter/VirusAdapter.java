/*
 * Shows a list of VirusBean items as RecyclerView rows inflated from item_virus_rv. Each row shows
 * an icon, the app name and a formatted risk description. Each row also has a check box, and a
 * click on it flips the checked flag stored in that row's bean. The adapter keeps the list it is
 * given rather than copying it, so setData swaps the whole list and redraws every row.
 */
package com.zennolix.privacy.free.module.killvirus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.VirusBean;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;

import java.util.List;

public class VirusAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;

    /**
     * May be null. getItemCount then reports zero rows, so nothing is ever bound from a null list.
     */
    private List<VirusBean> beans;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only place holders come from and
        // there is a single view type.
        bindItemViewHolder((VirusViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public VirusAdapter(Context context, List<VirusBean> beans) {
        this.inflater = LayoutInflater.from(context);
        this.beans = beans;
    }

    public VirusViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; passing parent still
        // lets the XML layout params apply.
        View view = inflater.inflate(R.layout.item_virus_rv, parent, false);
        VirusViewHolder holder = new VirusViewHolder(view);
        return holder;
    }

    public void bindItemViewHolder(VirusViewHolder viewHolder, int position) {
        View itemView = viewHolder.itemView;
        // Rows can be slid sideways, as BaseRemoveAnimRV.animateRemove does by animating
        // translationX. Resetting translation and alpha here makes a recycled row appear in place
        // and fully opaque.
        itemView.setTranslationX(0);
        itemView.setAlpha(1);
        viewHolder.bind(beans.get(position));
    }
    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }

    public void setData(List<VirusBean> beans) {
        this.beans = beans;
        // Every row is rebound, with no per-item change animations.
        notifyDataSetChanged();
    }

    public class VirusViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        private final ImageView iconView;
        private final TextView appNameView;
        private final TextView descView;
        private final ExpandClickCheckBox checkBox;

        public VirusViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            iconView = itemView.findViewById(R.id.iv_icon);
            appNameView = itemView.findViewById(R.id.tv_app_name);
            descView = itemView.findViewById(R.id.tv_virus_desc);
            checkBox = itemView.findViewById(R.id.checkbox);
        }

        public void bind(VirusBean virusBean) {
            if (virusBean == null) return;
            try {
                String appName = virusBean.getAppName();
                String virusDesc = virusBean.getVirusDesc();
                iconView.setImageDrawable(virusBean.getIconDrawable());
                // Empty or null names clear the text, so a recycled row never keeps the previous
                // app's name.
                if (!TextUtils.isEmpty(appName)) {
                    appNameView.setText(appName);
                } else {
                    appNameView.setText("");
                }
                if (!TextUtils.isEmpty(virusDesc)) {
                    // The description is passed as the format argument of the
                    // virus_hight_risk_desc string resource rather than shown raw.
                    descView.setText(context.getString(R.string.virus_hight_risk_desc, virusDesc));
                } else {
                    descView.setText("");
                }
                checkBox.setChecked(virusBean.isChecked());
                // The listener is replaced on every bind, so a click always toggles the bean
                // currently shown. Because the checked flag lives in the bean, setChecked above
                // restores it when the row is recycled.
                checkBox.setOnClickListener(view -> toggleChecked(virusBean, view));
            } catch (Exception e) {
            }
        }

        private static void toggleChecked(VirusBean bean, View view) {
            bean.setChecked(!bean.isChecked());
        }
    }
}
