/*
 * Shows MemoryBean rows with the bean's icon, name and checked state. The selection lives in the
 * beans, not in the views. So after taps, the list the adapter was given is where callers read
 * which rows are checked, and a recycled view always shows its bean's state again.
 */
package com.zennolix.privacy.free.module.whitelist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.listener.ItemClickListener;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;

import java.util.List;

/**
 * Checkable app rows (icon, name, check box). A tap on the row or the box flips the bean's
 * isChecked and then tells the listener, which reads the new state from the bean.
 */
public class WhiteListAdapter extends RecyclerView.Adapter<WhiteListAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference as given, so row taps change the beans of the caller's list; a null list
     * shows no rows.
     */
    private List<MemoryBean> list;
    private ItemClickListener<MemoryBean> itemClickListener;

    public WhiteListAdapter(Context context, List<MemoryBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setItemClickListener(ItemClickListener<MemoryBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_white_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MemoryBean bean = list.get(position);
        holder.ivIcon.setImageDrawable(bean.icon);
        holder.tvName.setText(bean.name);
        holder.cbCheck.setChecked(bean.isChecked);
        // One listener serves both the row and its box, so either tap flips the bean once.
        // setChecked then makes the box match the bean, whether or not the box toggled itself
        // first.
        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.isChecked = !bean.isChecked;
                holder.cbCheck.setChecked(bean.isChecked);
                if (itemClickListener != null) {
                    // The position is read at click time, so it follows the row's current place in
                    // the list rather than the place it had when bound.
                    itemClickListener.onItemClick(holder.getAdapterPosition(), v, bean);
                }
            }
        };
        holder.itemView.setOnClickListener(toggle);
        holder.cbCheck.setOnClickListener(toggle);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        CheckBox cbCheck;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            cbCheck = itemView.findViewById(R.id.cb_check);
        }
    }
}
