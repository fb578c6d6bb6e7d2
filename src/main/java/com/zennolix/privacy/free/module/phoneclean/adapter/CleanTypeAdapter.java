/*
 * Top level of a three-level checklist: clean types, each expanding into a CleanItemAdapter of
 * items, whose rows in turn expand into CacheAdapter rows. A type's checkbox pushes its state down
 * through checkAll. Nested listeners push all-checked changes back up by updating the type's
 * checkbox, its check status and this adapter's checkedCount, and they forward selection changes
 * as onSelectionChanged. The constructor and updateTypes run refreshState before rebinding, so
 * checkedCount and hasSystemItem match the current list.
 */
package com.zennolix.privacy.free.module.phoneclean.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.CleanType;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.SizeFormatter;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;
import com.ralrilor.app.commonlib.greendao.bean.CleanItem;

import java.util.List;

public class CleanTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private final LayoutInflater inflater;
    private List<CleanType> types;
    private CleanTypeListener listener;

    /**
     * Number of types whose isChecked() is true. Clicks and nested listeners keep it in step, and
     * it is compared with the list size.
     */
    private int checkedCount;
    /**
     * True when some type 0 holds at least one item marked isSystem. It gates the analytics report
     * in onCheckClicked.
     */
    private boolean hasSystemItem = false;

    public interface CleanTypeListener {
        void onAllCheckedChanged(boolean allChecked);

        void onSelectionChanged();
    }

    public CleanTypeAdapter(Context context, List<CleanType> types) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.types = types;
        refreshState(types);
    }

    /**
     * Recomputes both fields from scratch. The inner loop stops at a type's first system item, but
     * the outer loop still visits every type to count the checked ones. A null list leaves both at
     * their reset values.
     */
    void refreshState(List<CleanType> types) {
        hasSystemItem = false;
        checkedCount = 0;
        if (types == null) {
            checkedCount = 0;
            return;
        }

        for (CleanType cleanType : types) {
            if (cleanType.type == 0) {
                List<CleanItem> items = cleanType.cleanItems;
                if (items != null && items.size() > 0) {
                    for (CleanItem cleanItem : items) {
                        if (cleanItem.isSystem) {
                            hasSystemItem = true;
                            break;
                        }
                    }
                }
            }

            if (cleanType.isChecked()) {
                checkedCount++;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TypeViewHolder(inflater.inflate(R.layout.item_phone_clean, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TypeViewHolder) {
            CleanType type = types.get(position);
            ((TypeViewHolder) holder).bind(type);
        }
    }

    @Override
    public int getItemCount() {
        return types == null ? 0 : types.size();
    }

    public void updateTypes(List<CleanType> types) {
        this.types = types;
        refreshState(types);
        notifyDataSetChanged();
    }


    /**
     * Clears visibleItem on every type and rebinds, so rows collapse through bind. The items' own
     * visibleItem flags are left unchanged, and an empty or null list does nothing.
     */
    public void collapseAll() {
        if (types != null && types.size() > 0) {
            for (int i = 0; i < types.size(); i++) {
                types.get(i).visibleItem = false;
            }
            notifyDataSetChanged();
        }
    }

    class TypeViewHolder extends RecyclerView.ViewHolder {

        private final Context context;
        private final ImageView arrowIcon;
        private final TextView typeView;
        private final TextView sizeView;
        private final ExpandClickCheckBox checkBox;
        private final LinearLayout parentLayout;
        private final RecyclerView childList;

        /**
         * Created on first bind and then reused. Its listener reads boundType, so it acts on
         * whichever type the holder currently shows.
         */
        private CleanItemAdapter itemAdapter;
        private CleanType boundType;

        public TypeViewHolder(View parent) {
            super(parent);
            context = parent.getContext();
            arrowIcon = (ImageView) parent.findViewById(R.id.iv_arrow);
            typeView = (TextView) parent.findViewById(R.id.tv_type);
            sizeView = (TextView) parent.findViewById(R.id.tv_size);
            checkBox = (ExpandClickCheckBox) parent.findViewById(R.id.checkbox);
            parentLayout = (LinearLayout) parent.findViewById(R.id.ll_parent);

            childList = (RecyclerView) parent.findViewById(R.id.recycler_view);
            childList.setLayoutManager(new LinearLayoutManager(context));
            childList.setFocusable(false);
        }

        public void bind(CleanType type) {
            if (type == null) return;
            boundType = type;

            typeView.setText(TextUtils.isEmpty(type.typeName) ? "" : type.typeName.trim());
            sizeView.setText(SizeFormatter.getInstance().format(type.totalSize));
            checkBox.setChecked(type.isChecked());
            // A type with zero size stays collapsed even when visibleItem is set. The arrow
            // rotation follows the list: 0 when open, 180 when closed.
            childList.setVisibility(type.visibleItem && type.totalSize > 0 ? View.VISIBLE : View.GONE);
            arrowIcon.setRotation(childList.getVisibility() == View.VISIBLE ? 0 : 180);

            // Type 0 is passed as a system list, so its item count comes from the item flags.
            // Other types start with every item counted as checked.
            final boolean isSystem = type.type == 0;
            List<CleanItem> cleanItems = type.cleanItems;
            if (itemAdapter == null) {
                itemAdapter = new CleanItemAdapter(CleanTypeAdapter.this.context, cleanItems, isSystem);
                itemAdapter.setListener(new CleanItemAdapter.CleanItemListener() {
                    @Override
                    public void onAllCheckedChanged(boolean allChecked) {
                        checkBox.setChecked(allChecked);
                        boundType.setCheckstatus(allChecked);
                        if (allChecked) {
                            checkedCount++;
                        } else {
                            if (checkedCount != 0) checkedCount--;
                        }
                        if (listener != null) {
                            listener.onAllCheckedChanged(checkedCount == types.size());
                        }
                    }

                    @Override
                    public void onItemsChanged() {
                        if (listener != null) {
                            listener.onSelectionChanged();
                        }
                    }
                });
                childList.setAdapter(itemAdapter);
            } else {
                itemAdapter.updateItems(cleanItems, isSystem);
            }

            checkBox.setOnClickListener(v -> {
                onCheckClicked(isSystem, type, v);
            });
            parentLayout.setOnClickListener(v -> {
                onArrowClicked(type, v);
            });

        }

        /**
         * The first branch adds the analytics report when a type 0 with system items is being
         * checked and the item adapter has not recorded a system checkbox as checked. Both
         * branches then set the type's status, push it into every item through checkAll and move
         * the count by one. They send onAllCheckedChanged only when the before and after
         * all-checked tests differ. For example, with 2 types and 1 checked, checking the other
         * turns the test from false to true.
         */
        private void onCheckClicked(boolean isSystem, CleanType type, View v) {
            boolean isChecked = checkBox.isChecked();

            if (isSystem && hasSystemItem && isChecked && !itemAdapter.systemChecked) {
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SYSTEMCLEAN_CHECK);
                boolean isAllChecked = checkedCount == types.size();
                type.setCheckstatus(isChecked);
                if (itemAdapter != null) {
                    itemAdapter.checkAll(isChecked);
                }
                if (isChecked) {
                    checkedCount++;
                } else {
                    checkedCount--;
                }
                boolean isAllChecked2 = checkedCount == types.size();
                if (listener != null) {
                    if (isAllChecked != isAllChecked2) {
                        listener.onAllCheckedChanged(checkedCount == types.size());
                    }
                    listener.onSelectionChanged();
                }

            } else {
                boolean isAllChecked = checkedCount == types.size();
                type.setCheckstatus(isChecked);
                if (itemAdapter != null) {
                    itemAdapter.checkAll(isChecked);
                }
                if (isChecked) {
                    checkedCount++;
                } else {
                    checkedCount--;
                }
                boolean isAllChecked2 = checkedCount == types.size();

                if (listener != null) {
                    if (isAllChecked != isAllChecked2) {
                        listener.onAllCheckedChanged(checkedCount == types.size());
                    }
                    listener.onSelectionChanged();
                }
            }
        }

        /**
         * Toggles the item list and the arrow together and stores the state in type.visibleItem
         * for later binds.
         */
        private void onArrowClicked(CleanType type, View v) {
            boolean isVisible = childList.getVisibility() == View.VISIBLE;
            if (isVisible) {
                childList.setVisibility(View.GONE);
                type.visibleItem = false;
                arrowIcon.setRotation(180);
            } else {
                childList.setVisibility(View.VISIBLE);
                type.visibleItem = true;
                arrowIcon.setRotation(0);
            }
        }
    }

    public void setListener(CleanTypeListener listener) {
        this.listener = listener;
    }
}
