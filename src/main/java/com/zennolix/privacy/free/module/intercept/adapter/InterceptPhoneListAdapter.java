/*
 * Lists blocked numbers from a caller-supplied list of InterceptPhoneListBean, with a selection
 * mode driven by each bean's isVisible flag. In selection mode a row shows a checkbox and hides
 * its flag label; otherwise the flag shows, and for flagType 0 tapping it opens AddPhoneDialog for
 * that number. Checkbox clicks write isChecked into the bean and notify the listener. checkAll,
 * uncheckAll, setSelectionVisible and getCheckedItems all work on those bean flags, so every
 * method shares the one list.
 */
package com.zennolix.privacy.free.module.intercept.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;
import com.zennolix.privacy.free.module.intercept.helper.AddPhoneDialog;
import com.ralrilor.app.commonlib.greendao.bean.InterceptPhoneListBean;

import java.util.ArrayList;
import java.util.List;

public class InterceptPhoneListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list passed to the constructor is kept and changed in place by setData and the bulk
     * methods, so it must be mutable.
     */
    private List<InterceptPhoneListBean> phoneList;
    private Activity activity;
    private OnInterceptItemListener listener;

    public InterceptPhoneListAdapter(Activity activity, List<InterceptPhoneListBean> phoneList, OnInterceptItemListener listener) {
        this.activity = activity;
        this.phoneList = phoneList;
        this.listener = listener;
    }

    /**
     * Replaces the contents in place instead of swapping the reference, then redraws all rows.
     */
    public void setData(List<InterceptPhoneListBean> phoneList) {
        this.phoneList.clear();
        this.phoneList.addAll(phoneList);
        notifyDataSetChanged();
    }

    /**
     * Entering or leaving selection mode also clears every tick, so no earlier selection carries
     * over.
     */
    public void setSelectionVisible(boolean visible) {
        for (InterceptPhoneListBean item : phoneList) {
            item.isChecked = false;
            item.isVisible = visible;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InterceptViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_intercept_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        final InterceptViewHolder viewHolder = (InterceptViewHolder) holder;
        final int position = i;
        final InterceptPhoneListBean bean = phoneList.get(position);
        viewHolder.bind(bean);
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox box = (CheckBox) view;
                bean.isChecked = box.isChecked();
                if (listener != null) {
                    // The box has already toggled when this runs, so the stored value is the new
                    // state.
                    listener.onCheckedChanged(position, bean.isChecked);
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(bean, position);
                }
            }
        });
        // Holders are recycled, so rows with another flagType must drop any listener left over
        // from an earlier flagType 0 row.
        if (bean.flagType == 0) {
            viewHolder.flagText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mode 3 is passed here, while the record list passes 2 for the same flag.
                    new AddPhoneDialog(activity).showWithText(3, bean.phoneNum);
                }
            });
        } else {
            viewHolder.flagText.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return phoneList == null ? 0 : phoneList.size();
    }

    /**
     * Returns a new list, which is empty when nothing is ticked or the list is null or empty.
     */
    public List<InterceptPhoneListBean> getCheckedItems() {
        List<InterceptPhoneListBean> checkedItems = new ArrayList<>();
        if (phoneList != null && phoneList.size() > 0) {
            for (InterceptPhoneListBean item : phoneList) {
                if (item.isChecked) {
                    checkedItems.add(item);
                }
            }
        }
        return checkedItems;
    }

    /**
     * Changes only the bean flags; notifyDataSetChanged makes bind redraw every checkbox from
     * them.
     */
    public void checkAll() {
        for (InterceptPhoneListBean item : phoneList) {
            item.isChecked = true;
        }
        notifyDataSetChanged();
    }

    public void uncheckAll() {
        for (InterceptPhoneListBean item : phoneList) {
            item.isChecked = false;
        }
        notifyDataSetChanged();
    }

    static class InterceptViewHolder extends RecyclerView.ViewHolder {
        private final TextView numText;
        private final ExpandClickCheckBox checkBox;
        private final TextView flagText;

        public InterceptViewHolder(View view) {
            super(view);
            numText = view.findViewById(R.id.tv_num);
            checkBox = view.findViewById(R.id.checkbox);
            flagText = view.findViewById(R.id.tv_flag);
        }

        public void bind(InterceptPhoneListBean bean) {
            if (bean == null) return;
            // A null or empty number shows as an empty string.
            numText.setText(TextUtils.isEmpty(bean.phoneNum) ? "" : bean.phoneNum);
            checkBox.setChecked(bean.isChecked);
            checkBox.setVisibility(bean.isVisible ? View.VISIBLE : View.GONE);
            // flagType 0 gets block_flag in highBgColor; 1 to 3 each get their own string in
            // dangerColor. Other values set no text or color here.
            switch (bean.flagType) {
                case 0:
                    flagText.setText(R.string.block_flag);
                    flagText.setTextColor(flagText.getContext().getResources().getColor(R.color.highBgColor));
                    break;
                case 1:
                    flagText.setText(R.string.block_num_flag_1);
                    flagText.setTextColor(flagText.getContext().getResources().getColor(R.color.dangerColor));
                    break;
                case 2:
                    flagText.setText(R.string.block_num_flag_2);
                    flagText.setTextColor(flagText.getContext().getResources().getColor(R.color.dangerColor));
                    break;
                case 3:
                    flagText.setText(R.string.block_num_flag_3);
                    flagText.setTextColor(flagText.getContext().getResources().getColor(R.color.dangerColor));
                    break;
                default:
                    break;
            }
            // The inverse of the checkbox: isVisible true shows the checkbox and hides the flag,
            // and false does the reverse.
            flagText.setVisibility(bean.isVisible ? View.GONE : View.VISIBLE);
        }
    }

    public interface OnInterceptItemListener {
        void onCheckedChanged(int position, boolean isChecked);

        void onItemClick(InterceptPhoneListBean item, int position);
    }
}
