/*
 * Shows a scrolling list of apps with checkboxes beneath a tall title row, so the app entries
 * begin near the bottom of the screen. Row 0 is the title view, and rows 1 onward map to appList
 * entries shifted back by one. Ticking a checkbox writes the new state into that bean and then
 * notifies the OnSwitchListener, if one is set. setAppList swaps the list and redraws every row,
 * the title included.
 */
package com.zennolix.privacy.free.module.applock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.ralrilor.app.commonlib.glide.ApkIconLoader;
import com.ralrilor.app.commonlib.glide.bean.ApkIconModel;
import com.ralrilor.app.commonlib.greendao.bean.AppLockInfoBean;
import com.ralrilor.app.commonlib.utils.DensityUtils;

import java.util.List;

public class AppLockHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<AppLockInfoBean> appList;
    private OnSwitchListener switchListener;
    private final LayoutInflater inflater;
    /**
     * Pixel height used for the spacer height and the title's top margin. For example, if
     * dpToPx(90) gives 270 on a device, a 1920 px screen yields a 1650 px title margin.
     */
    private final int screenHeight;
    private final int typeHeader = 0;
    private final int typeTitle = 1;
    private final int typeItem = 2;
    /**
     * Number of locked apps shown in the title text; zero or less hides that text. Only the
     * constructor sets it.
     */
    private int lockedCount;

    public AppLockHeaderAdapter(Context context, List<AppLockInfoBean> list, int screenHeight, int lockedCount) {
        this.appList = list;
        this.context = context;
        this.screenHeight = screenHeight;
        this.lockedCount = lockedCount;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == typeHeader) {
            View view = new View(parent.getContext());
            // Bare View sized to the screen height minus 60 dp, wrapped in an anonymous holder
            // because it binds no data.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight - DensityUtils.dpToPx(60.0F));
            view.setLayoutParams(params);
            return new RecyclerView.ViewHolder(view) {
            };
        } else if (viewType == typeTitle) {
            // The cast requires the title layout's root to be a LinearLayout. The large top margin
            // pushes the title, and every row after it, down by nearly a screen height.
            LinearLayout v = (LinearLayout) inflater.inflate(R.layout.item_applock_first_title, parent, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = screenHeight - DensityUtils.dpToPx(90.0F);
            v.setLayoutParams(params);
            // Because it is wrapped in AppViewHolder, the icon, checkbox and name lookups also run
            // on the title layout. bind is not called on it, because position 0 is excluded below.
            return new AppViewHolder(v);
        }
        return new AppViewHolder(inflater.inflate(R.layout.item_applock_first, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            // Runs on every rebind of row 0, so the text follows the current lockedCount. The
            // title layout must contain tv_top_desc.
            TextView textView = holder.itemView.findViewById(R.id.tv_top_desc);
            if (lockedCount > 0) {
                textView.setVisibility(View.VISIBLE);
                // For example, lockedCount 3 formats app_protect_desc with 3 as its argument.
                textView.setText(context.getString(R.string.app_protect_desc, lockedCount));
            } else {
                textView.setVisibility(View.GONE);
            }
        }
        // Position 0 is the title row, so app entries are shifted by one
        if (holder instanceof AppViewHolder && position >= 1) {
            final AppViewHolder viewHolder = (AppViewHolder) holder;
            final AppLockInfoBean bean = appList.get(position - 1);
            viewHolder.bind(bean);
            // The listener is replaced on each bind, so it captures the bean for the holder's
            // current position rather than one from an earlier, recycled use.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean != null) {
                        // Read after the click has already flipped the checkbox, so the bean
                        // receives the new value. The listener's boolean return is not used.
                        boolean checked = viewHolder.checkBox.isChecked();
                        bean.setChecked(checked);
                        if (switchListener != null) {
                            switchListener.onSwitchChanged(checked);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the title; for example, 4 apps give 5 rows. A null list gives zero
        // rows, so the title is not shown either.
        return appList == null ? 0 : appList.size() + 1;
    }

    public void setAppList(List<AppLockInfoBean> list) {
        appList = list;
        // Rebinds every row, which also refreshes the title text.
        notifyDataSetChanged();
    }

    public void setSwitchListener(OnSwitchListener listener) {
        this.switchListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return typeTitle;
        }
        return typeItem;
    }

    public interface OnSwitchListener {
        /**
         * Receives the checkbox's new state after the bean has been updated.
         */
        boolean onSwitchChanged(boolean switchOn);
    }

    /**
     * Inner class so it can reach the adapter. It looks up its three child views once, at
     * creation.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final CheckBox checkBox;
        private final TextView nameText;

        public AppViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            nameText = (TextView) view.findViewById(R.id.tv_name);
        }

        public void bind(AppLockInfoBean bean) {
            if (bean != null) {
                nameText.setText(bean.getAppName());
                checkBox.setChecked(bean.isChecked());
                // Loads the icon by package name, with icon_apk as placeholder and fallback. A
                // null bean leaves the holder showing whatever it showed before.
                ApkIconLoader
                        .with(icon)
                        .load(new ApkIconModel(bean.getPackageName()))
                        .placeholder(R.drawable.icon_apk)
                        .error(R.drawable.icon_apk)
                        .into(icon);
            }
        }
    }
}
