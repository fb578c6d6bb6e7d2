/*
 * Shows a virus scan's result as group rows and an optional realtime-protection card, and removes
 * entries from them. Group rows show their threat type and a nested list of apps; the group's
 * clean button and getCheckedPackages collect checked package names, the button posting an
 * UnInstallEvent. removeVirusByKey finds an entry by package name, or the card by its type key,
 * and hands it to removeRow or removeEntry. These animate when the affected view is on screen and
 * otherwise change the list at once; each removal, once done, posts a RemoveVirusSucEvent.
 */
package com.zennolix.privacy.free.module.killvirus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.ScanVirusResultBean;
import com.zennolix.privacy.free.bean.VirusBean;
import com.zennolix.privacy.free.bean.event.RefreshSecurityLevelEvent;
import com.zennolix.privacy.free.bean.event.RemoveVirusSucEvent;
import com.zennolix.privacy.free.bean.event.UnInstallEvent;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.killvirus.widget.BaseRemoveAnimRV;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedList;
import java.util.List;

/**
 * Result rows of the quick scan of installed apps. Type 0 rows are threat groups with a nested
 * VirusAdapter list; any other type is the realtime-protection card, addressed by the key "1".
 * The caller's list is used as is and shrinks on removal.
 */
public class ScanResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private final List<ScanVirusResultBean> items;
    /**
     * Used to find on-screen rows and run the slide-out animation; when null, removals skip the
     * animation.
     */
    private final BaseRemoveAnimRV recyclerView;

    public ScanResultAdapter(Context context, List<ScanVirusResultBean> items, BaseRemoveAnimRV recyclerView) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ScanVirusResultBean.TYPE_ITEM) {
            return new ScanResultViewHolder(inflater.inflate(R.layout.item_virusscan_result, parent, false));
        }
        return new RealtimeProtectViewHolder(inflater.inflate(R.layout.item_realtime_protect, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A recycled row may still be shifted or faded by animateRemove.
        holder.itemView.setTranslationX(0);
        holder.itemView.setAlpha(1f);
        if (holder instanceof ScanResultViewHolder) {
            ((ScanResultViewHolder) holder).bind(items.get(position));
        } else if (holder instanceof RealtimeProtectViewHolder) {
            ((RealtimeProtectViewHolder) holder).openView.setOnClickListener(this::onRealtimeProtectClick);
        }
    }

    private void onRealtimeProtectClick(View view) {
        removeVirusByKey(String.valueOf(ScanVirusResultBean.TYPE_REALTIME_PROTECT));
        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_VIRUS_REALTIMECARD_IN_RESULT);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each bean reports its own type; onCreateViewHolder inflates the group layout only for
        // TYPE_ITEM and the card layout for every other type.
        return items.get(position).getItemType();
    }

    /**
     * Checked package names of every group, plus "1" when the realtime-protection card is shown.
     */
    public LinkedList<String> getCheckedPackages() {
        LinkedList<String> list = new LinkedList<>();
        if (items == null) {
            return list;
        }
        for (ScanVirusResultBean bean : items) {
            if (bean == null) {
                continue;
            }
            // The card counts as one entry keyed "1", with nothing to check.
            if (bean.getItemType() == ScanVirusResultBean.TYPE_REALTIME_PROTECT) {
                list.offer(String.valueOf(ScanVirusResultBean.TYPE_REALTIME_PROTECT));
            } else if (bean.getVirusBeanList() != null) {
                for (VirusBean virusBean : bean.getVirusBeanList()) {
                    // Unchecked apps and apps without a package name are left out.
                    if (virusBean.isChecked() && !TextUtils.isEmpty(virusBean.getPackageName())) {
                        list.offer(virusBean.getPackageName());
                    }
                }
            }
        }
        return list;
    }

    /**
     * Removes the first entry whose package name is key, or the realtime-protection card for "1"
     * (which also turns realtime protection on). The last entry of a group takes its whole row
     * with it. Each removal posts a RemoveVirusSucEvent, marked last when no row is left.
     */
    public void removeVirusByKey(String key) {
        // Empty key or no rows: nothing is removed and no event is posted.
        if (TextUtils.isEmpty(key) || items == null || items.isEmpty()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            ScanVirusResultBean bean = items.get(i);
            if (bean == null) {
                continue;
            }
            // A row whose type number equals the key is removed whole, after realtime protection
            // is switched on, a toast shown and a security level refresh posted; "1" is the card's
            // type.
            if (key.equals(String.valueOf(bean.getItemType()))) {
                KeyValueCache.getInstance().putBoolean("key_realtime_protect", true);
                ToastUtils.show(R.string.open_suc);
                EventBus.getDefault().post(new RefreshSecurityLevelEvent(true));
                // typeVirus false marks the event as the card's removal, not an app's.
                removeRow(i, false);
                return;
            }
            List<VirusBean> virusBeans = bean.getVirusBeanList();
            if (virusBeans == null) {
                continue;
            }
            for (int j = 0; j < virusBeans.size(); j++) {
                if (TextUtils.equals(virusBeans.get(j).getPackageName(), key)) {
                    // A group with a single app is removed as a row so no empty group remains;
                    // with 2 or more apps only that entry goes.
                    if (virusBeans.size() == 1) {
                        removeRow(i, true);
                    } else {
                        removeEntry(i, virusBeans, j);
                    }
                    // Only the first match is removed; the same package in a later group stays.
                    return;
                }
            }
        }
    }

    /**
     * Slides the row out when it is laid out, else removes it at once.
     */
    private void removeRow(int position, final boolean typeVirus) {
        // findViewHolderForAdapterPosition is null for rows not laid out, which are then removed
        // without animation.
        if (recyclerView != null && recyclerView.findViewHolderForAdapterPosition(position) != null) {
            recyclerView.animateRemove(position, new BaseRemoveAnimRV.ItemRemoveListener() {
                @Override
                public void onRemoveEnd(int pos, RecyclerView.Adapter adapter) {
                    // The bounds check drops the removal when the position no longer fits the list
                    // at the animation's end.
                    if (pos >= 0 && pos < items.size()) {
                        items.remove(pos);
                        notifyItemRemoved(pos);
                        // Rows after the removed one are rebound so their positions match the
                        // shortened list.
                        notifyItemRangeChanged(pos, getItemCount());
                        // lastItem is true when this removal empties the list.
                        postRemoved(items.isEmpty(), typeVirus);
                    }
                }
            });
        } else if (position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
            postRemoved(items.isEmpty(), typeVirus);
        }
    }

    private void removeEntry(int row, final List<VirusBean> virusBeans, int index) {
        // The nested animation needs both the group row and the app's entry in the nested list to
        // be laid out.
        RecyclerView.ViewHolder holder = recyclerView != null ? recyclerView.findViewHolderForAdapterPosition(row) : null;
        if (holder instanceof ScanResultViewHolder
                && ((ScanResultViewHolder) holder).virusRecyclerView.findViewHolderForAdapterPosition(index) != null) {
            final ScanResultViewHolder groupHolder = (ScanResultViewHolder) holder;
            // The count label drops before the animation starts, so it shows the new total while
            // the entry slides out.
            groupHolder.showCount(virusBeans.size() - 1);
            groupHolder.virusRecyclerView.animateRemove(index, new BaseRemoveAnimRV.ItemRemoveListener() {
                @Override
                public void onRemoveEnd(int pos, RecyclerView.Adapter adapter) {
                    // The adapter passed back belongs to the nested list, so it is notified rather
                    // than this one.
                    if (pos >= 0 && pos < virusBeans.size() && adapter != null) {
                        virusBeans.remove(pos);
                        adapter.notifyItemRemoved(pos);
                        adapter.notifyItemRangeChanged(pos, adapter.getItemCount());
                        // A group that keeps at least one app is never the last row, so lastItem
                        // is false.
                        postRemoved(false, true);
                    }
                }
            });
        } else {
            // Off screen, the entry is removed from the shared list and the group row is rebound,
            // which updates its count and nested list through setData.
            virusBeans.remove(index);
            notifyItemChanged(row);
            postRemoved(false, true);
        }
    }

    /**
     * Every removal path ends here; typeVirus tells an app removal from the card's.
     */
    private void postRemoved(boolean lastItem, boolean typeVirus) {
        RemoveVirusSucEvent event = new RemoveVirusSucEvent(lastItem);
        event.setTypeVirus(typeVirus);
        EventBus.getDefault().post(event);
    }

    static class ScanResultViewHolder extends RecyclerView.ViewHolder {

        private final Context context;
        private final TextView titleView;
        private final TextView countView;
        private final TextView descView;
        private final TextView cleanView;
        private final ImageView iconView;
        private final BaseRemoveAnimRV virusRecyclerView;
        /**
         * Created on first bind and reused through setData afterwards, so a recycled holder keeps
         * one nested adapter and layout manager.
         */
        private VirusAdapter virusAdapter;

        ScanResultViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            titleView = itemView.findViewById(R.id.tv_title);
            countView = itemView.findViewById(R.id.tv_count);
            descView = itemView.findViewById(R.id.tv_desc);
            cleanView = itemView.findViewById(R.id.tv_clean);
            iconView = itemView.findViewById(R.id.iv_icon);
            virusRecyclerView = itemView.findViewById(R.id.recyclerview);
        }

        void bind(final ScanVirusResultBean resultBean) {
            final int virusType = resultBean.getVirusType();
            final List<VirusBean> virusBeans = resultBean.getVirusBeanList();
            // A null app list shows a count of 0.
            showCount(virusBeans != null ? virusBeans.size() : 0);
            // 病毒类型。0:安全威胁，1漏洞威胁，2隐私威胁。
            switch (virusType) {
                case 0:
                    titleView.setText(R.string.virus_threat);
                    descView.setText(R.string.virus_threat_desc);
                    iconView.setImageResource(R.drawable.icon_list_virus);
                    break;
                case 1:
                    titleView.setText(R.string.flaw_threat);
                    descView.setText(R.string.flaw_threat_desc);
                    iconView.setImageResource(R.drawable.icon_list_flaw);
                    break;
                case 2:
                    titleView.setText(R.string.secrecy_threat);
                    descView.setText(R.string.secrecy_threat_desc);
                    iconView.setImageResource(R.drawable.icon_list_secrecy);
                    break;
                // For a type outside 0..2 the title, description and icon keep whatever a previous
                // bind set.
                default:
                    break;
            }
            if (virusAdapter == null) {
                // The nested list scrolls with the outer one.
                virusRecyclerView.setLayoutManager(new LinearLayoutManager(context) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                virusAdapter = new VirusAdapter(context, virusBeans);
                virusRecyclerView.setAdapter(virusAdapter);
            } else {
                virusAdapter.setData(virusBeans);
            }
            // The group's button uninstalls its checked apps through KillVirusActivity.
            cleanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked state is read at click time from the list bound here, so checks made
                    // after binding count.
                    LinkedList<String> packages = new LinkedList<>();
                    if (virusBeans != null) {
                        for (VirusBean bean : virusBeans) {
                            if (bean.isChecked() && !TextUtils.isEmpty(bean.getPackageName())) {
                                packages.offer(bean.getPackageName());
                            }
                        }
                    }
                    // Nothing checked: a toast instead of an event.
                    if (packages.isEmpty()) {
                        ToastUtils.show(R.string.select_none_app);
                    } else {
                        // The group's type is posted along with its packages.
                        EventBus.getDefault().post(new UnInstallEvent(packages, virusType));
                    }
                }
            });
        }

        void showCount(int count) {
            // removeEntry also calls this, to update the label before the entry leaves the list.
            countView.setText(context.getString(R.string.virus_threat_count, count));
        }
    }

    static class RealtimeProtectViewHolder extends RecyclerView.ViewHolder {

        private final TextView openView;

        RealtimeProtectViewHolder(View itemView) {
            super(itemView);
            // Only the open button is looked up; the rest of the card comes from its layout.
            openView = itemView.findViewById(R.id.tv_open);
        }
    }
}
