/*
 * Shows call-block records from a caller-supplied list that mixes date headers and record rows.
 * Each bean's type field is returned as the view type, which picks the title or record layout and
 * the matching holder. Record rows show the number, time, count and avatar, plus a flag label
 * that, for flagType 0, opens AddPhoneDialog with that number. setData refills the same list in
 * place.
 */
package com.zennolix.privacy.free.module.intercept.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.module.intercept.helper.AddPhoneDialog;
import com.ralrilor.app.commonlib.glide.ApkIconLoader;
import com.ralrilor.app.commonlib.greendao.bean.InterceptPhoneRecordBean;
import com.ralrilor.app.commonlib.utils.DateUtils;

import java.util.List;

public class InterceptRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference and refilled in place by setData, so the caller's list must be mutable.
     */
    private List<InterceptPhoneRecordBean> records;
    private Activity activity;

    public InterceptRecordAdapter(Activity activity, List<InterceptPhoneRecordBean> records) {
        this.activity = activity;
        this.records = records;
    }

    public void setData(List<InterceptPhoneRecordBean> records) {
        this.records.clear();
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    /**
     * Must match the values stored in each bean's type field, since getItemViewType returns that
     * field directly.
     */
    private final int TYPE_ITEM = 0;
    private final int TYPE_TITLE = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 1 gets the title layout; any other value, such as 0 or 2, gets a record row.
        if (viewType == TYPE_TITLE) {
            return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_intercept_record_title, parent, false));
        }
        return new RecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_intercept_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // Fetched before the type check because both kinds of row bind from the same bean.
        final InterceptPhoneRecordBean record = records.get(i);
        if (getItemViewType(i) == TYPE_TITLE) {
            final TitleViewHolder viewHolder = (TitleViewHolder) holder;
            viewHolder.bind(record);
        } else {
            final RecordViewHolder viewHolder = (RecordViewHolder) holder;
            viewHolder.bind(record);
            // Holders are recycled, so non-zero flag types clear any listener from an earlier
            // flagType 0 row.
            if (record.flagType == 0) {
                viewHolder.flagText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AddPhoneDialog(activity).showWithText(2, record.phoneNum);
                    }
                });
            } else {
                viewHolder.flagText.setOnClickListener(null);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // No mapping is applied here, so an unexpected type value still ends up as a record row.
        return records.get(position).type;
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;

        public TitleViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_title);
        }

        public void bind(InterceptPhoneRecordBean record) {
            if (record == null) return;
            // A null or empty date shows as an empty string.
            titleText.setText(TextUtils.isEmpty(record.date) ? "" : record.date);
        }
    }

    static class RecordViewHolder extends RecyclerView.ViewHolder {
        private final TextView countText;
        private final TextView phoneNumText;
        private final TextView timeText;
        private final ImageView avatarView;
        private final TextView flagText;

        public RecordViewHolder(View view) {
            super(view);
            countText = view.findViewById(R.id.tv_count);
            phoneNumText = view.findViewById(R.id.tv_phone_num);
            timeText = view.findViewById(R.id.tv_time);
            avatarView = view.findViewById(R.id.iv_contact);
            flagText = view.findViewById(R.id.tv_flag);
        }

        public void bind(InterceptPhoneRecordBean record) {
            if (record == null) return;
            phoneNumText.setText(TextUtils.isEmpty(record.phoneNum) ? "" : record.phoneNum);
            // createTime is shown as a 12-hour clock time through DateUtils.
            timeText.setText(DateUtils.formatTime12h(record.createTime));
            // Counts above 1 use the plural string. For example, count 3 gives noti_clean_counts
            // with "3", while 1 or 0 uses noti_clean_count.
            countText.setText(countText.getContext().getString(record.count > 1 ? R.string.noti_clean_counts : R.string.noti_clean_count, "" + record.count));
            // The phone icon serves both while loading and when headUri is missing or fails.
            ApkIconLoader.with(avatarView).load(record.headUri).centerCrop().placeholder(R.drawable.icon_phone_record).error(R.drawable.icon_phone_record).into(avatarView);
            // Same mapping as the blocked-number list, but this method never changes flagText
            // visibility.
            switch (record.flagType) {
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
        }
    }
}
