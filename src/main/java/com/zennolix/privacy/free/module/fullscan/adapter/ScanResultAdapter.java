/*
 * Shows full-scan results as a list of rows. One kind of row groups the threats of a single virus
 * type in its own nested list, and the other offers to switch on realtime protection. The list
 * passed in is edited in place: removeVirusByPackage and removeVirusByPath delete one threat from
 * a group, or a whole row once its last threat goes. They animate through the outer
 * BaseRemoveAnimRV when the row is on screen and otherwise change the data and refresh at once.
 * Outcomes go to the default EventBus as RemoveVirusSucEvent, and clean requests go as
 * UnInstallEvent.
 */
package com.zennolix.privacy.free.module.fullscan.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.FullScanSelectBean;
import com.zennolix.privacy.free.bean.ScanVirusResultBean;
import com.zennolix.privacy.free.bean.VirusBean;
import com.zennolix.privacy.free.bean.event.RefreshSecurityLevelEvent;
import com.zennolix.privacy.free.bean.event.RemoveVirusSucEvent;
import com.zennolix.privacy.free.bean.event.UnInstallEvent;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.utils.StorageUtils;
import com.zennolix.privacy.free.module.fullscan.SDCardAuthActivity;
import com.zennolix.privacy.free.module.killvirus.widget.BaseRemoveAnimRV;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class ScanResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    /**
     * The caller's list, held by reference, so removals made here are seen by the caller.
     * getItemCount treats null as zero rows, while getItemViewType indexes it directly.
     */
    private final List<ScanVirusResultBean> items;
    /**
     * The outer list, used to test whether a row is on screen and to run row-removal animations.
     * When it is null, both removal methods leave the data unchanged.
     */
    private final BaseRemoveAnimRV recyclerView;
    /**
     * This is static and each constructor overwrites it. It holds the application context.
     */
    private static Context appContext;

    public ScanResultAdapter(Context context, List<ScanVirusResultBean> items, BaseRemoveAnimRV recyclerView) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.recyclerView = recyclerView;
        appContext = context.getApplicationContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 gets a threat-group row, and any other type gets the realtime-protection layout.
        // Elsewhere type 1 is the value treated as that row.
        if (viewType == 0) {
            return new ScanResultViewHolder(inflater.inflate(R.layout.item_virusscan_result, parent, false));
        }
        return new RealtimeProtectViewHolder(inflater.inflate(R.layout.item_realtime_protect, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A reused view may still carry translation or alpha from an earlier removal. Resetting
        // both makes every bound group row start fully visible in its resting place.
        if (holder instanceof ScanResultViewHolder) {
            ((ScanResultViewHolder) holder).itemView.setTranslationX(0);
            ((ScanResultViewHolder) holder).itemView.setAlpha(1f);
            ((ScanResultViewHolder) holder).bind(items.get(position));
        } else if (holder instanceof RealtimeProtectViewHolder) {
            ((RealtimeProtectViewHolder) holder).openView.setOnClickListener(this::onRealtimeProtectClick);
        }
    }

    private void onRealtimeProtectClick(View view) {
        // "1" is the realtime row's item type as text, so removeVirusByPackage matches that row by
        // type rather than by package name. For this value it also stores the protection switch as
        // on, shows a toast and posts RefreshSecurityLevelEvent before removing the row.
        removeVirusByPackage(String.valueOf(1));
        //实时防护开关开启
        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_FULLSCAN_RP_CLICK);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ScanVirusResultBean scanVirusResultBean = items.get(position);
        return scanVirusResultBean.getItemType();
    }

    /**
     * Adds up the sizes of all groups' threat lists, and rows whose list is null add nothing.
     * Example: groups holding 3 and 2 threats plus a row with a null list give 5.
     */
    public int getVirusCount() {
        int count = 0;
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ScanVirusResultBean scanVirusResultBean = items.get(i);
                if (scanVirusResultBean != null && scanVirusResultBean.getVirusBeanList() != null) {
                    count += scanVirusResultBean.getVirusBeanList().size();
                }

            }
        }
        return count;
    }

    /**
     * Builds one FullScanSelectBean per thing to handle, in row order. Example: a group with a
     * checked threat of apkType 0 and package p and a checked threat of apkType 2 with package q
     * and path f, followed by a realtime row, yields (0, p, ""), (1, q, f), (0, "1", "").
     */
    public LinkedList<FullScanSelectBean> getSelectedItems() {
        LinkedList<FullScanSelectBean> list = new LinkedList<>();
        if (items == null || items.isEmpty()) {
            return list;
        }
        for (ScanVirusResultBean bean : items) {
            if (bean != null) {
                if (bean.getItemType() == 1) {
                    // A realtime row is always added, with no checked state consulted.
                    list.offer(new FullScanSelectBean(0, String.valueOf(1), ""));
                } else {
                    List<VirusBean> virusBeanList = bean.getVirusBeanList();
                    if (virusBeanList != null && !virusBeanList.isEmpty()) {
                        for (VirusBean virusBean : virusBeanList) {
                            // A checked threat with a nonzero apkType is added with its path even
                            // when its package name is empty. A checked threat with apkType 0
                            // needs a non-empty package name.
                            if (virusBean.apkType != 0 && virusBean.isChecked()) {
                                list.offer(new FullScanSelectBean(1, virusBean.getPackageName(), virusBean.path));
                            } else if (!TextUtils.isEmpty(virusBean.getPackageName()) && virusBean.isChecked()) {
                                list.offer(new FullScanSelectBean(0, virusBean.getPackageName(), ""));
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Scans rows in order for the first row whose item type as text equals the argument, or the
     * first threat whose package name equals it. A threat in a group that still has others is
     * removed alone and the method returns. A matched row, or a group whose only threat matched,
     * is removed whole further down. An empty name or empty list does nothing.
     */
    public void removeVirusByPackage(String packageName) {
        if (TextUtils.isEmpty(packageName) || items == null || items.isEmpty()) {
            return;
        }
        VirusBean removeVirusBean = null;
        ScanVirusResultBean removeResultBean = null;
        // listRemoveIndex is the row position. removeIndex holds the threat's position inside its
        // group until a whole row is to go, and then holds the row position.
        int listRemoveIndex = -1;
        int removeIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            ScanVirusResultBean bean = items.get(i);
            if (bean != null) {
                // Item type matches only a digit string such as "1", which is how the realtime row
                // is addressed.
                if (packageName.equals(String.valueOf(bean.getItemType()))) {
                    removeIndex = i;
                    removeResultBean = bean;
                    break;
                }
                List<VirusBean> virusBeanList = bean.getVirusBeanList();
                if (virusBeanList != null && !virusBeanList.isEmpty()) {
                    for (int j = 0; j < virusBeanList.size(); j++) {
                        VirusBean virusBean = virusBeanList.get(j);
                        if (TextUtils.equals(virusBean.getPackageName(), packageName)) {
                            removeVirusBean = virusBean;
                            removeResultBean = bean;
                            removeIndex = j;
                            listRemoveIndex = i;
                            break;
                        }
                    }
                    // True only in the group that held the match, since a match either returns or
                    // breaks out of the outer loop.
                    if (removeVirusBean != null && listRemoveIndex >= 0) {
                        if (virusBeanList.size() == 1) {
                            // last virus of its group: remove the whole group item
                            removeResultBean = bean;
                            removeIndex = i;
                            break;
                        }
                        if (recyclerView != null) {
                            // The group's row must be on screen for its nested list to animate, so
                            // the holder lookup by row position picks the path.
                            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(listRemoveIndex);
                            // The row is not laid out, so the threat is dropped from the data and
                            // the whole list is redrawn without animation.
                            if (viewHolder == null) {
                                if (listRemoveIndex >= 0 && listRemoveIndex < items.size()) {
                                    ScanVirusResultBean scbean = items.get(listRemoveIndex);
                                    if (scbean != null && scbean.getVirusBeanList() != null) {
                                        List<VirusBean> virusBeans = scbean.getVirusBeanList();
                                        if (removeIndex >= 0 && removeIndex < virusBeans.size()) {
                                            virusBeans.remove(removeIndex);
                                            notifyDataSetChanged();
                                            // The flag passed to RemoveVirusSucEvent is whether
                                            // the outer list is now empty. Here the group still
                                            // holds threats, so it is false.
                                            EventBus.getDefault().post(new RemoveVirusSucEvent(false));
                                        }
                                    }
                                }
                            } else if (viewHolder instanceof ScanResultViewHolder) {
                                ScanResultViewHolder holder = (ScanResultViewHolder) viewHolder;
                                try {
                                    // The count label drops at once, before the animation ends.
                                    holder.decreaseCount(1);
                                    final List<VirusBean> finalVirusBeans = virusBeanList;
                                    // The threat leaves the group's list only when the nested
                                    // animation ends, at the position it reports, and that
                                    // position is checked against the list's size at that moment.
                                    holder.virusRecyclerView.animateRemove(removeIndex, new BaseRemoveAnimRV.ItemRemoveListener() {
                                        @Override
                                        public void onRemoveEnd(int position, RecyclerView.Adapter adapter) {
                                            if (position >= 0 && position < finalVirusBeans.size() && adapter != null) {
                                                finalVirusBeans.remove(position);
                                                adapter.notifyItemRemoved(position);
                                                // After the removal, the rows from that position to
                                                // the end are told to rebind at their new positions.
                                                adapter.notifyItemRangeChanged(position, adapter.getItemCount());
                                                EventBus.getDefault().post(new RemoveVirusSucEvent(false));
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Returning keeps the whole-row removal below from running when only one
                        // threat went.
                        return;
                    }
                }
            }
        }

        // Reached for a row matched by type or a group emptied by this removal. With no match
        // removeIndex stays -1 and nothing happens.
        if (removeIndex >= 0 && removeResultBean != null) {
            if (packageName.equals(String.valueOf(1))) {
                // The switch, toast and event happen before the row check, so they take effect
                // even when recyclerView is null and no row is removed.
                KeyValueCache.getInstance().putBoolean("key_realtime_protect", true);
                ToastUtils.show(R.string.open_suc);
                EventBus.getDefault().post(new RefreshSecurityLevelEvent(true));
            }
            if (removeIndex >= 0 && recyclerView != null) {
                // An on-screen row is animated out and deleted from items only when the animation
                // ends. An off-screen row is deleted at once with a full refresh.
                if (recyclerView.findViewHolderForAdapterPosition(removeIndex) != null) {
                    final String pn = packageName;
                    recyclerView.animateRemove(removeIndex, new BaseRemoveAnimRV.ItemRemoveListener() {
                        @Override
                        public void onRemoveEnd(int position, RecyclerView.Adapter adapter) {
                            if (position >= 0 && position < items.size() && adapter != null) {
                                items.remove(position);
                                adapter.notifyItemRemoved(position);
                                adapter.notifyItemRangeChanged(position, adapter.getItemCount());
                                // The flag is true once no rows are left.
                                RemoveVirusSucEvent suc = new RemoveVirusSucEvent(items == null || items.size() == 0);
                                // Removing the realtime row marks the event with
                                // setTypeVirus(false), which sets it apart from a threat removal.
                                if (pn.equals(String.valueOf(1))) {
                                    suc.setTypeVirus(false);
                                }
                                EventBus.getDefault().post(suc);
                            }
                        }
                    });
                } else {
                    if (removeIndex >= 0 && removeIndex < items.size()) {
                        items.remove(removeIndex);
                        notifyDataSetChanged();
                        RemoveVirusSucEvent suc = new RemoveVirusSucEvent(items == null || items.size() == 0);
                        if (packageName.equals(String.valueOf(1))) {
                            suc.setTypeVirus(false);
                        }
                        EventBus.getDefault().post(suc);
                    }
                }
            }
        }
    }

    /**
     * Follows the same steps as removeVirusByPackage but matches a threat by its path. Here
     * removeIndex is always the row position and listRemoveIndex the position inside the group.
     * Matching the realtime row by type sets no preference, shows no toast and posts no
     * RefreshSecurityLevelEvent, and the event never gets setTypeVirus.
     */
    public void removeVirusByPath(String path) {
        if (TextUtils.isEmpty(path) || items == null || items.isEmpty()) {
            return;
        }
        VirusBean removeVirusBean = null;
        ScanVirusResultBean removeResultBean = null;
        int removeIndex = -1;
        int listRemoveIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            ScanVirusResultBean bean = items.get(i);
            if (bean != null) {
                if (path.equals(String.valueOf(bean.getItemType()))) {
                    removeResultBean = bean;
                    removeIndex = i;
                    break;
                }
                List<VirusBean> virusBeanList = bean.getVirusBeanList();
                if (virusBeanList != null && !virusBeanList.isEmpty()) {
                    for (int j = 0; j < virusBeanList.size(); j++) {
                        VirusBean virusBean = virusBeanList.get(j);
                        if (TextUtils.equals(virusBean.path, path)) {
                            removeVirusBean = virusBean;
                            removeResultBean = bean;
                            listRemoveIndex = j;
                            removeIndex = i;
                            break;
                        }
                    }
                    if (removeVirusBean != null && listRemoveIndex >= 0) {
                        if (virusBeanList.size() == 1) {
                            // last virus of its group: remove the whole group item
                            removeResultBean = bean;
                            removeIndex = i;
                            break;
                        }
                        if (recyclerView != null) {
                            // Exceptions from either branch are caught and ignored, so a failed
                            // animation start leaves the data as it was.
                            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(removeIndex);
                            try {
                                if (viewHolder == null) {
                                    if (removeIndex >= 0 && removeIndex < items.size()) {
                                        ScanVirusResultBean scbean = items.get(removeIndex);
                                        if (scbean != null && scbean.getVirusBeanList() != null) {
                                            List<VirusBean> virusBeans = scbean.getVirusBeanList();
                                            if (listRemoveIndex >= 0 && listRemoveIndex < virusBeans.size()) {
                                                virusBeans.remove(listRemoveIndex);
                                                notifyDataSetChanged();
                                                EventBus.getDefault().post(new RemoveVirusSucEvent(false));
                                            }
                                        }
                                    }
                                } else if (viewHolder instanceof ScanResultViewHolder) {
                                    ScanResultViewHolder holder = (ScanResultViewHolder) viewHolder;
                                    holder.decreaseCount(1);
                                    final List<VirusBean> finalVirusBeans = virusBeanList;
                                    holder.virusRecyclerView.animateRemove(listRemoveIndex, new BaseRemoveAnimRV.ItemRemoveListener() {
                                        @Override
                                        public void onRemoveEnd(int position, RecyclerView.Adapter adapter) {
                                            if (position >= 0 && position < finalVirusBeans.size() && adapter != null) {
                                                finalVirusBeans.remove(position);
                                                adapter.notifyItemRemoved(position);
                                                adapter.notifyItemRangeChanged(position, adapter.getItemCount());
                                                EventBus.getDefault().post(new RemoveVirusSucEvent(false));
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                // ignored
                            }
                        }
                        return;
                    }
                }
            }
        }

        // As in the package version, an on-screen row is removed when its animation ends, and an
        // off-screen one is removed at once.
        if (removeIndex >= 0 && removeResultBean != null) {
            if (recyclerView != null) {
                if (recyclerView.findViewHolderForAdapterPosition(removeIndex) != null) {
                    recyclerView.animateRemove(removeIndex, new BaseRemoveAnimRV.ItemRemoveListener() {
                        @Override
                        public void onRemoveEnd(int position, RecyclerView.Adapter adapter) {
                            if (position >= 0 && position < items.size() && adapter != null) {
                                items.remove(position);
                                adapter.notifyItemRemoved(position);
                                adapter.notifyItemRangeChanged(position, adapter.getItemCount());
                                EventBus.getDefault().post(new RemoveVirusSucEvent(items == null || items.size() == 0));
                            }
                        }
                    });
                } else {
                    if (removeIndex >= 0 && removeIndex < items.size()) {
                        items.remove(removeIndex);
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new RemoveVirusSucEvent(items == null || items.size() == 0));
                    }
                }
            }
        }
    }

    /**
     * Shows one threat group: title, description and icon chosen by virus type, a count label, and
     * a nested BaseRemoveAnimRV of the group's threats. The nested adapter is built on first bind
     * and refilled on later binds.
     */
    static class ScanResultViewHolder extends RecyclerView.ViewHolder {

        private final Context context;
        private final TextView titleView;
        private final TextView countView;
        private final TextView descView;
        private final TextView cleanView;
        private final ImageView iconView;
        private final BaseRemoveAnimRV virusRecyclerView;
        private VirusListAdapter virusAdapter;
        /**
         * The number shown in the label, set from the list size on each bind and lowered by
         * decreaseCount ahead of removal animations.
         */
        private int virusCount = 0;

        public ScanResultViewHolder(View itemView) {
            super(itemView);

            context = itemView.getContext();
            titleView = itemView.findViewById(R.id.tv_title);
            countView = itemView.findViewById(R.id.tv_count);
            descView = itemView.findViewById(R.id.tv_desc);
            cleanView = itemView.findViewById(R.id.tv_clean);
            iconView = itemView.findViewById(R.id.iv_icon);
            virusRecyclerView = itemView.findViewById(R.id.recyclerview);
        }

        public void bind(final ScanVirusResultBean resultBean) {
            if (resultBean != null) {
                final int finalVirusType = resultBean.getVirusType();
                final List<VirusBean> virusBeanList = resultBean.getVirusBeanList();
                virusCount = virusBeanList != null ? virusBeanList.size() : 0;
                countView.setText(context.getString(R.string.virus_threat_count, virusCount));
                // Types 0 to 3 set the texts and icon. For any other type they keep whatever an
                // earlier bind of this holder set.
                switch (finalVirusType) {
                    //病毒类型。0:安全威胁，1漏洞威胁，2隐私威胁，3广告威胁。
                    case 0:
                        titleView.setText(context.getString(R.string.virus_threat));
                        descView.setText(context.getString(R.string.virus_threat_desc));
                        iconView.setImageResource(R.drawable.icon_list_virus);
                        break;
                    case 1:
                        titleView.setText(context.getString(R.string.flaw_threat));
                        descView.setText(context.getString(R.string.flaw_threat_desc));
                        iconView.setImageResource(R.drawable.icon_list_flaw);
                        break;
                    case 2:
                        titleView.setText(context.getString(R.string.secrecy_threat));
                        descView.setText(context.getString(R.string.secrecy_threat_desc));
                        iconView.setImageResource(R.drawable.icon_list_secrecy);
                        break;
                    case 3:
                        titleView.setText(context.getString(R.string.ad_threat));
                        descView.setText(context.getString(R.string.ad_threat_desc));
                        iconView.setImageResource(R.drawable.icon_list_ad);
                        break;
                    default:
                        break;
                }

                // The nested list is set up only on this holder's first bind. Later binds just
                // hand the adapter the new list.
                if (virusAdapter == null) {
                    // Vertical scrolling is turned off so that the nested list does not scroll
                    // inside the outer one.
                    virusRecyclerView.setLayoutManager(new LinearLayoutManager(context) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    });
                    RecyclerView.ItemAnimator itemAnimator = virusRecyclerView.getItemAnimator();
                    if (itemAnimator != null) {
                        // Zero durations make nested changes apply immediately. The cast below
                        // requires the default animator to be a SimpleItemAnimator.
                        itemAnimator.setAddDuration(0L);
                        itemAnimator.setChangeDuration(0L);
                        itemAnimator.setMoveDuration(0L);
                        itemAnimator.setRemoveDuration(0L);
                        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
                    }

                    virusAdapter = new VirusListAdapter(context, virusBeanList);
                    virusRecyclerView.setAdapter(virusAdapter);
                } else {
                    virusAdapter.setVirusList(virusBeanList);
                }

                // The listener captures this bind's list and type, so a click cleans the group
                // that was shown when it was bound.
                cleanView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cleanVirus(virusBeanList, finalVirusType, false);
                    }
                });
            }
        }

        /**
         * Lowers the count by the given amount, but updates the label only while the result is not
         * negative. Example: from 1, one call shows 0, and another call leaves the label at 0
         * while virusCount becomes -1.
         */
        public void decreaseCount(int count) {
            virusCount -= count;
            if (virusCount >= 0) {
                countView.setText(context.getString(R.string.virus_threat_count, virusCount));
            }
        }

        /**
         * Collects each checked threat that has a package name and posts them as one
         * UnInstallEvent for this group's type, or shows a toast when none qualify. An empty or
         * null list does nothing.
         */
        private void cleanVirus(List<VirusBean> virusBeanList, int finalVirusType, boolean sdcardPermission) {
            if (virusBeanList != null && virusBeanList.size() > 0) {
                LinkedList<FullScanSelectBean> checkedList = new LinkedList<>();
                boolean requestSdcardPermission = false;
                for (VirusBean bean : virusBeanList) {
                    if (TextUtils.isEmpty(bean.getPackageName()) || !bean.isChecked()) {
                        continue;
                    }
                    checkedList.offer(new FullScanSelectBean(bean.apkType, bean.getPackageName(), bean.path));
                    // Only the first checked threat on external storage triggers the card-state
                    // check, because the flag is then set to true for the rest of the loop. A call
                    // that starts with true skips the check entirely.
                    if (!sdcardPermission && StorageUtils.isOnExternalStorage(new File(bean.path))) {
                        // Only state 2 leads to a permission request, and the threats are still
                        // collected, but the event is not posted in that case.
                        if (StorageUtils.getSdCardState() == 2) {
                            requestSdcardPermission = true;
                        }
                        sdcardPermission = true;
                    }
                }

                if (requestSdcardPermission) {//需要SD卡权限
                    Intent intent = new Intent(context, SDCardAuthActivity.class);
                    // The callback sits in a static field of the activity, so it must be set
                    // before the start, and a later request replaces it.
                    SDCardAuthActivity.callback = new SDCardAuthActivity.AuthCallback() {
                        @Override
                        public void onGranted() {
                            // Passing true skips the storage check, so this rerun cannot ask again
                            // and goes on to post the event for the same list.
                            cleanVirus(virusBeanList, finalVirusType, true);
                        }

                        @Override
                        public void onDenied() {
                            ToastUtils.show(R.string.delete_virus_fail);
                        }
                    };
                    context.startActivity(intent);
                    return;
                }

                // Threats with an empty package name are never collected here, so a group of only
                // such threats ends with the toast.
                if (!checkedList.isEmpty()) {
                    UnInstallEvent uninstall = new UnInstallEvent(finalVirusType);
                    uninstall.fullScanSelectList = checkedList;
                    EventBus.getDefault().post(uninstall);
                } else {
                    ToastUtils.show(R.string.select_none_app);
                }
            }
        }
    }

    /**
     * Holds only the open button. Its click handler is attached in onBindViewHolder on every bind.
     */
    static class RealtimeProtectViewHolder extends RecyclerView.ViewHolder {

        private final TextView openView;

        public RealtimeProtectViewHolder(View itemView) {
            super(itemView);

            openView = itemView.findViewById(R.id.tv_open);
        }
    }
}
