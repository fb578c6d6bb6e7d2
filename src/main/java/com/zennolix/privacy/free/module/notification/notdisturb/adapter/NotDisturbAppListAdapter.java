/*
 * Drives a RecyclerView list of apps whose notifications can be muted, with one on/off switch per
 * app. Each row's view type comes from the bean's item type. One extra spacer row is added after
 * the last app. Tapping a switch flips it at once. About 200 ms later the new state is saved on
 * the bean and through NotificationAppManager, and the registered OnAppToggleListener is told. A
 * single timestamp shared by all rows drops taps that come too close together.
 */
package com.zennolix.privacy.free.module.notification.notdisturb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.module.notification.data.NotificationAppManager;
import com.ralrilor.app.commonlib.glide.ApkIconLoader;
import com.ralrilor.app.commonlib.glide.bean.ApkIconModel;
import com.ralrilor.app.commonlib.greendao.bean.NotificationAppInfoBean;
import com.ralrilor.app.commonlib.utils.DensityUtils;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;
import com.ralrilor.app.commonlib.widget.CommonSwitchButton;

import java.util.Calendar;
import java.util.List;

public class NotDisturbAppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * Minimum gap in milliseconds between two accepted switch taps, compared against lastClickTime
     * in onAppClick.
     */
    private final int clickInterval = 800;
    /**
     * Time of the last accepted tap, shared by every row, so a quick tap on a different app's
     * switch is also dropped.
     */
    private long lastClickTime = 0;
    private List<NotificationAppInfoBean> apps;
    /**
     * Optional callback, set through setOnAppToggleListener and checked for null before use, that
     * is told after a toggled app has been saved.
     */
    private OnAppToggleListener listener;

    public NotDisturbAppListAdapter(Context context, List<NotificationAppInfoBean> list) {
        apps = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 2 are static rows with no binding, type 0 is an app row, and any other value
        // (the footer uses 3) becomes a blank 15dp-high transparent spacer.
        if (viewType == 1) {
            return new RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.item_notdisturb_setting_openfilter, parent, false)) {
            };
        } else if (viewType == 2) {
            return new RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.item_nodisturb_notopenfilter, parent, false)) {
            };
        } else if (viewType == 0) {
            return new AppViewHolder(layoutInflater.inflate(R.layout.item_notdisturb_applist, parent, false));
        } else {
            View view = new View(context);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(15.0F)));
            return new RecyclerView.ViewHolder(view) {
            };
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only app rows have data to bind. The click listener is reattached on every bind, so it
        // always refers to the bean currently shown in the recycled holder.
        if (holder instanceof AppViewHolder) {
            NotificationAppInfoBean appInfoBean = apps.get(position);
            AppViewHolder appViewHolder = (AppViewHolder) holder;
            appViewHolder.bind(appInfoBean);
            appViewHolder.switchButton.setOnClickListener(v -> onAppClick(appViewHolder, appInfoBean, v));
        }
    }

    private void onAppClick(AppViewHolder appViewHolder, NotificationAppInfoBean appInfoBean, View v) {
        long time = Calendar.getInstance().getTimeInMillis();
        if (time - lastClickTime <= clickInterval) {//点击过于频繁 跳过1次
            return;
        }
        // Only accepted taps move the timestamp. With taps at 1000, 1700 and 1900 ms, the second
        // is dropped (700 ≤ 800) and the third is accepted (900 > 800 from 1000).
        lastClickTime = time;
        appViewHolder.switchButton.toggle(); //选中状态在这里就确定了
        // The switch's checked state is read back 200 ms after the toggle. That state is the value
        // that gets saved and announced.
        appViewHolder.switchButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (appInfoBean != null) {
                    boolean isSwitchChecked = appViewHolder.switchButton.isChecked();
                    if (isSwitchChecked) {
                        // The toast and the analytics event happen only when muting is turned on.
                        // Turning it off is saved silently.
                        ToastUtils.show(context.getString(R.string.toast_app_open_notdisturb, appInfoBean.getAppName()));
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_ND_USE);
                    }
                    // Writes the new state on the bean and persists it, so the list and storage
                    // agree before the listener runs.
                    appInfoBean.setOpenNotDisturbApp(isSwitchChecked);
                    NotificationAppManager.getInstance().insertOrReplaceApp(appInfoBean);
                    if (listener != null) {
                        listener.onAppToggled(appInfoBean);
                    }
                }
            }
        }, 200);
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size() + 1; //+1 是列表底部的空占位View
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 apps, positions 0–4 use each bean's item type and position 5 gets type 3. This
        // relies on getItemCount adding exactly one row.
        if (position == apps.size()) { //设置在列表底部留一个占位view 3
            return 3;
        } else {
            NotificationAppInfoBean appInfoBean = apps.get(position);
            return appInfoBean.getItemType();
        }
    }

    /**
     * Replaces the backing list and redraws every row. A null list yields zero items.
     */
    public void setApps(List<NotificationAppInfoBean> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    public void setOnAppToggleListener(OnAppToggleListener listener) {
        this.listener = listener;
    }

    public interface OnAppToggleListener {
        void onAppToggled(NotificationAppInfoBean appInfoBean);
    }

    /**
     * Holds the icon, name and switch of one app row. The switch is also read by the adapter's
     * click handling.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final CommonSwitchButton switchButton;
        private final TextView name;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            switchButton = itemView.findViewById(R.id.switch_button);
            name = itemView.findViewById(R.id.tv_name);
        }

        public void bind(NotificationAppInfoBean appInfoBean) {
            if (appInfoBean != null) {
                name.setText(appInfoBean.getAppName());
                switchButton.setChecked(appInfoBean.isOpenNotDisturbApp());
                // Loads the app icon by package name, showing the default APK drawable while it
                // loads and if loading fails.
                ApkIconLoader.with(icon).load(new ApkIconModel(appInfoBean.getPackageName())).placeholder(R.drawable.icon_apk)
                        .error(R.drawable.icon_apk).into(icon);
            }
        }
    }
}
