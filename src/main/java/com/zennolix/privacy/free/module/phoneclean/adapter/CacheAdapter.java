/*
 * Lists the individual caches under one clean item, with a checkbox per row. A row's checked state
 * lives in its Cache's ignoreClean flag, where checked means not ignored. checkedCount tallies
 * checked rows so that a click can tell whether the all-checked state flipped. The listener gets
 * onAllCheckedChanged only on that flip, and onItemsChanged after every click. The constructor,
 * updateItems and checkAll set the count to all or none without reading the flags.
 */
package com.zennolix.privacy.free.module.phoneclean.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.Cache;
import com.zennolix.privacy.free.common.utils.SizeFormatter;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;

import java.util.List;

public class CacheAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private List<Cache> caches;
    private CacheListener listener;

    /**
     * Assumed number of checked rows, compared with the list size for the all-checked state. It is
     * public, and the enclosing item adapter overwrites it after binding.
     */
    public int checkedCount;

    public interface CacheListener {
        void onAllCheckedChanged(boolean allChecked);

        void onItemsChanged();
    }

    /**
     * isChecked says whether every cache starts counted as checked. A null list gives a count of
     * 0.
     */
    public CacheAdapter(Context context, List<Cache> caches, boolean isChecked) {
        inflater = LayoutInflater.from(context);
        this.caches = caches;
        if (caches != null && isChecked) {
            checkedCount = caches.size();
        } else {
            checkedCount = 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CacheViewHolder(inflater.inflate(R.layout.item_third_phone_clean, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CacheViewHolder) {
            Cache cache = caches.get(position);
            ((CacheViewHolder) holder).bind(cache);
        }
    }

    @Override
    public int getItemCount() {
        return caches == null ? 0 : caches.size();
    }


    /**
     * Replaces the list and resets the count to all or none before rebinding. A null list yields 0
     * rows and a count of 0.
     */
    public void updateItems(List<Cache> caches, boolean isChecked) {
        this.caches = caches;
        if (this.caches != null && isChecked) {
            checkedCount = caches.size();
        } else {
            checkedCount = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * Writes the flag into every cache, sets the count to match and rebinds all rows. The listener
     * is not called.
     */
    public void checkAll(boolean isCheck) {
        if (caches == null) return;
        for (Cache cache : caches) {
            cache.ignoreClean = !isCheck;
        }
        checkedCount = isCheck ? caches.size() : 0;
        notifyDataSetChanged();
    }

    class CacheViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView sizeView;
        private final ExpandClickCheckBox checkBox;

        public CacheViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            sizeView = (TextView) itemView.findViewById(R.id.tv_size);
            checkBox = (ExpandClickCheckBox) itemView.findViewById(R.id.checkbox);
        }

        /**
         * Type 0 entries show their trimmed name and hide the checkbox. Other types show their
         * trimmed path with a visible checkbox. A null or empty name or path shows as an empty
         * string.
         */
        public void bind(Cache cache) {
            if (cache == null) return;

            nameView.setText(cache.type == 0 ?
                    (TextUtils.isEmpty(cache.name) ? "" : cache.name.trim()) :
                    (TextUtils.isEmpty(cache.path) ? "" : cache.path.trim()));
            sizeView.setText(SizeFormatter.getInstance().format(cache.totalSize));
            checkBox.setChecked(!cache.ignoreClean);
            checkBox.setVisibility(cache.type == 0 ? View.GONE : View.VISIBLE);

            // The click listener is replaced on each bind, so it always acts on the cache this row
            // currently shows.
            checkBox.setOnClickListener(v -> {
                onCheckClicked(cache, v);
            });
        }

        /**
         * Reads the checkbox state after the click and stores its opposite in ignoreClean. The
         * all-checked test is taken before and after the count moves. For example, with 3 caches
         * and 2 checked, checking the third moves the count to 3. The test turns from false to
         * true, so onAllCheckedChanged(true) is sent, followed by onItemsChanged.
         */
        private void onCheckClicked(Cache cache, View v) {
            boolean isChecked = checkBox.isChecked();
            cache.ignoreClean = !isChecked;

            boolean isAllChecked = checkedCount == caches.size();
            if (isChecked) {
                checkedCount++;
            } else {
                checkedCount--;
            }
            boolean isAllChecked2 = checkedCount == caches.size();
            if (listener != null) {
                if (isAllChecked != isAllChecked2) {
                    listener.onAllCheckedChanged(checkedCount == caches.size());
                }
                listener.onItemsChanged();
            }
        }
    }

    public void setListener(CacheListener listener) {
        this.listener = listener;
    }
}
