/*
 * Drives a sectioned picture grid in which each SelectPicAdapterBean is either a title row (item
 * type 0) or a picture cell. getItemViewType passes the bean's type straight to
 * onCreateViewHolder, which picks the layout from it. When attached to a GridLayoutManager, the
 * adapter makes titles span 4 and pictures 1. Checked state is kept on the beans: picture cells
 * toggle it and post GlobalEvent(0), while selectAllPictures, clearSelection and getCheckedItems
 * work over the whole list. Tapping a picture opens its path through FileOpenUtils.
 */
package com.zennolix.privacy.free.module.appclean.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.SelectPicAdapterBean;
import com.zennolix.privacy.free.bean.event.GlobalEvent;
import com.zennolix.privacy.free.common.utils.FileOpenUtils;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;
import com.ralrilor.app.commonlib.glide.ApkIconLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择图片
 */
public class SelectPicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;

    /**
     * Titles and pictures share one flat list in display order, and setItems swaps it without
     * copying.
     */
    private List<SelectPicAdapterBean> items;

    public SelectPicAdapter(Context context, List<SelectPicAdapterBean> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 0 gets a title holder. Every other type value, not just 1, is built as a
        // picture cell.
        if (viewType == 0) {
            // 标题
            return new TitleViewHolder(inflater.inflate(R.layout.item_selectpic_title, parent, false));
        } else {
            // 图片
            return new PicViewHolder(inflater.inflate(R.layout.item_selectpic, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectPicAdapterBean data = items.get(position);
        // The holder's class, fixed by the item type when the holder was created, decides which
        // bind runs.
        if (holder instanceof PicViewHolder) {
            ((PicViewHolder) holder).bind(data);
        } else {
            ((TitleViewHolder) holder).bind(data);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The span lookup is installed only if a GridLayoutManager is already set when the adapter
        // is attached. With another manager, or none, no lookup is added.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Titles take 4 spans and pictures 1, so in a 4-span grid a title fills a
                    // whole row and four pictures sit side by side.
                    return getItemViewType(position) == 0 ? 4 : 1;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type is read from the bean, so items must be non-null whenever RecyclerView asks for
        // it.
        return items.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns checked beans of any type, in list order, as a new list each call. The list is empty
     * when items is null or empty.
     */
    public List<SelectPicAdapterBean> getCheckedItems() {
        List<SelectPicAdapterBean> selected = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (SelectPicAdapterBean item : items) {
                if (item.isChecked()) {
                    selected.add(item);
                }
            }
        }
        return selected;
    }

    /**
     * Only beans of type 1 are checked, and titles and other types keep their current flag. For
     * [title, pic, pic], the two pics become checked and the title stays as it was.
     */
    public void selectAllPictures() {
        for (SelectPicAdapterBean item : items) {
            if (item.getItemType() == 1) {
                item.setChecked(true);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Unlike selectAllPictures, this clears every bean, titles included.
     */
    public void clearSelection() {
        for (SelectPicAdapterBean item : items) {
            item.setChecked(false);
        }

        notifyDataSetChanged();
    }

    public void setItems(List<SelectPicAdapterBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    static class PicViewHolder extends RecyclerView.ViewHolder {
        private final Context context;

        private final ImageView imageView;
        private final ExpandClickCheckBox checkBox;

        public PicViewHolder(View itemView) {
            super(itemView);
            // A static holder has no reference to the adapter's context, so it takes its own from
            // the item view for loading images and opening files.
            context = itemView.getContext();

            imageView = itemView.findViewById(R.id.image_view);
            checkBox = itemView.findViewById(R.id.checkbox);
        }

        public void bind(SelectPicAdapterBean data) {
            // Listeners are reset on every bind, so a recycled cell acts on its current bean.
            checkBox.setChecked(data.isChecked());
            ApkIconLoader.with(context).load(data.getPath()).into(imageView);
            checkBox.setOnClickListener(v -> {
                toggleChecked(data, v);
            });

            imageView.setOnClickListener(v -> {
                openFile(data, v);
            });
        }

        /**
         * Flips the bean's flag and then posts GlobalEvent(0). No adapter refresh follows.
         */
        private static void toggleChecked(SelectPicAdapterBean data, View v) {
            data.setChecked(!data.isChecked());
            EventBus.getDefault().post(new GlobalEvent(0));
        }

        /**
         * A null or empty path is ignored.
         */
        private void openFile(SelectPicAdapterBean data, View v) {
            String path = data.getPath();
            if (!TextUtils.isEmpty(path)) {
                FileOpenUtils.openFile(context, path);
            }
        }
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }

        public void bind(SelectPicAdapterBean data) {
            // Title rows only show text and have no checkbox or click handling.
            titleView.setText(data.getTitle());
        }
    }
}
