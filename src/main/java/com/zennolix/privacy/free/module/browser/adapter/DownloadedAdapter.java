/*
 * Lists finished downloads, one WebViewDownloadInfo per row, and opens the file when a row is
 * tapped. In edit mode each row offers a check box. Each item stores its own check box visibility
 * and checked state, while checkedCount and allChecked keep a running tally that the check box
 * handler, setEditMode, selectAll and setItems each adjust. Changes to the tally reach the
 * BrowserStateListener as onProgressUpdated with the new count, plus onFullscreenChanged when the
 * selection becomes complete or stops being complete.
 */
package com.zennolix.privacy.free.module.browser.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.FileOpenUtils;
import com.zennolix.privacy.free.common.utils.FileUtils;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;
import com.zennolix.privacy.free.module.browser.callback.BrowserStateListener;
import com.ralrilor.app.commonlib.greendao.bean.WebViewDownloadInfo;
import com.ralrilor.app.commonlib.utils.FileIconUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadedAdapter extends RecyclerView.Adapter {
    private Context context;
    private final LayoutInflater inflater;
    private List<WebViewDownloadInfo> items;
    private final BrowserStateListener callback;
    /**
     * Kept in step with the items' checked flags by the methods here rather than recounted on each
     * click. Any outside change to those flags needs setItems or setCheckedCount to bring the
     * tally back in line.
     */
    private int checkedCount = 0;
    private boolean editMode = false;
    private boolean allChecked = false;

    public DownloadedAdapter(Activity activity, List<WebViewDownloadInfo> items, BrowserStateListener listener) {
        this.context = activity;
        this.items = items;
        this.callback = listener;
        this.inflater = LayoutInflater.from(activity);
        allChecked = false;
        checkedCount = 0;
        editMode = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((DownloadedViewHolder) holder, position);
    }

    public DownloadedViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new DownloadedViewHolder (inflater.inflate(R.layout.item_browser_downloaded, parent, false));
    }

    public void bindViewHolder(DownloadedAdapter.DownloadedViewHolder holder, final int position) {
        final WebViewDownloadInfo info = items.get(position);
        holder.bind(info);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics is recorded before the open attempt. Any exception from either step is
                // swallowed, so a failed open leaves the screen unchanged.
                try {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BD_CLICK_ITEM);
                    FileOpenUtils.openFile(context, info.getFilePath());
                } catch (Exception e) {
                }
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info != null) {
                    boolean isChecked = holder.checkBox.isChecked();
                    info.setChecked(isChecked);
                    // Report when the selection becomes complete or stops being complete
                    if (callback != null) {
                        // Compares against the count from before this click is applied, which is
                        // why the count is updated afterwards. With 3 items: checking the third
                        // while checkedCount is 2 matches size - 1 and reports true; unchecking
                        // any item while the count is 3 reports false.
                        if (checkedCount == items.size() && !isChecked) {
                            callback.onFullscreenChanged(false);
                            allChecked = false;
                        } else if (checkedCount == items.size() - 1 && isChecked) {
                            allChecked = true;
                            callback.onFullscreenChanged(true);
                        }
                    }
                    // Adjusted only after the threshold checks above, then reported so the caller
                    // can show the new count.
                    if (isChecked) {
                        checkedCount++;
                    } else {
                        checkedCount--;
                    }
                    if (callback != null) {
                        callback.onProgressUpdated(checkedCount);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setEditMode(boolean isEditMode) {
        // Does nothing on a null or empty list, and editMode keeps its previous value.
        if (items == null || items.size() <= 0) {
            return;
        }
        this.editMode = isEditMode;
        // Entering or leaving edit mode always starts from an empty selection.
        for (WebViewDownloadInfo info : items) {
            info.setShowCheckBox(isEditMode);
            info.setChecked(false);
        }
        allChecked = false;
        checkedCount = 0;
        notifyDataSetChanged();
    }

    /**
     * Does nothing on a null or empty list. Otherwise every item takes the same flag and the tally
     * jumps straight to items.size() or 0. Neither onFullscreenChanged nor onProgressUpdated is
     * called here.
     */
    public void selectAll(boolean isAllCheck) {
        if (items == null || items.size() <= 0) {
            return;
        }
        this.allChecked = isAllCheck;
        for (WebViewDownloadInfo info : items) {
            info.setChecked(isAllCheck);
        }
        if (isAllCheck) {
            checkedCount = items.size();
            allChecked = true;
        } else {
            checkedCount = 0;
            allChecked = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Filters on isChecked only and ignores isShowCheckBox. Returns an empty list, not null, when
     * nothing matches or items is null.
     */
    public List<WebViewDownloadInfo> getCheckedItems() {
        List<WebViewDownloadInfo> checkedItems = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (WebViewDownloadInfo info : items) {
                if (info.isChecked()) {
                    checkedItems.add(info);
                }
            }
        }
        return checkedItems;
    }

    public void setItems(List<WebViewDownloadInfo> items) {
        // Rebuilds the tally from the new items, counting only those whose check box is both shown
        // and checked. For example, 4 items with 2 shown and checked give checkedCount 2,
        // allChecked false and editMode true. A null or empty list keeps the old counters.
        if (items != null && items.size() > 0) {
            int checkedCount = 0;
            for (WebViewDownloadInfo info : items) {
                if (info.isShowCheckBox() && info.isChecked()) {
                    checkedCount++;
                }
            }
            allChecked = checkedCount == items.size();
            this.checkedCount = checkedCount;
            editMode = checkedCount > 0;
        }
        this.items = items;
        notifyDataSetChanged();
    }

    public int getCheckedCount() {
        return checkedCount;
    }

    /**
     * Overwrites the tally alone. allChecked and the items' flags stay as they are, so the caller
     * must keep them consistent.
     */
    public void setCheckedCount(int checkedCount) {
        this.checkedCount = checkedCount;
    }

    class DownloadedViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView sizeView;
        private final ExpandClickCheckBox checkBox;

        public DownloadedViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            sizeView = itemView.findViewById(R.id.tv_size);
            checkBox = itemView.findViewById(R.id.check_box);
        }

        public void bind(final WebViewDownloadInfo info) {
            if (info != null) {
                itemView.setVisibility(View.VISIBLE);
                try {
                    // If loading the file's icon throws, the generic unknown icon is used instead.
                    FileIconUtils.loadFileIcon(iconView, info.getFilePath());
                } catch (Exception e) {
                    iconView.setImageResource(R.drawable.icon_unknown_logo);
                }
                nameView.setText(info.getFileName());

                // A negative file size is shown as zero.
                long downLoadSize = info.getFileSize() < 0 ? 0 : info.getFileSize();
                sizeView.setText(FileUtils.convertToHumanReadableSize(context, downLoadSize));

                checkBox.setVisibility(info.isShowCheckBox() ? View.VISIBLE : View.GONE);
                checkBox.setChecked(info.isChecked());
            } else {
                // A null item hides the row instead of failing.
                itemView.setVisibility(View.GONE);
            }
        }


    }
}
