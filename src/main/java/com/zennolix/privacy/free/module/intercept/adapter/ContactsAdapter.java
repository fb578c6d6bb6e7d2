/*
 * Shows a caller-supplied list of ContactsBean rows for selection, each with an avatar, name and
 * number, plus either a checkbox or an "added" label. Ticking a checkbox writes isChecked straight
 * into the bean and reports the change to the listener. A row tap reports the bean itself.
 * getCheckedContacts later collects the ticked beans from that same list, so selection state lives
 * in the beans, not in the views.
 */
package com.zennolix.privacy.free.module.intercept.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;
import com.ralrilor.app.commonlib.glide.ApkIconLoader;
import com.ralrilor.app.commonlib.greendao.bean.ContactsBean;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference; flag changes made here are visible to whoever owns the list.
     */
    private List<ContactsBean> contacts;
    /**
     * May be null; every callback checks it first.
     */
    private OnContactActionListener listener;

    public ContactsAdapter(Context context, List<ContactsBean> contacts, OnContactActionListener listener) {
        this.context = context;
        this.contacts = contacts;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_phone_intercept, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        final ContactViewHolder viewHolder = (ContactViewHolder) holder;
        // The index at bind time, handed to the listener with each event.
        final int position = i;
        final ContactsBean contact = contacts.get(position);
        viewHolder.bind(contact);
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox box = (CheckBox) view;
                // A CheckBox has already flipped its state when its click listener runs, so this
                // reads the new value.
                contact.isChecked = box.isChecked();
                if (listener != null) {
                    listener.onCheckedChanged(position, contact.isChecked);
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(contact, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return contacts == null ? 0 : contacts.size();
    }

    /**
     * Always returns a new list, which is empty when the source is null, empty or has nothing
     * ticked.
     */
    public List<ContactsBean> getCheckedContacts() {
        List<ContactsBean> checkedItems = new ArrayList<>();
        if (contacts != null && contacts.size() > 0) {
            for (ContactsBean item : contacts) {
                if (item.isChecked) {
                    checkedItems.add(item);
                }
            }
        }
        return checkedItems;
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {
        private final TextView numText;
        private final TextView nameText;
        private final ImageView avatarView;
        private final ExpandClickCheckBox checkBox;
        private final TextView addedText;

        public ContactViewHolder(View view) {
            super(view);
            numText = view.findViewById(R.id.tv_num);
            nameText = view.findViewById(R.id.tv_name);
            avatarView = view.findViewById(R.id.iv_contact);
            checkBox = view.findViewById(R.id.checkbox);
            addedText = view.findViewById(R.id.tv_added);
        }

        public void bind(ContactsBean contact) {
            // A null bean leaves the holder showing whatever it was last bound with.
            if (contact == null) return;
            ApkIconLoader.with(avatarView).load(contact.headUri).centerCrop().placeholder(R.drawable.icon_contact).error(R.drawable.icon_contact).into(avatarView);
            // When the name is empty, the number takes its place and the separate number line is
            // hidden below. For example, name "" and number "123" show "123" once.
            nameText.setText(TextUtils.isEmpty(contact.name) ? contact.phoneNum : contact.name);
            numText.setText(contact.phoneNum);
            checkBox.setChecked(contact.isChecked);
            if (TextUtils.isEmpty(contact.name)) {
                numText.setVisibility(View.GONE);
            } else {
                numText.setVisibility(View.VISIBLE);
            }
            // Contacts already added show the label instead of the checkbox, so they cannot be
            // ticked from the row.
            if (contact.isAdded) {
                checkBox.setVisibility(View.GONE);
                addedText.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.VISIBLE);
                addedText.setVisibility(View.GONE);
            }
        }
    }

    public interface OnContactActionListener {
        void onCheckedChanged(int position, boolean isChecked);

        void onItemClick(ContactsBean item, int position);
    }
}
