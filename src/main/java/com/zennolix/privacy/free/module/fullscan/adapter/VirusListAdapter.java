/*
 * Shows a list of VirusBean entries as RecyclerView rows inflated from item_virus_rv, each with an
 * icon, a name or path, a risk description and a checkbox. The adapter keeps a reference to the
 * list, and setVirusList swaps the whole list and redraws every row. Each bind fills the row's
 * views from one bean. A checkbox click flips that bean's checked flag, so the selection lives in
 * the beans rather than in the views.
 */
package com.zennolix.privacy.free.module.fullscan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.VirusBean;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;

import java.util.List;

public class VirusListAdapter extends RecyclerView.Adapter<VirusListAdapter.VirusViewHolder> {

    private List<VirusBean> virusList;
    private final LayoutInflater inflater;

    public VirusListAdapter(Context context, List<VirusBean> data) {
        this.inflater = LayoutInflater.from(context);
        this.virusList = data;
    }
    
    @Override
    public VirusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_virus_rv, parent, false);
        return new VirusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VirusViewHolder holder, int position) {
        View view = holder.itemView;
        // Translation and alpha are reset because a recycled row may still carry offsets from an
        // earlier animation, which would leave the reused row shifted or faded.
        view.setTranslationX(0);
        view.setAlpha(1);
        holder.bind(virusList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any data is set.
        return virusList == null ? 0 : virusList.size();
    }

    public void setVirusList(List<VirusBean> virusList) {
        this.virusList = virusList;
        this.notifyDataSetChanged();
    }

    public class VirusViewHolder extends RecyclerView.ViewHolder {

        private final Context context;
        private final ImageView icon;
        private final TextView appName;
        private final TextView virusDesc;
        private final ExpandClickCheckBox checkBox;

        public VirusViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            icon = itemView.findViewById(R.id.iv_icon);
            appName = itemView.findViewById(R.id.tv_app_name);
            virusDesc = itemView.findViewById(R.id.tv_virus_desc);
            checkBox = itemView.findViewById(R.id.checkbox);
        }

        public void bind(final VirusBean virusBean) {
            if (virusBean != null) {
                try {
                    String appName = virusBean.getAppName();
                    String virusName = virusBean.getVirusDesc();
                    icon.setImageDrawable(virusBean.getIconDrawable());

                    // When apkType is 0 the row shows the app name (blank if empty); any other
                    // value shows the bean's file path instead.
                    if (virusBean.apkType == 0) {
                        if (!TextUtils.isEmpty(appName)) {
                            this.appName.setText(appName);
                        } else {
                            this.appName.setText("");
                        }
                    } else {
                        this.appName.setText(virusBean.path);
                    }

                    if (!TextUtils.isEmpty(virusName)) {
                        // The virus name is passed as the format argument to the
                        // virus_hight_risk_desc string resource.
                        this.virusDesc.setText(context.getString(R.string.virus_hight_risk_desc, virusName));
                    } else {
                        this.virusDesc.setText("");
                    }
                    checkBox.setChecked(virusBean.isChecked());
                    // The listener is set again on every bind so that a recycled holder toggles
                    // the bean it now shows, not the bean from an earlier position.
                    checkBox.setOnClickListener(v -> onCheckClick(virusBean, v));
                } catch (Exception ignored) {
                }
            }
        }

        /**
         * Inverts the bean's stored flag without reading the checkbox state, so the bean and the
         * box stay in step only while each click reaches here.
         */
        private static void onCheckClick(VirusBean virusBean, View v) {
            boolean checked = virusBean.isChecked();
            virusBean.setChecked(!checked);
        }
    }

}
