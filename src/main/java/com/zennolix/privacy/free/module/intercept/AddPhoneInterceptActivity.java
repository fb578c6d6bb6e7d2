/*
 * Lets the user pick contacts from the cached contact list and save them either as intercepted
 * numbers (mode 1) or as custom-sound numbers (mode 3), picked by the "type" extra that start puts
 * on the intent. onCreate reads the mode, sets the title and binds the views, then calls
 * loadContacts. loadContacts marks each cached contact against the numbers already stored and
 * hands the list to a ContactsAdapter. The adapter reports selection changes through
 * onCheckedChanged, which enables the add button. Tapping add runs saveSelectedContacts, which
 * writes the checked contacts to the matching table, posts an event so listening screens reload,
 * shows a toast and closes.
 */
package com.zennolix.privacy.free.module.intercept;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.event.AddPhoneEvent;
import com.zennolix.privacy.free.common.widget.layoutmanager.WrapperLinearLayoutManager;
import com.zennolix.privacy.free.module.intercept.adapter.ContactsAdapter;
import com.zennolix.privacy.free.module.intercept.event.CustomSoundChangedEvent;
import com.zennolix.privacy.free.module.intercept.helper.ContactsCache;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.ContactsBean;
import com.ralrilor.app.commonlib.greendao.bean.CustomSoundNumBean;
import com.ralrilor.app.commonlib.greendao.bean.InterceptPhoneListBean;
import com.ralrilor.app.commonlib.greendao.dao.CustomSoundNumBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.InterceptPhoneListBeanDao;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddPhoneInterceptActivity extends BaseTitleActivity implements
        ContactsAdapter.OnContactActionListener {

    /**
     * Pass 1 for the intercept table or 3 for the custom-sound table. With any other value
     * loadContacts builds no list, and tapping add goes straight to the success toast and finish.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, AddPhoneInterceptActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @BindView(R.id.ll_empty)
    View llEmpty;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.tv_empty_tip)
    TextView tvEmptyTip;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_add)
    TextView tvAdd;

    private ContactsAdapter adapter;
    /**
     * Read once in onCreate and never changed afterwards. Every branch in loadContacts and
     * saveSelectedContacts tests this value against 1 or 3.
     */
    private int mode = 1; // 1-拦截号码 3-自定义提示音号码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_phone_intercept);

        // A missing extra falls back to 1, so a plain intent with no "type" opens the intercept
        // picker.
        mode = getIntent().getIntExtra("type", 1);
        // Only mode 1 gets the contacts title. Mode 3 and any other value get the call-record
        // title.
        setTitle(mode == 1 ? R.string.intercept_record_phone_add_contacts :
                R.string.intercept_record_phone_add_call_recrod);

        // Must run before loadContacts and setClickListeners, because both use tvEmpty,
        // recyclerView and tvAdd, which are null until bound.
        ButterKnife.bind(this);
        loadContacts();
        setClickListeners();
    }

    private void setClickListeners() {
        tvAdd.setOnClickListener(this);
    }

    private void loadContacts() {
        tvEmpty.setText(mode == 1
                ? R.string.intercept_record_phone_add_contacts_empty
                : R.string.intercept_record_phone_add_call_recrod_empty);
        WrapperLinearLayoutManager layoutManager = new WrapperLinearLayoutManager(this);
        // The two branches differ only in which table is queried. Each clears isChecked on every
        // cached contact so the picker opens with nothing selected, and sets isAdded where a
        // stored number matches.
        if (mode == 1) {
            // 呼叫拦截
            List<InterceptPhoneListBean> interceptList = GreenDaoManager.getInstance()
                    .getInterceptPhoneListDao()
                    .queryBuilder()
                    .orderDesc(InterceptPhoneListBeanDao.Properties.CreateTime)
                    .list();
            List<ContactsBean> contacts = ContactsCache.getInstance().getContacts();
            for (ContactsBean contact : contacts) {
                contact.isChecked = false;
                // Compares every contact with every stored number, so 200 contacts against 50
                // stored numbers costs 10,000 comparisons.
                for (InterceptPhoneListBean interceptPhoneListBean : interceptList) {
                    // TextUtils.equals is an exact string match that also treats two nulls as
                    // equal. "+15550100" and "15550100" therefore do not match.
                    if (TextUtils.equals(interceptPhoneListBean.phoneNum, contact.phoneNum)) {
                        contact.isAdded = true;
                    }
                }
            }
            adapter = new ContactsAdapter(this, contacts, this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // Shows the empty layout when the contact cache holds nothing. In that case the add
            // button stays hidden.
            updateEmptyState(contacts.isEmpty());
        } else if (mode == 3) {
            //自定义提示音号码
            List<ContactsBean> contacts = ContactsCache.getInstance().getContacts();
            // Stored custom-sound numbers, newest first. The order only affects which row is
            // compared first, not the outcome.
            List<CustomSoundNumBean> silenceNums = GreenDaoManager.getInstance()
                    .getCustomSoundNumDao()
                    .queryBuilder()
                    .orderDesc(CustomSoundNumBeanDao.Properties.CreateTime)
                    .list();
            for (ContactsBean contact : contacts) {
                contact.isChecked = false;
                for (CustomSoundNumBean silenceNum : silenceNums) {
                    if (TextUtils.equals(silenceNum.phoneNum, contact.phoneNum)) {
                        contact.isAdded = true;
                    }
                }
            }
            adapter = new ContactsAdapter(this, contacts, this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            updateEmptyState(contacts.isEmpty());
        }
    }


    /**
     * Checks registration first, so the call does nothing when this activity was never registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Swaps between the list with its add button and the empty layout. Only on API 21 or 22, and
     * only when the list is empty, the mode-specific no-permission text replaces the empty text
     * set in loadContacts and the extra tip line is shown.
     */
    private void updateEmptyState(boolean emptyShown) {
        tvAdd.setVisibility(emptyShown ? View.GONE : View.VISIBLE);
        llEmpty.setVisibility(emptyShown ? View.VISIBLE : View.GONE);
        if (emptyShown && (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22)) {
            tvEmpty.setText(mode == 1
                    ? R.string.intercept_record_phone_add_no_permisson_1
                    : R.string.intercept_record_phone_add_no_permisson_2);
            tvEmptyTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The only view routed here is the add button wired in setClickListeners.
        switch (v.getId()) {
            case R.id.tv_add:
                saveSelectedContacts();
                break;
        }
    }

    private void saveSelectedContacts() {
        if (mode == 1) {
            // 保存拦截电话号码
            if (adapter == null || adapter.getCheckedContacts().size() == 0) {
                return;
            }
            List<InterceptPhoneListBean> toAddList = new ArrayList<>();
            for (ContactsBean contact : adapter.getCheckedContacts()) {
                InterceptPhoneListBean listBean = new InterceptPhoneListBean();
                // The time is stored in whole seconds. For example, 12,345 ms becomes 12.
                listBean.createTime = System.currentTimeMillis() / 1000;
                listBean.phoneNum = contact.phoneNum;
                toAddList.add(listBean);
            }
            // Writes all rows in one transaction. A row replaces an existing one only on a key or
            // unique-constraint conflict in the table.
            GreenDaoManager.getInstance().getInterceptPhoneListDao()
                    .insertOrReplaceInTx(toAddList);
            //通知列表改变
            EventBus.getDefault().post(new AddPhoneEvent());
        } else if (mode == 3) {
            // 自定义提示音号码
            if (adapter == null || adapter.getCheckedContacts().size() == 0) {
                return;
            }
            List<CustomSoundNumBean> toAddList = new ArrayList<>();
            for (ContactsBean contact : adapter.getCheckedContacts()) {
                CustomSoundNumBean listBean = new CustomSoundNumBean();
                listBean.createTime = System.currentTimeMillis() / 1000;
                listBean.phoneNum = contact.phoneNum;
                toAddList.add(listBean);
            }
            // Same transactional write as in mode 1, but into the custom-sound table.
            GreenDaoManager.getInstance().getCustomSoundNumDao().insertOrReplaceInTx(toAddList);
            // Lets screens subscribed to CustomSoundChangedEvent reload their lists.
            EventBus.getDefault().post(new CustomSoundChangedEvent());
        }
        // Reached for every mode that gets past the guards above, including a mode that is neither
        // 1 nor 3.
        ToastUtils.show(R.string.intercept_record_phone_add_success);
        finish();
    }

    /**
     * Row taps are ignored. Selection arrives only through onCheckedChanged.
     */
    @Override
    public void onItemClick(ContactsBean bean, int position) {

    }

    @Override
    public void onCheckedChanged(int size, boolean toast) {
        if (adapter != null) {
            tvAdd.setEnabled(adapter.getCheckedContacts().size() > 0);
        }
    }

}
