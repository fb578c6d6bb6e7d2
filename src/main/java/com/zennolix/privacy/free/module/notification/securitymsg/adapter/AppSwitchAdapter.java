/*
 * Lists apps with an on/off switch for security messages, mixed with section rows whose layout
 * each bean picks via getItemType, plus a 15dp blank row at the end. A switch tap is ignored if it
 * comes too soon after the last accepted tap on any row. Otherwise the switch toggles at once, and
 * 200 ms later its state is written into the bean and saved through
 * NotificationAppManager.insertOrReplaceApp. The listener is then told; turning a switch on also
 * shows a toast and records an analytics position. The trailing spacer is why the item count is
 * the list size plus one.
 */
package com.zennolix.privacy.free.module.notification.securitymsg.adapter;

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

public class AppSwitchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<NotificationAppInfoBean> apps;
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Minimum gap in milliseconds between accepted switch taps. It is checked against
     * lastClickTime, which all rows share.
     */
    private final int clickIntervalMs = 800;
    private long lastClickTime = 0;
    private OnSwitchStateChangeListener listener;

    public AppSwitchAdapter(Context context, List<NotificationAppInfoBean> beans) {
        this.apps = beans;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 and type 2 are static section layouts and type 0 is an app row. Any other
        // type, including the 3 that getItemViewType gives the last position, becomes the spacer.
        if (viewType == 1) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_securitymsg_setting_openfilter, parent, false)){};
        } else if (viewType == 2) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_securitymsg_notopenfilter, parent, false)){};
        } else if(viewType == 0) {
            return new AppSwitchViewHolder(inflater.inflate(R.layout.item_notdisturb_applist, parent, false));
        } else{
            View view = new View(this.context);
            view.setBackgroundColor(Color.TRANSPARENT);
            // The spacer is transparent and 15dp tall.
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(15.0F)));
            return new RecyclerView.ViewHolder(view){};
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only app rows bind. The spacer sits at position apps.size(), so returning here also
        // keeps apps.get from going out of range.
        if (!(holder instanceof AppSwitchViewHolder)) {
            return;
        }
        final NotificationAppInfoBean bean = apps.get(position);
        final AppSwitchViewHolder holder2 = (AppSwitchViewHolder) holder;
        holder2.bind(bean);
        // The listener is replaced on each bind so it acts on this position's bean and holder.
        holder2.switchButton.setOnClickListener(view -> handleSwitchClick(holder2, bean, view));
    }

    private void handleSwitchClick(AppSwitchViewHolder holder, NotificationAppInfoBean info, View view) {
        long curTime = Calendar.getInstance().getTimeInMillis();
        // Example: with the last accepted tap at 1000 ms, a tap at 1700 gives 700 <= 800 and is
        // ignored, while a tap at 1900 gives 900 and is accepted. Ignored taps do not move
        // lastClickTime.
        if (curTime - lastClickTime <= clickIntervalMs) {
            return;
        }
        lastClickTime = curTime;
        // The switch flips at once so it looks responsive. The bean is only updated in the delayed
        // task, which reads the switch's state when it runs.
        holder.switchButton.toggle();
        holder.switchButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                // bind also returns early on a null bean, so a null entry shows an unbound row and
                // its tap changes nothing.
                if (info != null) {
                    boolean isChecked = holder.switchButton.isChecked();
                    if (isChecked) {
                        ToastUtils.show((CharSequence) context.getString(R.string.toast_app_open_securitymsg, info.getAppName()));
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_SM_USE);
                    }
                    info.setOpenSecurityMsgApp(isChecked);
                    // update
                    NotificationAppManager.getInstance().insertOrReplaceApp(info);
                    if (listener != null) {
                        listener.onSwitchStataChanged(info);
                    }
                }
            }
        }, 200);
    }

    @Override
    public int getItemCount() {
        // The extra item is the bottom spacer; a null list gives 0 items.
        return apps == null ? 0 : apps.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一项为底部留白
        if (position == apps.size()) {
            return 3;
        }
        // The bean's item type selects the layout in onCreateViewHolder, so it has to be 0, 1 or 2
        // for a real row.
        return apps.get(position).getItemType();
    }

    /**
     * Replaces the list and redraws every row; a null list empties the view.
     */
    public void setApps(List<NotificationAppInfoBean> beans) {
        this.apps = beans;
        notifyDataSetChanged();
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Called after the changed bean has been saved, with that same bean.
     */
    public interface OnSwitchStateChangeListener {
        void onSwitchStataChanged(NotificationAppInfoBean info);
    }

    class AppSwitchViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final CommonSwitchButton switchButton;
        private final TextView name;

        public AppSwitchViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            switchButton = itemView.findViewById(R.id.switch_button);
            name = itemView.findViewById(R.id.tv_name);
        }

        public void bind(NotificationAppInfoBean bean) {
            if (bean == null) {
                return;
            }
            name.setText(bean.getAppName());
            switchButton.setChecked(bean.isOpenSecurityMsgApp());
            // Loads the app icon by package name, falling back to icon_apk while loading and on
            // error.
            ApkIconLoader.with(icon).load(new ApkIconModel(bean.getPackageName())).placeholder(R.drawable.icon_apk).error(R.drawable.icon_apk).into(icon);
        }
    }
}
