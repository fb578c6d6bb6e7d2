/*
 * Adapts a list of MemoryBean rows for a RecyclerView, where each bean's type picks either a
 * checkable memory entry or a section title. getItemViewType passes bean.type to
 * onCreateViewHolder, which picks the layout, and onBindViewHolder casts the holder to match.
 * Checking a row writes the new state straight into the shared bean and reports the position, new
 * state and bean size to the MemoryItemListener, so the caller can keep a running total.
 */
package com.zennolix.privacy.free.module.battery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.module.memory.listener.MemoryItemListener;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;

import java.util.ArrayList;
import java.util.List;

public class MemoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    /**
     * The caller's list itself is kept, not a copy; positions index it directly and each bean's
     * type field decides its row kind.
     */
    private List<MemoryBean> items;
    /**
     * Filled once in the constructor with the beans already checked at that time; check changes
     * later in the click handlers do not touch it.
     */
    private List<MemoryBean> selected = new ArrayList<>();
    private MemoryItemListener listener;


    public MemoryAdapter(Context context, List<MemoryBean> items,
                         MemoryItemListener listener) {
        this.items = items;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        selected.clear();
        for (MemoryBean bean : items) {
            if (bean.isChecked) {
                selected.add(bean);
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0: memory item, otherwise: title
        if (viewType == 0) {
            return new MemoryViewHolder(inflater.inflate(R.layout.item_acce_memory_layout, parent,
                    false));
        } else {
            return new TitleViewHolder(inflater.inflate(R.layout.item_battery_title, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MemoryBean bean = items.get(position);
        // Type 1 binds a title and type 0 binds a memory row. Any other type matches no case, so
        // the title view created for it in onCreateViewHolder keeps whatever text it already had.
        switch (bean.type) {
            case 1:
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.bind(bean);
                break;
            case 0:
                final MemoryViewHolder viewHolder = (MemoryViewHolder) holder;
                viewHolder.bind(bean);
                // A CheckBox flips its own state before onClick runs, so isChecked here already
                // gives the new value that is copied into the bean.
                viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox checkBox = (CheckBox) view;
                        bean.isChecked = checkBox.isChecked();
                        if (listener != null) {
                            // The position reported is the one captured when this row was bound.
                            listener.onCheckChanged(position, bean.isChecked, bean.size);
                        }
                    }
                });
                // A tap elsewhere on the row does not reach the CheckBox, so the row listener
                // flips it by hand and then reads the result back. For example, an unchecked row
                // becomes checked and reports true with bean.size.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
                        bean.isChecked = viewHolder.checkBox.isChecked();
                        if (listener != null) {
                            listener.onCheckChanged(position, bean.isChecked, bean.size);
                        }
                    }
                });

                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // This value decides the layout in onCreateViewHolder and must match the holder cast in
        // onBindViewHolder.
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MemoryViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        public ImageView icon;
        private TextView name;


        public MemoryViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
        }

        public void bind(MemoryBean bean) {
            if (bean != null) {
                name.setText(bean.name);
                checkBox.setChecked(bean.isChecked);
                // Any exception from setting the icon is swallowed, so the name and check state
                // still show without an image.
                try {
                    icon.setImageDrawable(bean.icon);
                }catch (Exception e){

                }
            }
        }
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView desc;

        public TitleViewHolder(View itemView) {
            super(itemView);
            desc = (TextView) itemView.findViewById(R.id.tv_desc1);

        }

        public void bind(MemoryBean bean) {
            if (bean != null) {
                desc.setText(bean.name);
            }
        }
    }
}
