/*
 * Lists downloads still in progress and keeps each row in step with its DownloadManager task,
 * whose key is the item's download URL hashed by DownloadUtil.hashName. Binding a row sets its
 * icon, sizes, progress and state from the manager, then registers a listener that updates the row
 * while the task runs. On completion that listener cancels the task, drops the item through
 * removeTask, posts a BrowserDownloadEvent and shows a toast. The state button pauses, resumes or
 * queues the task. Selection uses the same running tally of checked items as the finished list,
 * while removals report the number of remaining items through PositionListener.
 */
package com.zennolix.privacy.free.module.browser.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.event.BrowserDownloadEvent;
import com.zennolix.privacy.free.common.utils.FileUtils;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;
import com.zennolix.privacy.free.module.browser.callback.BrowserStateListener;
import com.zennolix.privacy.free.module.browser.callback.DownloadException;
import com.zennolix.privacy.free.module.browser.callback.PositionListener;
import com.zennolix.privacy.free.module.browser.download.AbstractDownloadListener;
import com.zennolix.privacy.free.module.browser.download.DownloadManager;
import com.zennolix.privacy.free.module.browser.download.DownloadUtil;
import com.ralrilor.app.commonlib.greendao.bean.WebViewDownloadInfo;
import com.ralrilor.app.commonlib.utils.FileIconUtils;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class DownloadingAdapter extends RecyclerView.Adapter {
    private Context context;
    private final LayoutInflater inflater;
    private List<WebViewDownloadInfo> items;

    /**
     * Told the new item count after removeTask drops a finished download.
     */
    private final PositionListener removeCallback;
    /**
     * Receives selection changes: onProgressUpdated with the checked count, and
     * onFullscreenChanged when every item becomes checked or stops being checked.
     */
    private final BrowserStateListener selectionCallback;
    private int checkedCount = 0;
    private boolean editMode = false;
    private boolean allChecked = false;

    public DownloadingAdapter(Activity activity, List<WebViewDownloadInfo> items, BrowserStateListener selectionCallback, PositionListener removeCallback) {
        this.context = activity;
        this.items = items;
        this.removeCallback = removeCallback;
        this.selectionCallback = selectionCallback;
        this.inflater = LayoutInflater.from(activity);
        checkedCount = 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((DownloadingViewHolder) holder, position);
    }

    public DownloadingViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new DownloadingViewHolder(inflater.inflate(R.layout.item_browser_downloading, parent, false));
    }

    public void bindViewHolder(DownloadingAdapter.DownloadingViewHolder holder, final int position) {
        final WebViewDownloadInfo info = items.get(position);
        holder.bind(info, position);
        // Unlike the finished list, tapping a row here does nothing; only the check box and the
        // state button react.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info != null) {
                    boolean isChecked = holder.checkBox.isChecked();
                    info.setChecked(isChecked);
                    // Report when the selection becomes complete or stops being complete
                    if (selectionCallback != null) {
                        // The test uses the count from before this click. With 5 items and 4
                        // checked, checking the fifth reports true; with all 5 checked, unchecking
                        // one reports false.
                        if (checkedCount == items.size() && !isChecked) {
                            selectionCallback.onFullscreenChanged(false);
                            allChecked = false;
                        } else if (checkedCount == items.size() - 1 && isChecked) {
                            allChecked = true;
                            selectionCallback.onFullscreenChanged(true);
                        }
                    }
                    if (isChecked) {
                        checkedCount++;
                    } else {
                        checkedCount--;
                    }
                    if (selectionCallback != null) {
                        selectionCallback.onProgressUpdated(checkedCount);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private void removeTask(String taskId) {
        // Called from a completed download's listener. Any exception during the search or removal
        // is swallowed, and the remaining steps are skipped.
        try {
            if (items != null && items.size() > 0) {
                int index = -1;
                for (int i = 0; i < items.size(); i++) {
                    WebViewDownloadInfo info = items.get(i);
                    // Takes the first item whose task id matches, using TextUtils.equals so two
                    // null ids also match. An unknown id leaves the list and the counters
                    // untouched.
                    if (TextUtils.equals(info.getTaskId(), taskId)) {
                        index = i;
                        break;
                    }
                }
                if (index < 0) {
                    return;
                } else {
                    boolean todoCheck = false;
                    WebViewDownloadInfo realRemoveInfo = items.get(index);
                    // Only a shown and checked item lowers the tally. allChecked is then compared
                    // with items.size() - 1, which is the size once this item is gone. For
                    // example, with 4 items all checked, removing one leaves 3 of 3 checked and
                    // allChecked becomes true; with 2 of 4 checked it becomes false.
                    if (realRemoveInfo != null && realRemoveInfo.isShowCheckBox() && realRemoveInfo.isChecked()) {
                        checkedCount--;
                        if (checkedCount == items.size() - 1) {
                            todoCheck = true;
                        } else {
                            todoCheck = false;
                        }
                        allChecked = todoCheck;
                    }
                    items.remove(realRemoveInfo);
                    notifyDataSetChanged();
                    // Reports how many items remain, after the list has been redrawn.
                    if (removeCallback != null) {
                        removeCallback.onPositionSelected(items.size());
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing on a null or empty list. Otherwise it shows or hides every check box and starts
     * from an empty selection.
     */
    public void setEditMode(boolean isEditMode) {
        if (items == null || items.size() <= 0) {
            return;
        }
        this.editMode = isEditMode;
        for (WebViewDownloadInfo info : items) {
            info.setShowCheckBox(isEditMode);
            info.setChecked(false);
        }
        allChecked = false;
        checkedCount = 0;
        notifyDataSetChanged();
    }

    /**
     * Does nothing on a null or empty list. Otherwise the tally jumps to items.size() or 0, and
     * selectionCallback is not called.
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

    /**
     * Unlike the finished list, this swaps the list without recounting. checkedCount and
     * allChecked keep their old values until setEditMode, selectAll or setCheckedCount resets
     * them.
     */
    public void setItems(List<WebViewDownloadInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public int getCheckedCount() {
        return checkedCount;
    }

    /**
     * Sets the tally alone, leaving the item flags and allChecked as they are.
     */
    public void setCheckedCount(int checkedCount) {
        this.checkedCount = checkedCount;
    }

    class DownloadingViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView sizeView;
        private final TextView bottomRightView;
        private final ExpandClickCheckBox checkBox;
        private final ProgressBar progressBar;
        private final ImageView stateView;
        /**
         * Task id of the item last bound to this holder. The listeners compare against it, so a
         * holder reused for another item ignores events from its old task.
         */
        public String taskId;

        public DownloadingViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            sizeView = itemView.findViewById(R.id.tv_size);
            bottomRightView = itemView.findViewById(R.id.tv_bottom_right);
            checkBox = itemView.findViewById(R.id.check_box);
            progressBar = itemView.findViewById(R.id.progress_bar);
            stateView = itemView.findViewById(R.id.iv_state);
        }

        public void bind(final WebViewDownloadInfo info, final int position) {
            if (info != null) {
                // Stored before the listener is built, because every callback below checks
                // incoming events against this value.
                taskId = info.getTaskId();
                itemView.setVisibility(View.VISIBLE);
                try {
                    int resId = FileIconUtils.getIconResByName(info.getFilePath());
                    // A non-positive resource id from the file-name lookup, or an exception from
                    // it, falls back to the unknown icon.
                    iconView.setImageResource(resId > 0 ? resId : R.drawable.icon_unknown_logo);
                } catch (Exception e) {
                    iconView.setImageResource(R.drawable.icon_unknown_logo);
                }

                // Without a file name, the row shows the download URL instead.
                if (TextUtils.isEmpty(info.getFileName())) {
                    nameView.setText(info.getDownLoadUrl());
                } else {
                    nameView.setText(info.getFileName());
                }

                long downLoadSize = info.getDownLoadSize();
                // Negative sizes count as zero. The downloaded size and the total size are then
                // joined through the string_seperator_string resource.
                String size = FileUtils.convertToHumanReadableSize(context, downLoadSize < 0 ? 0 : downLoadSize);

                long fileSize = info.getFileSize();
                String totalSize = FileUtils.convertToHumanReadableSize(context, fileSize < 0 ? 0 : fileSize);
                sizeView.setText(context.getString(R.string.string_seperator_string, size, totalSize));

                boolean isShowCheckBox = info.isShowCheckBox();
                checkBox.setVisibility(isShowCheckBox ? View.VISIBLE : View.GONE);
                checkBox.setChecked(info.isChecked());

                // The state button and the check box are never shown together; edit mode swaps one
                // for the other.
                stateView.setVisibility(isShowCheckBox ? View.GONE : View.VISIBLE);

                // A non-positive total shows 0 progress and avoids dividing by zero. Otherwise the
                // percent is computed as a long before the int cast; for example, 3,000,000 of
                // 12,000,000 bytes gives 25.
                if (fileSize <= 0) {
                    progressBar.setProgress(0);
                } else {
                    try {
                        int progress = (int) (downLoadSize * 100 / fileSize);
                        progressBar.setProgress(progress);
                    } catch (Exception e) {
                        progressBar.setProgress(0);
                    }
                }

                final String taskKey = DownloadUtil.hashName(info.getDownLoadUrl());
                // The row's look follows the manager, not the item. A running task shows the pause
                // icon with a speed of 0B until onSpeed reports. A waiting task shows the pause
                // icon with the waiting text. Anything else shows the start icon with the pause
                // text.
                boolean isRunning = DownloadManager.getInstance().isRunning(taskKey);
                if (isRunning) {
                    stateView.setImageResource(R.drawable.icon_browser_pause);
                    bottomRightView.setText(context.getString(R.string.speed, "0B"));
                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bg_gray));
                } else {
                    boolean isWating = DownloadManager.getInstance().isWaiting(taskKey);
                    stateView.setImageResource(isWating ? R.drawable.icon_browser_pause : R.drawable.icon_browser_start);
                    bottomRightView.setText(isWating ? context.getString(R.string.waiting) : context.getString(R.string.pause));
                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bg_pause));
                }

                // Updates this row while the task runs; the holder is only held softly
                AbstractDownloadListener listener = new AbstractDownloadListener(new SoftReference<Object>(this)) {

                    @Override
                    public void onStart2(WebViewDownloadInfo info) {
                        // Each callback first checks that the softly held holder still exists,
                        // then that it still shows this task. If the holder has been collected or
                        // reused, the callback skips the row update.
                        if (getReference() != null && getReference().get() != null && getReference().get() instanceof DownloadingViewHolder) {
                            DownloadingViewHolder holder = (DownloadingViewHolder) getReference().get();
                            if (info != null && TextUtils.equals(info.getTaskId(), holder.taskId)) {
                                holder.stateView.setImageResource(R.drawable.icon_browser_pause);
                                holder.bottomRightView.setText(context.getString(R.string.speed, "0B"));
                            }
                        }
                    }

                    @Override
                    public void onProgress(WebViewDownloadInfo info, int percent) {
                        if (getReference() != null && getReference().get() != null && getReference().get() instanceof DownloadingViewHolder) {
                            DownloadingViewHolder holder = (DownloadingViewHolder) getReference().get();
                            if (info != null && TextUtils.equals(info.getTaskId(), holder.taskId)) {
                                holder.stateView.setImageResource(R.drawable.icon_browser_pause);
                                // The reported percent is clamped to 0–100 before it reaches the
                                // progress bar. The size text is recomputed from the item passed
                                // to the callback, not from the item that was bound.
                                percent = percent < 0 ? 0 : percent;
                                percent = percent > 100 ? 100 : percent;
                                holder.progressBar.setProgress(percent);

                                long downLoadSize = info.getDownLoadSize() < 0 ? 0 : info.getDownLoadSize();
                                String size = FileUtils.convertToHumanReadableSize(context, downLoadSize);
                                long fileSize = info.getFileSize() < 0 ? 0 : info.getFileSize();
                                String totalSize = FileUtils.convertToHumanReadableSize(context, fileSize);
                                holder.sizeView.setText(context.getString(R.string.string_seperator_string, size, totalSize));
                            }
                        }
                    }

                    @Override
                    public void onSpeed(float speed, WebViewDownloadInfo info) {
                        if (getReference() != null && getReference().get() != null && getReference().get() instanceof DownloadingViewHolder) {
                            DownloadingViewHolder holder = (DownloadingViewHolder) getReference().get();
                            if (info != null && TextUtils.equals(info.getTaskId(), holder.taskId)) {
                                // The float speed is truncated to whole bytes before formatting.
                                holder.bottomRightView.setText(context.getString(R.string.speed, FileUtils.convertToHumanReadableSize(context, (long) speed)));
                            }
                        }
                    }

                    @Override
                    public void onStop(WebViewDownloadInfo info) {
                        if (getReference() != null && getReference().get() != null && getReference().get() instanceof DownloadingViewHolder) {
                            DownloadingViewHolder holder = (DownloadingViewHolder) getReference().get();
                            if (info != null && TextUtils.equals(info.getTaskId(), holder.taskId)) {
                                holder.stateView.setImageResource(R.drawable.icon_browser_start);
                                holder.bottomRightView.setText(context.getString(R.string.pause));
                            }
                        }
                        // The paused toast appears even when the row is gone or now shows another
                        // task.
                        ToastUtils.show(context.getString(R.string.paused));
                    }

                    @Override
                    public void onError2(WebViewDownloadInfo info, DownloadException e) {
                        // An error leaves the row with the same start icon and pause text as
                        // onStop, but no toast is shown.
                        if (getReference() != null && getReference().get() != null && getReference().get() instanceof DownloadingViewHolder) {
                            DownloadingViewHolder holder = (DownloadingViewHolder) getReference().get();
                            if (info != null && TextUtils.equals(info.getTaskId(), holder.taskId)) {
                                holder.stateView.setImageResource(R.drawable.icon_browser_start);
                                holder.bottomRightView.setText(context.getString(R.string.pause));
                            }
                        }
                    }

                    @Override
                    public void onComplete(WebViewDownloadInfo info) {
                        if (getReference() != null && getReference().get() != null && getReference().get() instanceof DownloadingViewHolder) {
                            DownloadingViewHolder holder = (DownloadingViewHolder) getReference().get();
                            if (info != null && TextUtils.equals(info.getTaskId(), holder.taskId)) {
                                holder.stateView.setVisibility(View.GONE);
                            }
                        }
                        // This cleanup runs whether or not the row is still on screen: the task is
                        // cancelled, the item is dropped from the list, a
                        // BrowserDownloadEvent(true) is posted on the default EventBus, and a
                        // toast is shown.
                        if (info != null) {
                            String taskId = info.getTaskId();
                            DownloadManager.getInstance().cancel(taskId, false);
                            removeTask(taskId);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new BrowserDownloadEvent(true));
                            ToastUtils.show(context.getString(R.string.downloaded_title2));
                        }
                    }
                };

                // Registered under the row's task key on every bind. The same listener object is
                // also passed to download when the state button starts the task.
                DownloadManager.getInstance().setListener(taskKey, listener);

                stateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks the manager's live state at click time, not what bind showed.
                        // Pausing a running task only swaps the progress drawable here; the icon
                        // and text are not changed in this branch.
                        if (DownloadManager.getInstance().isRunning(taskKey)) {
                            DownloadManager.getInstance().pause(taskKey);
                            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bg_pause));
                        } else {
                            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bg_gray));
                            // A queued task is paused straight away, and the row switches to its
                            // paused look here.
                            if (DownloadManager.getInstance().isWaiting(taskKey)) {
                                DownloadManager.getInstance().pause(taskKey);
                                stateView.setImageResource(R.drawable.icon_browser_start);
                                bottomRightView.setText(context.getString(R.string.pause));
                                ToastUtils.show(context.getString(R.string.paused));
                            } else {
                                // When download returns false, the row shows the waiting text
                                // instead of a speed, with the same pause icon.
                                boolean isStart = DownloadManager.getInstance().download(taskKey, info, listener);
                                if (isStart) {
                                    stateView.setImageResource(R.drawable.icon_browser_pause);
                                    bottomRightView.setText(context.getString(R.string.speed, "0B"));
                                } else {
                                    stateView.setImageResource(R.drawable.icon_browser_pause);
                                    bottomRightView.setText(context.getString(R.string.waiting));
                                }
                            }
                        }
                    }
                });
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }
}
