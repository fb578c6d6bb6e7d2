/*
 * Shows a RecyclerView of muted notifications, mixed with special rows that each carry a checkbox.
 * Every row type writes its checkbox state into the bean's selected flag. All row types also
 * adjust one shared selectedCount. After each change the listener is told whether selectedCount
 * equals the full item count, so an outside "select all" box can follow. Tapping a notification
 * row opens it through its stored PendingIntent, or else launches its app.
 */
package com.zennolix.privacy.free.module.notification.notdisturb.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.DigitColorizer;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;
import com.ralrilor.app.commonlib.glide.ApkIconLoader;
import com.ralrilor.app.commonlib.glide.bean.ApkIconModel;
import com.ralrilor.app.commonlib.greendao.bean.NotDisturbNotiInfoBean;
import com.ralrilor.app.commonlib.utils.AppUtils;

import java.util.List;

public class NotDisturbNotiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater layoutInflater;
    private List<NotDisturbNotiInfoBean> items;
    /**
     * Running number of selected rows, shared by all holders. It starts at the list size, so every
     * row is counted as selected until a checkbox or selectAll changes it.
     */
    int selectedCount = 0;
    private OnSelectAllListener listener;

    public NotDisturbNotiAdapter(Context context, List<NotDisturbNotiInfoBean> items) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.items = items;
        this.selectedCount =items==null?0:items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a notification row, type 2 uses the tip layout with a checkbox only, and every
        // other type uses the header layout with its own description.
        if (viewType == 0) {
            return new NotiItemViewHolder(layoutInflater.inflate(R.layout.item_notdisturb, parent, false));
        } else if (viewType == 2) {
            return new CheckViewHolder(layoutInflater.inflate(R.layout.item_notdisturb_tip, parent, false));
        } else {
            return new TipViewHolder(layoutInflater.inflate(R.layout.item_notdisturb_header, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NotiItemViewHolder) {
            NotiItemViewHolder notiItemViewHolder = (NotiItemViewHolder) holder;

            notiItemViewHolder.bind(items.get(position));
        } else if (holder instanceof CheckViewHolder) {
            CheckViewHolder checkViewHolder = (CheckViewHolder) holder;
            checkViewHolder.bind(items.get(position));
        } else if (holder instanceof TipViewHolder) {
            TipViewHolder tipViewHolder = (TipViewHolder) holder;
            tipViewHolder.bind(items.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is taken directly from the bean, so each bean must carry one of the types
        // onCreateViewHolder handles.
        NotDisturbNotiInfoBean bean = items.get(position);
        return bean.itemType;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Resets selectedCount to the new list's size, matching the constructor, before every row is
     * redrawn.
     */
    public void setItems(List<NotDisturbNotiInfoBean> items) {
        this.items = items;
        this.selectedCount =items==null?0:items.size();
        notifyDataSetChanged();
    }

    /**
     * Sets the flag on every bean, including the header and tip rows, and sets the counter to
     * either the full size or zero. Calling it on a null list does nothing.
     */
    public void selectAll(boolean isSelect) {
        if (items != null) {
            for (NotDisturbNotiInfoBean bean : items) {
                bean.selected = isSelect;
            }
            selectedCount=isSelect==true?items.size():0;
            notifyDataSetChanged();
        }
    }

    public void setOnSelectAllListener(OnSelectAllListener listener) {
        this.listener = listener;
    }

    public List<NotDisturbNotiInfoBean> getItems() {
        return items;
    }

    public interface OnSelectAllListener {
        void onSelectAllChanged(boolean isSelectAll);
    }

    /**
     * Row holding only a checkbox. The holder remembers the bound bean so the click handler can
     * update it.
     */
    class CheckViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        private final ExpandClickCheckBox checkBox;
        private NotDisturbNotiInfoBean bean;

        public CheckViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            checkBox = itemView.findViewById(R.id.checkbox);

        }

        public void bind(NotDisturbNotiInfoBean bean) {
            if (bean != null) {
                this.bean = bean;
                checkBox.setChecked(bean.selected);
                checkBox.setOnClickListener(this::onCheckClick);
            }
        }

        /**
         * The checkbox has already flipped when the click arrives, so its new state is copied to
         * the bean. With 4 items all selected, unchecking one gives 3 and reports false; checking
         * it again gives 4 and reports true.
         */
        private void onCheckClick(View v) {
            bean.selected = checkBox.isChecked();
            if (!bean.selected) {
                selectedCount--;
            }else{
                selectedCount++;
            }
            if (listener != null) {
                listener.onSelectAllChanged(selectedCount==items.size()?true:false);
            }
        }
    }

    /**
     * Header row whose checkbox can be toggled by tapping either the box or the whole row.
     */
    class TipViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvDesc;
        private final ExpandClickCheckBox checkBox;
        private NotDisturbNotiInfoBean bean;

        public TipViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);

            tvDesc = itemView.findViewById(R.id.tv_desc);

            // The tip text is colorized once, when the holder is created, because it does not
            // depend on the bound bean.
            String text = tvDesc.getContext().getString(R.string.useless_noti_tip2);
            tvDesc.setText(DigitColorizer.colorFirstDigit(text, 0xFFFF3838));
        }

        public void bind(NotDisturbNotiInfoBean bean) {
            if (bean != null) {
                this.bean = bean;
                checkBox.setChecked(bean.selected);
                itemView.setOnClickListener(this::onItemClick);
                checkBox.setOnClickListener(this::onCheckClick);
            }
        }

        /**
         * A tap on the row does not flip the box itself, so the current state is read first. The
         * counter moves in the opposite direction, and then both the box and the bean take the
         * inverted value.
         */
        private void onItemClick(View v) {
            boolean isChecked = checkBox.isChecked();
            if (isChecked) {
                selectedCount--;
            }else{
                selectedCount++;
            }
            checkBox.setChecked(!isChecked);
            bean.selected = !isChecked;

            if (listener != null) {
                listener.onSelectAllChanged(selectedCount==items.size()?true:false);
            }
        }

        /**
         * A tap on the box flips it before this runs, so the new state is read and the counter
         * moves with it, as in the other holders.
         */
        private void onCheckClick(View v) {
            boolean isChecked=checkBox.isChecked();
            bean.selected = isChecked;
            if (!bean.selected) {
                selectedCount--;
            }else{
                selectedCount++;
            }
            if (listener != null) {
                listener.onSelectAllChanged(selectedCount==items.size()?true:false);
            }
        }
    }

    /**
     * Notification row showing the app icon, title and text, with a selection checkbox.
     */
    class NotiItemViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        private final ImageView icon;
        private final TextView title;
        private final TextView content;
        private final ExpandClickCheckBox checkBox;
        private final PackageManager packageManager;
        private NotDisturbNotiInfoBean bean;

        public NotiItemViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
            content = itemView.findViewById(R.id.tv_content);
            checkBox = itemView.findViewById(R.id.checkbox);
            packageManager = context.getPackageManager();
        }

        public void bind(NotDisturbNotiInfoBean bean) {
            if (bean != null) {
                this.bean = bean;
                // Empty or null titles and contents are shown as blank text.
                title.setText(TextUtils.isEmpty(bean.title) ? "" : bean.title);
                content.setText(TextUtils.isEmpty(bean.content) ? "" : bean.content);
                checkBox.setChecked(bean.selected);
                ApkIconLoader.with(icon).load(new ApkIconModel(bean.getPackageName()))
                        .placeholder(R.drawable.icon_apk)
                        .error(R.drawable.icon_apk)
                        .into(icon);
                // Both listeners are reattached on each bind, so a recycled holder acts on its
                // current bean.
                checkBox.setOnClickListener(this::onCheckClick);
                itemView.setOnClickListener(v -> onItemClick(bean, v));
            }
        }

        private void onCheckClick(View v) {
            bean.selected = checkBox.isChecked();
            if (!bean.selected) {
                selectedCount--;
            }else{
                selectedCount++;
            }
            if (listener != null) {
                listener.onSelectAllChanged(selectedCount==items.size()?true:false);
            }
        }

        /**
         * Sends the notification's PendingIntent. If there is none, or sending throws, the app is
         * launched by package name instead. The analytics event is recorded in every case.
         */
        private static void onItemClick(NotDisturbNotiInfoBean bean, View v) {
            if (bean.pendingIntent != null) {
                try {
                    bean.pendingIntent.send();
                } catch (Exception e) {
                    AppUtils.launchApp(bean.getPackageName());
                }
            } else {
                AppUtils.launchApp(bean.getPackageName());
            }
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_ND_CLICK_MSG);
        }
    }
}
