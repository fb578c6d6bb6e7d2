/*
 * Renders the app lock list, where each AppLockInfoBean chooses its own row type: a lockable app
 * row, a suggested or other section header, a title, or a 15 dp transparent spacer. Tapping an app
 * row's lock icon first saves the flipped lock state through AppLockManager and then asks the
 * OnLockToggleListener to accept it. Only after acceptance are the bean and icon updated, and a
 * refusal rolls the database back. Taps do nothing while no listener is set.
 */
package com.zennolix.privacy.free.module.applock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.zennolix.privacy.free.module.applock.manager.AppLockManager;
import com.ralrilor.app.commonlib.glide.ApkIconLoader;
import com.ralrilor.app.commonlib.glide.bean.ApkIconModel;
import com.ralrilor.app.commonlib.greendao.bean.AppLockInfoBean;
import com.ralrilor.app.commonlib.utils.DensityUtils;

import java.util.List;

public class AppLockListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<AppLockInfoBean> appList;
    /**
     * Decides whether a toggle stands. While it is unset, lock icon taps have no effect.
     */
    private OnLockToggleListener switchListener;
    private final LayoutInflater inflater;

    public AppLockListAdapter(Context context, List<AppLockInfoBean> list) {
        this.appList = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type codes are 3 for the title, 1 for the suggested header, 2 for the other header,
        // 0 for an app row, and any other value for a spacer. Only type 0 gets a holder that binds
        // data.
        if (viewType == 3) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_lock_title, parent, false)) {
            };
        } else if (viewType == 1) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_applocklist_suggest, parent, false)) {
            };
        } else if (viewType == 2) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_applocklist_other, parent, false)) {
            };
        } else if (viewType == 0) {
            return new AppItemViewHolder(inflater.inflate(R.layout.item_applocklist, parent, false));
        } else {
            // Transparent spacer row
            View view = new View(context);
            view.setBackgroundColor(Color.TRANSPARENT);
            // Full width with a fixed 15 dp height.
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(15.0F)));
            return new RecyclerView.ViewHolder(view) {
            };
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Header, title and spacer rows carry no data, so only app rows are bound.
        if (holder instanceof AppItemViewHolder) {
            // The position indexes appList directly, with no offset, because headers are entries
            // of the same list.
            AppLockInfoBean bean = appList.get(position);
            AppItemViewHolder itemHolder = (AppItemViewHolder) holder;
            itemHolder.bind(bean);
            // The listener is replaced on each bind, so it acts on the bean now at this position.
            itemHolder.lockIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean != null) {
                        // State before the tap; the requested state is its negation.
                        boolean locked = bean.getIsLocked();
                        if (switchListener != null) {
                            // The database is written first. If setLocked throws, the bean and
                            // icon stay as they were. A toggle the listener refuses is undone.
                            AppLockManager.getInstance().setLocked(bean.getPackageName(), !locked);
                            // For example, for an unlocked app setLocked(pkg, true) is written
                            // first. If onToggled(true) returns false, setLocked(pkg, false)
                            // restores the row, and the bean and icon never change.
                            if (!switchListener.onToggled(!locked)) {
                                AppLockManager.getInstance().setLocked(bean.getPackageName(), locked);
                                return;
                            }
                            if (locked) {
                                bean.setIsLocked(false);
                                ((AppItemViewHolder) holder).lockIcon.setImageResource(R.drawable.icon_unlock);
                            } else {
                                bean.setIsLocked(true);
                                ((AppItemViewHolder) holder).lockIcon.setImageResource(R.drawable.icon_lock);
                                // Only locking is tracked; unlocking records no analytics event.
                                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_APPLOCK_LOCKAPP);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One row per list entry; a null list gives none.
        return appList == null ? 0 : appList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A position equal to the list size maps to the title type 3. Any other position takes the
        // type stored in its bean, and a value onCreateViewHolder does not name produces a spacer.
        if (position == appList.size()) {
            return 3;
        }
        return appList.get(position).getItemType();
    }

    public void setAppList(List<AppLockInfoBean> list) {
        this.appList = list;
        // Full redraw, since the new list may give rows different item types.
        notifyDataSetChanged();
    }

    public void setSwitchListener(OnLockToggleListener listener) {
        this.switchListener = listener;
    }

    public interface OnLockToggleListener {
        /**
         * Receives the requested lock state after it has been saved. Returning false makes the
         * adapter undo the save.
         */
        boolean onToggled(boolean locked);
    }

    class AppItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final ImageView lockIcon;
        private final TextView nameText;
        private final Drawable defaultBackground;

        public AppItemViewHolder(View view) {
            super(view);
            // Background taken from the inflated layout, so that a recycled row which is no longer
            // last can get it back.
            defaultBackground = view.getBackground();
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            lockIcon = (ImageView) view.findViewById(R.id.iv_lock);
            nameText = (TextView) view.findViewById(R.id.tv_name);
        }

        public void bind(AppLockInfoBean bean) {
            if (bean != null) {
                nameText.setText(bean.getAppName());
                lockIcon.setImageResource(bean.getIsLocked() ? R.drawable.icon_lock : R.drawable.icon_unlock);
                ApkIconLoader.with(icon)
                        .load(new ApkIconModel(bean.getPackageName()))
                        .placeholder(R.drawable.icon_apk)
                        .error(R.drawable.icon_apk)
                        .into(icon);
                // The last item gets corner_comm_empty. Because holders are recycled, every other
                // row must restore the default background explicitly, or it could keep a last
                // row's background.
                if (bean.isLastItem()) {
                    itemView.setBackgroundResource(R.drawable.corner_comm_empty);
                } else {
                    itemView.setBackground(defaultBackground);
                }
            }
        }
    }
}
