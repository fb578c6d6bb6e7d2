/*
 * Shows a Wi-Fi list in a RecyclerView where each WifiAdapterBean picks its row layout through its
 * type: type 0 uses a title layout, and any other type uses a network layout bound by the inner
 * holder. A bean's state drives its row: 0 shows a connected label with the icon, 1 a connecting
 * label with a spinner, and 2 hides the label. resetStates, setPasswordRequired and moveToTop
 * change beans in place and then notify the adapter, so rows rebind from the updated state. The
 * list is kept by reference and never copied, so these methods also change the caller's list.
 */
package com.zennolix.privacy.free.module.wifi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.WifiAdapterBean;
import com.zennolix.privacy.free.common.listener.ItemClickListener;
import com.ralrilor.app.commonlib.utils.DensityUtils;
import com.ralrilor.app.commonlib.widget.ProgressWheel;

import java.util.List;

public class WifiListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Set by the constructor or setItems and may be null, which getItemCount and isEmpty treat as
     * empty.
     */
    private List<WifiAdapterBean> items;
    private final int titleSpacing;
    private final int itemSpacing;
    /**
     * Optional; clicks on network rows are dropped while it is null.
     */
    private ItemClickListener<WifiAdapterBean> itemClickListener;

    public WifiListAdapter(Context context, List<WifiAdapterBean> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.titleSpacing = DensityUtils.dpToPx(12.0f);
        this.itemSpacing = DensityUtils.dpToPx(10.0f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The type comes from getItemViewType, that is, the bean's getType. Type 0 gets a plain
        // holder because title rows are never bound, and every other type gets a WifiViewHolder.
        if (viewType == 0) {
            View view = this.inflater.inflate(R.layout.item_wifilist_title, parent, false);
            return new RecyclerView.ViewHolder(view) {};
        } else {
            View view = this.inflater.inflate(R.layout.item_wifilist_layout, parent, false);
            return new WifiViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        
        final WifiAdapterBean item = items.get(position);
        // Only type 1 rows are bound, so title rows keep their layout as inflated.
        if (viewType == 1) {
            WifiViewHolder wifiHolder = (WifiViewHolder) holder;
            wifiHolder.bind(item);
            // The listener is replaced on every bind and captures the position and bean of this
            // bind, so it reports the values the row had when it was last bound.
            wifiHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, v, item);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        WifiAdapterBean item = items.get(position);
        return item.getType();
    }

    /**
     * Replaces the reference without copying and redraws every row.
     */
    public void setItems(List<WifiAdapterBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Turns any connected (0) or connecting (1) state back to 2, and redraws only if at least one
     * bean changed; a null or empty list does nothing.
     */
    public void resetStates() {
        if (items == null || items.size() <= 0) return;
        
        boolean hasChanged = false;
        for (int i = 0; i < items.size(); i++) {
            WifiAdapterBean item = items.get(i);
            if (item.getState() == 0 || item.getState() == 1) {
                item.setState(2);
                hasChanged = true;
            }
        }
        if (hasChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * Marks the first bean whose name matches as needing a password and redraws only that row; an
     * empty name, a null list or a list of one entry or fewer is ignored.
     */
    public void setPasswordRequired(String wifiName) {
        if (TextUtils.isEmpty(wifiName) || items == null || items.size() <= 1) return;
        
        int foundIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            WifiAdapterBean item = items.get(i);
            if (TextUtils.equals(wifiName, item.getWifiName())) {
                foundIndex = i;
                item.setNeedInpuPwd(true);
                break;
            }
        }
        if (foundIndex >= 0) {
            notifyItemChanged(foundIndex);
        }
    }

    /**
     * Makes the named network the one shown as connecting and places it at index 1, right after
     * the first entry. Every bean, the first included, is reset to state 2 on the way, and with
     * several matches the last one wins because the loop does not stop. Example: [title, A, B, C]
     * with "C" gives [title, C, A, B], with C in state 1 and the rest in state 2. With no match
     * the states are still reset, but nothing is redrawn.
     */
    public void moveToTop(String wifiName) {
        if (TextUtils.isEmpty(wifiName) || items == null || items.size() <= 1) return;
        
        int topIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            WifiAdapterBean item = items.get(i);
            if (TextUtils.equals(wifiName, item.getWifiName())) {
                topIndex = i;
            }
            item.setState(2);
        }
        if (topIndex >= 0 && topIndex < items.size()) {
            WifiAdapterBean item = items.get(topIndex);
            item.setState(1);
            // Removing before inserting at 1 shifts the entries that were ahead of topIndex down
            // by one place.
            items.remove(topIndex);
            items.add(1, item);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Counts title entries too, so a list holding only a title is not empty.
     */
    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    public void setOnItemClickListener(ItemClickListener<WifiAdapterBean> listener) {
        this.itemClickListener = listener;
    }

    /**
     * Looks up the network row's views once per inflated layout, so bind only sets text and
     * visibility.
     */
    class WifiViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        private final TextView nameView;
        private final TextView stateView;
        private final ProgressWheel progressBar;
        private final ImageView iconView;

        public WifiViewHolder(View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
            this.stateView = (TextView) itemView.findViewById(R.id.tv_state);
            this.progressBar = (ProgressWheel) itemView.findViewById(R.id.progressBar);
            this.iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        }

        /**
         * Every branch sets the visibility of all three views, which a recycled holder needs
         * because it may still show another row's state. Any state other than 0 or 2 is shown as
         * connecting.
         */
        public void bind(WifiAdapterBean item) {
            nameView.setText(item.getWifiName());
            int state = item.getState();
            if (state != 2) {
                stateView.setVisibility(View.VISIBLE);
                if (state == 0) {
                    progressBar.setVisibility(View.GONE);
                    iconView.setVisibility(View.VISIBLE);
                    stateView.setText(context.getString(R.string.connected));
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.GONE);
                    stateView.setText(context.getString(R.string.connecting));
                }
            } else {
                stateView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
            }
        }
    }
}
