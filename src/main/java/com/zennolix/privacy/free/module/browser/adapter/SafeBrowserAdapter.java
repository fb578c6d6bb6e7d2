/*
 * Shows saved browser bookmarks in a RecyclerView and keeps the list, the on-screen rows and the
 * GreenDao bookmark table in step. addItem inserts entries before the last one, trims the list
 * back to 24 and inserts the row in the database. A tap on a row's delete icon removes the entry
 * from the list and its row from the database. Entries with icon type 0 or 7 never show a delete
 * icon and cannot be deleted. One deleteMode flag, read by every bind, decides whether delete
 * icons show; setDeleteMode changes it and a deletion can clear it.
 */
package com.zennolix.privacy.free.module.browser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.module.browser.widget.UrlOvalImageView;
import com.zennolix.privacy.free.module.browser.webview.UrlUtils;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.SafeBrowserItemUrlBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全浏览器--书签
 */

public class SafeBrowserAdapter extends RecyclerView.Adapter {
    /**
     * Used by newViewHolder to inflate each row layout.
     */
    private final LayoutInflater inflater;
    /**
     * Can start as null; getItemCount, getItem and hasRoom check for that, and addItem creates a
     * list on first use.
     */
    private List<SafeBrowserItemUrlBean> items;
    /**
     * Shared by all holders; it only takes effect on the next bind, so every change is followed by
     * notifyDataSetChanged.
     */
    private boolean deleteMode = false;

    public SafeBrowserAdapter(Context context, List<SafeBrowserItemUrlBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public long getItemId(int position) {
        // The id is the entry's icon type, not a value taken from the position; a position past
        // the end uses the superclass id.
        return items != null && items.size() > position ? items.get(position).getIconUrlType() : super.getItemId(position);
    }

    public UrlViewHolder newViewHolder(final ViewGroup parent, final int viewType) {
        return new UrlViewHolder(inflater.inflate(R.layout.item_safebrowser_url_layout, parent, false));
    }

    public void bindViewHolder(final UrlViewHolder holder, final int position) {
        // The click listener below keeps this item and position from bind time, and the tap
        // handler uses them later.
        SafeBrowserItemUrlBean item = items.get(position);
        holder.bind(item);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item == null) {
                    return;
                }
                int iconType = item.getIconUrlType();
                // Types 0 and 7 are never deleted; this matches bind, which always hides their
                // delete icon.
                if (iconType == 0 || iconType == 7) {
                    return;
                }
                //删除条目
                try {
                    // When hasRoom is false (24 entries, last not type 7), the list stays at 24:
                    // the tapped entry is removed and a new type-7 entry is appended.
                    if (!hasRoom()) {
                        //列表已满时，删除该项并在末尾追加类型7的条目
                        items.remove(position);
                        items.add(new SafeBrowserItemUrlBean(7));
                        notifyDataSetChanged();
                    } else {
                        items.remove(position);
                        //自动退出编辑模式
                        if (items.size() <= 2) {
                            deleteMode = false;
                        }
                        notifyDataSetChanged();
                    }
                    // The row is deleted only after the in-memory removal succeeds; an exception
                    // in either step is swallowed and the tap does nothing more.
                    GreenDaoManager.getInstance().getSafeBrowserUrlDao().delete(item);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public SafeBrowserItemUrlBean getItem(final int index) {
        return items != null && index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public void addItem(SafeBrowserItemUrlBean obj) {
        if (obj == null) {
            return;
        }
        // With more than one entry the new one goes just before the last, so the last entry stays
        // at the end: [A, B, X] plus N gives [A, B, N, X].
        if (items != null && items.size() > 1) {
            items.add(items.size() - 1, obj);
        } else {
            if (items == null) {
                items = new ArrayList<SafeBrowserItemUrlBean>();
            }
            // With an empty or one-entry list the new entry goes first.
            items.add(0, obj);
        }
        // This caps the list at 24. For example, 24 entries plus one new one make 25, and the last
        // entry is dropped, which leaves the new entry at the end.
        if (items != null && items.size() == 25) {
            items.remove(items.size() - 1);
        }
        // The insert runs even when the entry was just trimmed from the list.
        GreenDaoManager.getInstance().getSafeBrowserUrlDao().insert(obj);
        notifyDataSetChanged();
    }

    public void setDeleteMode(final boolean mode, final int position) {
        // Turning delete mode off always applies and refreshes the list.
        if (!mode) {
            deleteMode = mode;
            notifyDataSetChanged();
        } else {
            if (items != null && items.size() > position) {
                int iconType = items.get(position).getIconUrlType();
                // Turning it on only works from a long-pressed entry in range whose type is not 0
                // or 7; otherwise nothing changes and there is no refresh.
                if (iconType != 0 && iconType != 7) {
                    deleteMode = mode;
                    notifyDataSetChanged();
                }
            }
        }
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public boolean hasRoom() {
        // False only with exactly 24 entries and a last entry not of type 7. For example, 23
        // entries followed by a type-7 entry still return true.
        return !(items != null && items.size() == 24 && items.get(items.size() - 1).getIconUrlType() != 7);
    }

    public class UrlViewHolder extends RecyclerView.ViewHolder {
        private final UrlOvalImageView icon;
        private final TextView nameView;
        private final ImageView deleteView;

        public UrlViewHolder(View parent) {
            super(parent);
            icon = (UrlOvalImageView) parent.findViewById(R.id.iv_icon);
            nameView = (TextView) parent.findViewById(R.id.tv_name);
            deleteView = (ImageView) parent.findViewById(R.id.iv_delete);
        }

        public void bind(SafeBrowserItemUrlBean item) {
            if (item == null) {
                return;
            }
            int urlType = item.getIconUrlType();
            // Types found in UrlUtils.iconResMap use a bundled drawable; any other type loads its
            // icon from the entry's URL.
            if (UrlUtils.iconResMap.containsKey(urlType)) {
                try {
                    int iconResId = UrlUtils.iconResMap.get(urlType);
                    icon.setImageResource(iconResId);
                } catch (Exception e) {
                }
            } else {
                icon.setIconByUrl(item.getUrl());
            }
            nameView.setText(item.getName());
            // The delete icon stays hidden for types 0 and 7 even in delete mode.
            if (urlType == 0 || urlType == 7) {
                deleteView.setVisibility(View.GONE);
            } else {
                deleteView.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates UrlViewHolder instances.
        bindViewHolder((UrlViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }
}
