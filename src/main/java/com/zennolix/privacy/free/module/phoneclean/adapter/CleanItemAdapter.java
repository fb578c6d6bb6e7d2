/*
 * Middle level of the clean checklist: the items of one clean type, each of which can expand into
 * a nested CacheAdapter of its caches. checkedCount tracks checked items so that clicks and nested
 * listeners can report when the all-checked state changes. A checkbox click pushes the new state
 * down into the item's caches through checkAll. When the caches all become checked, or stop being
 * so, the nested listener pushes that change back up into the item and this adapter's count.
 * systemChecked records the last checkbox change of a system item for the type-level adapter to
 * read.
 */
package com.zennolix.privacy.free.module.phoneclean.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.Cache;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.SizeFormatter;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;
import com.ralrilor.app.commonlib.greendao.bean.CleanItem;

import java.util.List;

public class CleanItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private final LayoutInflater inflater;
    private List<CleanItem> items;
    private CleanItemListener listener;

    /**
     * Number of checked items, compared with the list size. Clicks here and the nested cache
     * listeners both change it.
     */
    public int checkedCount;
    /**
     * Set from each system item's checkbox change, including programmatic setChecked calls.
     * CleanTypeAdapter reads it to decide whether to report the system-clean analytics position.
     */
    public boolean systemChecked = false;

    public interface CleanItemListener {
        void onAllCheckedChanged(boolean allChecked);

        void onItemsChanged();
    }

    public CleanItemAdapter(Context context, List<CleanItem> items, boolean isSystem) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        updateCount(items, isSystem);
    }

    /**
     * For a system list the count comes from each item's checked flag. For any other list every
     * item is assumed checked. A null list gives 0.
     */
    void updateCount(List<CleanItem> items, boolean isSystem) {
        if (isSystem) {
            if (items == null) {
                checkedCount = 0;
            } else {
                checkedCount = 0;
                for (CleanItem item : items) {
                    if (item.checked) checkedCount++;
                }
            }
        } else {
            checkedCount = items != null ? items.size() : 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.item_secondary_phone_clean, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            CleanItem item = items.get(position);
            ((ItemViewHolder) holder).bind(item);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    public void updateItems(List<CleanItem> items, boolean isSystem) {
        this.items = items;
        updateCount(this.items, isSystem);
        notifyDataSetChanged();
    }

    /**
     * Items whose cleanAction is a List are treated as holding Cache entries, and each entry's
     * ignoreClean is set opposite to isCheck so the nested rows agree. Null items and null caches
     * are skipped, yet they still count toward the all-or-none total.
     */
    public void checkAll(boolean isCheck) {
        if (items == null) return;

        for (CleanItem item : items) {
            if (item != null) {
                item.checked = isCheck;
                Object object = item.cleanAction;
                if (object != null && object instanceof List) {
                    List<Cache> cacheList = (List<Cache>) object;
                    for (Cache cache : cacheList) {
                        if (cache != null) {
                            cache.ignoreClean = !isCheck;
                        }
                    }
                }
            }
        }
        checkedCount = isCheck ? items.size() : 0;
        notifyDataSetChanged();
    }

    /**
     * Each holder owns at most one nested CacheAdapter. It is created on the first bind that finds
     * a cache list and is reused on later binds.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView sizeView;
        private final TextView suggestView;

        private final ExpandClickCheckBox checkBox;
        private final LinearLayout parentLayout;

        private final RecyclerView childList;
        private CacheAdapter cacheAdapter;
        /**
         * Item last bound to this holder. The nested adapter's listener is created only once, so
         * it reads this field to act on the current item after the row is recycled.
         */
        private CleanItem boundItem;

        public ItemViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();

            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            sizeView = (TextView) itemView.findViewById(R.id.tv_size);
            suggestView = (TextView) itemView.findViewById(R.id.tv_suggest);
            checkBox = (ExpandClickCheckBox) itemView.findViewById(R.id.checkbox);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.ll_parent);

            childList = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            childList.setLayoutManager(new LinearLayoutManager(context));
            childList.setFocusable(false);
        }

        public void bind(CleanItem item) {
            if (item == null) return;
            boundItem = item;

            nameView.setText(TextUtils.isEmpty(item.name) ? "" : item.name.trim());
            sizeView.setText(SizeFormatter.getInstance().format(item.totalSize));
            // Items without an icon fall back to the generic APK drawable.
            iconView.setImageDrawable(item.icon != null ? item.icon : context.getResources().getDrawable(R.drawable.icon_apk));

            final boolean isChecked = item.checked;
            checkBox.setChecked(isChecked);
            // Expansion is restored from the item, so a recycled row shows the state
            // onArrowClicked last stored.
            childList.setVisibility(item.visibleItem ? View.VISIBLE : View.GONE);

            final boolean isSystem = item.isSystem;
            // The suggestion text is shown only for non-system items.
            suggestView.setVisibility(isSystem ? View.GONE : View.VISIBLE);

            if (item.cleanAction != null && item.cleanAction instanceof List) {
                final List<Cache> caches = (List<Cache>) item.cleanAction;
                if (cacheAdapter == null) {
                    // isChecked seeds the child count as all or none.
                    cacheAdapter = new CacheAdapter(context, caches, isChecked);
                    cacheAdapter.setListener(new CacheAdapter.CacheListener() {
                        @Override
                        public void onAllCheckedChanged(boolean allChecked) {
                            checkBox.setChecked(allChecked);
                            boundItem.checked = allChecked;
                            if (allChecked) {
                                checkedCount++;
                            } else {
                                if (checkedCount != 0) checkedCount--;
                            }
                            if (listener != null) {
                                listener.onAllCheckedChanged(checkedCount == items.size());
                            }
                        }

                        @Override
                        public void onItemsChanged() {
                            if (listener != null) {
                                listener.onItemsChanged();
                            }
                        }
                    });
                    childList.setAdapter(cacheAdapter);
                } else {
                    cacheAdapter.updateItems(caches, isChecked);
                }
                // Sets the child count to all or none from item.checked, whether the adapter was
                // just created or reused.
                cacheAdapter.checkedCount = item.checked ? caches.size() : 0;
            } else {
                // Without a cache list no children are shown, whatever visibleItem says.
                childList.setVisibility(View.GONE);
            }

            // On a recycled row, the listener from the previous bind is still attached when
            // setChecked runs above. It fires for that call and reads boundItem, which already
            // points at the new item.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isCheckedTemp) {
                    if (boundItem.isSystem) {
                        systemChecked = isCheckedTemp;
                    }
                }
            });

            checkBox.setOnClickListener(v -> onCheckClicked(isSystem, item, v));
            parentLayout.setOnClickListener(v -> onArrowClicked(item, v));
        }

        /**
         * Reads the checkbox after the click. When a system item becomes checked, an analytics
         * position is reported first. Both branches then do the same bookkeeping: the item flag
         * and all its caches take the new state, the count moves by one, and the before and after
         * all-checked tests decide whether onAllCheckedChanged is sent. For example, with 4 items
         * and 3 checked, checking the fourth turns the test from false to true and sends true;
         * unchecking any item then sends false.
         */
        private void onCheckClicked(boolean isSystem, CleanItem item, View v) {

            boolean isChecked = checkBox.isChecked();

            // 勾选系统缓存时上报
            if (isSystem && isChecked) {
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SYSTEMCLEAN_CHECK);
                item.checked = isChecked;
                boolean isAllChecked = checkedCount == items.size();
                if (cacheAdapter != null) {
                    cacheAdapter.checkAll(isChecked);
                }
                if (isChecked) {
                    checkedCount++;
                } else {
                    checkedCount--;
                }
                boolean isAllChecked2 = checkedCount == items.size();
                if (listener != null) {
                    if (isAllChecked != isAllChecked2) {
                        listener.onAllCheckedChanged(checkedCount == items.size());
                    }
                    listener.onItemsChanged();
                }
            } else {
                item.checked = isChecked;
                boolean isAllChecked = checkedCount == items.size();
                if (cacheAdapter != null) {
                    cacheAdapter.checkAll(isChecked);
                }
                if (isChecked) {
                    checkedCount++;
                } else {
                    checkedCount--;
                }
                boolean isAllChecked2 = checkedCount == items.size();

                if (listener != null) {
                    if (isAllChecked != isAllChecked2) {
                        listener.onAllCheckedChanged(checkedCount == items.size());
                    }
                    listener.onItemsChanged();
                }
            }
        }

        /**
         * Toggles the nested list and stores the result in item.visibleItem, so a later bind
         * restores it.
         */
        private void onArrowClicked(CleanItem item, View v) {
            boolean isVisible = childList.getVisibility() == View.VISIBLE;
            if (isVisible) {
                childList.setVisibility(View.GONE);
                item.visibleItem = false;
            } else {
                childList.setVisibility(View.VISIBLE);
                item.visibleItem = true;
            }
        }
    }

    public void setListener(CleanItemListener listener) {
        this.listener = listener;
    }
}
