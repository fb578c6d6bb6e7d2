/*
 * Backs an ExpandableListView that groups saved security-message notifications by app, with
 * checkboxes on groups and on single messages. A group whose item type is 1 draws as a tip row
 * holding only a checkbox. Other groups draw as an app row with icon, name plus message count and
 * an expand arrow, and their children are messages showing title, content and time. Each group
 * bean keeps selectCount, the number of its selected children, and its checked flag becomes true
 * when that equals its child count. checkedGroupCount counts checked groups, and each click
 * reports to the listener whether it equals the group count. setGroups resets that counter to 0
 * without reading the beans' flags.
 */
package com.zennolix.privacy.free.module.notification.securitymsg.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.SecurityMsgAdapterBean;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;
import com.ralrilor.app.commonlib.greendao.bean.SecurityMsgNotiInfoBean;
import com.ralrilor.app.commonlib.utils.DateUtils;

import java.util.List;

public class SecurityMsgAdapter extends BaseExpandableListAdapter {
    private Context context;
    private final LayoutInflater inflater;
    private OnSelectChangeListener listener;
    private List<SecurityMsgAdapterBean> groups;
    /**
     * Number of groups currently checked, kept in step by the click handlers, setAllChecked and
     * selectAll. It is compared with getGroupCount to decide whether everything is selected.
     */
    int checkedGroupCount = 0;

    public SecurityMsgAdapter(Context context, List<SecurityMsgAdapterBean> beans) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.groups = beans;
        checkedGroupCount = 0;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null bean or null message list counts as 0 children, which tip groups also go through.
        SecurityMsgAdapterBean bean = groups.get(groupPosition);
        if (bean != null && bean.getNotificationInfoBeanList() != null) {
            return bean.getNotificationInfoBeanList().size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getNotificationInfoBeanList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
        final SecurityMsgAdapterBean bean = groups.get(groupPosition);
        // Type 1 groups render as the tip row; every other type renders as an app group.
        if (getGroupType(groupPosition) == 1) {
            // type == 1,展示tip
            TipViewHolder holder;
            // A recycled view is reused only if its tag is a TipViewHolder, since the list may
            // hand back a view inflated for an app group.
            if (convertView == null || !(convertView.getTag() instanceof TipViewHolder)) {
                holder = new TipViewHolder();
                convertView = this.inflater.inflate(R.layout.item_securitymsg_tip, null);
                holder.checkBox = (ExpandClickCheckBox)convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (TipViewHolder)convertView.getTag();
            }
            final List<SecurityMsgNotiInfoBean> infos = bean.getNotificationInfoBeanList();
            holder.checkBox.setChecked(bean.isChecked());
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click has already toggled the box by the time onClick runs, so this
                    // reads the new state.
                    boolean isChecked = ((CheckBox)v).isChecked();
                    if (isChecked) {
                        checkedGroupCount++;
                        // Checking the tip group counts as one checked group and sets selectCount
                        // to its full child count, but it does not touch the children's selected
                        // flags.
                        bean.selectCount = (infos == null ? 0 : infos.size());
                    } else {
                        checkedGroupCount--;
                        bean.selectCount = 0;
                    }
                    if (listener != null) {
                        // Example: with 3 groups and 2 already checked, checking the third makes
                        // the count 3, and 3 == 3 reports true.
                        listener.onSelectAllChanged(checkedGroupCount == getGroupCount());
                    }
                    bean.setChecked(isChecked);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        } else {
            GroupViewHolder holder;
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = this.inflater.inflate(R.layout.item_securitymsg, null);
                holder.icon = (ImageView)convertView.findViewById(R.id.iv_icon);
                holder.arrow = (ImageView)convertView.findViewById(R.id.iv_arrow);
                holder.name = (TextView)convertView.findViewById(R.id.tv_app_name);
                holder.checkBox = (ExpandClickCheckBox)convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            final String name = bean.getAppName();
            final List<SecurityMsgNotiInfoBean> infos = bean.getNotificationInfoBeanList();
            // A null message list shows a count of 0.
            final int count = infos == null ? 0 : infos.size();
            // Fills the app name and message count into the private_noti_msg_count format string.
            holder.name.setText(this.context.getString(R.string.private_noti_msg_count, new Object[]{name, count}));
            holder.checkBox.setChecked(bean.isChecked());
            Drawable drawable = bean.getIconDrawable();
            if (drawable == null) {
                holder.icon.setImageResource(R.drawable.icon_apk);
            } else {
                holder.icon.setImageDrawable(drawable);
            }
            // The arrow reflects whether the list currently shows this group expanded.
            if (isExpanded) {
                holder.arrow.setBackground(context.getResources().getDrawable(R.drawable.icon_arrow_up));
            } else {
                holder.arrow.setBackground(context.getResources().getDrawable(R.drawable.icon_arrow_down));
            }
            // The counter and listener update before the null check. Past it, the group flag and
            // every child's selected flag are set to match, and the full redraw refreshes any
            // visible child checkboxes.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = ((CheckBox)v).isChecked();
                    if (isChecked) {
                        checkedGroupCount++;
                        bean.selectCount = (infos == null ? 0 : infos.size());
                    } else {
                        checkedGroupCount--;
                        bean.selectCount = 0;
                    }
                    if (listener != null) {
                        listener.onSelectAllChanged(checkedGroupCount == getGroupCount());
                    }
                    if (bean == null || bean.getNotificationInfoBeanList() == null) {
                        return;
                    }
                    bean.setChecked(isChecked);
                    for (SecurityMsgNotiInfoBean children : bean.getNotificationInfoBeanList())
                        children.selected = isChecked;
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        final SecurityMsgAdapterBean bean = groups.get(groupPosition);
        // Unlike getChildrenCount, this reads the message list without a null check.
        final SecurityMsgNotiInfoBean info = bean.getNotificationInfoBeanList().get(childPosition);
        ChildViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ChildViewHolder)) {
            holder = new ChildViewHolder();
            convertView = this.inflater.inflate(R.layout.item_securitymsg_item_layout, null);
            holder.title = (TextView)convertView.findViewById(R.id.tv_title);
            holder.content = (TextView)convertView.findViewById(R.id.tv_content);
            holder.time = (TextView)convertView.findViewById(R.id.tv_time);
            holder.checkBox = (ExpandClickCheckBox)convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder)convertView.getTag();
        }
        // Null or empty title and content are shown as empty text.
        holder.title.setText(TextUtils.isEmpty(info.title) ? "" : info.title);
        holder.content.setText(TextUtils.isEmpty(info.content) ? "" : info.content);
        // postTime is turned into display text by DateUtils.formatDateTime.
        holder.time.setText(DateUtils.formatDateTime(info.postTime));
        holder.checkBox.setChecked(info.selected);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((CheckBox)v).isChecked();
                info.selected = isChecked;
                if (isChecked) {
                    // selectCount follows the number of selected children in this group one click
                    // at a time.
                    bean.selectCount++;
                } else {
                    bean.selectCount--;
                }
                // Holds the group's checked flag from before this click, so a change can be
                // detected.
                boolean hasChanged = bean.isChecked();
                // Example: a group with 3 messages and 2 selected is unchecked. Selecting the
                // third makes selectCount 3, which equals 3, so the group becomes checked and
                // checkedGroupCount rises by one. Unselecting any one then drops it back.
                bean.setChecked(bean.selectCount == getChildrenCount(groupPosition));
                if (hasChanged != bean.isChecked()) {
                    checkedGroupCount = bean.isChecked() ? checkedGroupCount + 1 : checkedGroupCount - 1;
                    if (listener != null) {
                        listener.onSelectAllChanged(checkedGroupCount == getGroupCount());
                    }
                    // The redraw happens only when the group flag flipped, because the child's own
                    // box already shows its new state.
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setGroups(List<SecurityMsgAdapterBean> beans) {
        this.groups = beans;
        // The counter restarts at 0 even if the new beans are already marked checked.
        checkedGroupCount = 0;
        notifyDataSetChanged();
    }

    /**
     * Pushes one state down to every group and message and sets checkedGroupCount to match, all
     * groups or none. A group with a null list gets selectCount 0 and has no children to update.
     */
    public void setAllChecked(boolean checked) {
        if (groups == null) {
            return;
        }
        for (SecurityMsgAdapterBean temp : groups) {
            temp.setChecked(checked);
            List<SecurityMsgNotiInfoBean> infos = temp.getNotificationInfoBeanList();
            if (checked) {
                temp.selectCount = infos == null ? 0 : infos.size();
            } else {
                temp.selectCount = 0;
            }
            if (infos == null) {
                continue;
            }
            for (SecurityMsgNotiInfoBean info : infos) {
                info.selected = checked;
            }
        }
        checkedGroupCount = checked ? groups.size() : 0;
        notifyDataSetChanged();
    }

    /**
     * Marks every group checked and sets its selectCount and the counter. It leaves the children's
     * selected flags alone and does not redraw, so the list only shows it after the next refresh.
     */
    public void selectAll() {
        if (groups == null || groups.size() <= 0) {
            return;
        }
        checkedGroupCount = groups.size();
        for (SecurityMsgAdapterBean temp : groups) {
            temp.setChecked(true);
            List<SecurityMsgNotiInfoBean> infos = temp.getNotificationInfoBeanList();
            temp.selectCount = infos == null ? 0 : infos.size();
        }
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // The bean's item type chooses the group layout, where 1 is the tip row.
        return groups.get(groupPosition).getItemType();
    }

    public List<SecurityMsgAdapterBean> getGroups() {
        // Returns the same list the adapter draws, so callers can read the selection flags and
        // counts set by clicks.
        return groups;
    }


    /**
     * Views of an app group row, kept in the row's tag so a recycled view skips findViewById.
     */
    class GroupViewHolder {
        private ImageView icon;
        private TextView name;
        private ExpandClickCheckBox checkBox;
        private ImageView arrow;
    }

    /**
     * Views of one message row, kept in the row's tag; getChildView checks the tag type before
     * reusing it.
     */
    class ChildViewHolder {
        private TextView title;
        private TextView content;
        private TextView time;
        private ExpandClickCheckBox checkBox;
    }

    /**
     * The tip row's only view, its checkbox.
     */
    class TipViewHolder {
        private ExpandClickCheckBox checkBox;
    }

    /**
     * Only the click handlers call this, with true when checkedGroupCount equals getGroupCount.
     * setAllChecked and selectAll do not call it.
     */
    public interface OnSelectChangeListener {
        //选择是否为全选
        void onSelectAllChanged(boolean selectedAll);
    }
}
