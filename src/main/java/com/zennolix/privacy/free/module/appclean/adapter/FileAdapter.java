/*
 * Shows a list of FileInfoBean rows, each with an icon, a name with its leading dots removed, and
 * a size and date line. The user can tick a row or tap it to open the file. Checked flags live on
 * the beans, not in the adapter, so selectAll, clearSelection and the row checkbox all change bean
 * state, and getCheckedFiles reads it back. The RecyclerView callbacks pass every row through
 * createFileViewHolder and bindViewHolder. Ticking a single row posts GlobalEvent(0) on the
 * default EventBus, while the whole-list methods only refresh the adapter.
 */
package com.zennolix.privacy.free.module.appclean.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.FileInfoBean;
import com.zennolix.privacy.free.bean.event.GlobalEvent;
import com.zennolix.privacy.free.common.utils.FileUtils;
import com.zennolix.privacy.free.common.utils.FileOpenUtils;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;
import com.ralrilor.app.commonlib.utils.DateUtils;
import com.ralrilor.app.commonlib.utils.FileIconUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FileAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final LayoutInflater inflater;

    /**
     * setFiles replaces this list outright, and the adapter reads and changes the beans in place
     * without copying them.
     */
    private List<FileInfoBean> files;
    private final int viewType;

    public FileAdapter(Context context, List<FileInfoBean> files, int viewType) {
        this.context = context;
        this.files = files;
        this.viewType = viewType;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Every row uses the item_select_video layout, whatever viewType is passed in.
     */
    public FileViewHolder createFileViewHolder(ViewGroup parent, int viewType) {
        return new FileViewHolder(inflater.inflate(R.layout.item_select_video, parent, false));
    }

    public void bindViewHolder(FileViewHolder viewHolder, int position) {
        FileInfoBean data = files.get(position);
        viewHolder.bind(data);

        // The listener is replaced on every bind, so a recycled row opens the file of its current
        // bean and not the one it showed before. Tapping a row whose path is null or empty does
        // nothing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = data.getPath();
                if (!TextUtils.isEmpty(path)) {
                    FileOpenUtils.openFile(context, path);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FileViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFileViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return files == null ? 0 : files.size();
    }

    /**
     * Builds a new list on each call, in list order, and returns it empty when files is null or
     * has no items.
     */
    public List<FileInfoBean> getCheckedFiles() {
        List<FileInfoBean> selected = new ArrayList<>();
        if (files != null && files.size() > 0) {
            for (FileInfoBean item : files) {
                if (item.isChecked()) {
                    selected.add(item);
                }
            }
        }
        return selected;
    }

    /**
     * Loops without a null check, so files must already be set. notifyDataSetChanged then rebinds
     * every row so the checkboxes show the new flags.
     */
    public void selectAll() {
        for (FileInfoBean item : files) {
            item.setChecked(true);
        }

        notifyDataSetChanged();
    }

    public void clearSelection() {
        for (FileInfoBean item : files) {
            item.setChecked(false);
        }

        notifyDataSetChanged();
    }

    public void setFiles(List<FileInfoBean> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    class FileViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbView;
        private final ExpandClickCheckBox checkBox;
        private final TextView nameView;
        private final TextView sizeView;

        public FileViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.iv_icon);

            checkBox = itemView.findViewById(R.id.checkbox);
            nameView = itemView.findViewById(R.id.tv_name);
            sizeView = itemView.findViewById(R.id.tv_size_summary);
        }

        public void bind(FileInfoBean data) {
            FileIconUtils.loadFileIcon(thumbView, data.getPath());
            nameView.setText(getExtension(data.getFileName()));
            checkBox.setChecked(data.isChecked());
            // A negative size is shown as 0 before conversion, so a size of -1 displays as the
            // converted form of 0, followed by " | " and the formatted create time.
            sizeView.setText(FileUtils.convertToHumanReadableSize(context, data.getFileSize() >= 0 ? data.getFileSize() : 0) + " | " + DateUtils.formatDateDotSeconds(data.getCreateTime()));

            // A click changes the bean, not the view, and no adapter refresh follows.
            checkBox.setOnClickListener(v -> {
                toggleChecked(data, v);
            });
        }

        /**
         * Flips the bean's checked flag and then posts GlobalEvent(0), so a subscriber that reads
         * the checked files sees the new state.
         */
        private static void toggleChecked(FileInfoBean data, View v) {
            data.setChecked(!data.isChecked());
            EventBus.getDefault().post(new GlobalEvent(0));
        }
    }

    // Strips the leading dots from the name
    private String getExtension(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            char[] ta = fileName.toCharArray();
            // idx stays 0 when every character is a dot, so "..." is returned whole, while
            // "..cache" becomes "cache" and "a.txt" is unchanged.
            int idx = 0;
            for (int i = 0; i < ta.length; i++) {
                if (ta[i] != '.') {
                    idx = i;
                    break;
                }
            }
            return fileName.substring(idx);
        }
        // A null or empty name is shown as an empty string.
        return "";
    }
}
