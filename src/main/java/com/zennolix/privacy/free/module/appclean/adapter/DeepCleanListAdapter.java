/*
 * Feeds an expandable list of deep-clean groups, each holding DeepCleanInfo rows, and lets the
 * user tick cache and database rows. Group views show the group name, with a divider above every
 * group but the first. Child views choose an icon, checkbox and more-arrow from the row's junk
 * type string. Checkbox clicks write the checked flag into the shared DeepCleanInfo objects and
 * call updateTotalSize, which reports the checked total to the hosting AppCleanActivity.
 * cleanDatabases and hasCheckedCache read those same flags when the activity cleans.
 */
package com.zennolix.privacy.free.module.appclean.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.DeepCleanGroup;
import com.zennolix.privacy.free.bean.DeepCleanInfo;
import com.zennolix.privacy.free.bean.DeepCleanType;
import com.zennolix.privacy.free.bean.FileInfoBean;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.NativeUtils;
import com.zennolix.privacy.free.common.utils.SizeFormatter;
import com.zennolix.privacy.free.module.appclean.AppCleanActivity;

import java.util.List;

/**
 * 深度清理子布局
 */
public class DeepCleanListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Kept by reference, not copied, so changes made to the list elsewhere appear after
     * notifyDataSetChanged.
     */
    private List<DeepCleanGroup> groups;

    public DeepCleanListAdapter(Context context, List<DeepCleanGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Expects each group's deepCleanInfoList to be non-null; a null list throws here.
        return groups.get(groupPosition).deepCleanInfoList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null for an empty group list or an empty child list, but an out-of-range
        // childPosition on a non-empty list still throws.
        if (groups == null || groups.isEmpty())
            return null;
        if (groups.get(groupPosition).deepCleanInfoList == null || groups.get(groupPosition).deepCleanInfoList.isEmpty())
            return null;
        return groups.get(groupPosition).deepCleanInfoList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child id is 0; hasStableIds returns false, so the list does not rely on
        // these ids.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewGroupHolder viewGroupHolder;
        // A new row is inflated only when there is none to recycle; its holder is stored as the
        // view's tag so recycled rows skip view lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_deep_clean_group, null);
            viewGroupHolder = new ViewGroupHolder(convertView);
            convertView.setTag(viewGroupHolder);
        } else {
            viewGroupHolder = (ViewGroupHolder) convertView.getTag();
        }
        // The label is set only for a position inside the list, so a stale position leaves the
        // recycled text in place.
        if (groups != null && groups.size() > groupPosition) {
            viewGroupHolder.tvType.setText(groups.get(groupPosition).name);
        }
        if (groups != null) {
            // The first group gets no divider, so nothing is drawn above the top of the list.
            if (groupPosition == 0) {
                viewGroupHolder.divider.setVisibility(View.GONE);
            } else {
                viewGroupHolder.divider.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final DeepCleanInfo deepCleanInfo = groups.get(groupPosition).deepCleanInfoList.get(childPosition);
        if (groups == null || !(groupPosition + 1 <= groups.size()))
            return null;
        List<DeepCleanInfo> deepCleanInfoList = groups.get(groupPosition).deepCleanInfoList;
        if (deepCleanInfoList == null || !(childPosition + 1 <= deepCleanInfoList.size()))
            return null;
        ViewChildHolder viewChildHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_deep_clean_child, null);
            viewChildHolder = new ViewChildHolder(convertView);
            convertView.setTag(viewChildHolder);
        } else {
            viewChildHolder = (ViewChildHolder) convertView.getTag();
        }
        // Maps the junk type string to an index. A type not listed leaves -1, which matches no
        // case below, so no icon, checkbox or arrow state is set for it.
        final String deepCleanType = deepCleanInfo.getJunkType();
        int typeInt = -1;
        switch (deepCleanType) {
            case "Cache":
                typeInt = 0;
                break;
            case "Image":
                typeInt = 1;
                break;
            case "Video":
                typeInt = 2;
                break;
            case "Audio":
                typeInt = 3;
                break;
            case "Files":
                typeInt = 4;
                break;
            case "Volice":
                typeInt = 5;
                break;
            case "DataBases":
                typeInt = 6;
                break;
        }
        switch (typeInt) {
            // Only Cache and DataBases rows are checkable. The listener is attached again on every
            // bind so it captures this row's deepCleanInfo rather than the row a recycled view
            // showed before.
            case 0:
                viewChildHolder.logo.setImageResource(R.drawable.ic_deepclean_cache);
                viewChildHolder.cbCheck.setVisibility(View.VISIBLE);
                viewChildHolder.cbCheck.setChecked(deepCleanInfo.isChecked());
                viewChildHolder.cbCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v != null && v instanceof CheckBox) {
                            if (((CheckBox) v).isChecked()) {
                                deepCleanInfo.setChecked(true);
                            } else {
                                deepCleanInfo.setChecked(false);
                            }
                            updateTotalSize();
                        }
                    }
                });
                viewChildHolder.ivMore.setVisibility(View.GONE);
                break;
            // Media and file types show a more-arrow instead of a checkbox, so they cannot be
            // ticked from this list.
            case 1:
                viewChildHolder.logo.setImageResource(R.drawable.icon_photo_logo);
                viewChildHolder.cbCheck.setVisibility(View.GONE);
                viewChildHolder.ivMore.setVisibility(View.VISIBLE);
                break;
            case 2:
                viewChildHolder.logo.setImageResource(R.drawable.ic_deepclean_video);
                viewChildHolder.cbCheck.setVisibility(View.GONE);
                viewChildHolder.ivMore.setVisibility(View.VISIBLE);
                break;
            case 3:
                viewChildHolder.logo.setImageResource(R.drawable.icon_audio_logo);
                viewChildHolder.cbCheck.setVisibility(View.GONE);
                viewChildHolder.ivMore.setVisibility(View.VISIBLE);
                break;
            case 4:
                viewChildHolder.logo.setImageResource(R.drawable.icon_folder_logo);
                viewChildHolder.cbCheck.setVisibility(View.GONE);
                viewChildHolder.ivMore.setVisibility(View.VISIBLE);
                break;
            case 5:
                // The type "Volice" reuses the audio icon.
                viewChildHolder.logo.setImageResource(R.drawable.icon_audio_logo);
                viewChildHolder.cbCheck.setVisibility(View.GONE);
                viewChildHolder.ivMore.setVisibility(View.VISIBLE);
                break;
            case 6:
                viewChildHolder.logo.setImageResource(R.drawable.ic_deepclean_databases);
                viewChildHolder.cbCheck.setVisibility(View.VISIBLE);
                viewChildHolder.cbCheck.setChecked(deepCleanInfo.isChecked());
                viewChildHolder.cbCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v != null && v instanceof CheckBox) {
                            if (((CheckBox) v).isChecked()) {
                                deepCleanInfo.setChecked(true);
                            } else {
                                deepCleanInfo.setChecked(false);
                            }
                            updateTotalSize();
                        }
                    }
                });
                viewChildHolder.ivMore.setVisibility(View.GONE);
                break;
        }
        viewChildHolder.tvName.setText(deepCleanInfo.getName());
        viewChildHolder.tvDes.setText(deepCleanInfo.getDes());
        // The displayed size comes from getInfoSize, not directly from getFileSize.
        viewChildHolder.tvSize.setText(SizeFormatter.getInstance().formatSize(getInfoSize(deepCleanInfo)));
        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Uses the row's own file size when it has no type list or an empty one. Otherwise it sums
     * only the files of the first type: first-type files of 2 KB and 3 KB give 5 KB, and later
     * types are not counted.
     */
    private long getInfoSize(DeepCleanInfo deepCleanInfo) {
        if (deepCleanInfo.getDeepCleanTypes() == null)
            return deepCleanInfo.getFileSize();
        if (deepCleanInfo.getDeepCleanTypes().size() == 0)
            return deepCleanInfo.getFileSize();
        long result = 0;
        for (FileInfoBean child : deepCleanInfo.getDeepCleanTypes().get(0).getJunkFiles()) {
            result += child.getFileSize();
        }
        return result;
    }


    /**
     * Caches a group row's views; the fields are filled by the generated ViewGroupHolder binding.
     */
    static class ViewGroupHolder {
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.cb_check)
        CheckBox cbCheck;
        @BindView(R.id.divider)
        View divider;

        ViewGroupHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Caches a child row's views; the fields are filled by the generated ViewChildHolder binding.
     */
    static class ViewChildHolder {
        @BindView(R.id.logo)
        ImageView logo;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_des)
        TextView tvDes;
        @BindView(R.id.tv_size)
        TextView tvSize;
        @BindView(R.id.cb_check)
        CheckBox cbCheck;
        @BindView(R.id.iv_more)
        ImageView ivMore;

        ViewChildHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Sums getFileSize over the checked rows of every group, skipping null rows. For example, a
     * checked 10 MB cache row and a checked 4 MB database row report 14 MB. It does nothing unless
     * the context is an AppCleanActivity. notifyDataSetChanged then rebinds the rows so every
     * checkbox reflects its flag.
     */
    public void updateTotalSize() {
        if (context == null || !(context instanceof AppCleanActivity))
            return;
        long totalSize = 0;
        for (DeepCleanGroup deepCleanGroup : groups) {
            for (DeepCleanInfo deepCleanInfo : deepCleanGroup.deepCleanInfoList) {
                if (deepCleanInfo != null && deepCleanInfo.isChecked()) {
                    totalSize += deepCleanInfo.getFileSize();
                }
            }
        }
        ((AppCleanActivity) context).updateTotalJunk(totalSize);
        notifyDataSetChanged();
    }

    /**
     * For each checked DataBases row, deletes every file of its types through NativeUtils, empties
     * those file lists and zeroes the row size. It returns the sum of the sizes held before
     * zeroing. pkgName only chooses an analytics event for two particular packages, and that event
     * is sent once per cleaned row.
     */
    public long cleanDatabases(String pkgName) {
        long totalCleanSize = 0;
        for (DeepCleanGroup deepCleanGroup : groups) {
            for (DeepCleanInfo deepCleanInfo : deepCleanGroup.deepCleanInfoList) {
                if (deepCleanInfo != null && "DataBases".equals(deepCleanInfo.getJunkType())) {
                    if (deepCleanInfo.isChecked()) {
                        for (DeepCleanType deepCleanType : deepCleanInfo.getDeepCleanTypes()) {
                            for (FileInfoBean fileInfoBean : deepCleanType.getJunkFiles()) {
                                NativeUtils.deleteFiles(fileInfoBean.getPath());
                            }
                            // Emptying the list after deletion makes getInfoSize show 0 for this
                            // row on the next bind.
                            deepCleanType.getJunkFiles().clear();
                        }
                        totalCleanSize += deepCleanInfo.getFileSize();
                        deepCleanInfo.setFileSize(0);
                        //特殊处理埋点
                        if ("com.whatsapp".equals(pkgName)) {
                            AnalyticsManager.getInstance()
                                    .trackPosition(AnalyticsPostion.POSITION_SPECIAL_WHATSAPP_CLEAN_DATABASE);
                        } else if ("jp.naver.line.android".equals(pkgName)) {
                            AnalyticsManager.getInstance()
                                    .trackPosition(AnalyticsPostion.POSITION_SPECIAL_LINE_CLEAN_DATABASE);
                        }
                    }
                }
            }
        }
        return totalCleanSize;
    }

    /**
     * Returns true when any non-null Cache row is checked. The loop keeps scanning after a match,
     * but the result cannot turn false again.
     */
    public boolean hasCheckedCache() {
        boolean result = false;
        for (DeepCleanGroup deepCleanGroup : groups) {
            for (DeepCleanInfo deepCleanInfo : deepCleanGroup.deepCleanInfoList) {
                if (deepCleanInfo != null && "Cache".equals(deepCleanInfo.getJunkType())) {
                    if (deepCleanInfo.isChecked()) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

}
