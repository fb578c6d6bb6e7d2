/*
 * Shows a scrolling list of notification apps below two fixed rows: a blank spacer of caller-given
 * height at position 0 and a grey tip text at position 1. Each later position maps to apps index
 * position - 2. Tapping an app row flips its checkbox and the bean's open-security-message flag,
 * then tells the optional OnItemCheckListener. setApps swaps the list and redraws every row, and
 * getApps hands back that same list, so callers can read the flags that taps changed.
 */
package com.zennolix.privacy.free.module.notification.securitymsg.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;
import com.ralrilor.app.commonlib.glide.ApkIconLoader;
import com.ralrilor.app.commonlib.glide.bean.ApkIconModel;
import com.ralrilor.app.commonlib.greendao.bean.NotificationAppInfoBean;
import com.ralrilor.app.commonlib.utils.DensityUtils;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int TYPE_HEADER = 0;
    private final int TYPE_TIP = 1;
    private final int TYPE_APP = 2;
    private List<NotificationAppInfoBean> apps;
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Height in pixels of the blank spacer row; it is passed straight into LayoutParams without dp
     * conversion.
     */
    private final int headerHeight;

    private OnItemCheckListener listener;

    public AppListAdapter(Context context, List<NotificationAppInfoBean> beans, int headerHeight) {
        this.apps = beans;
        this.context = context;
        this.headerHeight = headerHeight;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header is an empty View, and RecyclerView.ViewHolder is abstract, so an
            // anonymous subclass wraps it.
            final View headerView = new View(parent.getContext());
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
            return new RecyclerView.ViewHolder(headerView){};
        } else if (viewType == TYPE_TIP) {
            TextView textView = new TextView(parent.getContext());
            textView.setText(parent.getContext().getString(R.string.select_protect_app));
            // Padding is converted from dp: 20 left, 20 top, 0 right and 13 bottom.
            textView.setPadding(DensityUtils.dpToPx(20.0F), DensityUtils.dpToPx(20.0F),
                    0, DensityUtils.dpToPx(13.0F));
            textView.setTextColor(parent.getContext().getResources().getColor(R.color.color_999999));
            textView.setBackgroundColor(parent.getContext().getResources().getColor(R.color.white));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(textView){};
        } else {
            return new AppViewHolder(inflater.inflate(R.layout.item_securitymsg_first, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and tip rows have nothing to bind, and the position check keeps apps.get(position
        // - 2) from getting a negative index.
        if (!(holder instanceof AppViewHolder) || position < 2) {
            return;
        }
        final AppViewHolder holder2 = (AppViewHolder) holder;
        // Example: position 2 binds apps[0] and position 5 binds apps[3].
        final NotificationAppInfoBean bean = apps.get(position - 2);
        holder2.bind(bean);
        // A fresh listener is attached on every bind so it captures this position's bean. bind
        // makes the checkbox itself non-clickable, so the whole row handles the toggle.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExpandClickCheckBox box = holder2.checkBox;
                boolean isChecked = !box.isChecked();
                box.setChecked(isChecked);
                // Only the in-memory bean changes here; nothing is saved.
                bean.setOpenSecurityMsgApp(isChecked);
                if (listener != null) {
                    listener.onItemChecked(isChecked);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds the two fixed rows. A null list gives 0 rows, so header and tip are hidden too,
        // while an empty list still shows both.
        return apps == null ? 0 : apps.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends only on position, never on the bean.
        if (position == 0) {
            return TYPE_HEADER;
        }
        if (position == 1) {
            return TYPE_TIP;
        }
        return TYPE_APP;
    }

    public void setApps(List<NotificationAppInfoBean> beans) {
        this.apps = beans;
        notifyDataSetChanged();
    }

    public List<NotificationAppInfoBean> getApps() {
        return apps;
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    public interface OnItemCheckListener {
        void onItemChecked(boolean checked);
    }

    /**
     * Holds the icon, name and checkbox of one app row, found once per inflated
     * item_securitymsg_first view.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final ExpandClickCheckBox checkBox;
        private final TextView name;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            checkBox = itemView.findViewById(R.id.checkbox);
            name = itemView.findViewById(R.id.tv_name);
        }

        public void bind(NotificationAppInfoBean bean) {
            if (bean == null) {
                return;
            }
            name.setText(bean.getAppName());
            checkBox.setChecked(bean.isOpenSecurityMsgApp());
            // With the checkbox not clickable, taps reach the itemView listener set in
            // onBindViewHolder.
            checkBox.setClickable(false);
            checkBox.setClickable(false);
            // Loads the app icon by package name and shows icon_apk while loading and if loading
            // fails.
            ApkIconLoader.with(icon).load(new ApkIconModel(bean.getPackageName())).placeholder(R.drawable.icon_apk).error(R.drawable.icon_apk).into(icon);
        }
    }
}
